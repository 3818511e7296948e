/*
 * Tests MinutsListActivity against the test server: the first page, paging by scrolling and
 * refresh, the search box's input rules, batch delete in edit mode, and opening a memo. Memos are
 * seeded in order, so the last one seeded is listed first. Seven seeded memos show six rows until
 * the next page adds the seventh, so a page holds six. The checks read both the adapter and the
 * laid-out rows.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.text.SpannableString;
import android.widget.EditText;
import android.widget.TextView;

import com.belsario.minuts.bussiness.minuts.R;
import com.belsario.minuts.bussiness.minuts.model.MinutsBean;
import com.belsario.minuts.bussiness.minuts.view.widget.ViewUtils;

import example.memo.ServerTestCase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The memo list: opening it, paging and refresh, search, batch delete, and opening a memo from it. */
public class MinutsListJobsTest extends ServerTestCase {

	private static View row(MinutsListActivity activity, int index) {
		return listRow(activity, R.id.minuts_list_recycler, index);
	}

	@Test
	public void openShowsFirstPageNewestFirstWithDateColourAndIcons() throws Exception {
		for (int i = 1; i <= 7; i++) {
			// (i - 1) % 3 + 1 cycles the types 1, 2, 3: memo 7 gets 6 % 3 + 1 = 1, memo 6 gets 3
			// and memo 5 gets 2.
			seedMemo("f" + i + ".rtfd", "memo " + i, "text " + i, String.valueOf((i - 1) % 3 + 1));
		}
		MinutsListActivity activity = openList();

		assertEquals(6, activity.adapter.getItemCount());
		assertEquals("备忘录", ((TextView) activity.findViewById(R.id.minuts_title_tv)).getText().toString());
		assertFalse(visible(activity, R.id.no_data_tv));
		View first = row(activity, 0);
		assertEquals("memo 7", text(first, R.id.minuts_content_tv));
		// The row shows only the first ten characters of updateTime, the date part.
		assertEquals(memos().get(0).updateTime.substring(0, 10), text(first, R.id.minuts_time_tv));
		assertEquals(ViewUtils.parseColorSafe(label(0).catalogColor),
				((ColorDrawable) first.findViewById(R.id.tag_view).getBackground()).getColor());
		// memo 7 is type 1 (text), memo 6 type 3 (both), memo 5 type 2 (pictures)
		assertTrue(first.findViewById(R.id.text_iv).getVisibility() == View.VISIBLE);
		assertFalse(first.findViewById(R.id.photo_iv).getVisibility() == View.VISIBLE);
		View both = row(activity, 1);
		assertTrue(both.findViewById(R.id.text_iv).getVisibility() == View.VISIBLE);
		assertTrue(both.findViewById(R.id.photo_iv).getVisibility() == View.VISIBLE);
		View pictures = row(activity, 2);
		assertFalse(pictures.findViewById(R.id.text_iv).getVisibility() == View.VISIBLE);
		assertTrue(pictures.findViewById(R.id.photo_iv).getVisibility() == View.VISIBLE);
	}

	@Test
	public void newUserSeesTheNoDataText() throws Exception {
		MinutsListActivity activity = openList();

		assertEquals(0, activity.adapter.getItemCount());
		assertTrue(visible(activity, R.id.no_data_tv));
	}

	@Test
	public void scrollingToTheBottomLoadsTheNextPageUntilEmptyAndRefreshStartsOver() throws Exception {
		for (int i = 1; i <= 7; i++) {
			seedMemo("f" + i + ".rtfd", "memo " + i, "text", "1");
		}
		final MinutsListActivity activity = openList();
		final RecyclerView list = (RecyclerView) activity.findViewById(R.id.minuts_list_recycler);

		// Scrolling near the end triggers the next page, and idleFor gives the smooth scroll time
		// to get there.
		list.smoothScrollToPosition(5);
		idleFor(2000);
		waitFor("page 2", () -> activity.adapter.getItemCount() == 7);
		// Page 2 holds the one remaining memo, memo 1, the oldest.
		assertEquals("memo 1", activity.minutsList.get(6).title);

		list.smoothScrollToPosition(6);
		idleFor(2000);
		// An empty page sets listState to 1 and shows the no-more-data toast, leaving the count at
		// seven.
		waitFor("the empty page 3", () -> activity.listState == 1);
		assertEquals(activity.getString(R.string.no_data_more), lastToast());
		assertEquals(7, activity.adapter.getItemCount());

		activity.onRefresh();
		// Refresh reloads page 1 and sets listState back to 0, after which page reads 2.
		waitFor("page 1 again", () -> activity.adapter.getItemCount() == 6 && activity.page == 2);
		assertEquals(0, activity.listState);
	}

	@Test
	public void typingInTheSearchBoxFiltersByTitleWithoutSpacesUpToTenCharacters() throws Exception {
		seedMemo("a.rtfd", "apple pie", "x", "1");
		seedMemo("b.rtfd", "banana", "x", "1");
		seedMemo("c.rtfd", "apple tart", "x", "1");
		final MinutsListActivity activity = openList();
		EditText search = (EditText) activity.findViewById(R.id.et_search_content);

		search.setText("apple");
		// The search runs against the server while a loading dialog shows, and the dialog closing
		// marks the result.
		waitFor("the search result", () -> !activity.loadingDialog.isShowing());
		assertEquals(2, activity.adapter.getItemCount());
		// Results come newest first, so "apple tart", seeded last, is at the top.
		assertEquals("apple tart", activity.minutsList.get(0).title);
		assertEquals("apple pie", activity.minutsList.get(1).title);

		search.setText("");
		// Keys are typed one at a time. Spaces are dropped and input stops at ten characters, so
		// "bananasplit" would be eleven and the final "t" and "!" never get in. keyword follows
		// the box's text.
		for (char key : "ban ana split!".toCharArray()) {
			search.append(String.valueOf(key));
		}
		assertEquals("bananaspli", search.getText().toString());
		assertEquals("bananaspli", activity.keyword);

		// a keyboard's spannable space, and a pasted title with a space
		search.setText("");
		// A spannable space, as a keyboard may send, is dropped too, and the pasted "ap ple" loses
		// its inner space.
		search.append(new SpannableString(" "));
		search.append("ap ple");
		assertEquals("apple", search.getText().toString());
	}

	@Test
	public void batchDeleteSendsTheCheckedMemosAndReloads() throws Exception {
		seedMemo("a.rtfd", "first", "x", "1");
		seedMemo("b.rtfd", "second", "x", "1");
		seedMemo("c.rtfd", "third", "x", "1");
		final MinutsListActivity activity = openList();
		TextView edit = (TextView) activity.findViewById(R.id.minuts_edit_tv);

		edit.performClick();
		// Lets posted layout work run so the rows show their check marks.
		idleFor(0);
		assertEquals("完成", edit.getText().toString());
		assertTrue(visible(activity, R.id.delete_iv));
		assertFalse(visible(activity, R.id.insert_iv));
		// Pull-to-refresh is disabled while in edit mode.
		assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.minuts_refresher)).isEnabled());
		assertTrue(row(activity, 0).findViewById(R.id.selected_iv).getVisibility() == View.VISIBLE);

		activity.findViewById(R.id.delete_iv).performClick();
		// Delete with nothing checked only shows a toast.
		assertEquals("请选择删除列表！", lastToast());

		// Clicking item_layout checks a row. Rows 0 and 2 are "third" and "first", which leaves
		// "second".
		row(activity, 0).findViewById(R.id.item_layout).performClick();
		row(activity, 2).findViewById(R.id.item_layout).performClick();
		activity.findViewById(R.id.delete_iv).performClick();
		waitFor("the reload", () -> "删除成功!".equals(lastToast()) && !activity.loadingDialog.isShowing());

		assertEquals(1, memos().size());
		assertEquals("second", memos().get(0).title);
		assertEquals(1, activity.adapter.getItemCount());
		// After the delete the screen leaves edit mode, so the button reads 编辑 again and the check
		// marks are hidden.
		assertEquals("编辑", edit.getText().toString());
		assertFalse(row(activity, 0).findViewById(R.id.selected_iv).getVisibility() == View.VISIBLE);
	}

	@Test
	public void tappingARowOpensTheMemo() throws Exception {
		seedMemo("a.rtfd", "first", "x", "1");
		MinutsListActivity activity = openList();

		row(activity, 0).performClick();

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(MinutsDetailActivity.class.getName(), started.getComponent().getClassName());
		// The detail screen receives the whole MinutsBean under "MinutsListBean", including its
		// filePath.
		MinutsBean bean = (MinutsBean) started.getSerializableExtra("MinutsListBean");
		assertEquals("first", bean.title);
		assertEquals(memos().get(0).filePath, bean.filePath);
	}
}
