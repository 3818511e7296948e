/*
 * Shows one memo for editing: it fills in the title and label from the memo passed in the
 * launching Intent, then loads the stored text on a background runnable. Stored text is plain text
 * in which each image is a "<img src=…/>" tag wrapped in ☆ separators; splitContent cuts it apart
 * and sendContentMessages hands each part to contentHandler in order. Pictures from the album or
 * camera are scaled to the screen width, written to a file and uploaded by UploadPictureTask, and
 * insertImageAtCursor puts a tagged ImageSpan into the editor. Sharing takes a delayed snapshot of
 * a scroll view, reads the saved PNG back and opens a share board. Requests 1 (album), 2 (camera)
 * and 4 (label picker) all come back through onActivityResult.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.belsario.AppBaseActivity;
import com.belsario.core.data.UserSession;
import com.belsario.core.util.AppUtils;
import com.belsario.core.util.SessionHelper;
import com.belsario.core.view.AlertDialog;
import com.belsario.minuts.bussiness.minuts.R;
import com.belsario.minuts.bussiness.minuts.model.LabelBean;
import com.belsario.minuts.bussiness.minuts.model.MinutsBean;
import com.belsario.minuts.bussiness.minuts.util.BitmapUtil;
import com.belsario.minuts.bussiness.minuts.view.widget.EditActions;
import com.belsario.minuts.bussiness.minuts.view.widget.LoadingDialog;
import com.belsario.minuts.bussiness.minuts.view.widget.ViewUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 备忘录详情
 * 
 * 加载备忘录至ui，编辑、删除、保存操作
 */
public class MinutsDetailActivity extends AppBaseActivity implements
		View.OnClickListener {

	private ImageView backIv = null;
	private ImageView deleteIv;
	private LinearLayout backLayout;
	private TextView finishTv;
	private SimpleDateFormat dateFormat;

	EditText titleEt;// 标题

	private String catalogName;

	private EditActions editHistory;

	/**
	 * Memo passed under the "MinutsListBean" extra; while it stays null, nothing is loaded and the
	 * file name fields stay unset.
	 */
	private MinutsBean memoBean = null;
	private LabelBean selectedLabel = null;

	String memoTitle = null;
	/**
	 * Catalog id of the memo, replaced when a label is picked and sent to the label picker so it
	 * knows the current choice.
	 */
	String catalogIdValue = "";
	/**
	 * External storage root plus "/photo.png", set in initViews; the camera writes here and the
	 * pre-KitKat album path reuses it for the scaled copy.
	 */
	private String photoPath;

	String contentType = null;

	String content;

	/**
	 * Memo file name; uploadPicture strips ".rtfd" from it to build picture names.
	 */
	private String attachmentName;
	private String memoFileName;
	String memoFilePath;

	private LinearLayout labelLayout;
	private View labelColorView;
	private TextView labelNameTv;
	ImageView addPicIv;
	ImageView repealIv;
	private ImageView shareIv;

	private String catalogColor;
	private String catalogId;

	EditText contentEt;// 内容

	LoadingDialog submitDialog;
	LoadingDialog contentDialog;
	LoadingDialog insertDialog;

	int screenWidth;

	private Bundle extras;

	ProgressDialog progressDialog;

	String userId;

	/**
	 * Wraps every image tag in the editor text so splitContent can cut images apart from plain
	 * text.
	 */
	public static final String SEPARATOR = "☆";
	private String lineSeparator = "\n";
	/**
	 * Parts of the loaded text, read by sendContentMessages and cleared in onDestroy.
	 */
	List<String> contentParts = new ArrayList<String>();
	List<String> imageTags = new ArrayList<String>();

	int pendingIndex = 0;
	ArrayList<String> pendingImages = new ArrayList<String>();

	private final int defaultCode = 0X0064;
	/**
	 * Read once in onCreate; when true, the share icon is made visible.
	 */
	private boolean shareEnabled;

	String textCache;
	private com.umeng.socialize.shareboard.f shareConfig;
	/**
	 * Last file written by saveBitmapToFile.
	 */
	private File file;

	@Override
	@SuppressLint("SimpleDateFormat")
	protected void onCreate(Bundle savedInstanceState) {

		// initViews must run before loadMemoFromIntent, which writes into titleEt, labelNameTv and
		// labelColorView; screenWidth is also set before any image can be sized.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_minuts);
		shareEnabled = AppUtils.isShareEnabled(this);
		initViews();

		userId = UserSession.getInstance(this).getUserId();

		initShareConfig();

		// 获取屏幕宽度
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;

		// The fields run from year down to millisecond. It only feeds uploaded image names.
		dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");

		// The listeners are attached after the title is filled in, so that setText happens with no
		// focus listener on titleEt yet.
		loadMemoFromIntent();
		initListeners();
	}

	private void initShareConfig() {
		shareConfig = new com.umeng.socialize.shareboard.f();
		shareConfig.e(com.umeng.socialize.shareboard.f.c);
		shareConfig.f(com.umeng.socialize.shareboard.f.d);
		shareConfig.c(true);
	}

	/**
	 * 接受传递过来的数据
	 */
	private void loadMemoFromIntent() {
		// extras may be null when the activity is started without any; then memoBean stays null
		// and no memo is loaded.
		extras = getIntent().getExtras();
		if (extras != null) {
			memoBean = (MinutsBean) extras.getSerializable("MinutsListBean");
		}

		if (memoBean != null) {
			// 获取备忘录的分类ID
			catalogIdValue = memoBean.catalogId;
			catalogColor = memoBean.catalogColor;
			catalogName = memoBean.catalogName;
			// 获取备忘录的名称
			memoTitle = memoBean.title;
			if (memoTitle != null) {
				titleEt.setText(memoTitle);
			} else {
				titleEt.setText("新建备忘录");
			}

			// Each missing catalog field falls back to a value stored through SessionHelper, with
			// the key also used as the default.
			if (catalogIdValue == null) {
				catalogIdValue = SessionHelper.getString(this, "memoCatalogId",
						"memoCatalogId");
			}
			if (catalogName == null) {
				catalogName = SessionHelper.getString(this, "memoCatalogName",
						"memoCatalogName");
			}
			if (catalogName != null) {
				labelNameTv.setText(catalogName);
			}
			if (catalogColor == null) {
				catalogColor = SessionHelper.getString(this, "catalogColor",
						"catalogColor");
			}

			if (catalogColor != null) {
				// Strings that ViewUtils.isHexColor rejects are replaced with the fixed "FF3220"
				// string, so the label swatch always gets some color.
				if (ViewUtils.isHexColor(catalogColor)) {
					ViewUtils.getBackgroundDrawable(labelColorView).setColor(
							ViewUtils.parseColorSafe(catalogColor));
				} else {
					ViewUtils.getBackgroundDrawable(labelColorView).setColor(
							ViewUtils.parseColorSafe("FF3220"));
				}
			}
			// 获取要打开的富文本文件名称
			memoFileName = memoBean.fileName;
			memoFilePath = memoBean.filePath;
			// attachmentName starts as the memo file name and is the base for names of uploaded
			// pictures.
			attachmentName = memoFileName;

			// 启动线程获取文件打开
			new Thread(loadRunnable).start();
		}
	}

	/**
	 * 拆分图片及文字
	 */
	public List<String> splitContent(String content) {
		// Newlines are removed first, so they never appear in any returned part. Example:
		// "a\n☆<img src=u/>☆b" gives ["a", "<img src=u/>", "b"]. Text with no ☆ comes back as a
		// one-element list, and an empty string gives [""]. String.split drops trailing empty
		// parts, so "a☆" gives ["a"].
		content = content.replaceAll(lineSeparator, "");

		List<String> strings = new ArrayList<String>();
		if (content.length() > 0 && content.contains(SEPARATOR)) {
			String[] temps = content.split(SEPARATOR);
			strings.clear();
			for (String string : temps) {
				strings.add(string);
			}
			return strings;
		} else {
			strings.add(content);
			return strings;
		}
	}

	/**
	 * 发送字符串消息
	 */
	final void sendContentMessages() {
		// Messages go out in list order and a Handler runs them in the order sent, so text and
		// images come back in their stored order.
		contentEt.requestFocus();
		// 发送消息
		if (contentParts.size() > 0) {
			for (String content : contentParts) {
				Message msg = new Message();
				// A part that has both "<img" and "src=" is treated as an image: "<img src=" and
				// "/>" are stripped to leave the path, so "<img src=p.jpg/>" is sent as "p.jpg"
				// with what 5; anything else is sent unchanged with what 6.
				if (content.contains("<img") && content.contains("src=")) {
					msg.what = 5;
					msg.obj = content.replace("<img src=", "").replace("/>", "");
					contentHandler.sendMessage(msg);
				} else {
					msg.what = 6;
					msg.obj = content;
					contentHandler.sendMessage(msg);
				}

			}
		}
	}

	@SuppressLint("HandlerLeak")
	Handler contentHandler = new ContentHandler(this);

	/**
	 * 插入图片
	 * 
	 * @param url
	 * @param editable
	 */
	public void insertImageSpan(final String url, final Editable editable) {

		// Same tag layout as insertImageAtCursor, so both kinds of inserted image split the same
		// way later.
		String datas = "<img src=" + url + "/>";

		final String imageContent = SEPARATOR + datas + SEPARATOR;// 设置文本分割符
		// 将图片准备
		Drawable defaultImg = getResources().getDrawable(
				R.drawable.hploading_default);
		Bitmap defaultBitmap = ((BitmapDrawable) defaultImg).getBitmap();
		double proportion = defaultImg.getIntrinsicWidth()
				/ (double) defaultImg.getIntrinsicHeight();// 默认图片高宽比
		// Narrower than the screen: with screenWidth 1080 the width becomes (int)(1080 * 0.9) =
		// 972, and BitmapUtil.getScaledHeight gives the height.
		if (defaultImg.getIntrinsicWidth() < screenWidth) {
			defaultImg.setBounds(0, 0, (int) (screenWidth * 0.9),
					BitmapUtil.getScaledHeight(defaultBitmap, screenWidth));
		} else {
			// Wide placeholder case. With screenWidth 1080 and the 1200x600 image above, the
			// bounds are 1026 wide and 1026 / 2.0 = 513 high.
			defaultImg
					.setBounds(
							0,
							0,
							(int) (screenWidth * 0.95),
							(int) (screenWidth * 0.95
									/ proportion));
		}

		ImageSpan span = new ImageSpan(defaultImg);

		final SpannableString spannableString = new SpannableString(
				imageContent);
		// The placeholder span covers the whole tagged string, so the tag text is drawn as the
		// image while staying in the Editable for saving.
		spannableString.setSpan(span, 0, spannableString.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		editable.append(spannableString);
		// The span's range after appending is passed to SpanImageTask together with the url and
		// Editable, so the task can find the placeholder it is to replace.
		final int start = editable.getSpanStart(span);
		final int end = editable.getSpanEnd(span);

		// 启动线程下载图片，替换span
		new SpanImageTask(this, imageContent).execute(url, editable,
				new int[] { start, end });
	}

	/**
	 * 初始化页面
	 */
	private void initViews() {
		// The dialogs are built once here and shown or dismissed elsewhere, so callers may use
		// them only after onCreate.
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("提示信息");
		progressDialog.setMessage("正在加载图片，请稍候...");

		submitDialog = new LoadingDialog(this, "正在提交中，请稍等...", R.anim.frame);
		submitDialog.setCanceledOnTouchOutside(false);
		contentDialog = new LoadingDialog(this, "内容加载中，请稍等...",
				R.anim.frame);
		contentDialog.setCanceledOnTouchOutside(false);
		insertDialog = new LoadingDialog(this, "正在插入图片...", R.anim.frame);
		insertDialog.setCanceledOnTouchOutside(false);
		// 返回
		backIv = (ImageView) findViewById(R.id.add_minuts_back_iv);
		backIv.setOnClickListener(this);
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
		finishTv = (TextView) findViewById(R.id.edit_finish_tv);
		finishTv.setOnClickListener(this);
		labelLayout = (LinearLayout) findViewById(R.id.add_label_layout);
		labelLayout.setOnClickListener(this);

		labelNameTv = (TextView) findViewById(R.id.label_name_tv);
		labelColorView = findViewById(R.id.label_view);

		shareIv = (ImageView) findViewById(R.id.edit_share_iv);
		shareIv.setOnClickListener(this);
		if (shareEnabled) {
			shareIv.setVisibility(View.VISIBLE);
		}
		loadingLayout = (LinearLayout) findViewById(R.id.loading);
		// The screen starts in a loading state: contentDialog is shown, the loading layout is made
		// visible and the content editor is hidden.
		contentDialog.show();
		if (loadingLayout.getVisibility() == View.GONE) {
			loadingLayout.setVisibility(View.VISIBLE);
		}

		contentEt = (EditText) findViewById(R.id.add_minuts_edit_et);
		// The history object wraps contentEt; the delete and undo buttons in onClick act through
		// it.
		editHistory = new TextEditHistory(this, contentEt, this);
		if (contentEt.getVisibility() == View.VISIBLE) {
			contentEt.setVisibility(View.GONE);
		}

		deleteIv = (ImageView) findViewById(R.id.minuts_delete_iv);
		deleteIv.setOnClickListener(this);

		addPicIv = (ImageView) findViewById(R.id.add_pic_iv);
		addPicIv.setOnClickListener(this);

		repealIv = (ImageView) findViewById(R.id.minuts_repeal_iv);
		repealIv.setOnClickListener(this);

		titleEt = (EditText) findViewById(R.id.add_minuts_title_et);
		photoPath = Environment.getExternalStorageDirectory().getPath();
		photoPath += "/" + "photo.png";
	}

	/**
	 * 添加事件监听
	 */
	private void initListeners() {
		contentEt.addTextChangedListener(new DetailContentWatcher(this));

		contentEt.setOnFocusChangeListener(new ContentFocusListener(this));

		titleEt.setOnFocusChangeListener(new DetailFocusListener(this));
	}

	/**
	 * 处理点击事件
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The back icon and the back layout both close the screen with the same slide animation.
		if (id == R.id.add_minuts_back_iv) {
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		} else if (id == R.id.back_layout) {
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		} else if (id == R.id.add_label_layout) {
			Intent intent = new Intent(MinutsDetailActivity.this,
					LabelActivity.class);
			intent.putExtra("lab", "detail");
			intent.putExtra("memoCatalogId", catalogIdValue);

			// Request code 4 is handled in onActivityResult, which reads the chosen LabelBean from
			// the "label" extra.
			startActivityForResult(intent, 4);
		} else if (id == R.id.add_pic_iv) {// 插入图片
			showImageSourceDialog();
		} else if (id == R.id.edit_finish_tv) {// 完成
			// Submit and share are allowed only when the content field holds non-empty text;
			// otherwise a toast is shown.
			if (content != null && !content.equals("")) {
				submitDialog.show();
				submitMemo();
			} else {
				Toast.makeText(this, "内容不能为空，请输入内容！", Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.minuts_delete_iv) {// 删除
			// History is cleared before the text is emptied.
			editHistory.clearHistory();
			contentEt.setText("");
		} else if (id == R.id.minuts_repeal_iv) {// 撤销
			editHistory.undo();
		} else if (id == R.id.edit_share_iv) {// 分享
			if (content != null && !content.equals("")) {
				contentDialog.show();
				captureShareView();
			} else {
				Toast.makeText(this, "分享内容不能为空，请输入内容！", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * 获取分享的备忘录内容
	 */
	@SuppressLint("ResourceAsColor")
	private void captureShareView() {
		ScrollView view = (ScrollView) findViewById(R.id.share_sll);
		// 让分享页面显示片刻
		uiHandler.postDelayed(new ShareImageRunnable(this, view), 1000);
	}

	public void saveBitmap(Bitmap bitmap, String name) {
		if (bitmap == null) {
			Toast.makeText(this, "图片不存在!", Toast.LENGTH_SHORT).show();
		} else {
			File sDir = new File(
					Environment.getExternalStorageDirectory().getAbsolutePath()
							+ "/share");
			System.out.println("插入的内容："
					+ Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/share");
			// The "share" folder under external storage is created on demand; an older file with
			// the same name is deleted first so the new PNG replaces it.
			if (!sDir.exists()) {
				sDir.mkdirs();
			}

			File file = new File(sDir, name);

			if (file.exists()) {
				file.delete();
			}

			try {
				if (!file.exists()) {
					file.createNewFile();
				}

				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(file));
				try {
					// PNG is lossless, so the quality value of 100 has no effect; the stream is
					// closed even when compress or flush throws.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
					bos.flush();
				} finally {
					bos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * 分享内容到各个平台
	 */
	private void shareToPlatforms() {
		File sDir = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/share");
		// Reads back the fixed name "shareImg.png" from the folder that saveBitmap writes, so a
		// share only works once a bitmap was saved under that name.
		File file = new File(sDir, "shareImg.png");

		if (file.exists()) {
			com.umeng.socialize.media.h image = new com.umeng.socialize.media.h(
					this, file);
			Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
			// A 30x30 thumbnail is attached to the shared image.
			Bitmap thumb = ThumbnailUtils.extractThumbnail(bmp, 30, 30,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			image.a(new com.umeng.socialize.media.h(this, thumb));
			new ShareAction(this)
					.withText("")
					.withMedia(image)
					.setDisplayList(
							com.umeng.socialize.c.f.WEIXIN_CIRCLE,
							com.umeng.socialize.c.f.WEIXIN,
							com.umeng.socialize.c.f.SINA,
							com.umeng.socialize.c.f.ALIPAY,
							com.umeng.socialize.c.f.QQ,
							com.umeng.socialize.c.f.QZONE)
					.setCallback(new ShareResultListener(this)).open();

			bmp.recycle();
		} else {
			Toast.makeText(this, "图片不存在", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 分享
	 */
	final void share() {
		// Closes the loading dialog opened by the share button before the share board opens.
		if (contentDialog.isShowing()) {
			contentDialog.dismiss();
		}
		shareToPlatforms();
	}

	/**
	 * 提交编辑内容
	 */
	private void submitMemo() {
		String url = AppUtils.getServerUrl(this) + "/zftal-mobile" + "/servlet/MemoServlet";
		new SubmitMemoTask(this, url).execute();

	}

	/**
	 * 将文本写入文件
	 * 
	 * @param content
	 *            内容
	 * @return 文件
	 */
	@SuppressLint("SimpleDateFormat")
	final File writeContentFile(String content) {
		File fileDetail = new File(Environment.getExternalStorageDirectory()
				+ "/minuts_file/" + memoFileName);
		// tempFilePath records where the text was written: external storage + "/minuts_file/" +
		// memoFileName.
		tempFilePath = fileDetail.getPath();
		OutputStreamWriter write;
		try {
			if (fileDetail.exists()) {
				fileDetail.delete();
			}
			// The parent folder is created first so createNewFile does not fail on a first write.
			fileDetail.getParentFile().mkdirs();
			fileDetail.createNewFile();
			write = new OutputStreamWriter(new FileOutputStream(fileDetail),
					"UTF-8");
			BufferedWriter writer = new BufferedWriter(write);
			try {
				writer.write(content);
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			System.out.println("写文件内容操作出错");
			e.printStackTrace();
		}
		System.out.println("end");
		// The File is returned even if writing failed, so callers cannot tell an empty or partial
		// file from success by this result alone.
		return fileDetail;
	}

	private Handler uiHandler = new Handler();
	private AlertDialog pickDialog = null;
	private String tempFilePath = null;

	/**
	 * 弹出照片选择对话框
	 */
	public void showImageSourceDialog() {
		// The dialog is built once and reused on later taps.
		if (pickDialog == null) {
			pickDialog = new AlertDialog(this)
					.builder()
					.setTitle("插入图片")
					.setPositiveButton("相册", new DetailPickAlbumListener(this))
					.setNegativeButton("拍照", new DetailTakePhotoListener(this));
		}
		pickDialog.show();
	}

	protected void pickFromAlbum() {
		Intent album = new Intent();

		album.setType("image/*");

		album.setAction(Intent.ACTION_GET_CONTENT);

		// Request code 1 in onActivityResult.
		startActivityForResult(album, 1);

	}

	protected void takePhoto() {

		// The camera is started only with mounted external storage, since the photo is written to
		// photoPath there.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			// 从相机获取
			Intent itemIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			// 指定拍摄照片保存路径

			itemIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(photoPath)));

			// Request code 2; the result is read from photoPath, not from the returned Intent.
			startActivityForResult(itemIntent, 2);

		} else {

			Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * 图片选择响应结果
	 */
	@Override
	@SuppressWarnings("deprecation")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are passed to UMShareAPI before this screen handles its own request codes.
		UMShareAPI.get(this).onActivityResult(requestCode,
				resultCode, data);
		if (data != null) {
			switch (requestCode) {
			case 1:
				// 相册
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					Uri selectedImage = data.getData();

					String picturePath = null;

					String[] filePathColumn = { MediaStore.Images.Media.DATA };

					Cursor cursor = getContentResolver().query(selectedImage,
							filePathColumn, null, null, null);
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					picturePath = cursor.getString(columnIndex);
					cursor.close();

					// 设置图片缩放
					Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
					// Picked images are scaled to 90% of screen width, saved to photoPath (the
					// gallery original stays) and uploaded.
					bitmap = BitmapUtil.scaleBitmap(bitmap, (int) (screenWidth * 0.9),
							BitmapUtil.getScaledHeight(bitmap, screenWidth));

					try {
						// The scaled bitmap is written to photoPath and that file is uploaded.
						File imageFile = BitmapUtil.compressToFile(bitmap, photoPath);
						uploadPicture(imageFile, bitmap);
					} catch (IOException e) {
						e.printStackTrace();
					}

				} else {
					// From KitKat on, the picked Uri is opened as a stream, saved as a new JPEG by
					// saveBitmapToFile, decoded again from that path, scaled and written back over
					// the same file before upload.
					Bitmap pickedBitmap = null;

					try {
						InputStream picked = getContentResolver()
								.openInputStream(data.getData());
						pickedBitmap = BitmapFactory.decodeStream(picked);
						picked.close();
						String path = saveBitmapToFile(pickedBitmap);

						// 设置图片缩放
						Bitmap bitmap = BitmapFactory.decodeFile(path);

						bitmap = BitmapUtil.scaleBitmap(bitmap, (int) (screenWidth * 0.9),
								BitmapUtil.getScaledHeight(bitmap, screenWidth));

						try {
							File imageFile = BitmapUtil.compressToFile(bitmap, path);
							uploadPicture(imageFile, bitmap);
						} catch (IOException e) {
							e.printStackTrace();
						}

					} catch (IOException e) {
						e.printStackTrace();
					}

				}
				break;

			case 4:
				// 从标签页选择后显示
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					selectedLabel = (LabelBean) bundle
							.getSerializable("label");
				}
				// selectedLabel keeps its earlier value when the result carries no bundle, so the
				// last label picked is shown again.
				if (selectedLabel != null) {
					catalogIdValue = selectedLabel.catalogId;
					labelNameTv.setText(selectedLabel.catalogName);
					ViewUtils.getBackgroundDrawable(labelColorView).setColor(
							ViewUtils.parseColorSafe(selectedLabel.catalogColor));
				}
				break;
			default:
				break;
			}
		}

		// Handled outside the data check because a camera started with EXTRA_OUTPUT may return no
		// Intent. The photo is read from photoPath, only when one was taken.
		if (requestCode == 2 && resultCode == RESULT_OK) {// 拍照完成后插入照片
			insertCapturedPhoto();
		}
	}

	/**
	 * 缩放拍摄的照片并上传
	 */
	private void insertCapturedPhoto() {
		Bitmap photo = BitmapUtil.loadBitmap(photoPath);

		// Nothing is inserted when the photo file cannot be loaded, for example when the camera
		// returned without writing it.
		if (photo != null) {
			photo = BitmapUtil.scaleBitmap(photo, (int) (screenWidth * 0.9),
					BitmapUtil.getScaledHeight(photo, screenWidth));
			try {
				File imageFile = BitmapUtil.compressToFile(photo, photoPath);
				uploadPicture(imageFile, photo);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Saves the bitmap as a JPEG at quality 100 under a millisecond-time name, for example
	 * 1700000000000.jpg, in a folder named after the app on mounted storage or else the app's
	 * external pictures folder; returns null if any step throws.
	 */
	private String saveBitmapToFile(Bitmap pickedBitmap) {

		String savePath = null;
		String storageState = Environment.getExternalStorageState();
		File file;
		File savedir;
		try {
			if (storageState.equals(Environment.MEDIA_MOUNTED)) {
				savedir = new File(Environment.getExternalStorageDirectory(),
						this.getResources().getString(R.string.app_name));
			} else {
				savedir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			}

			if (!savedir.exists()) {
				savedir.mkdirs();
			}

			String timeStamp = System.currentTimeMillis() + ".jpg";

			file = new File(savedir, timeStamp);
			file = file.getAbsoluteFile();
			this.file = file;

			file.createNewFile();

			FileOutputStream fos = new FileOutputStream(file);
			pickedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
			savePath = file.getAbsolutePath();

		} catch (Exception e) {
			// 捕获异常
			e.printStackTrace();
		}
		return savePath;
	}

	/**
	 * 上传图片
	 * 
	 * @param imageFile
	 *            图片文件
	 * @param bitmap
	 */
	private void uploadPicture(File imageFile, Bitmap bitmap) {
		String url = AppUtils.getServerUrl(this) + "/zftal-mobile" + "/servlet/MemoPictureServlet";

		// Picture names are the memo name without ".rtfd", an underscore, the 17-digit
		// yyyyMMddHHmmssSSS time and ".jpg", so "note.rtfd" gives "note_" plus that time plus
		// ".jpg".
		String baseName = attachmentName.replace(".rtfd", "");
		String time = dateFormat.format(new Date());

		String imageName = baseName + "_" + time + ".jpg";

		File file = new File(photoPath);

		// A null image file shows a failure toast and nothing is uploaded.
		if (imageFile != null) {
			new UploadPictureTask(this, imageFile, url, imageName, bitmap, file)
					.execute();
		} else {
			Toast.makeText(this, "插入图片失败！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 添加图片到当前编辑文本（在光标处插入图片）
	 * 
	 * @param bitmap
	 *            图片
	 * @param path
	 *            图片路径
	 */
	public void insertImageAtCursor(Bitmap bitmap, String path) {
		UserSession.getInstance(this).getUserId();
		int index = contentEt.getSelectionStart();// 获取Edittext光标所在的位置

		Editable editable = contentEt.getEditableText();
		final String enter = "\n";
		SpannableString newline = new SpannableString(enter);
		// Three inserts at the same index leave the image on its own line. With "ab|cd" at index
		// 2, a newline gives "ab\ncd", the tagged image at 2 gives "ab[img]\ncd", and the last
		// newline at 2 gives "ab\n[img]\ncd".
		editable.insert(index, newline);

		Drawable drawable = new BitmapDrawable(bitmap);

		// 计算缩放比例
		double proportion = drawable.getIntrinsicWidth()
				/ (double) drawable.getIntrinsicHeight();
		// Sizing follows insertImageSpan: 90% of screen width when the bitmap is narrower than the
		// screen, otherwise 95% of screen width with the bitmap's width-to-height ratio.
		if (drawable.getIntrinsicWidth() < screenWidth) {

			drawable.setBounds(0, 0, (int) (screenWidth * 0.9),
					BitmapUtil.getScaledHeight(bitmap, screenWidth));
		} else {

			drawable.setBounds(0, 0, (int) (screenWidth * 0.95),
					(int) (screenWidth * 0.95 / proportion));

		}

		ImageSpan span = new ImageSpan(drawable);
		// 插入文本
		String datas = "<img src=" + path + "/>";

		String imageContent = SEPARATOR + datas + SEPARATOR;// 设置文本分割符
		SpannableString spannableString = new SpannableString(imageContent);
		spannableString.setSpan(span, 0, imageContent.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		if (index < 0 || index >= editable.length()) {
			editable.append(spannableString);
		} else {
			editable.insert(index, spannableString);
		}

		editable.insert(index, newline);

		System.out.println("插入的图片：" + spannableString.toString());

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 退出界面时重置以下变量
		content = null;
		memoTitle = null;
		memoFilePath = null;
		contentType = null;
		contentParts.clear();
	}

	/**
	 * Started on a new Thread by loadMemoFromIntent when a memo was passed.
	 */
	Runnable loadRunnable = new DetailLoadTask(this);
	LinearLayout loadingLayout = null;

}
