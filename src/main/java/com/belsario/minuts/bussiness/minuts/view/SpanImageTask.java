/*
 * Downloads an image for the detail editor and swaps it into the text in place of a placeholder
 * range. execute needs three params: the image URL, the Editable, and an int array holding the
 * start and end of the range. Download, decode, scaling to screenWidth and compression run in the
 * background. applySpan then replaces the range with an ImageSpan over the placeholder text, or
 * shows a toast whose text depends on how the load failed. progressDialog is shown in onPreExecute
 * and dismissed in applySpan and in onCancelled.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.Toast;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import com.belsario.minuts.bussiness.minuts.util.BitmapUtil;

/**
 * 从服务器加载图片的线程
 * 
 */
class SpanImageTask extends AsyncTask<Object, Void, Bitmap>{

	final MinutsDetailActivity activity;
	
	/**
	 * This text carries the ImageSpan and replaces the range, so it displays as the image.
	 */
	private final String placeholder;

	/**
	 * url, editable and range are set from the execute params in doInBackground and read later by
	 * applySpan on the main thread.
	 */
	String url;
	Editable editable;
	/**
	 * range[0] and range[1] are the start and end given to Editable.replace, and they must still
	 * lie inside the text when the download ends.
	 */
	int[] range;
	/** 加载失败时的提示：取不到图片为被删除，取到了却解不出或网络出错则另有提示 */
	private String failure = "图片加载失败,图片可能被删除！";
	
	SpanImageTask(MinutsDetailActivity minutsDetailActivity,String placeholder) {
        this.activity = minutsDetailActivity;
        this.placeholder = placeholder;
    }

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.progressDialog.show();
	}
	
	@Override
	protected Bitmap doInBackground(Object... params) {
		Bitmap bitmap = null;
		// A fresh client is made for each task, and its connection manager is shut down in finally
		// whatever the outcome.
		HttpClient httpClient = new DefaultHttpClient();
        url = (String) params[0];
        editable = (Editable) params[1];
        range = (int[]) params[2];
        HttpGet httpGet = new HttpGet(url);
        
        try {
            HttpResponse response = httpClient.execute(httpGet);
            // Only a 200 response is decoded. Any other status or exception returns null, and
            // applySpan then shows a toast that tells which.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                failure = "图片加载失败！";
                HttpEntity httpEntity = response.getEntity();

                byte[] b = EntityUtils.toByteArray(httpEntity);

                // decodeByteArray returns null for bytes it cannot decode, so bitmap stays null
                // and the decode failure message set just above is shown.
                bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                if (bitmap != null) {
                    // The bitmap is scaled to screen width, with the height getScaledHeight gives
                    // for that width, before compressing.
                    bitmap = BitmapUtil.scaleBitmap(bitmap, activity.screenWidth, BitmapUtil.getScaledHeight(bitmap,activity.screenWidth));
                    bitmap = BitmapUtil.compressBitmap(bitmap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            failure = "图片加载失败,网络连接失败：" + e.getMessage();
      } finally {
            httpClient.getConnectionManager().shutdown();
      }
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bmp) {
		applySpan(bmp);
	}

	protected void applySpan(Bitmap icon) {
		// AsyncTask's own onPostExecute does nothing, so this call has no effect on the result.
		super.onPostExecute(icon);
        if (icon != null) {
            Drawable drawable = new BitmapDrawable(icon);
            double scaleRate = (double) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
            // A narrower image gets 90% of screen width. Otherwise width is 95% of screen and
            // height keeps the ratio: with screenWidth 800 and an 800x400 image, scaleRate is 2, so
            // height is 800 * 0.95 / 2 = 380.
            if (drawable.getIntrinsicWidth() < activity.screenWidth) {
            	// Here the width is 90% of the screen, but the height is getScaledHeight of the
            	// icon at the full screen width.
            	drawable.setBounds(0, 0, (int) (activity.screenWidth*0.9),BitmapUtil.getScaledHeight(icon, activity.screenWidth));
            } else {
            	drawable.setBounds(0, 0, (int)(activity.screenWidth*0.95),(int) (activity.screenWidth*0.95 / scaleRate));
            }
            ImageSpan span = new ImageSpan(drawable);
            SpannableString spanStr = new SpannableString(placeholder);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the placeholder out of
            // the span.
            spanStr.setSpan(span, 0, spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            editable.replace(range[0], range[1], spanStr);//替换图片
        } else {
            Toast.makeText(activity, failure, Toast.LENGTH_LONG).show();
        }
        // The dialog is dismissed in both branches, so the one opened in onPreExecute does not
        // stay up.
        activity.progressDialog.dismiss();
	}

	@Override
	protected void onCancelled() {
		// A cancelled task skips onPostExecute, so the dialog is closed and the failure shown here
		// instead.
		activity.progressDialog.dismiss();
		Toast.makeText(activity, "图片加载失败！", Toast.LENGTH_LONG).show();
	}
	
}
