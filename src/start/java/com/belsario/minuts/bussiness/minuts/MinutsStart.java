/*
 * Starts a MemoServer on port 0, publishes its URL through the "minuts.server" system property,
 * and runs this class's one test through JUnitCore. The test writes the session and settings
 * values the list screen reads and builds MinutsListActivity. It then pumps the main looper until
 * the loading view hides, and prints the title, each laid-out row and the no-data text. The
 * property must be set before runClasses, because the test reads it from inside the Robolectric
 * environment.
 */
package com.belsario.minuts.bussiness.minuts;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belsario.core.util.AppUtils;
import com.belsario.core.util.SessionHelper;
import com.belsario.minuts.bussiness.minuts.view.MinutsListActivity;

import example.memo.MemoServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the memo server replacement on a free loopback port, does the sign-in's part (a
 * user id and apptoken, the server setting), opens MinutsListActivity under Robolectric as Android
 * would, and prints what the list screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class MinutsStart {

	public static void main(String[] args) throws Exception {
		MemoServer server = new MemoServer(0);
		server.start();
		System.setProperty("minuts.server", server.getUrl());
		// The server keeps running for the whole test run and is stopped only after JUnitCore
		// returns, so the screen's requests always reach it.
		Result result = JUnitCore.runClasses(MinutsStart.class);
		server.stop();
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// Exits with status 0 only when every test passed and 1 otherwise, after printing each
		// failure's trace.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void showListScreen() throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		SessionHelper.saveValue(app, SessionHelper.SESSION_FILE, "userId", "demo");
		SessionHelper.saveValue(app, SessionHelper.SESSION_FILE, "apptoken", UUID.randomUUID().toString());
		SessionHelper.saveValue(app, AppUtils.SETTINGS_FILE, "server_url", System.getProperty("minuts.server"));

		MinutsListActivity activity = Robolectric.buildActivity(MinutsListActivity.class).setup().get();
		View loading = activity.findViewById(R.id.loading);
		// Runs up to 1000 rounds of about 10 ms each, roughly ten seconds, pumping queued
		// main-thread work so the network answer can arrive and hide the loading view. If the view
		// never hides, the loop just ends and whatever is on screen gets printed.
		for (int i = 0; i < 1000 && loading.getVisibility() == View.VISIBLE; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// One more idle runs the tasks posted during the last round, such as the adapter's layout
		// pass, before the rows are read.
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("== " + text(activity.findViewById(R.id.minuts_title_tv)) + " ==");
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.minuts_list_recycler);
		// getChildCount counts only the rows the RecyclerView has laid out, not every item in its
		// adapter.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			StringBuilder line = new StringBuilder("- " + text(row.findViewById(R.id.minuts_content_tv))
					+ "  " + text(row.findViewById(R.id.minuts_time_tv)));
			// The text and photo icons show which kinds of content a memo holds, and a tag is
			// printed for each one that is visible.
			if (row.findViewById(R.id.text_iv).getVisibility() == View.VISIBLE) {
				line.append("  [文字]");
			}
			if (row.findViewById(R.id.photo_iv).getVisibility() == View.VISIBLE) {
				line.append("  [图片]");
			}
			System.out.println(line);
		}
		View noData = activity.findViewById(R.id.no_data_tv);
		if (noData.getVisibility() == View.VISIBLE) {
			System.out.println(text(noData));
		}
	}

	/**
	 * The cast is unchecked, so a view that is not a TextView throws ClassCastException;
	 * String.valueOf turns a null text into "null".
	 */
	private static String text(View view) {
		return String.valueOf(((TextView) view).getText());
	}
}
