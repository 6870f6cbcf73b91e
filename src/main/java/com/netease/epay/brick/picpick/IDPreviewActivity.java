/*
 * Shows a captured photo with pinch zoom and lets the user either discard it or accept it. start()
 * puts the path into the intent. onCreate reads the path, finishes at once if the intent or path
 * is missing, and loads the file into a PhotoView whose zoom is capped. Accepting sends the path
 * to ImagePickerActivity, clearing the activities above it, and finishes. Retake and back simply
 * finish, returning to whatever launched this screen.
 */
package com.netease.epay.brick.picpick;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.brick.picpick.photoview.PhotoView;

import java.io.File;

public class IDPreviewActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Three 16-character masked segments, each decoded with its own key: 0–16 by start(), 32–48 by
     * onCreate(), and 16–32 for the extra sent to the picker.
     */
    private static short[] ENCODED = {5058, 5087, 5075, 5077, 5062, 5112, 5070, 5066, 5062, 5056, 5058, 5112, 5079,
            5062, 5075, 5071, -26741, -26730, -26726, -26724, -26737, -26703, -26745, -26749, -26737, -26743, -26741,
            -26703, -26722, -26737, -26726, -26746, 27218, 27215, 27203, 27205, 27222, 27240, 27230, 27226, 27222,
            27216, 27218, 27240, 27207, 27222, 27203, 27231};

    private String imagePath;

    View retakeButton;
    View useButton;
    View backButton;

    // Rebuilds a string from the XOR-masked table.
    private static String decode(int start, int end, int key) {
        // end is exclusive, so the (32, 48) range yields 16 characters.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.epaypp_id_preview_activity);

        Intent intent = getIntent();

        if (intent == null) {
            finish();
            return;
        }

        // The path is read under the name decoded from the last segment. An empty or missing value
        // closes the screen before any view is touched.
        imagePath = intent.getStringExtra(decode(32, 48, 27191));
        if (TextUtils.isEmpty(imagePath)) {
            finish();
            return;
        }

        // Any exception while binding views or loading the image finishes the activity rather than
        // leaving a partly built screen.
        try {
            PhotoView imageView = (PhotoView) findViewById(R.id.id_preview_image);

            imageView.setImageURI(Uri.fromFile(new File(imagePath)));
            // Limits zoom to twice the fitted size.
            imageView.setMaximumScale(2.0f);

            retakeButton = findViewById(R.id.id_preview_take_photo);
            useButton = findViewById(R.id.id_preview_use_photo);
            backButton = findViewById(R.id.id_back_take_photo);

            retakeButton.setOnClickListener(this);
            useButton.setOnClickListener(this);
            backButton.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Unlike IDCropActivity.start, there is no empty-path check here; onCreate finishes on an
     * empty path instead.
     */
    public static void start(Context context, String path) {
        Intent intent = new Intent(context, IDPreviewActivity.class);
        intent.putExtra(decode(0, 16, 5031), path);
        context.startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        // Retake and back leave the saved file in place and only close this screen.
        if (v == retakeButton || v == backButton) {
            finish();
        } else if (v == useButton) {
            Intent intent = new Intent(IDPreviewActivity.this, ImagePickerActivity.class);
            intent.putExtra(decode(16, 32, -26642), imagePath);
            // An existing ImagePickerActivity is brought forward with the screens above it
            // cleared, and the path arrives through onNewIntent.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
    }
}
