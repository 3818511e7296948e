package com.belsario.minuts.bussiness.minuts.view;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

import com.belsario.core.util.SessionHelper;
import com.belsario.minuts.bussiness.minuts.util.NoteApi;

/**
 * 上传图片到服务器的任务
 * 
 */
class UploadPictureTask extends AsyncTask<Void, Void, String>{

	final MinutsDetailActivity activity;

	 private final File imageFile;
	 private final String uploadUrl;
	 private final String pictureName;
	 private final Bitmap bitmap;
	 private final File tempFile;
	
	UploadPictureTask(MinutsDetailActivity minutsDetailActivity,File imageFile,String uploadUrl,String pictureName,Bitmap bitmap,File tempFile) {
        this.activity = minutsDetailActivity;
        this.imageFile = imageFile;
        this.uploadUrl = uploadUrl;
        this.pictureName = pictureName;
        this.bitmap = bitmap;
        this.tempFile = tempFile;
    }

	@Override
	protected void onPreExecute() {
		activity.insertDialog.show();
	}
	
	@Override
	protected String doInBackground(Void... params) {
		NoteApi api = new NoteApi(activity.contentHandler);
		String result = null;
		try {
			// An UnsupportedEncodingException leaves result null, which then fails to parse in
			// onPostExecute and shows the failure toast.
			result = api.uploadImage(SessionHelper.getSessionId(activity.getApplicationContext()), imageFile,uploadUrl,pictureName);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if(activity.insertDialog.isShowing()){
			activity.insertDialog.dismiss();
		}
		try{
			
			JSONObject jo = new JSONObject(result);
			if(jo.getString("success").equals("true")){
				// On success the returned web path is inserted at the cursor and added to
				// pendingImages.
				String filesWebPath = jo.getString("path");
				activity.insertImageAtCursor(bitmap, filesWebPath);
				activity.pendingImages.add(filesWebPath);
			} else {
				Toast.makeText(activity, "插入图片失败！", Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, "插入图片失败！", Toast.LENGTH_SHORT).show();
		} finally {
			// The local temp file is deleted whatever the outcome.
			if(tempFile.exists()){
				tempFile.delete();
			}
		}
	}

	@Override
	protected void onCancelled() {
		if(activity.insertDialog.isShowing()){
			activity.insertDialog.dismiss();
		}
		// The temp file is deleted on cancel too.
		if(tempFile.exists()){
			tempFile.delete();
		}
		Toast.makeText(activity, "插入图片失败！", Toast.LENGTH_LONG).show();
	}

}
