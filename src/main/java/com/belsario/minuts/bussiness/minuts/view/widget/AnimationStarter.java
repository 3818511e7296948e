/*
 * Posted by LoadingDialog onto its loading image so the frame animation starts on a later UI pass.
 */
package com.belsario.minuts.bussiness.minuts.view.widget;

class AnimationStarter implements Runnable {
	final LoadingDialog dialog;

	AnimationStarter(LoadingDialog loadingDialog) {
		this.dialog = loadingDialog;
	}

	@Override
	public void run() {
		this.dialog.animation.start();
	}
}
