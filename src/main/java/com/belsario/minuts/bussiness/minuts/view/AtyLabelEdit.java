/*
 * Lets the user edit the label list handed over by LabelActivity, shown in a vertical RecyclerView
 * with dividers. onCreate stores the intent extras, and initViews then reads the serialized
 * "dataList" from them; if that is absent, message 0 goes to the handler 1500 ms later instead.
 * Changes reported by the adapter through onLabelSubmit go to the server in a SubmitLabelsTask,
 * and label fetches run in a LoadLabelsTask. Both tasks receive this activity as their callback,
 * which dismisses the shared loading dialog and then either refills the adapter or shows the error
 * in a toast. Every header control just closes the screen with a slide animation.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.belsario.AppBaseActivity;
import com.belsario.core.util.AppUtils;
import com.belsario.core.util.SessionHelper;
import com.belsario.minuts.bussiness.minuts.R;
import com.belsario.minuts.bussiness.minuts.adapter.LabelEditAdapter;
import com.belsario.minuts.bussiness.minuts.callback.LabelListCallback;
import com.belsario.minuts.bussiness.minuts.task.LoadLabelsTask;
import com.belsario.minuts.bussiness.minuts.task.SubmitLabelsTask;
import com.belsario.minuts.bussiness.minuts.model.LabelBean;
import com.belsario.minuts.bussiness.minuts.view.widget.DividerItemDecoration;
import com.belsario.minuts.bussiness.minuts.view.widget.LoadingDialog;

import java.util.ArrayList;

/**
 * 编辑标签列表
 */
public class AtyLabelEdit extends AppBaseActivity implements View.OnClickListener, LabelEditAdapter.LabelEditListener, LabelListCallback {

	private ImageView backButton;
	private TextView titleView;
	private TextView editView;
	private RecyclerView recyclerView;

	LabelEditAdapter adapter;
	/**
	 * Starts empty, then is replaced by the list from the extras, which may be null, and later by
	 * each loaded list, so it can be null between those points; onLabelsLoaded checks for null
	 * before clearing it.
	 */
	ArrayList<LabelBean> dataList = new ArrayList<>();

	private String labelTitle;

	private String resultTarget;
	private LoadingDialog progressDialog;
	/**
	 * Kept from onCreate so initViews can read "dataList" from the same extras; both reads assume
	 * the launching intent carried extras.
	 */
	private Bundle intentExtras;

	private LinearLayout backLayout;

	// 未传入列表时延迟处理的消息
	@SuppressLint("HandlerLeak")
	private Handler handler = new LabelEditHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_labeledit);
		intentExtras = getIntent().getExtras();

		// Requires the launching intent to carry extras. LabelActivity always puts "lab" in them,
		// even when its own value is null.
		resultTarget = intentExtras.getString("lab");

		initViews();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {

		// One dialog serves both the load and the submit requests; each request shows it, and each
		// callback dismisses it only if it is still showing.
		progressDialog = new LoadingDialog(this, "内容加载中，请稍等...", R.anim.frame);
		progressDialog.setCanceledOnTouchOutside(false);

		backButton = (ImageView) this.findViewById(R.id.minuts_list_back_ibt);
		backButton.setOnClickListener(this);

		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);

		titleView = (TextView) this.findViewById(R.id.minuts_title_tv);
		titleView.setVisibility(View.INVISIBLE);

		editView = (TextView) this.findViewById(R.id.minuts_edit_tv);
		// The header's edit text reads "完成" on this screen, but pressing it only closes the
		// screen, because edits are sent through onLabelSubmit rather than on exit.
		editView.setText("完成");
		editView.setOnClickListener(this);

		recyclerView = (RecyclerView) this.findViewById(R.id.le_recycler);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);

		adapter = new LabelEditAdapter(this);
		adapter.setLabelEditListener(this);
		recyclerView.setAdapter(adapter);
		DividerItemDecoration divider = new DividerItemDecoration(1, 15, 15);
		divider.setDividerColor(getResources().getColor(R.color.gainsboro));
		divider.setDividerHeight(1);
		recyclerView.addItemDecoration(divider);

		// getSerializable returns null when the key is missing, for example when the caller had no
		// list to pass; the cast to ArrayList is unchecked.
		dataList = (ArrayList<LabelBean>) intentExtras.getSerializable("dataList");
		if (dataList != null) {
			adapter.addItems(dataList);
		} else {
			// With nothing to show yet, message 0 is posted to the handler 1500 ms later rather
			// than handled at once.
			handler.sendEmptyMessageDelayed(0, 1500);
		}

		// Row-level events go to a LabelItemDeleteHandler that holds this activity, separate from
		// the LabelEditListener set above.
		adapter.setItemListener(new LabelItemDeleteHandler(this));
	}

	@Override
	public void onClick(View view) {
		// All three header controls finish in the same way; overridePendingTransition, called
		// right after finish, replaces the default exit animation with a slide to the right. No
		// result is set on this screen.
		int id = view.getId();
		if (id == R.id.minuts_list_back_ibt) {
			finish();
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		} else if (id == R.id.back_layout) {
			finish();
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		} else if (id == R.id.minuts_edit_tv) {
			finish();
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}

	}

	/*============================所有请求=========================================*/


	/**
	 * 请求标签列表
	 */
	final void requestLabels() {
		// The dialog is shown before the task is created so that it covers the whole request; the
		// callback methods below dismiss it.
		progressDialog.show();


		new LoadLabelsTask(AtyLabelEdit.this,
				AppUtils.getServerUrl(this) + "/zftal-mobile/webservice/newmobile/MobileLoginXMLService",
				SessionHelper.getSessionId(getApplicationContext()), this);
	}
	/**
	 * Sends the custom labels' names and colours, each comma-joined. The outcome returns through
	 * this activity's callback methods.
	 */
	final void submitLabelEdit(String names, String colors) {
		progressDialog.show();
		new SubmitLabelsTask(AtyLabelEdit.this,
				AppUtils.getServerUrl(this) + "/zftal-mobile/webservice/newmobile/MobileLoginXMLService",
				SessionHelper.getSessionId(getApplicationContext()), names, colors, this);

	}

	/*============================所有回调函数=========================================*/


	@Override
	public void onLabelsLoaded(ArrayList<LabelBean> list) {
		// Old entries are cleared before the new list goes into the adapter, and the field then
		// points at the returned list itself.
		if (dataList != null) {
			dataList.clear();
		}
		if (progressDialog.isShowing())
			progressDialog.dismiss();
		adapter.addItems(list);
		dataList = list;
	}


	@Override
	public void onFailure(String msg) {
		// The task's message is shown as given, in a long toast, and the list on screen stays as
		// it was.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onLabelSubmit(String names, String colors) {
		// The adapter's submit request is routed through submitLabelEdit, so the loading dialog
		// and the server call are handled in one place.
		submitLabelEdit(names, colors);
	}

	/*===============================================================================*/

	@SuppressLint("NewApi")
	public void showPopupMenu(View view, final int position) {
		// View当前PopupMenu显示的相对View的位置
		PopupMenu popupMenu = new PopupMenu(this, view);
		// menu布局
		popupMenu.getMenuInflater().inflate(R.menu.delete_label, popupMenu.getMenu());
		// menu的item点击事件
		popupMenu.setOnMenuItemClickListener(new LabelMenuItemClickListener(this, position));
		// PopupMenu关闭事件
		popupMenu.setOnDismissListener(new MenuDismissListener(this));

		// Both listeners hold this activity, and the click listener also keeps position, so the
		// chosen menu item acts on the row that opened the menu.
		popupMenu.show();
	}

}
