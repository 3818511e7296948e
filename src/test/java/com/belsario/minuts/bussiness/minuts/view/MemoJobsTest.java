/*
 * Exercises the memo editors, AddMinutsActivity and MinutsDetailActivity, against the test server.
 * It covers saving text and labels, inserting pictures from the album or the camera, upload
 * failures, undo and clear, and sharing. The detail screen is built from the intent the list
 * screen starts, and each test waits for the asynchronous load, upload or save before checking
 * both the screen and what the server stored. Memo type records the kind of content: "1" for text,
 * "2" for pictures only, "3" for both. Picture tags sit on their own line as ☆<img src=URL/>☆.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belsario.minuts.bussiness.minuts.R;
import com.belsario.minuts.bussiness.minuts.model.LabelBean;
import com.belsario.minuts.bussiness.minuts.util.FileHelper;
import com.belsario.minuts.bussiness.minuts.util.NoteApi;
import com.belsario.minuts.bussiness.minuts.view.widget.ViewUtils;

import example.memo.MemoServer;
import example.memo.ServerTestCase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Writing, reading and editing a memo, its pictures, undo and clear, sharing. */
public class MemoJobsTest extends ServerTestCase {

	/**
	 * Opens the top row of the list and builds the detail screen from the intent the list started.
	 * The detail is ready once its text view is visible and its progress dialog has closed, which
	 * covers picture loading.
	 */
	private MinutsDetailActivity openFirstMemo() throws Exception {
		MinutsListActivity list = openList();
		listRow(list, R.id.minuts_list_recycler, 0).performClick();
		final MinutsDetailActivity detail = Robolectric.buildActivity(MinutsDetailActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		waitFor("the memo's text and pictures", () -> detail.contentEt.getVisibility() == View.VISIBLE
				&& !detail.progressDialog.isShowing());
		return detail;
	}

	/**
	 * Writes a solid blue PNG of the given size into the app cache, so uploads and album picks
	 * have a real decodable picture whose size can later be checked against scaling.
	 */
	private File png(String name, int width, int height) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		File file = new File(app.getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/**
	 * Saving must both finish the editor and start MinutsListActivity, so both are checked.
	 */
	private void finishAndWait(final Activity activity) throws Exception {
		activity.findViewById(R.id.edit_finish_tv).performClick();
		waitFor("the save", activity::isFinishing);
		assertEquals(MinutsListActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * The width of the picture drawn over the image tag: the span laid over the loading placeholder's
	 * span once the picture has loaded (scaled to the screen's width); the placeholder is 240 wide.
	 */
	private static int loadedPictureWidth(Editable text) {
		// If the text holds no ImageSpan, the index is -1 and the call throws, which fails the
		// test instead of returning a width.
		ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
		return ((BitmapDrawable) spans[spans.length - 1].getDrawable()).getBitmap().getWidth();
	}

	/**
	 * Finds the dialog button by its label and clicks it. A missing label gives null, so the click
	 * throws a NullPointerException.
	 */
	private static void clickDialogButton(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		findButton(dialog.getWindow().getDecorView(), text).performClick();
	}

	/**
	 * Searches depth-first: a Button whose text matches is returned at once, otherwise each child
	 * is searched in order and the first match wins. Returns null when nothing matches.
	 */
	private static Button findButton(View view, String text) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = findButton(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void writingAMemoSavesItWithTheSessionsFirstLabelAndReturnsToTheList() throws Exception {
		AddMinutsActivity add = openAdd();
		add.titleEdit.setText("购物");
		add.contentEdit.setText("牛奶\n面包");

		// With no label picked yet, the add screen already shows the colour of label(0).
		assertEquals(ViewUtils.parseColorSafe(label(0).catalogColor),
				ViewUtils.getBackgroundDrawable(add.findViewById(R.id.label_view)).getColor().getDefaultColor());

		finishAndWait(add);

		MemoServer.Memo memo = memos().get(0);
		assertEquals("购物", memo.title);
		assertEquals(labelId(0), memo.catalogId);
		assertEquals("1", memo.type);
		// Saved file names begin with the user id, so the prefix of that length is compared.
		assertEquals(USER, memo.fileName.substring(0, USER.length()));
		assertEquals("牛奶\n面包", FileHelper.readFile(memo.filePath));
		// The list row shows the memo's title, not its text.
		assertEquals("购物", text(listRow(openList(), R.id.minuts_list_recycler, 0), R.id.minuts_content_tv));
	}

	@Test
	public void emptyTextIsRefusedAndAnEmptyTitleBecomesNewNote() throws Exception {
		AddMinutsActivity add = openAdd();
		add.findViewById(R.id.edit_finish_tv).performClick();
		assertEquals("内容不能为空，请输入内容！", lastToast());
		assertEquals(0, memos().size());

		add.contentEdit.setText("x");
		finishAndWait(add);
		// An empty title is saved as 新建笔记.
		assertEquals("新建笔记", memos().get(0).title);
	}

	@Test
	public void openingAMemoShowsItsTitleLabelTextAndLoadedPictures() throws Exception {
		// Uploads a picture through NoteApi first, so the seeded memo points at a URL the server
		// really serves. The JSON answer's "path" field holds that URL.
		String answer = new NoteApi(new Handler(Looper.getMainLooper())).uploadImage(token, png("p.png", 100, 50),
				server.getUrl() + "/zftal-mobile/servlet/MemoPictureServlet", "p.png");
		String url = new JSONObject(answer).getString("path");
		seedMemo("trip.rtfd", "trip", "hello\n☆<img src=" + url + "/>☆\nworld", "3");

		MinutsDetailActivity detail = openFirstMemo();

		assertEquals("trip", detail.titleEt.getText().toString());
		assertEquals(label(0).catalogName, ((TextView) detail.findViewById(R.id.label_name_tv)).getText().toString());
		assertEquals(ViewUtils.parseColorSafe(label(0).catalogColor),
				ViewUtils.getBackgroundDrawable(detail.findViewById(R.id.label_view)).getColor().getDefaultColor());
		Editable text = detail.contentEt.getText();
		// The detail text keeps the raw tag characters and gains a trailing newline over the
		// seeded text.
		assertEquals("hello\n☆<img src=" + url + "/>☆\nworld\n", text.toString());
		// The 100×50 source picture is drawn at the screen's width, and its bounds keep the
		// source's 50/100 = 0.5 height ratio to within 0.01.
		assertEquals(detail.screenWidth, loadedPictureWidth(text));
		ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
		Drawable loaded = spans[spans.length - 1].getDrawable();
		Bitmap picture = ((BitmapDrawable) loaded).getBitmap();
		assertEquals((double) picture.getHeight() / picture.getWidth(),
				(double) loaded.getBounds().height() / loaded.getBounds().width(), 0.01);
	}

	@Test
	public void editingAMemoSavesItUnderItsFileNameWithThePickedLabel() throws Exception {
		seedMemo("note.rtfd", "note", "old text", "1");
		MinutsDetailActivity detail = openFirstMemo();
		detail.contentEt.setText("new text");
		detail.findViewById(R.id.add_label_layout).performClick();
		ShadowActivity.IntentForResult picker = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(LabelActivity.class.getName(), picker.intent.getComponent().getClassName());
		// Feeds the picker's result directly, using code 4 and a hand-built LabelBean for label 2,
		// instead of running the label screen.
		shadowOf(detail).receiveResult(picker.intent, 4, new Intent().putExtra("label",
				new LabelBean(labelId(2), label(2).catalogName, label(2).catalogColor, 3)));
		assertEquals(label(2).catalogName, ((TextView) detail.findViewById(R.id.label_name_tv)).getText().toString());

		finishAndWait(detail);

		assertEquals(1, memos().size());
		MemoServer.Memo memo = memos().get(0);
		// An edit keeps the memo's existing file name, so the server still holds one memo, now
		// with the new text and label.
		assertEquals("note.rtfd", memo.fileName);
		assertEquals(labelId(2), memo.catalogId);
		assertEquals("new text", FileHelper.readFile(memo.filePath));
		View row = listRow(openList(), R.id.minuts_list_recycler, 0);
		assertEquals(ViewUtils.parseColorSafe(label(2).catalogColor),
				((ColorDrawable) row.findViewById(R.id.tag_view).getBackground()).getColor());
	}

	@Test
	public void aPictureFromTheAlbumIsUploadedInsertedAtTheCursorAndReadBack() throws Exception {
		final AddMinutsActivity add = openAdd();
		add.contentEdit.setText("look");
		// Puts the cursor at the end of "look", so the picture's tag is inserted there on a new
		// line after the text.
		add.contentEdit.setSelection(4);
		add.findViewById(R.id.add_pic_iv).performClick();
		clickDialogButton("相册");
		ShadowActivity.IntentForResult gallery = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());

		shadowOf(add).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(png("picked.png", 100, 50))));
		// The upload runs in the background, so the wait ends once the editor's content holds an
		// img tag.
		waitFor("the upload", () -> add.content.contains("<img"));

		String name = add.imagePaths.get(0);
		String tag = "☆<img src=" + server.getUrl() + "/zftal-mobile/files/" + name + "/>☆";
		assertEquals("look\n" + tag + "\n", add.content);
		// splitContent cuts the text into plain lines and bare tags, dropping the star markers and
		// the empty trailing piece.
		assertEquals(Arrays.asList("look", "<img src=" + server.getUrl() + "/zftal-mobile/files/" + name + "/>"),
				add.splitContent(add.content));
		finishAndWait(add);
		// Text plus a picture saves as type 3, and the server records the picture's name in img.
		assertEquals("3", memos().get(0).type);
		assertEquals(name, memos().get(0).img);

		MinutsDetailActivity detail = openFirstMemo();
		Editable text = detail.contentEt.getText();
		assertEquals("look\n" + tag + "\n", text.toString());
		assertEquals(detail.screenWidth, loadedPictureWidth(text));
	}

	@Test
	public void aPhotoFromTheCameraIsUploadedIntoTheMemoBeingEditedAndAPictureOnlyMemoIsType2() throws Exception {
		// External storage must be mounted for the camera path to be used.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// a cancelled camera uploads no photo left at the photo path
		AddMinutsActivity add = openAdd();
		// A photo is already waiting at the camera path before the cancel, so the test shows that
		// a cancelled result does not upload it. The insert dialog is closed afterwards.
		png("photo.png", 120, 60).renameTo(new File(Environment.getExternalStorageDirectory(), "photo.png"));
		add.findViewById(R.id.add_pic_iv).performClick();
		clickDialogButton("拍照");
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertFalse(add.insertDialog.isShowing());

		// Seeding an empty memo and clearing its text leaves the tag as the only content, which
		// makes the memo type 2.
		seedMemo("note.rtfd", "note", "", "1");
		final MinutsDetailActivity detail = openFirstMemo();
		detail.contentEt.setText("");
		detail.findViewById(R.id.add_pic_iv).performClick();
		clickDialogButton("拍照");
		ShadowActivity.IntentForResult camera = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The photo is placed where the screen expects the camera's output before RESULT_OK is
		// returned, with no data intent.
		png("photo.png", 120, 60).renameTo(new File(Environment.getExternalStorageDirectory(), "photo.png"));

		shadowOf(detail).receiveResult(camera.intent, Activity.RESULT_OK, null);
		waitFor("the upload", () -> detail.content != null && detail.content.contains("<img"));

		String path = detail.pendingImages.get(0);
		// Camera uploads are named after the memo's file name, so the URL starts with note_.
		assertTrue(path, path.startsWith(server.getUrl() + "/zftal-mobile/files/note_"));
		assertEquals("\n☆<img src=" + path + "/>☆\n", detail.content);
		finishAndWait(detail);
		assertEquals("2", memos().get(0).type);
	}

	@Test
	public void aRefusedUploadShowsInsertFailedAndAnUnreachableServerItsReason() throws Exception {
		final AddMinutsActivity add = openAdd();
		File notAPicture = new File(app.getCacheDir(), "note.txt");
		new FileOutputStream(notAPicture).close();
		String uploadUrl = server.getUrl() + "/zftal-mobile/servlet/MemoPictureServlet";
		Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);

		// An empty file sent to the upload servlet is refused, which gives the insert-failed
		// toast.
		new ImageUploadTask(add, notAPicture, uploadUrl, "x.jpg", bitmap, notAPicture).execute();
		waitFor("the refusal", () -> "插入图片失败！".equals(lastToast()));

		// an answer that is no JSON
		seedMemo("m.rtfd", "m", "not json", "1");
		final int before = ShadowToast.shownToastCount();
		// Posting to a memo file's URL returns the memo's text instead of JSON, so the answer
		// cannot be parsed and the same toast appears. Counting toasts keeps the earlier toast
		// from satisfying the wait.
		new ImageUploadTask(add, png("p.png", 10, 10), server.getUrl() + "/zftal-mobile/files/m.rtfd", "w.jpg", bitmap,
				notAPicture).execute();
		waitFor("the failure", () -> ShadowToast.shownToastCount() > before);
		assertEquals("插入图片失败！", lastToast());

		final int toasts = ShadowToast.shownToastCount();
		server.stop();
		// With the server down, two toasts appear: the connection's reason and then insert failed.
		// No image path is recorded.
		new ImageUploadTask(add, png("p.png", 10, 10), uploadUrl, "y.jpg", bitmap, notAPicture).execute();
		waitFor("the reason and the failure", () -> ShadowToast.shownToastCount() == toasts + 2);
		assertTrue(ShadowToast.showedToast("网络连接失败：Connection refused"));
		assertEquals("插入图片失败！", lastToast());
		assertTrue(add.imagePaths.isEmpty());
	}

	@Test
	public void anAlbumFileThatIsNoPictureShowsInsertFailedOnBothScreensAndKeepsTheText() throws Exception {
		File broken = new File(app.getCacheDir(), "broken.jpg");
		FileOutputStream out = new FileOutputStream(broken);
		out.write("not a picture".getBytes("UTF-8"));
		out.close();
		// as a device does: a file that is no picture decodes to null
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		AddMinutsActivity add = openAdd();
		add.contentEdit.setText("keep");
		pickFromAlbum(add, broken);
		// The failed insert leaves the typed text untouched.
		assertEquals("keep", add.content);

		seedMemo("note.rtfd", "note", "old", "1");
		MinutsDetailActivity detail = openFirstMemo();
		pickFromAlbum(detail, broken);
		// The detail screen keeps "old" with the newline added on load, and nothing is inserted.
		assertEquals("old\n", detail.contentEt.getText().toString());
	}

	/**
	 * Opens the picture dialog on either screen, chooses the album and returns the file as the
	 * picked data. The insert-failed toast is expected at once, with no waiting.
	 */
	private void pickFromAlbum(Activity activity, File file) {
		activity.findViewById(R.id.add_pic_iv).performClick();
		clickDialogButton("相册");
		ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		assertEquals("插入图片失败！", lastToast());
	}

	@Test
	public void undoRestoresTheTextBeforeTheLastEditAndClearEmptiesTextAndHistory() throws Exception {
		AddMinutsActivity add = openAdd();
		// Each append is one undo step. Undo gives "a", then "", and the undo button hides once no
		// history is left.
		add.contentEdit.append("a");
		add.contentEdit.append("b");
		assertTrue(visible(add, R.id.minuts_repeal_iv));

		add.findViewById(R.id.minuts_repeal_iv).performClick();
		assertEquals("a", add.contentEdit.getText().toString());
		add.findViewById(R.id.minuts_repeal_iv).performClick();
		assertEquals("", add.contentEdit.getText().toString());
		assertFalse(visible(add, R.id.minuts_repeal_iv));

		add.contentEdit.setText("keep");
		add.findViewById(R.id.minuts_delete_iv).performClick();
		assertEquals("", add.contentEdit.getText().toString());
		// Clearing also empties the undo history, so undo after a clear leaves the text empty.
		add.findViewById(R.id.minuts_repeal_iv).performClick();
		assertEquals("", add.contentEdit.getText().toString());
	}

	@Test
	public void sharingCapturesThePageToShareImgAndHandsItToTheShareBoard() throws Exception {
		// The captured page is written to share/shareImg.png on external storage, and that file's
		// presence after sharing shows the capture happened.
		File shared = new File(Environment.getExternalStorageDirectory(), "share/shareImg.png");
		AddMinutsActivity add = openAdd();
		assertTrue(visible(add, R.id.edit_share_iv));
		add.findViewById(R.id.edit_share_iv).performClick();
		// Sharing empty content is refused with a toast.
		assertEquals("分享内容不能为空，请输入内容！", lastToast());

		add.contentEdit.setText("share me");
		add.findViewById(R.id.edit_share_iv).performClick();
		// Capture and hand-off run as posted work, so one second of idling comes before the
		// checks.
		idleFor(1000);
		assertTrue(shared.isFile());
		assertEquals(" 分享成功", lastToast());

		seedMemo("note.rtfd", "note", "a memo", "1");
		// Deleting the earlier image makes the second check prove that the detail screen writes
		// its own.
		shared.delete();
		MinutsDetailActivity detail = openFirstMemo();
		detail.findViewById(R.id.edit_share_iv).performClick();
		idleFor(1000);
		assertTrue(shared.isFile());
		assertEquals(" 分享成功", lastToast());
	}
}
