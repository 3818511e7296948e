/*
 * Builds a dialog in code: a vertical layout with a title TextView above a row of two buttons,
 * each hidden until it is configured.
 */
package com.belsario.core.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 带标题和两个按钮的对话框：new AlertDialog(ctx).builder().setTitle(..).setPositiveButton(..)
 * .setNegativeButton(..).show()。点击按钮先关闭对话框再调用按钮的监听器。
 */
public class AlertDialog {
	private final Context context;
	/**
	 * Null until builder() runs; setTitle, the button setters and show all use these, so builder()
	 * must come first.
	 */
	private Dialog dialog;
	private TextView titleView;
	private Button positiveButton;
	private Button negativeButton;

	public AlertDialog(Context context) {
		this.context = context;
	}

	public AlertDialog builder() {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		titleView = new TextView(context);
		titleView.setTextSize(18);
		// setPadding takes pixels, while setTextSize(18) is in scaled points.
		titleView.setPadding(30, 30, 30, 30);
		layout.addView(titleView);
		LinearLayout buttons = new LinearLayout(context);
		positiveButton = addButton(buttons);
		negativeButton = addButton(buttons);
		layout.addView(buttons);
		dialog = new Dialog(context);
		dialog.setContentView(layout);
		return this;
	}

	private Button addButton(LinearLayout parent) {
		Button button = new Button(context);
		button.setVisibility(View.GONE);
		// Width 0 with weight 1 makes the visible buttons share the row equally; a GONE button
		// takes no space, so a lone button fills the row.
		parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return button;
	}

	public AlertDialog setTitle(String title) {
		titleView.setText(title);
		return this;
	}

	public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		return setButton(positiveButton, text, listener);
	}

	public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		return setButton(negativeButton, text, listener);
	}

	private AlertDialog setButton(Button button, String text, final View.OnClickListener listener) {
		button.setText(text);
		// A button stays GONE until this runs, so an unset button never appears.
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing before the listener runs closes the dialog even if the listener
				// throws or opens another dialog.
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		return this;
	}

	public void show() {
		dialog.show();
	}
}
