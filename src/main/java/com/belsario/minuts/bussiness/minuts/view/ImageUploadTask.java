/*
 * Uploads one picture in the background and, on success, inserts it into the note being written.
 * onPreExecute shows the activity's insert dialog, doInBackground sends the file with the session
 * id through NoteApi.uploadImage, and onPostExecute dismisses the dialog and parses the JSON
 * reply. A "success" of "true" inserts the bitmap as an image span with the returned path and adds
 * the picture name to activity.imagePaths, the list NoteSaveTask sends with the note.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.belsario.core.util.SessionHelper;
import com.belsario.minuts.bussiness.minuts.util.NoteApi;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

class ImageUploadTask  extends AsyncTask<Void, Integer, String> {
	final AddMinutsActivity activity;
	private final File imageFile;
	private final String uploadUrl;
	private final String pictureName;
	private final Bitmap bitmap;
	private final File tempFile;
	ImageUploadTask(AddMinutsActivity mainActivity, File imageFile, String uploadUrl,
			String pictureName, Bitmap bitmap, File tempFile){
		activity=mainActivity;
		this.imageFile=imageFile;
		this.uploadUrl=uploadUrl;
		this.pictureName=pictureName;
		this.bitmap=bitmap;
		this.tempFile=tempFile;
	}
	@Override
	protected String doInBackground(Void... params) {
		return uploadImage(params);
	}

	@Override
	protected void onPreExecute() {
		activity.insertDialog.show();
	}
	
	@Override
	protected void onPostExecute(String result) {
		handleUploadResult(result);
	}

	protected String uploadImage(Void... params) {
		NoteApi api = new NoteApi(activity.noteApiHandler);
		String result = null;
		// Only UnsupportedEncodingException is caught; then null is returned, and
		// handleUploadResult shows the failure toast.
		try {
			result = api.uploadImage(SessionHelper.getSessionId(activity.getApplicationContext()),imageFile, uploadUrl, pictureName);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	protected void handleUploadResult(String result) {
		if (activity.insertDialog.isShowing()) {
			activity.insertDialog.dismiss();
		}
		try {
			// A null or malformed result throws here, and the catch shows the failure toast.
			JSONObject jsonObject = new JSONObject(result);
			String success = jsonObject.getString("success");
			// "success" is compared as text, so any value other than "true" counts as a failure.
			if (success.equals("true")) {
				String path = jsonObject.getString("path");
				activity.insertImageSpan(bitmap, path);
				// A null pictureName still inserts the image but adds nothing to imagePaths, so
				// that picture is not listed when the note is saved.
				if (pictureName != null) {
					activity.imagePaths.add(pictureName);
				}
			} else {
				Toast.makeText(activity, "插入图片失败！",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, "插入图片失败！",
					Toast.LENGTH_SHORT).show();
		} finally {
			// The temp file is removed whatever the outcome. onCancelled removes it too.
			if (tempFile.exists()) {
				tempFile.delete();
			}
		}

	}

	@Override
	protected void onCancelled() {
		if (activity.insertDialog.isShowing()) {
			activity.insertDialog.dismiss();
		}
		if (tempFile.exists()) {
			tempFile.delete();
		}
		Toast.makeText(activity, "插入图片失败！",
				Toast.LENGTH_LONG).show();
	}
}
