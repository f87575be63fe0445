/*
 * Robolectric tests that drive ColorSplashActivity through real clicks and touch events, then read
 * pixels back to check what the layers show. Each test starts from a fresh red 100x100 source
 * image and an empty static stroke list. Pixels are read by drawing the main image area into a
 * bitmap, and colour is told apart from grey by the differences between channels. Native graphics
 * mode makes the canvas layers and blending run for real.
 */
package com.britetia.photoeditor.ColorSplash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetia.photoeditor.ColorSplash.zoomable_view.DrawingView;
import com.britetia.photoeditor.R;
import com.britetia.photoeditor.Utils.CommonUtilities;
import com.britetia.photoeditor.activities.FinalImageActivity;
import com.britetia.photoeditor.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.time.Duration;

import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    private ColorSplashActivity editor;

    @Before
    public void openEditorWithSmoothnessOff() {
        // rgb(230, 40, 40) gives a red-green gap of 190, well over the 120 that assertColour
        // needs, while a grey copy has near-equal channels.
        CommonUtilities.bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        CommonUtilities.bitmap.eraseColor(Color.rgb(230, 40, 40));
        // The stroke list is static, so without this, strokes from an earlier test would still be
        // drawn.
        DrawingView.paths.clear();
        editor = Robolectric.buildActivity(ColorSplashActivity.class).setup().get();
        // The blur test expects this click to leave the smooth control hidden, and a second click
        // to show it.
        click(R.id.llsmoothness);
    }

    @Test
    public void strokeShowsGreyThroughColourAndUndoRedo() {
        assertColour(area(), 160, 160);
        // The stroke runs along y 160 from x 60 to x 260, so (160, 160) lies on it and (160, 20)
        // lies far from it.
        drag(60, 260, 160);
        Bitmap drawn = area();
        assertGrey(drawn, 160, 160);
        assertColour(drawn, 160, 20);
        click(R.id.undo);
        assertColour(area(), 160, 160);
        click(R.id.redo);
        assertGrey(area(), 160, 160);
    }

    @Test
    public void zoomToolPansAndSecondEraseDrawsAgain() {
        // With the zoom tool on, a 50-pixel drag moves the layers instead of painting, so dx goes
        // from 0 to 50.
        click(R.id.zoom);
        drag(100, 150, 160);
        assertEquals(50, editor.zoomble.dx, 0.5);
        // The first erase click still pans. The drag starts at 100 with dx 50, so startX is 50,
        // and the move to 150 gives dx 100; no stroke is stored.
        click(R.id.erase);
        drag(100, 150, 160);
        assertEquals(100, editor.zoomble.dx, 0.5);
        assertTrue(DrawingView.paths.isEmpty());
        // The second erase click turns painting on, so the same drag adds one stroke and leaves dx
        // at 100.
        click(R.id.erase);
        drag(100, 150, 160);
        assertEquals(1, DrawingView.paths.size());
        assertEquals(100, editor.zoomble.dx, 0.5);
    }

    @Test
    public void invertPutsGreyOverColour() {
        // Invert swaps which image shows on top, so the untouched centre reads grey and a stroke
        // reveals colour. Inverting back keeps the stroke, which then reads grey.
        click(R.id.llinvert);
        assertGrey(area(), 160, 160);
        drag(60, 260, 160);
        assertColour(area(), 160, 160);
        click(R.id.llinvert);
        assertGrey(area(), 160, 160);
        assertColour(area(), 160, 20);
    }

    @Test
    public void blurAndSmoothnessSwitchTheirLayers() {
        ImageView switchBlur = (ImageView) editor.findViewById(R.id.switch_blur);
        click(R.id.llblur);
        assertEquals(R.drawable.ic_on, shadowOf(switchBlur.getDrawable()).getCreatedFromResId());
        assertSame(editor.blurredBitmap, ((BitmapDrawable) editor.bw_img1.getDrawable()).getBitmap());
        click(R.id.llblur);
        assertEquals(R.drawable.ic_off, shadowOf(switchBlur.getDrawable()).getCreatedFromResId());
        assertSame(editor.mbitmap, ((BitmapDrawable) editor.bw_img1.getDrawable()).getBitmap());

        View smooth = editor.findViewById(R.id.smooth);
        assertEquals(View.GONE, smooth.getVisibility());
        click(R.id.llsmoothness);
        assertEquals(View.VISIBLE, smooth.getVisibility());
    }

    @Test
    public void saveWritesJpegRegistersItAndShowsIt() throws Exception {
        drag(60, 260, 160);
        Intent shown = save();
        File saved = new File(shown.getStringExtra("FinalURI"));
        Bitmap jpeg = decode(saved.getPath());
        assertEquals(320, jpeg.getWidth());
        assertEquals(320, jpeg.getHeight());
        assertGrey(jpeg, 160, 160);
        assertColour(jpeg, 160, 20);
        // The first insert into the content resolver must carry the saved file's path in its _data
        // column.
        ContentValues registered = shadowOf(editor.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(saved.getAbsolutePath(), registered.getAsString("_data"));
        assertTrue(DrawingView.paths.isEmpty());

        FinalImageActivity finalScreen = Robolectric.buildActivity(FinalImageActivity.class, shown).setup().get();
        assertSame(CommonUtilities.FinalBitmap, ((BitmapDrawable) ((ImageView) finalScreen.findViewById(R.id.final_image)).getDrawable()).getBitmap());
        assertEquals(saved.getPath(), ((TextView) finalScreen.findViewById(R.id.final_path)).getText().toString());
    }

    @Test
    public void saveThatCannotOpenItsFileSaysSoAndStays() throws Exception {
        // A plain file at the gallery folder's path stops the save from creating any file inside
        // it.
        File gallery = new File(Environment.getExternalStorageDirectory(), "PipBriteTia/Gallery");
        gallery.getParentFile().mkdirs();
        assertTrue(gallery.createNewFile());
        click(R.id.img_save);
        // Sleeps in real time and advances the main looper up to 100 times, about 5 seconds in
        // all, until a toast appears.
        for (int waited = 0; ShadowToast.getLatestToast() == null && waited < 100; waited++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void backConfirmClearsStrokesThenReturnsHome() {
        drag(60, 260, 160);
        // Confirming the back button only clears the strokes; no screen is opened.
        click(R.id.back_btn);
        confirm();
        assertTrue(DrawingView.paths.isEmpty());
        assertNull(shadowOf(editor).getNextStartedActivity());
        // Confirming the system back press opens MainActivity and finishes the editor.
        editor.onBackPressed();
        confirm();
        assertEquals(MainActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void shapeMasksFrontLayerInvertsAndSaves() throws Exception {
        click(R.id.llshape);
        RecyclerView shapes = (RecyclerView) editor.findViewById(R.id.recyclerView);
        // Three rows are expected, one per shape.
        assertEquals(3, shapes.getChildCount());
        // Row 0 is the circle. Inside it, the centre and (160, 30) read grey, and the corner (4,
        // 4) outside it reads colour. The outline at (160, 4) reads yellowish: red and green over
        // 200, blue under 100.
        shapes.getChildAt(0).performClick();
        Bitmap circle = area();
        assertGrey(circle, 160, 160);
        assertGrey(circle, 160, 30);
        assertColour(circle, 4, 4);
        int frame = circle.getPixel(160, 4);
        assertTrue(Color.red(frame) > 200 && Color.green(frame) > 200 && Color.blue(frame) < 100);
        // The second shape leaves (160, 30) in colour, where the circle made it grey.
        shapes.getChildAt(1).performClick();
        assertColour(area(), 160, 30);
        click(R.id.llinvert);
        Bitmap inverted = area();
        assertColour(inverted, 160, 160);
        assertGrey(inverted, 4, 4);
        // The saved JPEG keeps the shape and the inverted colours exactly as the screen showed
        // them.
        Bitmap jpeg = decode(save().getStringExtra("FinalURI"));
        assertColour(jpeg, 160, 160);
        assertGrey(jpeg, 4, 4);
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
        // Runs everything the click posted to the main looper before the test reads any state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void drag(float fromX, float toX, float y) {
        View area = editor.findViewById(R.id.FL_MainImageArea);
        long time = SystemClock.uptimeMillis();
        // Sends DOWN, one MOVE, then UP, 10 ms apart, to the main image area, so the layers inside
        // handle them as they would a finger.
        area.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, y, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, toX, y, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, toX, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Bitmap area() {
        View area = editor.findViewById(R.id.FL_MainImageArea);
        // Sized to the area, so pixel coordinates match the coordinates that drags use.
        Bitmap picture = Bitmap.createBitmap(area.getWidth(), area.getHeight(), Bitmap.Config.ARGB_8888);
        area.draw(new Canvas(picture));
        return picture;
    }

    private void confirm() {
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves and waits for the final screen; returns the intent that opens it. */
    private Intent save() throws InterruptedException {
        click(R.id.img_save);
        // The save finishes the editor after it has opened the result screen and registered the file.
        for (int waited = 0; !editor.isFinishing() && waited < 200; waited++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(FinalImageActivity.class.getName(), next.getComponent().getClassName());
        File saved = new File(next.getStringExtra("FinalURI"));
        // The file must sit in the gallery folder under external storage and be named photox_
        // followed by digits and .jpg.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "PipBriteTia/Gallery"), saved.getParentFile());
        assertTrue(saved.getName().matches("photox_\\d+\\.jpg"));
        return next;
    }

    private static Bitmap decode(String path) {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static void assertGrey(Bitmap picture, int x, int y) {
        int pixel = picture.getPixel(x, y);
        // Grey means red, green and blue lie within 12 of each other; the hex pixel value is the
        // failure message.
        assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - Color.green(pixel)) < 12 && Math.abs(Color.green(pixel) - Color.blue(pixel)) < 12);
    }

    private static void assertColour(Bitmap picture, int x, int y) {
        int pixel = picture.getPixel(x, y);
        // Colour means red at least 121 above green, as in the 230/40 source.
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) - Color.green(pixel) > 120);
    }
}
