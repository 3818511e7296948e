/*
 * Downloads an image on a background thread and swaps it into the host editor as an inline
 * picture. The progress dialog on EditActions is shown before the download and dismissed after the
 * result or on cancel, and the URL comes as the first execute argument. On success the first
 * occurrence of the stored text in the edit field is replaced by the same text carrying an
 * ImageSpan, so that text serves as the picture's placeholder.
 */
package com.belsario.minuts.bussiness.minuts.view.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.Toast;

import com.belsario.minuts.bussiness.minuts.util.BitmapUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

class ImageSpanLoadTask extends AsyncTask {
	String url;
	final EditActions host;

	ImageSpanLoadTask(EditActions editActions, int maxWidth, CharSequence text) {
		host = editActions;
		this.maxWidth = maxWidth;
		this.text = text;
	}

	private final int maxWidth;
	private final CharSequence text ;
	/** 加载失败时的提示：取不到图片为被删除，取到了却解不出或网络出错则另有提示 */
	private String failure = "图片加载失败,图片可能被删除！";

	@Override
	protected Object doInBackground(Object... params) {
		return loadBitmap(params);// 完成下载
	}

	@Override
	protected void onPostExecute(Object result) { // 更改UI

		showBitmap((Bitmap) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		host.progressDialog.show();
	}

	/**
	 * 获取网络图片
	 */
	protected Bitmap loadBitmap(Object... params) {
		HttpClient client = new DefaultHttpClient();
		Bitmap bitmap = null;
		this.url = (String) params[0];
		HttpGet get = new HttpGet(url);
		try {
			HttpResponse response = client.execute(get);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				failure = "图片加载失败！";
				HttpEntity entity = response.getEntity();
				byte[] bytes = EntityUtils.toByteArray(entity);
				bitmap = BitmapFactory.decodeByteArray(bytes, 0,
						bytes.length);
				if (bitmap != null) {
					bitmap = BitmapUtil.scaleBitmap(bitmap, maxWidth,
							BitmapUtil.getScaledHeight(bitmap, maxWidth));	//用于适配展示界面
					bitmap = BitmapUtil.compressBitmap(bitmap);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			failure = "图片加载失败,网络连接失败：" + e.getMessage();
		} finally {
			// Runs on every path, releasing the client's connections whether the request
			// succeeded, failed or threw.
			client.getConnectionManager().shutdown();
		}
		return bitmap;
	}	
	/**
	 * 按宽度设置图片大小并生成图片文本
	 */
	protected  void showBitmap(Bitmap bitmap) {
		super.onPostExecute(bitmap);
		if(bitmap != null){		
			Drawable d = new BitmapDrawable(bitmap);
			// Width over height of the bitmap; in the wide case below it sets the displayed
			// height.
			double ratio = (double)d.getIntrinsicWidth()/d.getIntrinsicHeight();
			if(d.getIntrinsicWidth() < maxWidth ){
				d.setBounds(0, 0, (int)(maxWidth * 0.9) ,BitmapUtil.getScaledHeight(bitmap, maxWidth));
			}
			else{				
				// Wide images are shown at 95% of maxWidth with height from the aspect ratio:
				// maxWidth 1000 and a 2000x1000 bitmap give bounds 950 by 475.
				d.setBounds(0, 0, (int)(maxWidth * 0.95) , (int)(maxWidth * 0.95 / ratio));
			}
			ImageSpan image = new ImageSpan(d);
			SpannableString spanStr = new SpannableString(text);
			spanStr.setSpan(image, 0, spanStr.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// 图片文本替换编辑框中的同一段文字
			Editable editable = host.editText.getText();
			// If the placeholder text was edited away it is not found and nothing is replaced, but
			// the dialog is still dismissed below.
			int start = editable.toString().indexOf(text.toString());
			if (start >= 0) {
				editable.replace(start, start + text.length(), spanStr);
			}
		}else {
			Toast.makeText(host.context, failure,
					Toast.LENGTH_LONG).show();
		}
		host.progressDialog.dismiss();
	}
	@Override
	protected void onCancelled() {
		host.progressDialog.dismiss();
		Toast.makeText(host.context, "",
				Toast.LENGTH_LONG).show();
	}

}
