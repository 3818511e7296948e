/*
 * Saves the memo open in the detail screen to the server. doInBackground takes the title, writes
 * the content to a file and splits it with splitContent. It collects image file names into
 * pendingImages and sets contentType, then calls NoteApi.saveMemo with these and a comma-joined
 * picture list. onPostExecute parses the JSON reply and opens MinutsListActivity when success is
 * "true"; any other reply or parse error gives a failure toast. submitDialog is shown in
 * onPreExecute and closed on completion or cancel.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

import org.json.JSONObject;

import com.belsario.core.util.SessionHelper;
import com.belsario.minuts.bussiness.minuts.util.NoteApi;

/**
 * 提交笔记到服务器的任务
 * 
 */
class SubmitMemoTask extends AsyncTask<Void, Void, String>{

	final MinutsDetailActivity activity;

	/**
	 * Endpoint handed to saveMemo unchanged.
	 */
	private final String serverUrl;
	
	SubmitMemoTask(MinutsDetailActivity minutsDetailActivity,String serverUrl) {
        this.activity = minutsDetailActivity;
        this.serverUrl = serverUrl;
    }

	@Override
	protected void onPreExecute() {
		activity.submitDialog.show();
	}
	
	@Override
	protected String doInBackground(Void... params) {
		File temp = null;
		activity.memoTitle = activity.titleEt.getText().toString();
		// A null or empty title is replaced by a default name before saving.
		if(activity.memoTitle == null || activity.memoTitle.equals("")){
			activity.memoTitle = "新建笔记";
		}
		// With content, it is written to a file whose path becomes memoFilePath and which is sent
		// with saveMemo. Without content, temp stays null and the task returns null without
		// calling saveMemo.
		if(activity.content != null){//有内容
			//将内容写入文件
			File file = activity.writeContentFile(activity.content);
			activity.memoFilePath = file.getPath();
			temp = file;
			//分析内容结构，并查看插入图片状态
			if(activity.imageTags != null){
				activity.imageTags.clear();
			}
			// pendingImages is emptied and rebuilt below from the current content, so an image no
			// longer in the text is not sent.
			if(activity.pendingImages != null){
				activity.pendingImages.clear();
			}
			activity.imageTags = activity.splitContent(activity.content);
			boolean hasWord = false;
	        boolean hasImg = false;
	        int size = activity.imageTags.size();
	        if(size > 0){
	        	for (final String st : activity.imageTags) {
		        	// A part counts as an image when it has both <img and src=. For example, <img
		        	// src=dir/sub/b.png/> becomes dir/sub/b.png once the tag text is removed, and
		        	// the last piece after splitting on / is b.png.
		        	if(st.contains("<img") && st.contains("src=")){
		        		String st2 = st.replace("<img src=", "");
		        		st2 = st2.replace("/>", "");
		        		String[] pics = st2.split("/");
		        		String pic = pics[pics.length-1];
		        		if(pic != null){
		        			activity.pendingImages.add(pic);
		        		}
		        		System.out.println("插入的图片1111："+pic);
		        		hasImg = true;
		        	} else {
		        		// Empty parts do not count as text.
		        		if(!st.equals(""))
		        		hasWord = true;
		        	}
		        }
		        // contentType records the content kind: 1 text only, 2 images only, 3 both. If no
		        // part qualifies, it keeps its previous value.
		        if(hasWord && !hasImg ){
		        	activity.contentType="1";
		    	} else if(!hasWord && hasImg){
		    		activity.contentType="2";
		    	} else if(hasWord && hasImg){
		    		activity.contentType="3";
		    	}
	        }
		} else {
			// 后台线程不能直接弹出 Toast，转到主线程
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity,"内容不能为空", Toast.LENGTH_SHORT).show();
				}
			});
		}
		NoteApi api = new NoteApi(activity.contentHandler);
		String picturePath="";
		//拼接图片路径
		if(activity.pendingImages != null && activity.pendingImages.size() > 0){
			// List.toString gives [a.png, b.png]. Removing the brackets and every space leaves
			// a.png,b.png.
			picturePath = activity.pendingImages.toString();
			if(picturePath != ""){
				picturePath=picturePath.replace("[", "");
				picturePath=picturePath.replace("]", "");
				picturePath=picturePath.replace(" ", "");
			}
		}
		Log.i("picturePath", picturePath);
		System.out.println("插picturePath的图片："+picturePath);
		if(temp != null)
		return api.saveMemo(SessionHelper.getSessionId(activity.getApplicationContext()),picturePath,temp,serverUrl,activity.userId,activity.memoTitle,activity.memoFilePath,"",activity.catalogIdValue,activity.contentType);
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		if(activity.submitDialog.isShowing()){
			activity.submitDialog.dismiss();
		}
		try {
			// A null or non-JSON result throws here and ends in the catch, which tells the user.
			JSONObject jo = new JSONObject(result);
			if(jo.getString("success").equals("true")){//提交成功，跳转到主界面
				activity.changeForwardView(MinutsListActivity.class, null, true);
			} else {
				Toast.makeText(activity, "提交失败！", Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, "提交失败！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onCancelled() {
		// A cancelled task skips onPostExecute, so the dialog is closed here as well.
		if(activity.submitDialog.isShowing()){
			activity.submitDialog.dismiss();
		}
		Toast.makeText(activity, "笔记提交失败！", Toast.LENGTH_LONG).show();
	}

}
