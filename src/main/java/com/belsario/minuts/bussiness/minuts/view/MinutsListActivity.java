/*
 * Shows the user's notes as a paged, searchable list with pull-to-refresh, load-more on scroll and
 * a multi-select delete mode. onCreate requests the labels and builds the views; initViews posts
 * message 0 to MinutsListHandler, which resets the list and calls loadPage for page 1.
 * LoadMemosTask reports to onMemosLoaded, which copies each memo, adds its label colour and name,
 * appends it and advances page, and MinutsScrollListener posts message 1 at the bottom while
 * listState is 0. Edit mode swaps the insert and delete buttons and posts 2 or 3; a successful
 * DeleteMemoTask leaves edit mode and reloads.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belsario.AppBaseActivity;
import com.belsario.core.util.AppUtils;
import com.belsario.core.util.SessionHelper;
import com.belsario.minuts.bussiness.minuts.R;
import com.belsario.minuts.bussiness.minuts.adapter.MinutsAdapter;
import com.belsario.minuts.bussiness.minuts.model.LabelBean;
import com.belsario.minuts.bussiness.minuts.model.MinutsBean;
import com.belsario.minuts.bussiness.minuts.callback.LabelListCallback;
import com.belsario.minuts.bussiness.minuts.callback.MemoListCallback;
import com.belsario.minuts.bussiness.minuts.callback.OnMemoItemEditListener;
import com.belsario.minuts.bussiness.minuts.callback.ResultListener;
import com.belsario.minuts.bussiness.minuts.task.DeleteMemoTask;
import com.belsario.minuts.bussiness.minuts.task.LoadLabelsTask;
import com.belsario.minuts.bussiness.minuts.task.LoadMemosTask;
import com.belsario.minuts.bussiness.minuts.view.widget.LoadingDialog;
import com.belsario.minuts.bussiness.minuts.view.widget.ViewUtils;

import java.util.ArrayList;

/**
 * 笔记列表界面
 */
public class MinutsListActivity extends AppBaseActivity
implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ResultListener, LabelListCallback, MemoListCallback, OnMemoItemEditListener{
	private TextView titleText;
	private TextView noDataText;
	private ImageView backButton;
	private ImageView insertButton;
	private ImageView deleteButton;
	private ImageView editTagsButton;
	/**
	 * Takes the list's numbered messages: 0 reloads from page 1, 1 loads the next page, and 2 and
	 * 3 turn edit mode on and off. They are posted here and by MinutsScrollListener.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler =new MinutsListHandler(this);
	private RecyclerView recyclerView;
	MinutsAdapter adapter;
	/**
	 * Every memo loaded so far, in page order; the adapter is handed this list after each page,
	 * and message 0 swaps in a new empty list.
	 */
	ArrayList<MinutsBean> minutsList=new ArrayList<MinutsBean>(); 
	LinearLayoutManager layoutManager;
	/**
	 * Updated by MinutsScrollListener on every scroll and compared with the adapter's item count
	 * when scrolling stops.
	 */
	int lastVisiblePosition;
	SwipeRefreshLayout swipeRefresher;
	// 加载时显示内容
	private LinearLayout loadingLayout=null;
	LoadingDialog loadingDialog;//加载新页面的dialog
    /**
     * Next page to request: it starts at 1, message 0 resets it to 1, and it grows only when a
     * page returns memos.
     */
    int page=1;
    /**
     * Passed, with catalogName, to every loadPage call made by MinutsListHandler; both are empty
     * strings unless changed.
     */
    String keyword="";//笔记搜索关键字
    String catalogName="";
    private EditText  searchEdit;//搜索框
    private LinearLayout backLayout;
    private TextView editButton;
    /**
     * Starts empty; onLabelsLoaded replaces it only with a non-empty label list.
     */
    private ArrayList<LabelBean> catalogs=new ArrayList<LabelBean>();
    private int editMode;//编辑状态判断，1表示非编辑状态，2表示编辑状态，默认为1，
    private ArrayList<Boolean> selectedFlags=new ArrayList<Boolean>();
	/**
	 * Rebuilt from the checked memos on every delete click.
	 */
	private ArrayList<String> selectedIds=new ArrayList<String>();
	private String selectedIdsText=null;
	/**
	 * Edit mode and onError set it to 1; leaving edit mode and message 0 set it back to 0.
	 */
	int listState=0;//滑动到底部时是否可以加载更多，0可以，1不可以
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_minuts_list);
		// Labels are requested before memos so onMemosLoaded can attach each catalog's colour and
		// name. Memos that arrive before the labels get them in onLabelsLoaded.
		loadCatalogs();
		initViews();
		DisplayMetrics metrics = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(metrics); 
		SessionHelper.saveValue(this,"screen_width", "screen_width", metrics.widthPixels);
	}
	/**
	 * 加载页面
	 * @param keyword
	 * @param catalogName
	 */
	void loadPage(String keyword,String catalogName){
		// The page number goes as a string with the fixed value "6"; nothing else is called on the
		// new task, and memos come back through onMemosLoaded.
		new LoadMemosTask(this, AppUtils.getServerUrl(this)+"/zftal-mobile/webservice/newmobile/MobileLoginXMLService"+"?wsdl",SessionHelper.getSessionId(getApplicationContext()), page+"","6",keyword,catalogName, this);
	}
	/**
	 * 加载笔记本
	 */
	private void loadCatalogs(){
		//异步加载笔记本信息
		new LoadLabelsTask(this, AppUtils.getServerUrl(this)+"/zftal-mobile/webservice/newmobile/MobileLoginXMLService"+"?wsdl",SessionHelper.getSessionId(getApplicationContext()), this);
	}
	/**
	 * 初始化视图
	 */
	private void initViews() {
		// Edit mode starts at 1, off; the edit button switches it between 1 and 2.
		this.editMode=1;
		loadingDialog=new LoadingDialog(this, "内容加载中，请稍等...", R.anim.frame);
		loadingDialog.setCanceledOnTouchOutside(false);//点击其他地方不取消
		//返回
		backButton=(ImageView)findViewById(R.id.minuts_list_back_ibt);
		backLayout=(LinearLayout)findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
		
		titleText=(TextView)findViewById(R.id.minuts_title_tv);
		titleText.setText(R.string.main_minuts_title);
		noDataText=(TextView)findViewById(R.id.no_data_tv);
		loadingLayout=(LinearLayout)findViewById(R.id.loading);
		
		//新建记事
		insertButton=(ImageView)findViewById(R.id.insert_iv);
		insertButton.setOnClickListener(this);
		//删除
		deleteButton=(ImageView)findViewById(R.id.delete_iv);
		deleteButton.setOnClickListener(this);
		//编辑标签
		editTagsButton = (ImageView) findViewById(R.id.edit_tags_iv);
		editTagsButton.setOnClickListener(this);
		
		editButton=(TextView)findViewById(R.id.minuts_edit_tv);
		editButton.setOnClickListener(this);
		editButton.setText("编辑");
		
		recyclerView = (RecyclerView) findViewById(R.id.minuts_list_recycler);
        // 列表大小固定
        recyclerView.setHasFixedSize(true);
        
		layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        //设置item增加、移除动画  
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        
        adapter = new MinutsAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setEditListener(this);
        // The message is handled after onCreate returns, so swipeRefresher, which is set below and
        // used by message 0, exists by then; the adapter and loadingDialog must be created first.
        handler.sendEmptyMessage(0);
        initScrollListener();
        
        swipeRefresher=(SwipeRefreshLayout)this.findViewById(R.id.minuts_refresher);
        // The refresh spinner starts 20 px from the top and comes to rest at 150 px.
        swipeRefresher.setProgressViewOffset(false,20, 150);
        swipeRefresher.setColorSchemeResources(R.color.swipe_color_purple,R.color.swipe_color_blue,R.color.swipe_color_orange, R.color.swipe_color_red);
        swipeRefresher.setOnRefreshListener(this);
        backButton.setOnClickListener(this);
        
        searchEdit=(EditText)findViewById(R.id.et_search_content);
		searchEdit.addTextChangedListener(new SearchTextWatcher(MinutsListActivity.this));
		ViewUtils.applyInputLimits(searchEdit);
	}
	
	/**
	 * 滑动到底部时加载更多数据
	 */
	private void initScrollListener() {
        recyclerView.setOnScrollListener(new MinutsScrollListener(this));
    }
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The back icon closes the screen with the default animation; the back layout closes it
		// with a slide to the right.
		if (id == R.id.minuts_list_back_ibt) {
			finish();
		} else if (id == R.id.back_layout) {
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		} else if (id == R.id.insert_iv) {
			startActivity(new Intent(this, AddMinutsActivity.class));
		} else if (id == R.id.minuts_edit_tv) {
			// Entering edit mode stops scroll loading, swaps the insert button for the delete
			// button and posts 2 to put the adapter into edit mode.
			if(this.editMode==1){
				listState=1;//编辑状态下不再滑动加载
				editButton.setText("完成");
				if(insertButton.getVisibility()==View.VISIBLE){
					insertButton.setVisibility(View.GONE);
				}
				if(deleteButton.getVisibility()==View.GONE){
					deleteButton.setVisibility(View.VISIBLE);
				}
				handler.sendEmptyMessage(2);
				editMode=2;
			}else if(this.editMode==2){
				listState=0;//列表可以继续加载数据
				editButton.setText("编辑");
				if(insertButton.getVisibility()==View.GONE){
					insertButton.setVisibility(View.VISIBLE);
				}
				if(deleteButton.getVisibility()==View.VISIBLE){
					deleteButton.setVisibility(View.GONE);
				}
				handler.sendEmptyMessage(3);
				editMode=1;
			}	
		} else if (id == R.id.delete_iv) {
			// Collects the memoId of each checked memo; with none checked, a toast is shown and no
			// request is sent.
			if(minutsList!=null&&minutsList.size()>0){
				selectedIds.clear();
				for (int i = 0; i <minutsList.size(); i++) {
					if(minutsList.get(i).checked){
						String item=minutsList.get(i).memoId;
						selectedIds.add(item);
					}	
				}
				if(selectedIds!=null&&selectedIds.size()>0){
					// List.toString gives, for example, "[a, b]"; removing the brackets and spaces
					// below yields "a,b", the comma list DeleteMemoTask receives.
					selectedIdsText=selectedIds.toString();
				}else{
					Toast.makeText(this, "请选择删除列表！", Toast.LENGTH_SHORT).show();
					return;
				}
				if(selectedIdsText!=null&&!selectedIdsText.equals("")){
					selectedIdsText=selectedIdsText.replace("[","").replace("]","").replace(" ", "");
					delete(selectedIdsText);
				}
			}else{
				Toast.makeText(this, "无数据", Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.edit_tags_iv) {
			Bundle bundle = new Bundle();
			bundle.putString("come", "MinutsListActivity");
			showActivity(MinutsListActivity.this, AtyLabelEdit.class,bundle);
		}
		
	}
	private void delete(String ids){
		new DeleteMemoTask(this, AppUtils.getServerUrl(this)+"/zftal-mobile/webservice/newmobile/MobileLoginXMLService"+"?wsdl",SessionHelper.getSessionId(getApplicationContext()), ids, this);
	}
	@Override
	public void onMemosLoaded(ArrayList<MinutsBean> list) {
		if(loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
		if(list!=null&&list.size()>0){
			if(noDataText.getVisibility()==View.VISIBLE){
				noDataText.setVisibility(View.GONE);
			}
			ArrayList<MinutsBean> minuts=new ArrayList<MinutsBean>();
			if(catalogs!=null){
				for (int i = 0; i < list.size(); i++) {
					MinutsBean memo =new MinutsBean();
					String catalogId=list.get(i).catalogId;
					memo.catalogId=list.get(i).catalogId;
					memo.title=list.get(i).title;
					memo.memoId=list.get(i).memoId;
					memo.createTime=list.get(i).createTime;
					memo.updateTime=list.get(i).updateTime;
					memo.fileName=list.get(i).fileName;
					memo.filePath=list.get(i).filePath;
					memo.type=list.get(i).type;
					for (int j = 0; j < catalogs.size(); j++) {
						if(catalogId.equals(catalogs.get(j).catalogId)){
							memo.catalogColor=catalogs.get(j).catalogColor;
							memo.catalogName=catalogs.get(j).catalogName;
						}
					}
					minuts.add(memo);
				}
			}			
			if(loadingLayout.getVisibility()==View.VISIBLE){
				loadingLayout.setVisibility(View.GONE);
			}
			// New memos are appended, so pages pile up until message 0 swaps in a new list.
			minutsList.addAll(minuts);
			adapter.setItems(minutsList);
			// page advances only on a non-empty reply; after an empty page listState stays 0, so
			// the next stop at the bottom asks for the same page again.
			page=page+1;
		}else{
			// The no-data text appears only when page 1 comes back empty; an empty later page just
			// shows the no-more toast.
			if(page==1&&noDataText.getVisibility()==View.GONE){
				noDataText.setVisibility(View.VISIBLE);
			}
			Toast.makeText(this, R.string.no_data_more, Toast.LENGTH_SHORT).show();
		}
		
	}
	@Override
	public void onError(String tag) {
		listState=1;//加载失败后不再滑动加载
		if(loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
		if(loadingLayout.getVisibility()==View.VISIBLE){
			loadingLayout.setVisibility(View.GONE);
		}
		if(page==1&&noDataText.getVisibility()==View.GONE){
			noDataText.setVisibility(View.VISIBLE);
		}
		Toast.makeText(this, R.string.no_data_more, Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onRefresh() {
		handler.sendEmptyMessage(0);
	}
	@Override
	public void onLabelsLoaded(ArrayList<LabelBean> labels) {
		// A null or empty list keeps the current labels. The first label's id, name and colour are
		// saved to the session values as the default catalog.
		if(labels!=null&&labels.size()>0){
			catalogs=labels;
			SessionHelper.saveValue(this, "memoCatalogId", "memoCatalogId",catalogs.get(0).catalogId);
			SessionHelper.saveValue(this, "memoCatalogName", "memoCatalogName",catalogs.get(0).catalogName);
			SessionHelper.saveValue(this, "catalogColor", "catalogColor",catalogs.get(0).catalogColor);
			for (MinutsBean memo : minutsList) {
				for (LabelBean label : catalogs) {
					if(memo.catalogId.equals(label.catalogId)){
						memo.catalogColor=label.catalogColor;
						memo.catalogName=label.catalogName;
					}
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onFailure(String tag) {
		Toast.makeText(this, "删除失败!", Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onSuccess(String tag) {
		Toast.makeText(this, "删除成功!", Toast.LENGTH_SHORT).show();
		editButton.setText("编辑");
		if(insertButton.getVisibility()==View.GONE){
			insertButton.setVisibility(View.VISIBLE);
		}
		if(deleteButton.getVisibility()==View.VISIBLE){
			deleteButton.setVisibility(View.GONE);
		}
		handler.sendEmptyMessage(3);
		editMode=1;
		handler.sendEmptyMessage(0);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		minutsList.clear();
	}
	
	@Override
	public void onMemoEdit(int pos,MinutsBean bean) {
		Bundle bundle=new Bundle();
		if(bean!=null){
			bundle.putSerializable("MinutsListBean", bean);
			showActivity(this, MinutsDetailActivity.class, bundle);
		}
	}
	
	
}
