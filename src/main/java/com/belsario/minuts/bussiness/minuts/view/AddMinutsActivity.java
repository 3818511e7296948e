/*
 * Runs a screen for writing a memo with a title, a text body and pictures, and a catalog label
 * picked through LabelActivity. Pictures come from the gallery (request 1) or the camera (request
 * 2). Each is scaled to the screen width, written to a file and handed to ImageUploadTask. When
 * messageHandler receives message 1, it embeds a picture in the text as an ImageSpan whose hidden
 * text is the marker ☆<img src=name/>☆, which splitContent later splits apart. Submitting starts
 * NoteSaveTask, and saveContentToFile writes the body into one .rtfd file named once per activity.
 * Sharing shows shareDialog and posts a delayed ScrollToShareRunnable; share() then opens the
 * share panel on the PNG that saveShareImage writes under external storage.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.annotation.SuppressLint;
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
import com.belsario.AppBaseActivity;
import com.belsario.core.data.UserSession;
import com.belsario.core.util.AppUtils;
import com.belsario.core.util.SessionHelper;
import com.belsario.core.view.AlertDialog;
import com.belsario.minuts.bussiness.minuts.R;
import com.belsario.minuts.bussiness.minuts.model.LabelBean;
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
 * Handles its own clicks: every clickable view registered in initViews routes to onClick.
 */
public class AddMinutsActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * 内容编辑框
     */
    EditText contentEdit;
    /**
     * 标题编辑框
     */
    EditText titleEdit;
    private ImageView deleteButton;
    /**
     * 插入图片
     */
    ImageView addPicButton;
    ImageView repealButton;
    /**
     * Shown while the note is being submitted; like the other two loading dialogs, it cannot be
     * dismissed by a touch outside it.
     */
    LoadingDialog submitDialog;

    String content;

    /**
     * Set to null in onDestroy; this class never assigns it otherwise.
     */
    String memoFilePath;

    private LinearLayout labelLayout;

    private TextView labelNameView;

    /**
     * Holds the last label returned by LabelActivity; it keeps that value if a later result
     * carries no extras.
     */
    private LabelBean label = null;

    String userId;

    private Bundle extras;

    /**
     * 电子文件名
     */
    private String documentName;

    /**
     * Created in onCreate and reused by uploadPicture, so the document name and picture names
     * share the same 17-digit timestamp format.
     */
    private SimpleDateFormat dateFormat;

    String memoTitle = null;

    private String catalogColor = null;
    String contentType = null;

    private String catalogName;
    String catalogId;

    private TextView finishButton;

    private ImageView shareButton;

    private ImageView backButton;

    private LinearLayout backLayout;

    private View labelView;

    /**
     * Screen width in pixels, read in onCreate; all image scaling and span bounds are computed
     * from it.
     */
    private int screenWidth;

    private LoadingDialog shareDialog;

    /**
     * 拍照图片的路径
     */
    private String photoPath;

    /**
     * Undo helper bound to contentEdit; the delete and undo buttons act through it.
     */
    private EditActions editActions;

    /**
     * Read once in onCreate; when false, the share button keeps its layout visibility.
     */
    private boolean shareEnabled;

    /**
     * Absolute path of the last picture written by savePhotoToDisk.
     */
    private File photoFile;
    private com.umeng.socialize.shareboard.f shareBoardConfig;

    /**
     * Static, so it is shared by every instance of this activity; onDestroy clears it.
     */
    static List<String> itemList = new ArrayList<>();

    /**
     * Wraps each image marker in the editor text; splitContent splits on it to separate text runs
     * from image markers.
     */
    public static final String SEPARATOR = "☆";

    /**
     * Refreshed by each saveContentToFile call, before the file is written.
     */
    String saveTime;

    /**
     * 正在插入图片的对话框
     */
    LoadingDialog insertDialog;

    int pictureCount = 0;
    ArrayList<String> imagePaths = new ArrayList<String>();
    private AlertDialog pickerDialog= null;
    private final int maxCount = 100;
    /**
     * Main-thread handler used only to delay the scroll that precedes sharing.
     */
    private Handler uiHandler = new Handler();
    /**
     * NoteApi reports a failed upload or save to this handler (message 11).
     */
    Handler noteApiHandler = new AddMinutsHandler(this);

    /**
     * Reads the catalog settings, builds the views, fixes the document name, configures the share
     * panel and measures the screen, in that order.
     */
    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_minuts);
        // The catalog values must be read before initViews, which shows catalogName and
        // catalogColor on the label view.
        catalogId = SessionHelper.getString(this, "memoCatalogId",
                "memoCatalogId");
        catalogName = SessionHelper.getString(this, "memoCatalogName",
                "memoCatalogName");
        catalogColor = SessionHelper.getString(this, "catalogColor",
                "catalogColor");
        shareEnabled = AppUtils.isShareEnabled(this);
        initViews();
        userId = UserSession.getInstance(AddMinutsActivity.this).getUserId();
        // 初始化电子文件的名称
        dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        // The name is fixed once per activity, so every saveContentToFile call rewrites the same
        // file, and uploadPicture derives picture names from it. The pattern yields 17 digits: 8
        // for the day, 6 for the time of day and 3 for milliseconds.
        documentName = userId + dateFormat.format(new Date()) + ".rtfd";
        // Builds the share panel settings once, for later use by the share flow.
        initShareBoard();
        // The width is measured after initViews; it is only needed when pictures are scaled or
        // inserted, which happens after creation.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
    }

    private void initViews() {
        // All three loading dialogs share the R.anim.frame animation and differ only in their
        // message.
        submitDialog = new LoadingDialog(this, "正在提交中，请稍等...", R.anim.frame);
        submitDialog.setCanceledOnTouchOutside(false);
        shareDialog = new LoadingDialog(this, "内容加载中，请稍等...", R.anim.frame);
        shareDialog.setCanceledOnTouchOutside(false);
        insertDialog = new LoadingDialog(this, "正在插入图片...", R.anim.frame);
        insertDialog.setCanceledOnTouchOutside(false);

        backButton = (ImageView) findViewById(R.id.add_minuts_back_iv);
        backButton.setOnClickListener(this);
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);
        finishButton = (TextView) findViewById(R.id.edit_finish_tv);
        finishButton.setOnClickListener(this);
        labelLayout = (LinearLayout) findViewById(R.id.add_label_layout);
        labelLayout.setOnClickListener(this);

        labelNameView = (TextView) findViewById(R.id.label_name_tv);
        labelView = findViewById(R.id.label_view);

        shareButton = (ImageView) findViewById(R.id.edit_share_iv);
        shareButton.setOnClickListener(this);
        // Only made visible here, never hidden, so when sharing is off the button keeps whatever
        // visibility the layout gives it.
        if (shareEnabled) {
            shareButton.setVisibility(View.VISIBLE);
        }
        contentEdit = (EditText) findViewById(R.id.add_minuts_edit_et);
        // The watcher takes contentEdit and this activity, so undo and clear operate on the body
        // text.
        editActions = new AddMinutsWatcher(AddMinutsActivity.this, contentEdit, this);
        deleteButton = (ImageView) findViewById(R.id.minuts_delete_iv);
        deleteButton.setOnClickListener(this);
        addPicButton = (ImageView) findViewById(R.id.add_pic_iv);
        addPicButton.setOnClickListener(this);
        repealButton = (ImageView) findViewById(R.id.minuts_repeal_iv);
        repealButton.setOnClickListener(this);

        titleEdit = (EditText) findViewById(R.id.add_minuts_title_et);
        // An empty or missing catalog name leaves the label text as the layout sets it.
        if ((this.catalogName != null) && (!this.catalogName.equals(""))) {
            this.labelNameView.setText(this.catalogName);
        }

        // Falls back to the grey a0a0a0 when no catalog colour is stored.
        ViewUtils.getBackgroundDrawable(labelView).setColor(
                ViewUtils.parseColorSafe(catalogColor != null ? catalogColor : "a0a0a0"));
        // A single fixed file, photo.png at the external storage root, is reused by every camera
        // capture and every scaled pre-KitKat gallery pick, so each new picture overwrites the
        // previous one.
        photoPath = Environment.getExternalStorageDirectory().getPath();
        photoPath = photoPath + "/" + "photo.png";

        this.bindListeners();
    }


    /**
     * Attaches the body watcher and the focus listeners for both editors; it is called once, at
     * the end of initViews.
     */
    private void bindListeners() {
        this.contentEdit.addTextChangedListener(new ContentWatcher(AddMinutsActivity.this));
        contentEdit.setOnFocusChangeListener(new AddContentFocusListener(AddMinutsActivity.this));
        titleEdit.setOnFocusChangeListener(new TitleFocusListener(AddMinutsActivity.this));

    }


    /**
     * Used both to strip line breaks in splitContent and as the line break placed around each
     * inserted image.
     */
    private static String NEWLINE = "\n";


    /**
     * Turns editor text into alternating text and image-marker pieces. For example, "hi\n☆<img
     * src=a.jpg/>☆\nok" becomes "hi☆<img src=a.jpg/>☆ok" and then ["hi", "<img src=a.jpg/>",
     * "ok"].
     */
    public List<String> splitContent(String content) {
        // All line breaks are removed first, so the pieces never contain the newlines placed
        // around images.
        content = content.replaceAll(NEWLINE, "");
        List<String> splitList = new ArrayList<>();
        // Without a separator, the whole text, even an empty string, is returned as a single-item
        // list.
        if (content.length() > 0 && content.contains(SEPARATOR)) {
            // String.split drops trailing empty strings, so text ending with a marker yields no
            // empty last piece; a leading separator still yields an empty first piece.
            String[] arrs = content.split(SEPARATOR);
            splitList.clear();
            for (String s : arrs) {
                splitList.add(s);
            }
        } else {
            splitList.add(content);
        }

        return splitList;
    }

    /**
     * Dispatches on the clicked view id; the back icon and the back layout both just finish the
     * activity.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.add_minuts_back_iv) {
            finish();
        } else if (id == R.id.back_layout) {
            finish();
        } else if (id == R.id.add_label_layout) {
            // 选择标签
            Intent labelIntent = new Intent(AddMinutsActivity.this,
                    LabelActivity.class);
            // Request code 4 brings the chosen label back to onActivityResult; the current catalog
            // id is passed along.
            labelIntent.putExtra("lab", "add");
            labelIntent.putExtra("memoCatalogId", this.catalogId);
            this.startActivityForResult(labelIntent, 4);
        } else if (id == R.id.add_pic_iv) {
            showPickDialog();
        } else if (id == R.id.edit_finish_tv) {
            // Submitting requires a non-null, non-empty content field; otherwise only a toast is
            // shown.
            if ((this.content != null) && (!content.equals(""))) {
                submitMinuts();
            } else {
                Toast.makeText(AddMinutsActivity.this, "内容不能为空，请输入内容！",
                        Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.minuts_delete_iv) {
            // The undo history is cleared before the text is emptied.
            this.editActions.clearHistory();
            this.contentEdit.setText("");
        } else if (id == R.id.minuts_repeal_iv) {
            this.editActions.undo();
        } else if (id == R.id.edit_share_iv) {
            // Sharing has the same non-empty rule; the dialog stays up until share() dismisses it.
            if ((this.content != null) && (!content.equals(""))) {
                this.shareDialog.show();
                scrollToShareView();
            } else {
                Toast.makeText(AddMinutsActivity.this, "分享内容不能为空，请输入内容！",
                        Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Drops the text state and clears the static itemList, so a later instance starts with an
     * empty list.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        content = null;
        memoTitle = null;
        memoFilePath = null;
        contentType = null;
        itemList.clear();
        this.imagePaths = null;
    }

    private void initShareBoard() {
        this.shareBoardConfig = new com.umeng.socialize.shareboard.f();
        this.shareBoardConfig
                .e(com.umeng.socialize.shareboard.f.c);
        this.shareBoardConfig
                .f(com.umeng.socialize.shareboard.f.d);
        this.shareBoardConfig.c(true);
    }

    /**
     * Shares the share/shareImg.png file under external storage, the same directory saveShareImage
     * writes to. It shows a toast when that file is missing.
     */
    private void shareToPlatforms() {
        File cacheFile = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/share");
        File file = new File(cacheFile, "shareImg.png");
        if (file.exists()) {
            com.umeng.socialize.media.h image = new com.umeng.socialize.media.h(this, file);
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            // A 30×30 thumbnail is made for the share media; OPTIONS_RECYCLE_INPUT lets
            // ThumbnailUtils recycle the source bitmap.
            Bitmap thumb = ThumbnailUtils
                    .extractThumbnail(bitmap, 30, 30, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            image.a(new com.umeng.socialize.media.h(this, thumb));
            // Opens the share panel with empty text, the image and a fixed list of six platforms;
            // ShareCallback receives the outcome.
            new ShareAction(this).withText("").withMedia(image)
                    .setDisplayList(com.umeng.socialize.c.f.WEIXIN_CIRCLE,
                            com.umeng.socialize.c.f.WEIXIN, com.umeng.socialize.c.f.SINA,
                            com.umeng.socialize.c.f.ALIPAY, com.umeng.socialize.c.f.QQ,
                            com.umeng.socialize.c.f.QZONE)
                    .setCallback(new ShareCallback(this)).open();
            bitmap.recycle();
        } else {
            Toast.makeText(this, "图片不存在", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Final step of sharing: it closes the loading dialog raised in onClick, if still showing,
     * before the panel opens.
     */
    final void share() {
        if (this.shareDialog.isShowing()) {
            this.shareDialog.dismiss();
        }
        shareToPlatforms();
    }

    @SuppressLint("ResourceAsColor")
    private void scrollToShareView() {

        final ScrollView scrollView = (ScrollView) findViewById(R.id.share_sll);
        Runnable scrollTask = new ScrollToShareRunnable(this,scrollView);
        // The scroll runs one second later on the main thread through ScrollToShareRunnable, while
        // shareDialog is showing.
        uiHandler.postDelayed(scrollTask, 1000);
    }

    /**
     * Writes a bitmap as PNG into the share directory under the given name, replacing any older
     * file with that name.
     */
    public void saveShareImage(Bitmap image, String imageName) {

        if (image == null) {
            Toast.makeText(this, "图片不存在!", Toast.LENGTH_SHORT).show();
            return;
        }

        File cacheFile = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/share");
        System.out.println("插入的内容：" + Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/share");
        // Only the missing directory chain is created; a mkdirs failure is not checked, and the
        // later write then fails into the IOException branch.
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }

        File file = new File(cacheFile, imageName);
        // An existing file is deleted first, so the write always starts from an empty file.
        if (file.exists()) {
            file.delete();
        }

        // An IOException is printed and swallowed, so callers cannot tell a failed write from a
        // successful one.
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(file));
            try {
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                image.compress(Bitmap.CompressFormat.PNG, 100, bos);
                bos.flush();
            } finally {
                bos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the album or camera chooser once and reuses it; the positive button opens the album
     * and the negative one opens the camera.
     */
    public void showPickDialog(){
        if (null == this.pickerDialog) {
            this.pickerDialog = new AlertDialog(this).builder().setTitle("添加图片")
                    .setPositiveButton("相册", new PickAlbumListener(AddMinutsActivity.this)).setNegativeButton("拍照", new TakePhotoListener(AddMinutsActivity.this));
        }
        this.pickerDialog.show();
    }
    /**
     * Request code 1 routes the picked image to the gallery branch of onActivityResult.
     */
    protected void openGallery() {
        Intent intent = new Intent();
        /* 开启Pictures画面Type设定为image */
        intent.setType("image/*");
        /* 使用Intent.ACTION_GET_CONTENT这个Action */
        intent.setAction(Intent.ACTION_GET_CONTENT);
        /* 取得相片后返回本画面 */
        startActivityForResult(intent, 1);
    }

    protected void openCamera() {
        // The camera is only started when external storage is mounted, since photoPath lives
        // there.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 启动照相机程序
            // EXTRA_OUTPUT makes the camera write its photo straight to photoPath, where
            // handleCameraResult reads it on request code 2.
            Uri uri = Uri.fromFile(new File(photoPath)); // 传递路径
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);// 更改系统默认存储路径
            startActivityForResult(intent, 2);
        } else {
            Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads the camera photo from photoPath, scales it, writes the scaled copy back over photoPath
     * and uploads it; a failed load does nothing.
     */
    private void handleCameraResult() {
        Bitmap bitMap = BitmapUtil.loadBitmap(photoPath);
        if (bitMap != null) {
            // The width is 90% of the screen; on a 1080-pixel-wide screen that is 972. The height
            // comes from BitmapUtil.getScaledHeight against the full screen width.
            bitMap = BitmapUtil.scaleBitmap(bitMap, (int) (screenWidth * 0.9),
                    BitmapUtil.getScaledHeight(bitMap, screenWidth));
            try {
                uploadPicture(BitmapUtil.compressToFile(bitMap, photoPath),
                        bitMap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies a picked bitmap to a JPEG file named by the current milliseconds. It returns the
     * absolute path, or null on any exception.
     */
    private String savePhotoToDisk(Bitmap bitmap) {
        try {
            File tempDir;
            // With storage mounted, the folder is named after the app string at the storage root;
            // otherwise the app's own pictures directory is used.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                tempDir = new File(Environment.getExternalStorageDirectory(),
                        getResources().getString(R.string.app_name));
            } else {
                tempDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            }
            if (!tempDir.exists()) {
                tempDir.mkdirs(); // 创建文件夹
            }
            String photoName = System.currentTimeMillis() + ".jpg";
            File file = new File(tempDir, photoName);
            // Recorded before the file is created or written, so it also points at a file whose
            // write later failed.
            this.photoFile = file.getAbsoluteFile();
            file.createNewFile();

            FileOutputStream stream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.close();

            return file.getAbsolutePath();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception was caught above.
        return null;
    }

    /**
     * Handles the label picker (4) and the gallery (1) only when an intent came back; the camera
     * (2) is handled after that test.
     */
    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String filePath = "";
        if (data != null) {
            switch (requestCode) {
                // Label result: the catalog id, name and colour all switch to the chosen label,
                // and catalogId is what later submits use.
                case 4:
                    this.extras = data.getExtras();
                    if (extras != null) {
                        this.label = (LabelBean) this.extras
                                .getSerializable("label");
                    }
                    if (this.label != null) {
                        this.catalogId = this.label.catalogId;
                        this.labelNameView.setText(this.label.catalogName);
                        ViewUtils.getBackgroundDrawable(labelView).setColor(
                                ViewUtils.parseColorSafe(label.catalogColor));
                    }

                    break;

                case 1:
                    // Before KitKat, the gallery returns a media URI whose DATA column gives a
                    // file path that can be decoded directly.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        Uri selectedImage = data.getData();
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        // The cursor is moved to the first row and read without checking the row
                        // count.
                        Cursor cursor = getContentResolver()
                                .query(selectedImage, filePathColumn, null,
                                        null, null);
                        cursor.moveToFirst();
                        int columnIndex = cursor
                                .getColumnIndex(filePathColumn[0]);
                        filePath = cursor.getString(columnIndex);
                        cursor.close();
                        // 插入到编辑区
                        Bitmap bitMap = BitmapFactory.decodeFile(filePath);

                        bitMap = BitmapUtil.scaleBitmap(bitMap,
                                (int) (screenWidth * 0.9),
                                BitmapUtil.getScaledHeight(bitMap, screenWidth));
                        try {
                            // The scaled copy goes to photoPath, so the gallery original stays.
                            uploadPicture(
                                    BitmapUtil.compressToFile(bitMap, photoPath),
                                    bitMap);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // From KitKat on, the content stream is copied to disk by
                            // savePhotoToDisk first, then decoded from that copy.
                            InputStream picked = getContentResolver()
                                    .openInputStream(data.getData());
                            String path = savePhotoToDisk(BitmapFactory
                                    .decodeStream(picked));
                            picked.close();
                            // If savePhotoToDisk returned null, this decode receives a null path.
                            Bitmap bitMap = BitmapFactory.decodeFile(path);

                            bitMap = BitmapUtil
                                    .scaleBitmap(
                                            bitMap,
                                            (int) (screenWidth * 0.9),
                                            BitmapUtil.getScaledHeight(bitMap,
                                                    screenWidth));
                            try {
                                // Here the scaled picture is compressed over the copy made by
                                // savePhotoToDisk, not over photoPath.
                                uploadPicture(BitmapUtil.compressToFile(bitMap,
                                        path), bitMap);

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        // This is checked outside the data null test because, with EXTRA_OUTPUT set, the camera
        // writes to photoPath and may return no intent. It runs only when a photo was taken, so a
        // cancelled camera inserts no older photo left at photoPath. If loadBitmap returns null,
        // nothing is inserted.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            handleCameraResult();
        }

    }

    // 上传图片
    private void uploadPicture(File file, Bitmap bitmap) {
        // Pictures go to the MemoPictureServlet endpoint on the configured server.
        String uploadUrl = AppUtils.getServerUrl(this) + "/zftal-mobile"
                + "/servlet/MemoPictureServlet";
        // The picture name is the document name without .rtfd, plus an underscore, a fresh
        // 17-digit timestamp and .jpg; for example, "u1" followed by 17 digits gives "u1<17
        // digits>_<17 digits>.jpg".
        String imageName = documentName.replace(".rtfd", "");
        String pictureName = imageName + "_" + dateFormat.format(new Date())
                + ".jpg";
        File originfile = new File(photoPath);
        // A null file means the scaled picture could not be written, so a failure toast is shown
        // and nothing is uploaded.
        if (file != null) {
            new ImageUploadTask(AddMinutsActivity.this, file, uploadUrl, pictureName, bitmap, originfile).execute();
        } else {
            Toast.makeText(AddMinutsActivity.this, "插入图片失败！", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * 提交数据，把笔记内容保存到服务器上
     */
    private void submitMinuts() {
        // Notes go to the MemoServlet endpoint on the same server as pictures; NoteSaveTask does
        // the work off the click handler.
        String noteSubmitUri = AppUtils.getServerUrl(this) + "/zftal-mobile"
                + "/servlet/MemoServlet";
        new NoteSaveTask(this, noteSubmitUri).execute();
    }

    /**
     * 笔记内容保存到本地电子文档
     */
    @SuppressLint("SimpleDateFormat")
    final File saveContentToFile(String content) {
        // Writes the body to documentName inside minuts_file on external storage and returns that
        // File even when writing failed.
        String filePath = Environment.getExternalStorageDirectory()
                + "/minuts_file";

        File dirFile = new File(filePath);
        if (!dirFile.exists()) {
            // mkdir creates only this last folder, which works because the storage root already
            // exists.
            dirFile.mkdir();
        }
        // saveTime is set on every call, even when the write that follows fails.
        saveTime = ViewUtils.getCurrentDateTime();
        File myFile = new File(filePath, documentName);
        try {
            if (!myFile.exists()) {
                myFile.createNewFile();
            }
            // FileOutputStream opens without append, so each call replaces the whole file with the
            // current content in UTF-8.
            OutputStreamWriter output = new OutputStreamWriter(
                    new FileOutputStream(myFile), "UTF-8");
            BufferedWriter bufferWriter = new BufferedWriter(output);
            try {
                bufferWriter.write(content);
            } finally {
                bufferWriter.close();
            }
        } catch (IOException e) {
            System.out.println("写文件内容操作出错");
            e.printStackTrace();
        }
        System.out.println("end");
        // The same File object is returned on every call, because documentName is fixed in
        // onCreate.
        return myFile;
    }

    /**
     * Puts a picture at the cursor as an ImageSpan covering its ☆ marker text, with a line break
     * on each side.
     */
    public void insertImageSpan(Bitmap bitMap, String fileName) {
        UserSession.getInstance(AddMinutsActivity.this)
                .getUserId();
        // The cursor position is read once and reused for all three inserts below.
        int index = contentEdit.getSelectionStart();
        Editable editable = contentEdit.getEditableText();
        SpannableString lineStr = new SpannableString(NEWLINE);
        // Each insert at the same index pushes the previous insert right. With "abcdef" and the
        // cursor at 3, the steps give "abc\ndef", then "abc[img]\ndef", then "abc\n[img]\ndef".
        editable.insert(index, lineStr);
        Drawable drawable = new BitmapDrawable(bitMap);
        // The width-to-height ratio keeps the proportions when a wide image is shrunk. On a
        // 1080-pixel screen, a 2000×1000 image gets ratio 2.0 and bounds 1026×513.
        double xyRate = (double) drawable.getIntrinsicWidth()
                / drawable.getIntrinsicHeight();
        // Images narrower than the screen are drawn at 90% of the screen width. Wider ones are
        // drawn at 95%, with the height that keeps their ratio.
        if (drawable.getIntrinsicWidth() < screenWidth) {
            drawable.setBounds(0, 0, (int) (screenWidth * 0.9),
                    BitmapUtil.getScaledHeight(bitMap, screenWidth));
        } else {
            drawable.setBounds(0, 0, (int) (screenWidth * 0.95),
                    (int) (screenWidth * 0.95 / xyRate));
        }
        ImageSpan imageSpan = new ImageSpan(drawable);

        // For a file name a.jpg, the marker text is ☆<img src=a.jpg/>☆, which splitContent later
        // returns as the piece <img src=a.jpg/>.
        String imageUrl = "<img src=" + fileName + "/>";

        String src = SEPARATOR + imageUrl + SEPARATOR;
        SpannableString spannableString = new SpannableString(src);
        // The span covers the whole marker, so the editor draws the picture in place of the marker
        // text while the text itself stays in the Editable.
        spannableString.setSpan(imageSpan, 0, src.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A cursor at or past the end appends the span. The newline inserted just before makes the
        // text longer, so a cursor at the old end still takes the insert branch.
        if ((index < 0) || (index >= editable.length()))
            editable.append(spannableString);
        else {
            editable.insert(index, spannableString);

        }

        // This second newline goes at the same index, before the image, so the image ends up on
        // its own line.
        editable.insert(index, lineStr);

        System.out.println("插入的图片：" + spannableString.toString());
    }

    /**
     * Runs on the main thread. For message 1 it reads the file name from obj and the bitmap from
     * the bundle key "bitMap", then inserts the span between showing and dismissing insertDialog.
     */
    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            String fileName = (String) msg.obj;
            int flag = msg.what;
            if (flag == 1) {
                insertDialog.show();
                insertImageSpan((Bitmap) msg.getData().get("bitMap"), fileName);
                insertDialog.dismiss();
            }
        }
    };


}
