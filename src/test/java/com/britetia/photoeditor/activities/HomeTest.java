/*
 * Robolectric tests of the home screen, MainActivity, with real bitmap rendering. openHome builds
 * the activity and drains the main looper before any view is read. One test checks the laid-out
 * preview grid, the theme list and the banner. The other taps a preview and feeds the photo
 * picker's results back to the activity, checking the saved preferences, the static
 * CommonUtilities.bitmap and the intent that opens the ColorSplash editor.
 */
package com.britetia.photoeditor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.britetia.photoeditor.ColorSplash.ColorSplashActivity;
import com.britetia.photoeditor.R;
import com.britetia.photoeditor.Utils.CommonArray;
import com.britetia.photoeditor.Utils.CommonUtilities;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * NATIVE mode decodes real pixels, which the sameAs checks on bitmaps depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {

    @Test
    public void homeShowsPreviewGridThemesAndBanner() throws Exception {
        MainActivity home = openHome();
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.mainPip);
        String[] previews = home.getAssets().list("prev");
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // A RecyclerView only creates children for rows it shows, so this holds only while every
        // preview fits on the laid-out screen.
        assertEquals(previews.length, grid.getChildCount());
        for (int i = 0; i < previews.length; i++) {
            // Row i must show asset i, so the adapter has to keep the order that list("prev")
            // returns.
            Bitmap shown = ((BitmapDrawable) ((ImageView) grid.getChildAt(i).findViewById(R.id.ThemePreviewImage)).getDrawable()).getBitmap();
            assertTrue(shown.sameAs(BitmapFactory.decodeStream(home.getAssets().open("prev/" + previews[i]))));
        }
        // The first theme points at the first file in the "one" asset folder, prefixed with
        // "one/".
        assertEquals("one/" + home.getAssets().list("one")[0], CommonArray.ThemeArray.get(0).getDirName());
        assertTrue(((ViewGroup) home.findViewById(R.id.RL_BannerAd)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void pickedPhotoOpensEditorAndCancelledPickStaysHome() throws Exception {
        MainActivity home = openHome();
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.mainPip);
        // Tapping the second row must save PipId "1" and FrameType "one" in AppPrefs and start the
        // gallery picker.
        grid.getChildAt(1).findViewById(R.id.ThemePreviewImage).performClick();
        assertEquals("1", home.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE).getString("PipId", null));
        assertEquals("one", home.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE).getString("FrameType", null));
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        // A cancelled result with no data must start nothing.
        shadowOf(home).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(home).getNextStartedActivity());

        // PNG is lossless, so the photo decoded from this file can equal the 40×30 blue bitmap
        // pixel for pixel.
        File photo = File.createTempFile("photo", ".png");
        Bitmap picked = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The decoded photo is left in the static CommonUtilities.bitmap, and the editor receives
        // the same Uri.
        assertTrue(picked.sameAs(CommonUtilities.bitmap));
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(ColorSplashActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(Uri.fromFile(photo), editor.getData());
    }

    private static MainActivity openHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs tasks posted during setup, such as the banner's onAdLoaded callback.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }
}
