/*
 * Runs add-note messages on the handler's thread: a NoteApi failure shows msg.obj as a toast, and
 * message 12 opens the picture picker unless three pictures are already in.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belsario.minuts.bussiness.minuts.util.NoteApi;

class AddMinutsHandler extends Handler{
	final AddMinutsActivity activity;
	AddMinutsHandler(AddMinutsActivity mainActivity){
		activity=mainActivity;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case NoteApi.MSG_FAILURE:
			// Concatenating with an empty string turns a null obj into the text "null" instead of
			// throwing.
			Toast.makeText(activity, "" + msg.obj,
					Toast.LENGTH_SHORT).show();
			break;
		case 12:
			if (activity.pictureCount < 3)
				activity.showPickDialog();
			else
				Toast.makeText(activity, "最多只能添加三张图片哦!",
						Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
