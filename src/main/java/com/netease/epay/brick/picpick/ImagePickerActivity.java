/*
 * Shows the device's images as a grid grouped into folders, and lets the user pick one image for
 * cropping or use the first grid cell to open the camera. onCreate reads the pick type from the
 * launching intent and builds the views only once the required permission is held; otherwise it
 * requests the permission and continues in onRequestPermissionsResult. FolderLoaderCallbacks posts
 * folder lists to the handler, which fills the title, the grid and the folder popup; PictureLoader
 * results also come back through that handler. A path delivered through onNewIntent becomes the
 * activity result and is handed to PPHelper.result in onDestroy.
 */
package com.netease.epay.brick.picpick;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.brick.picpick.adapter.ImageGridAdapter;
import com.netease.epay.brick.picpick.model.PictureResult;
import com.netease.epay.brick.picpick.loader.PictureLoader;
import com.netease.epay.brick.picpick.util.DeviceUtils;
import com.netease.epay.brick.picpick.util.PermissionUtils;

import java.util.List;

public class ImagePickerActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Source for decodeString: entries [0,40) give requiredPermissions, [40,63) the extra key
     * written by start, [63,86) the key read in onCreate, and [86,102) the key read in
     * onNewIntent.
     */
    private static short[] encodedChars = {6037, 6042, 6032, 6022, 6043, 6045, 6032, 6106, 6020, 6033, 6022, 6041, 6045, 6023,
            6023, 6045, 6043, 6042, 6106, 6054, 6065, 6069, 6064, 6059, 6065, 6060, 6048, 6065, 6054, 6074, 6069, 6072,
            6059, 6055, 6048, 6075, 6054, 6069, 6067, 6065, 2711, 2698, 2694, 2688, 2707, 2733, 2715, 2710, 2733, 2705,
            2707, 2688, 2710, 2733, 2690, 2707, 2709, 2711, 2733, 2694, 2699, 2690, 2711, 22443, 22454, 22458, 22460,
            22447, 22417, 22439, 22442, 22417, 22445, 22447, 22460, 22442, 22417, 22462, 22447, 22441, 22443, 22417,
            22458, 22455, 22462, 22443, 17452, 17457, 17469, 17467, 17448, 17430, 17440, 17444, 17448, 17454, 17452,
            17430, 17465, 17448, 17469, 17441};

    /**
     * Checked in onCreate; request code 7 routes the user's answer back to
     * onRequestPermissionsResult.
     */
    private static final String[] requiredPermissions = {decodeString(0, 40, 6132)};

    private GridView imageGrid;
    private View backButton;
    private TextView titleText;
    private View titleBar;

    private ImageGridAdapter imageAdapter;
    private PictureLoader pictureLoader;
    /**
     * Stays 0 when the intent or extra is missing; start writes 1 when the camera is enabled and 2
     * otherwise, and openCamera forwards it to IDTakePhotoActivity.
     */
    private int pickType = 0;
    private FolderPopup folderPopup;
    /**
     * Static, so it outlives this instance and a later launch reopens the last chosen folder; the
     * handler resets it to 0 when a new folder list is shorter.
     */
    private static int selectedIndex; // 保存当前选择的位置

    /**
     * Null unless onNewIntent ran; onDestroy passes it to PPHelper.result in either case.
     */
    private String resultPath;

    /**
     * Position 0 is always treated as the camera cell, and every other position opens the crop
     * screen with that item's path; the cast to ImageItem happens before the position test, so the
     * adapter's item at 0 must also be an ImageItem or null.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        private short[] encodedChars = {-31764, -31773, -31767, -31745, -31774, -31772, -31767, -31837, -31747, -31768,
                -31745, -31776, -31772, -31746, -31746, -31772, -31774, -31773, -31837, -31794, -31796, -31808, -31800,
                -31777, -31796};

        // Same XOR decoding as the outer class's decodeString, but over this listener's own array;
        // the call below covers all 25 entries.
        private String decodeString(int offset, int count, int xor) {
            char[] result = new char[count - offset];
            for (int i = 0; i < count - offset; i++) {
                result[i] = (char) (encodedChars[offset + i] ^ xor);
            }
            return new String(result);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Adapter adapter = parent.getAdapter();
            ImageItem item = (ImageItem) adapter.getItem(position);
            if (position == 0) { // camera
                String permission = decodeString(0, 25, -31859);
                if (PermissionUtils.hasPermissions(ImagePickerActivity.this, new String[]{permission})) {
                    openCamera();
                } else {
                    // Request code 9 makes onRequestPermissionsResult call openCamera once the
                    // permission is granted.
                    PermissionUtils.requestPermissions(ImagePickerActivity.this, new String[]{permission}, 9);
                }
            } else {
                IDCropActivity.start(ImagePickerActivity.this, item.getPath());
            }
        }
    };

    ImageBaseListener folderListener = new ImageBaseListener() {
    };

    /**
     * Created with no looper argument while the activity is being constructed, so messages are
     * handled on the main thread even when a background task posts them.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // pictureLoader is nulled in onDestroy, so any message that arrives after that is
            // dropped, including folder lists.
            if (pictureLoader == null)
                return;

            if (msg.what == PPConstants.WHAT_LOAD_PICTURE_RESPONSE) {
                if (msg.obj instanceof PictureResult) {
                    PictureResult result = (PictureResult) msg.obj;
                    pictureLoader.onPictureResult(result);
                }
            } else if (msg.what == PPConstants.WHAT_DATABASE_GOT) {
                if (msg.obj instanceof List) {
                    List<ImageFolder> folders = (List<ImageFolder>) msg.obj;
                    // The background scan can finish after the activity has gone, so the UI is
                    // only touched while it is still alive.
                    if (!DeviceUtils.isActivityAlive(ImagePickerActivity.this)) {
                        return;
                    }
                    folderPopup.setFolders(folders);

                    int size = folders.size();
                    // Lists from FolderLoaderCallbacks always hold at least the prepended
                    // all-images folder, so this exit only applies to an empty list from
                    // elsewhere.
                    if (size <= 0) {
                        return;
                    }
                    // Example: selectedIndex is 5 from an earlier session and only 3 folders now
                    // exist, so it falls back to 0, the all-images folder.
                    if (selectedIndex >= size) {
                        selectedIndex = 0;
                    }
                    highlightSelected(folders, selectedIndex);

                    titleText.setText(folders.get(selectedIndex).getName());
                    imageAdapter.setItems(folders.get(selectedIndex).getItems());
                    imageAdapter.notifyDataSetChanged();

                    // 在imageAdapter刷新数据后再显示出来
                    View gridParent = findViewById(R.id.image_grid_list);
                    gridParent.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Builds a string of count - offset chars, each one being encodedChars[offset + i] XORed with
     * xor; count is an exclusive end index rather than a length, so decodeString(40, 63, k) yields
     * 23 chars.
     */
    private static String decodeString(int offset, int count, int xor) {
        char[] result = new char[count - offset];
        for (int i = 0; i < count - offset; i++) {
            result[i] = (char) (encodedChars[offset + i] ^ xor);
        }
        return new String(result);
    }

    /**
     * The result only reaches the caller when ctx is an Activity; with any other context
     * startActivity is used and the chosen path is reported only through PPHelper.result in
     * onDestroy.
     */
    protected static void start(Context ctx, boolean takeCameraEnabled, int requestCode) {
        Intent intent = new Intent(ctx, ImagePickerActivity.class);
        int pickType = takeCameraEnabled ? 1 : 2;
        intent.putExtra(decodeString(40, 63, 2802), pickType);
        if (ctx instanceof Activity) {
            ((Activity) ctx).startActivityForResult(intent, requestCode);
        } else {
            ctx.startActivity(intent);
        }
    }


    /**
     * 高亮选中的文件夹，其他文件夹取消选中
     *
     * @param index 需要高亮的文件夹下标
     */
    private void highlightSelected(List<ImageFolder> folders, int index) {
        int size = folders.size();

        for (int i = 0; i < size; i++) {
            ImageFolder iFilder = folders.get(i);
            if (iFilder != null) {
                // Exactly one non-null folder ends up checked; null entries are skipped rather
                // than failing.
                iFilder.setChecked(index == i);
            }
        }
    }

    /**
     * Runs only after the required permission is granted; the adapter, popup and loader must exist
     * before bindListeners, because the listeners it installs use all three.
     */
    private void initViews() {
        imageAdapter = new ImageGridAdapter(this);
        imageGrid.setAdapter(imageAdapter);

        folderPopup = new FolderPopup(this);

        pictureLoader = new PictureLoader();
        pictureLoader.setHandler(handler);

        bindListeners();
    }

    private void bindListeners() {
        // Loader id 0 creates an ImageCursorLoader through the framework LoaderManager;
        // FolderLoaderCallbacks then posts the grouped folders back to this handler.
        getLoaderManager().initLoader(0, null, new FolderLoaderCallbacks(this, handler));

        titleText.setOnClickListener(this);
        backButton.setOnClickListener(this);

        folderPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the indicator icon that showFolderPopup swapped in when the popup
                // opened.
                titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.epaypp_jianhao, 0);
            }
        });

        folderPopup.setFolderSelectListener(new FolderPopup.FolderSelectListener() {
            @Override
            public void onFolderSelected(ImageFolder folder, int folderIndex) {
                dismissFolderPopup();
                if (folder == null)
                    return;
                // Remembered so a later folder list delivered to the handler keeps showing this
                // folder.
                selectedIndex = folderIndex;
                titleText.setText(folder.getName());
                imageAdapter.setItems(folder.getItems());
                imageAdapter.notifyDataSetChanged();
            }
        });

        imageGrid.setOnItemClickListener(itemClickListener);
    }

    private void openCamera() {
        IDTakePhotoActivity.start(this, pickType);
    }

    private void dismissFolderPopup() {
        if (folderPopup != null && folderPopup.isShowing()) {
            folderPopup.dismiss();
        }
    }

    private void showFolderPopup() {
        // Does nothing while the popup is already open; the popup is anchored one pixel below the
        // title bar and sized to its content.
        if (folderPopup == null || !folderPopup.isShowing()) {
            titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.epaypp_jiahao, 0);
            folderPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            folderPopup.showAsDropDown(titleBar, 0, 1);
        }
    }

    /**
     * Returns null before initViews runs and after onDestroy.
     */
    public PictureLoader getPictureLoader() {
        return pictureLoader;
    }

    @Override
    public void onClick(View v) {
        if (v == titleText) {
            showFolderPopup();
        } else if (v == backButton) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.epaypp_activity_image_picker);


        if (getIntent() != null) {
            // Defaults to 0 when the extra is absent.
            pickType = getIntent().getIntExtra(decodeString(63, 86, 22478), 0);
        }

        titleText = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.iv_back);
        titleBar = findViewById(R.id.fl_title);
        imageGrid = findViewById(R.id.image_grid_list);

        // The views are looked up first so that initViews can use them, whether it runs now or
        // after the permission is granted.
        if (PermissionUtils.hasPermissions(this, requiredPermissions)) {
            initViews();
        } else {
            PermissionUtils.requestPermissions(this, requiredPermissions, 7);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released and nulled so that the handler's null check ignores messages that arrive late.
        if (pictureLoader != null) {
            pictureLoader.release();
            pictureLoader = null;
        }
        // Runs on every destroy, including back press and permission denial, in which case
        // resultPath is null.
        PPHelper.result(resultPath);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The same key is used to read the path and to write it back into the incoming intent,
        // which then becomes the result; the activity finishes whether or not a path arrived, and
        // the result is left unset when the path is empty.
        String pathKey = decodeString(86, 102, 17481);
        String result = intent.getStringExtra(pathKey);
        if (!TextUtils.isEmpty(result)) {
            intent.putExtra(pathKey, result);
            setResult(RESULT_OK, intent);
        }
        resultPath = result;
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the folder popup so it is not left showing over a paused activity.
        dismissFolderPopup();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 9 comes from the camera cell, and denying it just does nothing; code 7 comes from
        // onCreate, and denying it closes the picker because the grid cannot be built.
        if (requestCode == 9) { // for camera
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            }
        } else if (requestCode == 7) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initViews();
            } else {
                finish();
            }
        }
    }
}
