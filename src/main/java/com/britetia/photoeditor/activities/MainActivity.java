/*
 * Keeps a static reference to the resumed instance so that the static pickFromGallery can start
 * the picker from outside this class. For that reason, pickFromGallery must be called only after
 * an instance has resumed. The picked image is decoded whole into CommonUtilities.bitmap, and only
 * a successful decode opens the editor with the picked uri.
 */
package com.britetia.photoeditor.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import com.britetia.photoeditor.ColorSplash.ColorSplashActivity;
import com.britetia.photoeditor.R;
import com.britetia.photoeditor.Utils.CommonUtilities;

import java.io.IOException;
import java.io.InputStream;

/**
 * Home screen: holds PreviewFragment and hands the photo picked there to the editor.
 */
public class MainActivity extends FragmentActivity {
    private static final int PICK_IMAGE = 1;
    public static int Cat;
    public static int counter;
    private static MainActivity onScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on each resume, so the reference follows whichever instance was shown most recently.
        onScreen = this;
    }

    /** Opens the system image picker for the home screen on show. */
    public static void pickFromGallery() {
        onScreen.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without a uri stop here with nothing
        // changed.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            CommonUtilities.bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // decodeStream returns null for data it cannot decode, and in that case no editor is
        // opened.
        if (CommonUtilities.bitmap != null) {
            ColorSplashActivity.startWithUri(this, uri);
        }
    }
}
