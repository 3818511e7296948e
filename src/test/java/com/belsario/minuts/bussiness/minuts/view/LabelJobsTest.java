/*
 * Drives the label screens against the test server: LabelActivity for choosing a label and
 * AtyLabelEdit for adding and deleting. Each test checks both what the screens show and what the
 * server ends up holding. Activities are built with Robolectric from the intents the previous
 * screen started, and the tests wait on adapter counts because label lists load asynchronously.
 * The waits expect five labels before any are seeded, and the edit list holds one row more than
 * the chooser. A pick travels back as result code 4 with a serialized LabelBean under "label".
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belsario.minuts.bussiness.minuts.R;
import com.belsario.minuts.bussiness.minuts.model.LabelBean;
import com.belsario.minuts.bussiness.minuts.view.widget.ViewUtils;

import example.memo.ServerTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking a label, adding one with a colour, deleting a custom one. */
public class LabelJobsTest extends ServerTestCase {

	/**
	 * Reads the solid colour set on a view's background through ViewUtils, so it can be compared
	 * with parseColorSafe of a label's hex string.
	 */
	private static int colorOf(View view) {
		return ViewUtils.getBackgroundDrawable(view).getColor().getDefaultColor();
	}

	@Test
	public void aPickedLabelGoesBackToTheMemoScreenWhichSavesWithIt() throws Exception {
		AddMinutsActivity add = openAdd();
		add.findViewById(R.id.add_label_layout).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
		final LabelActivity labels = Robolectric.buildActivity(LabelActivity.class, pick.intent).setup().get();
		// Five rows is the count the chooser shows when no custom labels have been seeded, and
		// label(3) is the fourth of them.
		waitFor("the labels", () -> labels.adapter.getItemCount() == 5);
		View row = listRow(labels, R.id.label_list_recycler, 3);
		assertEquals(label(3).catalogName, text(row, R.id.label_name_tv));
		assertEquals(ViewUtils.parseColorSafe(label(3).catalogColor), colorOf(row.findViewById(R.id.label_color_view)));

		row.performClick();

		assertTrue(labels.isFinishing());
		// 4 is the result code the memo screens accept for a picked label, and the same code is
		// fed to receiveResult below.
		assertEquals(4, shadowOf(labels).getResultCode());
		Intent result = shadowOf(labels).getResultIntent();
		assertEquals(labelId(3), ((LabelBean) result.getSerializableExtra("label")).catalogId);
		// Passes the chooser's result back to the add screen by hand, because Robolectric does not
		// deliver a result between two activities it built separately.
		shadowOf(add).receiveResult(pick.intent, 4, result);
		assertEquals(label(3).catalogName, ((TextView) add.findViewById(R.id.label_name_tv)).getText().toString());
		assertEquals(ViewUtils.parseColorSafe(label(3).catalogColor), colorOf(add.findViewById(R.id.label_view)));
		// Empty content makes the save be refused, so one character is typed before finishing.
		add.contentEdit.setText("x");
		add.findViewById(R.id.edit_finish_tv).performClick();
		waitFor("the save", add::isFinishing);
		assertEquals(labelId(3), memos().get(0).catalogId);

		// opened for another screen than add or detail: the pick still comes back
		final LabelActivity other = Robolectric.buildActivity(LabelActivity.class,
				new Intent().putExtra("lab", "list")).setup().get();
		waitFor("the labels", () -> other.adapter.getItemCount() == 5);
		listRow(other, R.id.label_list_recycler, 1).performClick();
		assertEquals(4, shadowOf(other).getResultCode());
		assertEquals(labelId(1), ((LabelBean) shadowOf(other).getResultIntent().getSerializableExtra("label")).catalogId);
	}

	@Test
	public void aFailedLabelLoadShowsTheNoDataText() throws Exception {
		// Stopping the server first makes the label request fail, which the screen shows as the
		// no-data text together with a toast.
		server.stop();
		final LabelActivity labels = Robolectric.buildActivity(LabelActivity.class,
				new Intent().putExtra("lab", "add")).setup().get();
		waitFor("the failure", () -> visible(labels, R.id.no_data_tv));
		assertEquals("暂无数据", lastToast());
	}

	@Test
	public void addingALabelSendsAllCustomLabelsWithTheNewNameAndColourAndReloads() throws Exception {
		MinutsListActivity list = openList();
		list.findViewById(R.id.edit_tags_iv).performClick();
		final AtyLabelEdit edit = Robolectric.buildActivity(AtyLabelEdit.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		// Idles 1500 ms so the edit screen's load can run. Six rows are expected: five labels plus
		// the extra row that holds the add controls.
		idleFor(1500);
		waitFor("the labels and the add row", () -> edit.adapter.getItemCount() == 6);

		// The add row sits after the last label, so it is at position 5 with five labels and at
		// position 6 after the reload adds one.
		addLabel(edit, 5, "读书", R.id.color_popu_view3);
		waitFor("the reload", () -> edit.adapter.getItemCount() == 7);
		addLabel(edit, 6, "旅游", R.id.color_popu_view6);
		waitFor("the reload", () -> edit.adapter.getItemCount() == 8);

		// The server holds seven labels: the five from the start plus the two just added. The
		// colours are the hex strings of the third and sixth swatches, stored without a leading
		// hash.
		assertEquals(7, labelCount());
		assertEquals("读书", label(5).catalogName);
		assertEquals("FDD835", label(5).catalogColor);
		assertEquals("旅游", label(6).catalogName);
		assertEquals("1E88E5", label(6).catalogColor);
		assertEquals("旅游", text(listRow(edit, R.id.le_recycler, 6), R.id.label_name_tv));
	}

	/**
	 * Drives one add. Clicking add before a colour is chosen must only toast. The colour popup is
	 * then opened, its eight swatches are checked to be distinct, and the chosen one is clicked
	 * and compared with the row's colour view before add is clicked again. The caller waits for
	 * the reload itself.
	 */
	private void addLabel(AtyLabelEdit edit, int addRowPosition, String name, int swatch) {
		View addRow = listRow(edit, R.id.le_recycler, addRowPosition);
		((EditText) addRow.findViewById(R.id.label_name_et)).setText(name);
		addRow.findViewById(R.id.label_add_tv).performClick();
		assertEquals("请选择颜色!", lastToast());

		addRow.findViewById(R.id.label_color_view).performClick();
		// The popup is read back from the application's shadow as the most recent PopupWindow
		// shown.
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		Set<Integer> swatchColors = new HashSet<Integer>();
		int[] swatches = {R.id.color_popu_view1, R.id.color_popu_view2, R.id.color_popu_view3, R.id.color_popu_view4,
				R.id.color_popu_view5, R.id.color_popu_view6, R.id.color_popu_view7, R.id.color_popu_view8};
		for (int id : swatches) {
			swatchColors.add(colorOf(popup.getContentView().findViewById(id)));
		}
		// A set of eight distinct colours proves that no two swatches share a colour.
		assertEquals(8, swatchColors.size());
		popup.getContentView().findViewById(swatch).performClick();
		assertEquals(colorOf(popup.getContentView().findViewById(swatch)), colorOf(addRow.findViewById(R.id.label_color_view)));
		addRow.findViewById(R.id.label_add_tv).performClick();
	}

	@Test
	public void deletingACustomLabelSendsTheRestAndADefaultOneCannotBeDeleted() throws Exception {
		// Two custom labels on top of the five defaults give seven chooser rows and eight edit
		// rows.
		seedCustomLabels("读书,旅游", "E53935,1E88E5");
		final LabelActivity labels = Robolectric.buildActivity(LabelActivity.class,
				new Intent().putExtra("lab", "add")).setup().get();
		waitFor("the labels", () -> labels.adapter.getItemCount() == 7);
		labels.findViewById(R.id.minuts_edit_tv).performClick();
		final AtyLabelEdit edit = Robolectric.buildActivity(AtyLabelEdit.class,
				shadowOf(labels).getNextStartedActivity()).setup().get();
		assertEquals(8, edit.adapter.getItemCount());

		// Position 2 falls among the default labels, which refuse deletion with a toast.
		listRow(edit, R.id.le_recycler, 2).performClick();
		assertEquals("默认标签不能删除！", lastToast());

		// Position 5 is the first custom label. Item 0 of its popup menu is invoked through the
		// shadow's listener, which triggers the delete without the menu being shown.
		listRow(edit, R.id.le_recycler, 5).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
		// Waiting on labelCount alone is not enough, because the edit screen must also have
		// reloaded, which shows as a non-empty dataList and seven rows.
		waitFor("the reload", () -> labelCount() == 6 && !edit.dataList.isEmpty() && edit.adapter.getItemCount() == 7);

		assertEquals("旅游", label(5).catalogName);
		assertEquals("1E88E5", label(5).catalogColor);
		assertEquals("旅游", text(listRow(edit, R.id.le_recycler, 5), R.id.label_name_tv));

		// the last custom label: the empty custom list is sent, with no toast, and the list reloads
		final List<LabelBean> beforeReload = edit.dataList;
		// Counting the toasts before the last delete lets the test prove that this delete shows
		// none.
		int toasts = ShadowToast.shownToastCount();
		listRow(edit, R.id.le_recycler, 5).performClick();
		menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
		// A reload replaces dataList with a new list, so comparing identity with the saved
		// reference detects it.
		waitFor("the reload", () -> labelCount() == 5 && edit.dataList != beforeReload);
		assertEquals(toasts, ShadowToast.shownToastCount());
		// Six rows remain: the five defaults plus the add row.
		assertEquals(6, edit.adapter.getItemCount());
		final LabelActivity reopened = Robolectric.buildActivity(LabelActivity.class,
				new Intent().putExtra("lab", "add")).setup().get();
		waitFor("the labels", () -> reopened.adapter.getItemCount() == 5);

		// a server that answers with no labels at all: the edit screen still gets its answer
		seedCustomLabels("读书", "E53935");
		// Reloads the edit screen directly so it shows the freshly seeded label before the
		// server's labels are cleared.
		edit.requestLabels();
		waitFor("the reload", () -> edit.adapter.getItemCount() == 7);
		// After clearLabels, the delete's answer carries no labels, and the screen is expected to
		// end with a single row.
		clearLabels();
		final List<LabelBean> beforeEmpty = edit.dataList;
		listRow(edit, R.id.le_recycler, 5).performClick();
		menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
		waitFor("the empty answer", () -> edit.dataList != beforeEmpty);
		assertEquals(1, edit.adapter.getItemCount());
	}
}
