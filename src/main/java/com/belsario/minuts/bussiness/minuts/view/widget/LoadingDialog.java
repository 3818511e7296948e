/*
 * Progress dialog that shows a looping frame animation and a message from a custom layout. The
 * views are only built in onCreate, so showMessage must not be called before the dialog is first
 * shown.
 */
package com.belsario.minuts.bussiness.minuts.view.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsario.minuts.bussiness.minuts.R;

public class LoadingDialog extends ProgressDialog {
	private String message ;
	private int counter = 0;
	private String label;

	AnimationDrawable animation;
	private TextView messageText ;
	private int backgroundRes ;
	private ImageView loadingImage;
	private Context context ;
	public LoadingDialog(Context context, String message,int backgroundRes) {

		super(context);
		this.context = context;
		this.message = message ;
		this.backgroundRes  = backgroundRes;
		// Touching outside the dialog cancels it.
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		startLoadingAnimation();
	}

	/**
	 * 启动加载动画
	 */
	private void startLoadingAnimation() {
		// backgroundRes must be an animation-list drawable, or the cast below throws. start is
		// posted rather than called so it runs after onCreate returns.
		loadingImage.setBackgroundResource(backgroundRes);
		animation = (AnimationDrawable) loadingImage.getBackground();
		loadingImage.post(new AnimationStarter(this));
		messageText.setText(message);
	}
	/**
	 * 显示指定信息在加载框中
	 */
	public void showMessage(String msg){
		this.messageText.setText(msg);
	}
	/**
	 * 初始化视图
	 */
	private void initViews() {
		setContentView(R.layout.progress_dialog);
		messageText = (TextView) findViewById(R.id.loadingTv);
		loadingImage = (ImageView) findViewById(R.id.loadingIv);
	}
}
