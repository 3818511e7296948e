/*
 * Base Activity with two ways to open a screen: showActivity starts target from any given
 * Activity, and changeForwardView starts it from this one.
 */
package com.belsario;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 所有界面的基类：界面跳转
 */
public class AppBaseActivity extends Activity {

	/**
	 * 从from打开target界面，bundle作为附加数据（可为null）
	 */
	public void showActivity(Activity from, Class<?> target, Bundle bundle) {
		Intent intent = new Intent(from, target);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		from.startActivity(intent);
	}

	/**
	 * 前往target界面，界面栈中已有的target及其上的界面被清除；finishThis为true时关闭当前界面
	 */
	public void changeForwardView(Class<?> target, Bundle bundle, boolean finishThis) {
		Intent intent = new Intent(this, target);
		// With CLEAR_TOP, if target is already in the task, the activities above it are finished
		// instead of a second copy being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
		if (finishThis) {
			finish();
		}
	}
}
