/*
 * Screen for writing a new forum topic with text, an anonymity flag and photos from the camera or
 * gallery. Submitting checks the input and the login, then uploadImageFiles either posts at once
 * when the grid has no images or starts an UploadCheckTask thread with the grid's Uris. postTopic
 * sends whatever imagePaths holds when it runs. The submitting flag blocks a second upload until
 * onPostSuccess or onPostFailure clears it. Prompt dialogs requested while paused are held in
 * pendingDialogId until onResume.
 */
package com.brisatix.forum.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.brisatix.forum.BaseActivity;
import com.brisatix.forum.ForumManager;
import com.brisatix.forum.dialog.ConfirmDialogFragment;
import com.brisatix.forum.dialog.ConfirmDialogListener;
import com.brisatix.forum.model.Huodong;
import com.brisatix.forum.model.User;
import com.brisatix.forum.cache.JsonObjectRequest;
import com.brisatix.forum.common.ApiUrls;
import com.brisatix.forum.common.ForumUtils;
import com.brisatix.forum.common.StringUtils2;
import com.brisatix.forum.common.ToastUtils;
import com.obvetix.ilove.ILove;
import com.obvetix.ilove.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicCommitActivity extends BaseActivity implements View.OnClickListener, ConfirmDialogListener {
    /**
     * Optional activity info from the launching intent. When present, it changes the title and
     * adds hd_id to the post.
     */
    private Huodong huodong;
    /**
     * Dialog ids serve three purposes: the action id ConfirmDialogFragment reports back to
     * onPositive and onNegative, the suffix of each dialog's fragment tag, and the pendingDialogId
     * value.
     */
    private static final int FLAG_DIALOG_CLOSE = 1;
    private static final int FLAG_DIALOG_SUBMIT_OK = 2;
    private static final int FLAG_DIALOG_SUBMIT_FAIL = 3;
    private static final int FLAG_DIALOG_LOGIN = 4;
    private GridView imageGridView;
    private TextView addImageButton;
    private CheckBox anonymousCheckBox;
    EditText contentEditText;
    TextView wordCountView;
    private FragmentManager fragmentManager;
    private String sectionId = null;
    /**
     * -1 means no image is selected for deletion; removeSelectedImage acts only on other values
     * and resets this to -1.
     */
    int selectedImageIndex = -1;
    /**
     * Strings sent as a JSON array in the images parameter. The list is cleared at the start of
     * each upload and kept across recreation through the saved state.
     */
    ArrayList<String> imagePaths = new ArrayList<String>();
    /**
     * File Uri given to the camera. It is saved in onSaveInstanceState so the camera branch of
     * onActivityResult can still add it after the activity is recreated.
     */
    Uri cameraImageUri = null;
    private PopupWindow popupWindow;
    private View popupView;
    View deletePopupView;
    private Button deleteButton;
    private Button cancelButton;
    private ImageGridAdapter imageAdapter;
    /**
     * Static, so every instance of this activity shares it; uploadImageFiles sets it to the number
     * of images in the grid.
     */
    static int imageCount = 0;
    /**
     * -1 means no dialog is waiting for onResume.
     */
    private int pendingDialogId = -1;
    /**
     * Set by startUpload and cleared on success or failure, so a second tap cannot start an
     * overlapping upload.
     */
    private boolean submitting = false;
    private ScrollView scrollView;
    /**
     * Static upload cursor, shared by all instances and reset to 0 before each upload thread
     * starts.
     */
    static int uploadIndex = 0;
    final static String LOG_TAG = ILove.TAG + TopicCommitActivity.class.getSimpleName();
    /**
     * onCreate gives this client a single-thread executor, so image uploads sent through it run
     * one at a time.
     */
    private AsyncHttpClient httpClient = new AsyncHttpClient();
    private ExecutorService uploadExecutor;

    private void showPromptDialog(int flagDialog) {
        // The tag is "dialog" plus the id; for example, FLAG_DIALOG_SUBMIT_FAIL gives "dialog3".
        // An existing fragment with that tag is reused instead of building a new one.
        String dialogName = "dialog" + flagDialog;
        DialogFragment dialogFragment = (DialogFragment) fragmentManager.findFragmentByTag(dialogName);
        if (dialogFragment == null) {
            switch (flagDialog) {
            case FLAG_DIALOG_CLOSE:
                dialogFragment = ConfirmDialogFragment.newInstance(FLAG_DIALOG_CLOSE, "您输入的内容还未发布，是否放弃", "是", "否");
                break;
            case FLAG_DIALOG_SUBMIT_OK:
                dialogFragment = ConfirmDialogFragment.newInstance(FLAG_DIALOG_SUBMIT_OK, "提交成功，请等待审核", "确定", null);
                break;
            case FLAG_DIALOG_SUBMIT_FAIL:
                dialogFragment = ConfirmDialogFragment.newInstance(FLAG_DIALOG_SUBMIT_FAIL, "发布失败，请稍后再试", "重新发布", "我知道了");
                break;
            case FLAG_DIALOG_LOGIN:
                dialogFragment = ConfirmDialogFragment.newInstance(FLAG_DIALOG_LOGIN, "请先进行登录", "确定", null);
            default:
                break;
            }
        }
        // An unknown id yields no fragment, so nothing is shown or deferred.
        if (dialogFragment != null) {
            if (!isPaused) {
                dialogFragment.show(fragmentManager, dialogName);
            } else {
                // shown later from onResume
                pendingDialogId = flagDialog;
            }
        }
    }

    /**
     * Starts this screen for a result with request code 44. The section id goes under topic_id and
     * the Huodong under huodong_info, the keys onCreate reads.
     */
    public static void launch(FragmentActivity activity, String topicId, Huodong huodong) {
        Intent intent = new Intent(activity, TopicCommitActivity.class);
        intent.putExtra("topic_id", topicId);
        intent.putExtra("huodong_info", huodong);
        activity.startActivityForResult(intent, 44);
    }

    /**
     * Alias that delegates to launch.
     */
    public static void start(FragmentActivity activity, String topicId, Huodong huodong) {
        launch(activity, topicId, huodong);
    }

    /**
     * Builds one PopupWindow on first use and reuses it for both the camera/gallery view and the
     * delete view, swapping the content view on each call. The activity window is dimmed to half
     * alpha just before the popup appears.
     */
    void showPopup(View parent) {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(this);
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparentHalf)));
            popupWindow.setAnimationStyle(R.style.PopupAnimation);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(new CommitDismissListener(this));
        }
        ForumUtils.setWindowAlpha(0.5f, this);
        popupWindow.setContentView(parent);
        popupWindow.showAtLocation(scrollView, Gravity.CENTER, 0, 0);
        popupWindow.update();
    }

    /**
     * Validation runs before the login check, so empty input only shows a toast. A logged-out user
     * gets the login dialog, whose positive button finishes the screen.
     */
    private void submit() {
        if (validateInput()) {
            boolean isLoggedIn = ForumManager.getInstance(getApplication()).isLoggedIn();
            if (isLoggedIn) {
                startUpload();
            } else {
                showPromptDialog(FLAG_DIALOG_LOGIN);
            }
        }
    }

    private void hideKeyboard() {
        ForumUtils.hideKeyboard(this);
    }

    private void initPopupViews() {
        popupView = View.inflate(this, R.layout.cameragallery, null);
        popupView.findViewById(R.id.camera).setOnClickListener(this);
        popupView.findViewById(R.id.gallery).setOnClickListener(this);
        deletePopupView = View.inflate(this, R.layout.deletedialog, null);
        deleteButton = (Button) deletePopupView.findViewById(R.id.delete);
        cancelButton = (Button) deletePopupView.findViewById(R.id.cancel);
        deleteButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * cameraImageUri is stored before the camera starts so the request-code-100 branch of
     * onActivityResult can add it to the grid; a null Uri only logs.
     */
    private void takePhoto() {
        try {
            cameraImageUri = ForumUtils.createImageUri(this, 100);
            if (cameraImageUri != null) {
                ForumUtils.startCamera(this, cameraImageUri);
            } else {
                Log.v(LOG_TAG, "图片路径为空" + cameraImageUri);
            }
        } catch (Exception e) {
            Log.v(LOG_TAG, "图片失败" + e.getMessage());
            e.printStackTrace();
        }
    }

    private void pickFromGallery() {
        ForumUtils.pickImageFromGallery(this);
    }

    /**
     * Both the network/login check and the submitting flag gate the upload. The retry button of
     * the failure dialog also comes through here.
     */
    private void startUpload() {
        if (ForumManager.checkLoginAndNetwork(true) && !submitting) {
            submitting = true;
            showProgress(this, "正在上传，请稍后...");
            uploadImageFiles();
        }
    }

    /**
     * Queues the form from buildParams on the forum request queue; the success and error listeners
     * created below receive the outcome.
     */
    final void postTopic() {
        ForumManager.addRequest(new JsonObjectRequest(1, ApiUrls.TOPIC_SEND_URL, buildParams(),
                createPostListener(), createErrorListener()));
    }

    /**
     * The title is always empty, and anonymous is "1" or "0" from the checkbox. images is added
     * only when imagePaths is non-empty; for example, two paths a and b give the single string
     * ["a","b"].
     */
    private Map<String, String> buildParams() {
        User currentUser = ForumManager.getInstance(getApplication()).getUser();
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", currentUser.uid);
        params.put("title", "");
        params.put("content", contentEditText.getText().toString());
        params.put("type", "json");
        params.put("section_id", sectionId);
        params.put("anonymous", anonymousCheckBox.isChecked() ? "1" : "0");
        // date is the client's current time in milliseconds, as a decimal string.
        params.put("date", "" + System.currentTimeMillis());
        if (huodong != null) {
            params.put("hd_id", huodong.hd_id);
        }
        if (imagePaths.size() != 0) {
            JSONArray jsonArray = new JSONArray();
            for (String data : imagePaths) {
                jsonArray.put(data);
            }
            params.put("images", jsonArray.toString());
        }
        Log.v(LOG_TAG, "话题发送数据" + params.toString());
        return params;
    }

    private Response.Listener<JSONObject> createPostListener() {
        return new TopicCommitSuccessListener(this);
    }

    /**
     * Deletes the local file behind every Uri in the grid, treating Uri.getPath as a file path;
     * the results of delete are ignored.
     */
    final void deleteTempFiles() {
        List<Uri> uris = imageAdapter.getUris();
        for (int i = 0; i < uris.size(); i++) {
            Uri uri = uris.get(i);
            String path = uri.getPath();
            File file = new File(path);
            file.delete();
        }
    }

    private void uploadImageFiles() {
        // Clearing first means a retry after a failure starts from an empty path list instead of
        // adding to the previous attempt's paths.
        imagePaths.clear();
        List<Uri> uris = imageAdapter.getUris();
        Log.v("TAGD", "图片顺序" + uris.toString());
        int numFiles = uris.size();
        imageCount = numFiles;
        // With no images, postTopic runs at once on the calling thread. Otherwise the upload task
        // runs on a new thread and receives the grid's current Uri list.
        if (numFiles == 0) {
            postTopic();
        } else {
            uploadIndex = 0;
            new Thread(new UploadCheckTask(this, uris)).start();
        }
    }

    private void removeSelectedImage() {
        if (selectedImageIndex != -1) {
            imageAdapter.removeImage(selectedImageIndex);
            selectedImageIndex = -1;
        }
    }

    /**
     * Returns RESULT_OK to the caller that launched with request code 44, then closes the screen.
     */
    final void onPostSuccess() {
        dismissProgress(this);
        submitting = false;
        ToastUtils.showToast(this, "提交成功，请等待审核", null, Toast.LENGTH_LONG, true);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Cancels this context's pending uploads on the HTTP client before offering the retry dialog.
     * submitting is cleared so the retry can pass the startUpload gate.
     */
    final void onPostFailure() {
        httpClient.cancelRequests(this, true);
        dismissProgress(this);
        showPromptDialog(FLAG_DIALOG_SUBMIT_FAIL);
        submitting = false;
    }

    /**
     * Decides whether back needs a confirmation: non-empty text, or at least one image.
     */
    private boolean hasUnsavedContent() {
        boolean isTextEditted = !StringUtils2.isEmpty(contentEditText.getText().toString());
        boolean isImageEditted = imageAdapter.getCount() > 0;
        return isTextEditted || isImageEditted;
    }

    /**
     * Text is checked before images, so at most one toast appears; at least one bitmap in the grid
     * is required.
     */
    private boolean validateInput() {
        boolean isSubmittable = false;
        if (StringUtils2.isEmpty(contentEditText.getText().toString())) {
            ToastUtils.showToast(this, null, "请输入内容", Toast.LENGTH_SHORT, true);
        } else if (imageAdapter.getBitmapCount() == 0) {
            ToastUtils.showToast(this, "请至少添加一张照片", null, Toast.LENGTH_SHORT, true);
        } else {
            isSubmittable = true;
        }
        return isSubmittable;
    }

    protected Response.ErrorListener createErrorListener() {
        return new TopicCommitErrorListener(this);
    }

    @Override
    public void onPositive(ConfirmDialogFragment dialog, int actionId) {
        // The close, success and login dialogs finish the screen on their positive button; the
        // failure dialog's positive button retries through startUpload.
        switch (actionId) {
        case FLAG_DIALOG_CLOSE:
            finish();
            break;
        case FLAG_DIALOG_SUBMIT_OK:
            finish();
            break;
        case FLAG_DIALOG_SUBMIT_FAIL:
            startUpload();
            break;
        case FLAG_DIALOG_LOGIN:
            finish();
        }
    }

    @Override
    public void onNegative(ConfirmDialogFragment dialog, int actionId) {
        // No negative choice triggers any action here.
        switch (actionId) {
        case FLAG_DIALOG_CLOSE:
            break;
        case FLAG_DIALOG_SUBMIT_OK:
            break;
        case FLAG_DIALOG_SUBMIT_FAIL:
            break;
        case FLAG_DIALOG_LOGIN:
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled camera or gallery pick leaves the
        // grid unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            // Camera result: the Uri prepared in takePhoto is added as is.
            case 100:
                if (cameraImageUri != null) {
                    imageAdapter.addImage(cameraImageUri);
                } else {
                    Log.v(LOG_TAG, "图片路径为空" + cameraImageUri);
                }
                break;
            // Gallery result: the picked file is copied into the photo directory under a
            // yyyyMMddHHmmss timestamp name ending in .jpg, and the copy's Uri is added. If the
            // copy throws IOException, the original file's Uri is added instead.
            case 101:
                Log.v(LOG_TAG, "get uri" + data.getData());
                String resultPath = ForumUtils.getRealFilePath(this, data.getData());
                File sourceFile = new File(resultPath);
                String photoDirPath = ForumUtils.getPhotoDir(this);
                String date = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
                String imageName = date + ".jpg";  
                File targetFile = new File(photoDirPath, imageName);
                try {
                    ForumUtils.copyFile(sourceFile, targetFile);
                    Uri resultUri = Uri.fromFile(targetFile);
                    imageAdapter.addImage(resultUri);
                } catch (IOException e) {
                    String picPath = ForumUtils.getRealFilePath(this, data.getData());
                    Uri resultUri = Uri.fromFile(new File(picPath));
                    imageAdapter.addImage(resultUri);
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Unsaved text or images trigger the discard confirmation; otherwise back behaves as
        // usual.
        if (hasUnsavedContent()) {
            showPromptDialog(FLAG_DIALOG_CLOSE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // handled stays true for the popup buttons and for unknown ids, so the popup is dismissed
        // after camera, gallery, delete or cancel. The addImage branch sets it to false because it
        // opens the popup instead.
        boolean handled = true;
        switch (v.getId()) {
        case R.id.camera:
            takePhoto();
            break;
        case R.id.gallery:
            pickFromGallery();
            break;
        case R.id.delete:
            removeSelectedImage();
            break;
        case R.id.cancel:
            break;
        case R.id.addImage:
            Log.v("TAGD", "添加图片");
            // At exactly five bitmaps a toast replaces the picker popup, which caps the grid at
            // five additions through this button.
            if (imageAdapter.getBitmapCount() == 5) {
                ToastUtils.showToast(this, null, "最多添加五张照片", Toast.LENGTH_SHORT, true);
            } else {
                showPopup(popupView);
                hideKeyboard();
            }
            handled = false;
            break;
        default:
            break;
        }
        if (handled) {
            popupWindow.dismiss();
        }
    }

    /**
     * Posts one file as the multipart field file to the picture upload URL, and ImageUploadHandler
     * receives the reply. If the file is missing, the post still goes out without that field.
     */
    public void uploadFile(File file) {
        RequestParams params = new RequestParams();
        try {
            params.put("file", file);
        } catch (FileNotFoundException e) {
            Log.v(LOG_TAG, "File not find" + e.getMessage());
            e.printStackTrace();
        }
        httpClient.post(this, ApiUrls.PIC_UPLOAD_URL, params, new ImageUploadHandler(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_create);
        Intent intent = getIntent();
        // The topic_id extra is stored as the section id sent with the post.
        sectionId = intent.getStringExtra("topic_id");
        huodong = (Huodong) intent.getSerializableExtra("huodong_info");
        // A Huodong extra switches the title to the story prompt.
        if (huodong != null) {
            setActionBarTitle("请写下你的故事");
        } else {
            setActionBarTitle("发布帖子");
        }
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        contentEditText = (EditText) findViewById(R.id.contentInput);
        anonymousCheckBox = (CheckBox) findViewById(R.id.anonymity);
        addImageButton = (TextView) findViewById(R.id.addImage);
        wordCountView = (TextView) findViewById(R.id.intro);
        wordCountView.setText("还可以写200字");
        imageGridView = (GridView) findViewById(R.id.grid);
        imageAdapter = new ImageGridAdapter(this, this);
        imageGridView.setAdapter(imageAdapter);
        imageGridView.setOnItemClickListener(imageAdapter);
        addImageButton.setOnClickListener(this);
        fragmentManager = getSupportFragmentManager();
        initPopupViews();
        contentEditText.addTextChangedListener(new TextCountWatcher(this));
        // The single-thread executor becomes the HTTP client's thread pool and is shut down in
        // onDestroy.
        uploadExecutor = Executors.newSingleThreadExecutor();
        httpClient.setThreadPool(uploadExecutor);
    }

    @Override
    protected void onDestroy() {
        if (uploadExecutor != null) {
            // shutdown lets queued tasks finish but rejects new ones.
            uploadExecutor.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_topic_create, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // The submit menu item runs the whole validate, login and upload chain.
        if (item.getItemId() == R.id.menu_topic_create_submit) {
            submit();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.v(LOG_TAG, "onRestoreInstanceState");
        // Restores the camera Uri, the collected image paths and the Huodong, using the same keys
        // onSaveInstanceState writes.
        if (savedInstanceState != null) {
            cameraImageUri = (Uri) savedInstanceState.getParcelable("imagepath");
            imagePaths = savedInstanceState.getStringArrayList("imagePathArray");
            huodong = (Huodong) savedInstanceState.getSerializable("huodong_info");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows a dialog requested while paused, then clears the marker so the dialog appears
        // once.
        if (pendingDialogId != -1) {
            showPromptDialog(pendingDialogId);
            pendingDialogId = -1;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.v(LOG_TAG, "onSaveInstanceState");
        outState.putParcelable("imagepath", cameraImageUri);
        outState.putStringArrayList("imagePathArray", imagePaths);
        outState.putSerializable("huodong_info", huodong);
    }
}
