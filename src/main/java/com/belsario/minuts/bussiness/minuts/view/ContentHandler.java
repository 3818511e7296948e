/*
 * Applies message codes to MinutsDetailActivity's editor on the thread whose looper this handler
 * was built on. The codes append an image span or a text line, end the loading state, open the
 * image picker or show a failure text. DetailLoadTask sends 10 once the memo is split. That calls
 * sendContentMessages and then queues 7, which hides the loading views and stores the finished
 * text in textCache.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.view.View;
import android.widget.Toast;

import com.belsario.minuts.bussiness.minuts.util.NoteApi;

/**
 * 处理添加详细内容消息的消息处理器
 * 
 */
class ContentHandler extends Handler {
	
	final MinutsDetailActivity activity;
	
	ContentHandler(MinutsDetailActivity minutsDetailActivity) {
        this.activity = minutsDetailActivity;
    }

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
		// Message 5 carries a file path. The image span is inserted and followed by a newline so
		// the next part starts on its own line.
		case 5:
			String filePath = (String)(msg.obj);
			Editable edit = activity.contentEt.getEditableText();
			activity.insertImageSpan(filePath,edit);
			edit.append(new SpannableString("\n"));
			break;
		// Message 6 carries a text part, appended with a trailing newline.
		case 6:
			String text = (String)(msg.obj);
			Editable edit2 = activity.contentEt.getEditableText();
			edit2.append(new SpannableString(text));
			edit2.append(new SpannableString("\n"));
			break;
		case 7:
			if(activity.loadingLayout.getVisibility() == View.VISIBLE){
				activity.loadingLayout.setVisibility(View.GONE);
			}
            if (activity.contentDialog.isShowing()) {
            	activity.contentDialog.dismiss();
            }
            if (activity.contentEt.getVisibility() == View.GONE) {
            	activity.contentEt.setVisibility(View.VISIBLE);
            }
            // This snapshot is the baseline that ContentFocusListener and DetailContentWatcher
            // compare against for the undo icon.
            activity.textCache = activity.contentEt.getText().toString();
			break;
		case 12:
			// A pendingIndex of 0 to 2 allows one more image; at 3 or above the three-image limit
			// is reported instead.
			if(activity.pendingIndex < 3){
				activity.showImageSourceDialog();
			} else {
                Toast.makeText(activity, "最多只能添加三张图片哦!", Toast.LENGTH_SHORT).show();
			}
			break;
		case NoteApi.MSG_FAILURE:
			// Concatenating with an empty string turns any obj into text for the toast.
			Toast.makeText(activity,""+msg.obj , Toast.LENGTH_SHORT).show();
			break;
		case 10:
			activity.sendContentMessages();
			// 7 is queued rather than handled inline, so it runs after this message has finished.
			activity.contentHandler.sendEmptyMessage(7);
			break;
		}
	}
}
