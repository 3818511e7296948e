/*
 * Saves the note being written in AddMinutsActivity in the background. onPreExecute shows
 * submitDialog; saveNote reads the title and content, falls back to a default title when it is
 * empty, passes the content to saveContentToFile and keeps the returned path, then works out the
 * content type and sends the note with the uploaded picture names through NoteApi.saveMemo.
 * onPostExecute dismisses the dialog and, when the JSON reply's "success" is "true", moves to
 * MinutsListActivity.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.belsario.core.util.SessionHelper;
import com.belsario.minuts.bussiness.minuts.util.FileSizeUtil;
import com.belsario.minuts.bussiness.minuts.util.NoteApi;

import java.io.File;

import org.json.JSONObject;

class NoteSaveTask extends AsyncTask<Void, Integer, String>  {
	private final String serverUrl;
	final AddMinutsActivity activity;
	
	NoteSaveTask(AddMinutsActivity mainActivity, String serverUrl){
		activity=mainActivity;
		this.serverUrl=serverUrl;
	}
	@Override
	protected String doInBackground(Void... params) {
		return saveNote(params);
	}
	@Override
	protected void onPreExecute() {
		activity.submitDialog.show();
	} 
	@Override
	protected void onPostExecute(String result) {
		handleSaveResult(result);
	}

	protected String saveNote(Void... params) {
		File noteFile;
		String result = null;
		// This runs on the worker thread; it reads the edit fields directly and stores the title
		// and content in the activity's fields.
		activity.memoTitle =activity.titleEdit.getText().toString();
		activity.content =activity.contentEdit.getText().toString();
		if (activity.memoTitle == null || activity.memoTitle.equals("")) {
			activity.memoTitle = "新建笔记";
		}
		Log.i("content", activity.content);
		if (activity.content != null) {
			noteFile = activity.saveContentToFile(activity.content);
			activity.memoFilePath = noteFile.getPath();
			// itemList is static, so it is shared by every AddMinutsActivity instance; it is
			// cleared and then replaced with the new split.
			if (AddMinutsActivity.itemList != null) {
				AddMinutsActivity.itemList.clear();
			}
			AddMinutsActivity.itemList = activity.splitContent(activity.content);
			// contentType codes: "1" means text only, "2" images only and "3" both. An entry counts
			// as an image when it contains both "<img" and "src=". If every entry is empty,
			// contentType keeps its earlier value.
			if (AddMinutsActivity.itemList.size() > 0) {
				boolean contHasWords = false;
				boolean contHasImgs = false;
				for (String s : AddMinutsActivity.itemList) {
					if ((s.contains("<img")) && (s.contains("src="))) {
						contHasImgs = true;
					} else if (!s.equals("")) {
						contHasWords = true;
					}
				}
				if (contHasWords == true && contHasImgs == false) {
					activity.contentType = "1";
				} else if (contHasWords == false && contHasImgs == true) {
					activity.contentType = "2";
				} else if (contHasWords == true && contHasImgs == true) {
					activity.contentType = "3";
				}
			}
			if (noteFile != null) {
				NoteApi api = new NoteApi(activity.noteApiHandler);
				// Without a catalogId no request is made and result stays null. The toast goes
				// through runOnUiThread because this code runs off the main thread.
				if(activity.catalogId!=null&&!activity.catalogId.equals("")){
					//插入的图片
					String img="";
					// imagePaths holds the picture names added by ImageUploadTask. For example,
					// [k1, k2] becomes "k1,k2".
					if (activity.imagePaths != null&&activity.imagePaths.size() > 0) {
						img = activity.imagePaths.toString();
						if(img!=""){
							img=img.replace("[","");
							img=img.replace("]","");
							img=img.replace(" ", "");
						}
					}
					System.out.println("插入的图片1111："+img);
					result = api.saveMemo(SessionHelper.getSessionId(activity.getApplicationContext()),img, 
							noteFile, serverUrl, activity.userId,activity.memoTitle,
							activity.memoFilePath, activity.saveTime,activity.catalogId,activity.contentType);
				}else{
					//请选择所属标签
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(activity, "请选择标签类别！",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		} else {
			Toast.makeText(activity, "内容不能为空",
					Toast.LENGTH_SHORT).show();
		}
		// The file size is only logged; a failure while reading it is caught and does not change
		// the returned result.
		double noteContentSize = 0;
		try {
			noteContentSize = FileSizeUtil.getFileSize(
					activity.memoFilePath, 3);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("fileSize", String.valueOf(noteContentSize));
		return result;
	}

	/**
	 * A null result, as when no catalog is chosen, only dismisses the dialog; a reply that fails
	 * to parse or is not a success shows the failure toast.
	 */
	protected void handleSaveResult(String result) {
		if (activity.submitDialog.isShowing()) {
			activity.submitDialog.dismiss();
		}
		if (result != null) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				String saveSuccess = jsonObject.getString("success");
				if (saveSuccess.equals("true")) {
					activity.changeForwardView(MinutsListActivity.class, null, true);
				} else {
					Toast.makeText(activity, "笔记提交失败！",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(activity, "笔记提交失败！",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	@Override
	protected void onCancelled() {
		if (activity.submitDialog.isShowing()) {
			activity.submitDialog.dismiss();
		}
		Toast.makeText(activity, "笔记提交失败！",
				Toast.LENGTH_LONG).show();
	}
}
