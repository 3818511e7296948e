/*
 * Shows the user's labels and lets one be picked and handed back to the screen that opened this
 * one. Views and the adapter are built in onResume rather than onCreate, and a new LoadLabelsTask
 * runs on every resume, so returning from AtyLabelEdit reloads the list. The task's callbacks
 * dismiss the loading dialog. They then either store the list and send message 1 to the handler,
 * or show the empty-state text with a toast. The edit button passes the current labels and the
 * "lab" value to AtyLabelEdit, and picking a row returns that label with result code 4 when "lab"
 * is set.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belsario.AppBaseActivity;
import com.belsario.core.util.AppUtils;
import com.belsario.core.util.SessionHelper;
import com.belsario.minuts.bussiness.minuts.R;
import com.belsario.minuts.bussiness.minuts.adapter.LabelAdapter;
import com.belsario.minuts.bussiness.minuts.callback.LabelListCallback;
import com.belsario.minuts.bussiness.minuts.callback.OnLabelEditListener;
import com.belsario.minuts.bussiness.minuts.callback.ResultListener;
import com.belsario.minuts.bussiness.minuts.task.LoadLabelsTask;
import com.belsario.minuts.bussiness.minuts.model.LabelBean;
import com.belsario.minuts.bussiness.minuts.view.widget.DividerItemDecoration;
import com.belsario.minuts.bussiness.minuts.view.widget.LoadingDialog;

import java.util.ArrayList;

/**
 * 标签列表显示页面
 */
public class LabelActivity extends AppBaseActivity implements View.OnClickListener,
 ResultListener, LabelListCallback, OnLabelEditListener {

    private ImageView backButton;
    private TextView titleView;
    private TextView editView;
    /**
     * Replaced by a new LabelAdapter on every resume, because initViews runs each time.
     */
    LabelAdapter adapter;
    private RecyclerView recyclerView;
    private TextView noDataView;

    private LinearLayoutManager layoutManager;
    /**
     * 备忘录所属分类的Id
     */
    private String memoCatalogId;
    /**
     * 判断是从哪个页面进入的
     */
    private String comeFrom;

    /**
     * Value of the "lab" extra, such as "add" or "detail". It decides which activity a picked
     * label is returned to, and it is forwarded to AtyLabelEdit.
     */
    private String resultTarget;

    private LoadingDialog progressDialog;

    /**
     * Holds the last non-empty load result. It is emptied at the start of each load callback and
     * set to null in onDestroy.
     */
    ArrayList<LabelBean> labels = new ArrayList<>();

    private LinearLayout loadingLayout = null;

    private LinearLayout backLayout;

    @SuppressLint("HandlerLeak")
    private Handler handler = new LabelHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label);

        // Only the intent extras are read here; the views are set up in onResume, which runs after
        // onCreate.
        Intent intent = getIntent();
        memoCatalogId = intent.getStringExtra("memoCatalogId");
        comeFrom = intent.getStringExtra("come");
        resultTarget = intent.getStringExtra("lab");
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Because initViews runs on every resume, a new dialog and newly looked-up views replace
        // the previous ones each time.
        progressDialog = new LoadingDialog(this, "内容加载中，请稍等...", R.anim.frame);
        progressDialog.setCanceledOnTouchOutside(false);

        noDataView = (TextView) findViewById(R.id.no_data_tv);
        loadingLayout = (LinearLayout) findViewById(R.id.loading);

        backButton = (ImageView) this.findViewById(R.id.minuts_list_back_ibt);
        backButton.setOnClickListener(this);

        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);

        titleView = (TextView) this.findViewById(R.id.minuts_title_tv);
        titleView.setVisibility(View.INVISIBLE);

        editView = (TextView) this.findViewById(R.id.minuts_edit_tv);
        editView.setText("编辑");
        editView.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.label_list_recycler);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new LabelAdapter(this);
        recyclerView.setAdapter(adapter);

        adapter.setItemListener(this);
        DividerItemDecoration divider = new DividerItemDecoration(1, 15, 15);
        divider.setDividerColor(getResources().getColor(R.color.gainsboro));
        divider.setDividerHeight(1);
        // The RecyclerView outlives each resume, so the divider is added only once.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(divider);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // initViews must come before loadLabels, because loadLabels shows the dialog that
        // initViews creates.
        initViews();
        loadLabels();
    }

    /**
     * 加载
     */
    private void loadLabels() {
        progressDialog.show();
        // The endpoint URL here ends in "?wsdl". The session id from SessionHelper goes with the
        // request, and the task reports back through this activity as its LabelListCallback.
        new LoadLabelsTask(this, AppUtils.getServerUrl(this) + "/zftal-mobile/webservice/newmobile/MobileLoginXMLService" + "?wsdl",
            SessionHelper.getSessionId(getApplicationContext()), this);
    }

    /*==============================所有回调函数===============================*/

    @Override
    public void onLabelsLoaded(ArrayList<LabelBean> list) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // The old list is emptied first. A null or empty result then leaves labels empty, shows the
        // empty-state text and a toast, without sending message 1. For example, 5 old labels and 0
        // returned leaves labels at size 0.
        if (this.labels != null)
            this.labels.clear();
        if (list != null && list.size() > 0) {
            // When data arrives, the loading layout and the empty-state text are both hidden
            // before the list is stored.
            if (loadingLayout.getVisibility() == View.VISIBLE) {
                loadingLayout.setVisibility(View.GONE);
            }
            if (noDataView.getVisibility() == View.VISIBLE) {
                noDataView.setVisibility(View.GONE);
            }
            this.labels = list;
            // Message 1 goes to the handler right away; the adapter is not filled directly in this
            // method.
            handler.sendEmptyMessage(1);
        } else {
            loadingLayout.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
            Toast.makeText(this, R.string.no_data_more, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(String msg) {
        // To the user, a failure looks like an empty list: the empty-state text and the no_data
        // toast appear. Unlike the empty-result path, labels keeps its previous contents.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(View.GONE);
        }
        if (noDataView.getVisibility() == View.GONE) {
            noDataView.setVisibility(View.VISIBLE);
        }
        Toast.makeText(this, R.string.no_data, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.minuts_list_back_ibt) {
            finish();
        } else if (id == R.id.back_layout) {
            finish();
        } else if (id == R.id.minuts_edit_tv) {
            // The bundle is always created, even when labels is null, so AtyLabelEdit always
            // receives extras. labels can only be null here after onDestroy.
            Bundle bundle = new Bundle();
            if (labels != null) {
                bundle.putSerializable("dataList", labels);
            }
            bundle.putString("lab", resultTarget);
            showActivity(this, AtyLabelEdit.class, bundle);
        }

    }

    @Override
    public void onLabelEdit(int position, LabelBean bean) {
        // The row is marked as selected in the adapter even when bean is null or no result will be
        // sent.
        adapter.setSelectedPosition(position);
        if (bean != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("label", bean);
            Class<?> targetClass = null;
            // Nothing is returned unless both bean and resultTarget are non-null. "add" picks
            // AddMinutsActivity and "detail" picks MinutsDetailActivity. Any other value leaves
            // targetClass null, and the result is still set, on an intent with no target.
            if (resultTarget != null) {
                if (resultTarget.equals("add")) {
                    targetClass = AddMinutsActivity.class;
                } else if (resultTarget.equals("detail")) {
                    targetClass = MinutsDetailActivity.class;
                }
                Intent intent = targetClass != null ? new Intent(this, targetClass) : new Intent();
                intent.putExtras(bundle);
                // Result code 4 carries the chosen label under the "label" key, and finish follows
                // at once so the caller receives it.
                setResult(4, intent);
                finish();

            }

        }
    }

    @Override
    public void onSuccess(String msg) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list is dropped after super.onDestroy; onClick checks labels for null before putting
        // it into a bundle.
        labels = null;
    }

}
