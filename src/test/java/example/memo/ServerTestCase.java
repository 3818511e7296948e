package example.memo;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belsario.core.util.AppUtils;
import com.belsario.core.util.SessionHelper;
import com.belsario.minuts.bussiness.minuts.R;
import com.belsario.minuts.bussiness.minuts.util.NoteApi;
import com.belsario.minuts.bussiness.minuts.view.AddMinutsActivity;
import com.belsario.minuts.bussiness.minuts.view.MinutsListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric test base: a fresh memo server replacement on a free loopback port for each test,
 * and the sign-in's part done for user USER, as the start does it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {
	protected static final String USER = "u1";
	protected MemoServer server;
	protected Application app;
	protected String token = "token-1";

	@Before
	public void startServer() throws Exception {
		server = new MemoServer(0);
		server.start();
		app = RuntimeEnvironment.getApplication();
		SessionHelper.saveValue(app, SessionHelper.SESSION_FILE, "userId", USER);
		SessionHelper.saveValue(app, SessionHelper.SESSION_FILE, "apptoken", token);
		SessionHelper.saveValue(app, AppUtils.SETTINGS_FILE, "server_url", server.getUrl());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** the id of the user's label at index */
	protected String labelId(int index) {
		synchronized (server) {
			return server.labelsOf(USER).get(index).catalogId;
		}
	}

	protected int labelCount() {
		synchronized (server) {
			return server.labelsOf(USER).size();
		}
	}

	/** the server keeps no label at all for the user */
	protected void clearLabels() {
		synchronized (server) {
			server.labelsOf(USER).clear();
		}
	}

	protected MemoServer.Label label(int index) {
		synchronized (server) {
			return server.labelsOf(USER).get(index);
		}
	}

	/** the user's memos on the server, newest change first */
	protected List<MemoServer.Memo> memos() {
		synchronized (server) {
			return server.memoPage(USER, 1, 1000, "", "");
		}
	}

	/** saves a memo on the server through the app's NoteApi, as the memo screens do */
	protected void seedMemo(String fileName, String title, String content, String type) throws Exception {
		File file = new File(app.getCacheDir(), fileName);
		FileOutputStream out = new FileOutputStream(file);
		out.write(content.getBytes("UTF-8"));
		out.close();
		String answer = new NoteApi(new Handler(Looper.getMainLooper())).saveMemo(token, "", file,
				server.getUrl() + "/zftal-mobile/servlet/MemoServlet", USER, title, file.getPath(),
				"2026-12-01 10:00:00", labelId(0), type);
		assertTrue(answer, answer.contains("true"));
	}

	/** opens the memo list as the launcher does and waits for its first page */
	protected MinutsListActivity openList() throws Exception {
		final MinutsListActivity activity = Robolectric.buildActivity(MinutsListActivity.class).setup().get();
		waitFor("the first page", () -> !visible(activity, R.id.loading));
		return activity;
	}

	/** opens the memo list, then the write screen from its insert button */
	protected AddMinutsActivity openAdd() throws Exception {
		MinutsListActivity list = openList();
		list.findViewById(R.id.insert_iv).performClick();
		return Robolectric.buildActivity(AddMinutsActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
	}

	/** the labels after the five default ones become these (comma-joined) */
	protected void seedCustomLabels(String names, String colors) {
		synchronized (server) {
			server.replaceCustomLabels(USER, names, colors);
		}
	}

	protected static View listRow(Activity activity, int recyclerId, int index) {
		RecyclerView list = (RecyclerView) activity.findViewById(recyclerId);
		return list.findViewHolderForAdapterPosition(index).itemView;
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** runs the main looper and waits for background work until the condition holds */
	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 1500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	protected static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static boolean visible(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
