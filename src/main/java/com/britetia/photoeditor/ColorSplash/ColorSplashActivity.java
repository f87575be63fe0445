/*
 * Shows two square versions of CommonUtilities.bitmap, sized DisplayWidth on each side, one
 * desaturated and one in color. They are stacked as a background ImageView with either a
 * DrawingView (draw mode) or a pair of ImageViews over a mask (shape mode). Click handlers switch
 * modes through boolean flags and the four-state flag_invert, and each switch rebuilds the
 * affected bitmaps from CommonUtilities.bitmap rather than editing the shown ones. Draw mode and
 * shape mode exclude each other: entering one calls the other's handler so that it takes its off
 * branch. Saving runs through SaveImage, which resets the zoom on the UI thread, captures
 * FL_MainImageArea, writes a JPEG, registers it with MediaStore, opens FinalImageActivity and
 * finishes.
 */
package com.britetia.photoeditor.ColorSplash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.britetia.photoeditor.ColorSplash.adapter.MaskAdapter;
import com.britetia.photoeditor.ColorSplash.zoomable_view.DrawingView;
import com.britetia.photoeditor.ColorSplash.zoomable_view.Zoomable_View;
import com.britetia.photoeditor.MaskableFrameLayout.MaskableFrameLayout;
import com.britetia.photoeditor.R;
import com.britetia.photoeditor.Utils.AddOptimization;
import com.britetia.photoeditor.Utils.ArrayDataList;
import com.britetia.photoeditor.Utils.CommonUtilities;
import com.britetia.photoeditor.activities.FinalImageActivity;
import com.britetia.photoeditor.activities.MainActivity;
import com.facebook.FacebookSdk;
import com.facebook.ads.AdSettings;
import com.facebook.appevents.AppEventsLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * Registers itself as the click listener for every button and as the change listener for both seek
 * bars, so onClick and onProgressChanged each dispatch on the view id.
 */
public class ColorSplashActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    FrameLayout FL_MainImageArea, mask_layout;
    public static MaskableFrameLayout maskble;
    /**
     * Holds the last brush-size seek bar value, and each erase click reapplies it to dv.
     */
    public static int brush_size;
    /**
     * Set once in onCreate from the label text; later sk_brush_move changes go straight to
     * dv.brushMove and leave this field as it was.
     */
    public static int brush_move;
    /**
     * Starts at 1 and is incremented by onClick on every click, whichever button it was.
     */
    public static int AddCounter = 1;
    RecyclerView recyclerView;
    TextView tv_brush_move, tv_brush_size;
    ImageView switch_draw, bw_imgback, bw_imgfront, switch_invert, switch_blur, smooth;
    SeekBar sk_brush_move, sk_brush_size;
    public static ImageView bw_imgframe;
    Zoomable_View zoomble;
    ImageView bw_img1, img_save, back_btn;
    FrameLayout fl_Editor, fl_Editor_bw;
    LinearLayout llinvert, lldraw, llblur, llshape, llsmoothness, ll_draw_met;
    FrameLayout xtra_invert;
    ImageButton zoom, erase;
    boolean flag_shape, flag_draw, flag_blur, flag_smooth;
    /**
     * Four states: 0 puts color in dv over a gray bw_img1 and 1 swaps them, both in draw mode; 3
     * puts color in bw_imgback under a gray bw_imgfront and 2 swaps them, both in shape mode.
     */
    int flag_invert;
    DrawingView dv;
    /**
     * RenderScript's blur intrinsic takes radii above 0 and up to 25, so 15 lies inside that
     * range.
     */
    private static final float BLUR_RADIUS = 15f;
    Bitmap bitmapColorBitmap, backBitmap, blackBitmap;
    Bitmap bs, blurredBitmap, mbitmap;
    ProgressDialog dia;
    /**
     * Static and set in onCreate; onClick loads the blink animation through it.
     */
    static Context mContext;
    LinearLayout ll_brush_move, ll_brush_size;
    ImageView txtUndo, txtRedo;
    Display display;

    /**
     * Used as both width and height, so every layer and scaled bitmap is square; a 1080 px wide
     * display gives 1080×1080 bitmaps.
     */
    int DisplayWidth;

    /**
     * 0 until the first erase click, then 1 for the rest of the activity's life.
     */
    int eraseArmed = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);

        backBitmap = null;
        flag_invert = 0;
        mContext = this;
        display = getWindowManager().getDefaultDisplay();
        DisplayWidth = display.getWidth();
        // This first DrawingView is replaced by onDrawclicked at the end of onCreate, which puts a
        // fresh one into fl_Editor.
        dv = new DrawingView(this);

        bindView();
        dv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        sk_brush_size.setOnSeekBarChangeListener(this);
        sk_brush_move.setOnSeekBarChangeListener(this);

        // The initial brush_move and brush_size values come from the texts the layout gives the
        // labels, so those texts must parse as ints.
        brush_move = Integer.parseInt(tv_brush_move.getText().toString());
        brush_size = Integer.parseInt(tv_brush_size.getText().toString());

        txtUndo = (ImageView) findViewById(R.id.undo);
        txtRedo = (ImageView) findViewById(R.id.redo);
        txtUndo.setOnClickListener(this);
        txtRedo.setOnClickListener(this);

        erase.setOnClickListener(this);
        zoom.setOnClickListener(this);

        // blackBitmap is a desaturated copy of the square color bitmap, and bw_img1 gets its own
        // immutable copy of it.
        blackBitmap = convertColorIntoBlackAndWhiteImage(bitmapColorBitmap.copy(Bitmap.Config.ARGB_8888, false));
        bw_img1.setImageBitmap(blackBitmap.copy(Bitmap.Config.ARGB_8888, false));

        // FL_MainImageArea is the view whose drawing cache mergeAndSave captures, so this
        // requested square size also sets the size of the saved image.
        dv.setLayoutParams(new FrameLayout.LayoutParams(DisplayWidth, DisplayWidth));
        FL_MainImageArea.setLayoutParams(new LinearLayout.LayoutParams(DisplayWidth, DisplayWidth));
        FL_MainImageArea.setDrawingCacheEnabled(true);
        FL_MainImageArea.buildDrawingCache();
        // flag_draw starts false, so this call takes the on branch and opens in draw mode.
        onDrawclicked();

        new AddOptimization(ColorSplashActivity.this);
        AddOptimization.loadADAudiounce();
    }

    /**
     * Besides finding views, builds bitmapColorBitmap and the smoothing overlay from
     * CommonUtilities.bitmap, which must already hold the image when the activity starts.
     */
    private void bindView() {

        maskble = (MaskableFrameLayout) findViewById(R.id.maskble);
        FL_MainImageArea = (FrameLayout) findViewById(R.id.FL_MainImageArea);
        img_save = (ImageView) findViewById(R.id.img_save);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        tv_brush_move = (TextView) findViewById(R.id.tv_brush_move);
        tv_brush_size = (TextView) findViewById(R.id.tv_brush_size);

        switch_draw = (ImageView) findViewById(R.id.switch_draw);

        bw_imgback = (ImageView) findViewById(R.id.bw_imgback);
        bw_imgfront = (ImageView) findViewById(R.id.bw_imgfront);

        switch_invert = (ImageView) findViewById(R.id.switch_invert);
        switch_blur = (ImageView) findViewById(R.id.switch_blur);

        sk_brush_move = (SeekBar) findViewById(R.id.sk_brush_move);
        sk_brush_size = (SeekBar) findViewById(R.id.sk_brush_size);

        erase = (ImageButton) findViewById(R.id.erase);
        zoom = (ImageButton) findViewById(R.id.zoom);
        zoomble = (Zoomable_View) findViewById(R.id.zoomble);

        bw_img1 = (ImageView) findViewById(R.id.bw_img1);
        ll_draw_met = (LinearLayout) findViewById(R.id.ll_draw_met);

        mask_layout = (FrameLayout) findViewById(R.id.mask_layout);
        bw_imgframe = (ImageView) findViewById(R.id.bw_imgframe);
        smooth = (ImageView) findViewById(R.id.smooth);
        fl_Editor_bw = (FrameLayout) findViewById(R.id.fl_Editor_bw);
        // The editor frames and the mask layer all get the same DisplayWidth square params, so the
        // stacked layers line up.
        fl_Editor_bw.setLayoutParams(new RelativeLayout.LayoutParams(DisplayWidth, DisplayWidth));
        mask_layout.setLayoutParams(new FrameLayout.LayoutParams(DisplayWidth, DisplayWidth));
        fl_Editor = (FrameLayout) findViewById(R.id.fl_Editor);
        fl_Editor.setLayoutParams(new RelativeLayout.LayoutParams(DisplayWidth, DisplayWidth));
        ll_brush_move = (LinearLayout) findViewById(R.id.ll_brush_move);
        ll_brush_size = (LinearLayout) findViewById(R.id.ll_brush_size);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);

        llshape = (LinearLayout) findViewById(R.id.llshape);
        llshape.setOnClickListener(this);
        llinvert = (LinearLayout) findViewById(R.id.llinvert);
        llinvert.setOnClickListener(this);
        lldraw = (LinearLayout) findViewById(R.id.lldraw);
        lldraw.setOnClickListener(this);
        llblur = (LinearLayout) findViewById(R.id.llblur);
        llblur.setOnClickListener(this);
        llsmoothness = (LinearLayout) findViewById(R.id.llsmoothness);
        llsmoothness.setOnClickListener(this);

        // Scaling with filter false samples the nearest pixel, and the copy leaves
        // CommonUtilities.bitmap unchanged.
        bitmapColorBitmap = Bitmap.createScaledBitmap(CommonUtilities.bitmap.copy(Bitmap.Config.ARGB_8888, false), DisplayWidth, DisplayWidth, false);
        Bitmap smoothBitmap = blur(Bitmap.createScaledBitmap(CommonUtilities.bitmap.copy(Bitmap.Config.ARGB_8888, false), DisplayWidth, DisplayWidth, false));

        // ImageView.setAlpha(int) takes 0 to 255, so 80 draws the blurred overlay at about 31%
        // opacity.
        smooth.setAlpha(80);
        smooth.setImageBitmap(smoothBitmap);

        if (flag_shape) {
            zoomble.setVisibility(View.GONE);

            if (flag_invert == 1) {
                Bitmap backBitmap = Bitmap.createScaledBitmap(CommonUtilities.bitmap.copy(Bitmap.Config.ARGB_8888, false), DisplayWidth, DisplayWidth, false);
                bw_imgback.setImageBitmap(backBitmap.copy(Bitmap.Config.ARGB_8888, false));
                bw_imgfront.setImageBitmap(convertColorIntoBlackAndWhiteImage(backBitmap));
            } else {
                Bitmap backBitmap = Bitmap.createScaledBitmap(CommonUtilities.bitmap.copy(Bitmap.Config.ARGB_8888, false), DisplayWidth, DisplayWidth, false);
                bw_imgfront.setImageBitmap(backBitmap.copy(Bitmap.Config.ARGB_8888, false));
                backBitmap = convertColorIntoBlackAndWhiteImage(backBitmap);

                bw_imgback.setImageBitmap(backBitmap);
            }
        }
        img_save.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        new SweetAlertDialog(ColorSplashActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Are you sure?")
                .setContentText("You want to Reset All Changes ...!")
                .setCancelText("No")
                .setConfirmText("Yes")
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        try {
                            zoom.clearAnimation();
                            erase.clearAnimation();

                            if (DrawingView.paths.size() > 0) {
                                DrawingView.paths.clear();
                                dv.invalidate();
                                sweetAlertDialog.cancel();
                            } else {
                                finish();
                                startActivity(new Intent(ColorSplashActivity.this, MainActivity.class));
                                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                            }
                        } catch (Exception e) {
                            finish();
                            startActivity(new Intent(ColorSplashActivity.this, MainActivity.class));
                            overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        }
                    }
                })
                .show();
    }

    /**
     * flag_smooth true means the overlay is hidden; it starts false, so the first click hides the
     * overlay.
     */
    private void onClickSmoothness() {
        if (flag_smooth) {
            smooth.setVisibility(View.VISIBLE);
            flag_smooth = false;
        } else {
            smooth.setVisibility(View.GONE);
            flag_smooth = true;
        }
    }

    @SuppressLint("NewApi")
    public Bitmap blur(Bitmap image) {
        Bitmap outputBitmap = Bitmap.createBitmap(image);

        RenderScript renderScript = RenderScript.create(this);
        Allocation tmpIn = Allocation.createFromBitmap(renderScript, image);
        Allocation tmpOut = Allocation.createFromBitmap(renderScript, outputBitmap);

        // U8_4 is four 8-bit channels, matching the ARGB_8888 bitmaps that every caller in this
        // class passes in.
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        theIntrinsic.setRadius(BLUR_RADIUS);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        // copyTo must move the blurred pixels into outputBitmap before the context is destroyed on
        // the next line.
        tmpOut.copyTo(outputBitmap);
        renderScript.destroy();

        return outputBitmap;
    }

    @Override
    public void onClick(View v) {

        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.blink_animation);
        erase.clearAnimation();
        zoom.clearAnimation();

        displayAds();
        AddCounter++;

        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;

            case R.id.img_save:
                new SaveImage().execute();
                break;

            case R.id.undo:
                dv.onClickUndo();
                break;
            case R.id.erase:
                // Erasing shows the brush controls again and reapplies brush_size, since zoom mode
                // hides those controls.
                ll_brush_move.setVisibility(View.VISIBLE);
                ll_brush_size.setVisibility(View.VISIBLE);
                dv.setBrushSize(brush_size);
                erase.startAnimation(animation);
                zoom.clearAnimation();
                // The first erase click only sets eraseArmed. Every later one re-enables zoom on
                // dv, the same way the zoom toggle's off branch does.
                if (eraseArmed == 1) {
                    dv.enablezoom = true;
                } else {
                    eraseArmed = 1;
                }
                break;

            case R.id.zoom:
                // With dv.enablezoom true, a click blinks the zoom button, sets enablezoom false
                // on both dv and zoomble and hides the brush controls; otherwise both flags return
                // to true. The erase branch sets only dv's flag, so the two flags can differ.
                if (dv.enablezoom) {
                    zoom.startAnimation(animation);
                    erase.clearAnimation();
                    dv.enablezoom = false;
                    zoomble.enablezoom = false;
                    ll_brush_move.setVisibility(View.GONE);
                    ll_brush_size.setVisibility(View.GONE);
                } else {
                    zoom.clearAnimation();
                    dv.enablezoom = true;
                    zoomble.enablezoom = true;
                }
                break;

            case R.id.redo:
                dv.onClickRedo();
                break;

            case R.id.llshape:
                onShapeClick();
                break;

            case R.id.llinvert:
                onInvertClick();
                break;

            case R.id.lldraw:
                onDrawclicked();
                break;

            case R.id.llblur:
                onBlurClick();
                break;

            case R.id.llsmoothness:
                onClickSmoothness();
                break;
            default:
                break;
        }

    }

    /**
     * Each branch swaps which layer holds color and which holds gray, rebuilding both from
     * CommonUtilities.bitmap and blurring the back layer when flag_blur is set. It then moves
     * flag_invert to the paired state: 3 and 2 in shape mode, 0 and 1 otherwise.
     */
    private void onInvertClick() {
        Bitmap backBitmap;

        // From 3, the color image moves up to bw_imgfront and the gray one goes to bw_imgback.
        if (flag_shape && flag_invert == 3) {
            bw_imgback.setVisibility(View.VISIBLE);

            switch_invert.setImageResource(R.drawable.ic_on);
            bw_imgfront.setVisibility(View.VISIBLE);
            zoomble.setVisibility(View.GONE);

            backBitmap = Bitmap.createScaledBitmap(CommonUtilities.bitmap.copy(Bitmap.Config.ARGB_8888, false), DisplayWidth, DisplayWidth, false);
            bw_imgfront.setImageBitmap(backBitmap.copy(Bitmap.Config.ARGB_8888, false));

            if (flag_blur) {
                backBitmap = blur(convertColorIntoBlackAndWhiteImage(backBitmap));
            } else {
                backBitmap = convertColorIntoBlackAndWhiteImage(backBitmap);
            }
            bw_imgback.setImageBitmap(backBitmap);

            flag_invert = 2;
        } else if (flag_shape && flag_invert == 2) {
            switch_invert.setImageResource(R.drawable.ic_off);
            zoomble.setVisibility(View.GONE);
            bw_imgback.setVisibility(View.VISIBLE);
            bw_imgfront.setVisibility(View.VISIBLE);

            if (flag_blur) {
                backBitmap = blur(Bitmap.createScaledBitmap(CommonUtilities.bitmap.copy(Bitmap.Config.ARGB_8888, false), DisplayWidth, DisplayWidth, false));
            } else {
                backBitmap = Bitmap.createScaledBitmap(CommonUtilities.bitmap.copy(Bitmap.Config.ARGB_8888, false), DisplayWidth, DisplayWidth, false);
            }

            bw_imgback.setImageBitmap(backBitmap.copy(Bitmap.Config.ARGB_8888, false));
            bw_imgfront.setImageBitmap(convertColorIntoBlackAndWhiteImage(Bitmap.createScaledBitmap(CommonUtilities.bitmap.copy(Bitmap.Config.ARGB_8888, false), DisplayWidth, DisplayWidth, false)));
            flag_invert = 3;
        } else if (flag_invert == 1) {
            switch_invert.setImageResource(R.drawable.ic_off);
            dv.postInvalidate();
            zoomble.setVisibility(View.VISIBLE);
            bw_imgback.setVisibility(View.GONE);
            bw_imgfront.setVisibility(View.GONE);

            if (flag_blur) {
                blackBitmap = blur(Bitmap.createScaledBitmap(convertColorIntoBlackAndWhiteImage(CommonUtilities.bitmap.copy(Bitmap.Config.ARGB_8888, false)), DisplayWidth, DisplayWidth, false));
            } else {
                blackBitmap = Bitmap.createScaledBitmap(convertColorIntoBlackAndWhiteImage(CommonUtilities.bitmap.copy(Bitmap.Config.ARGB_8888, false)), DisplayWidth, DisplayWidth, false);
            }
            bw_img1.setImageBitmap(blackBitmap);

            bitmapColorBitmap = Bitmap.createScaledBitmap(CommonUtilities.bitmap.copy(Bitmap.Config.ARGB_8888, false), DisplayWidth, DisplayWidth, false);
            // convertToMutable recycles its argument, so only the returned bs may be used from
            // here on.
            bs = convertToMutable(bitmapColorBitmap);
            dv.setImageBitmap(bs);
            dv.setLayoutParams(new FrameLayout.LayoutParams(DisplayWidth, DisplayWidth));
            dv.invalidate();
            flag_invert = 0;
        } else {
            zoomble.setVisibility(View.VISIBLE);
            bw_imgback.setVisibility(View.GONE);
            bw_imgfront.setVisibility(View.GONE);
            switch_invert.setImageResource(R.drawable.ic_on);
            dv.postInvalidate();

            blackBitmap = Bitmap.createScaledBitmap(convertColorIntoBlackAndWhiteImage(CommonUtilities.bitmap.copy(Bitmap.Config.ARGB_8888, false)), DisplayWidth, DisplayWidth, false);

            if (flag_blur) {
                bitmapColorBitmap = blur(Bitmap.createScaledBitmap(CommonUtilities.bitmap.copy(Bitmap.Config.ARGB_8888, false), DisplayWidth, DisplayWidth, false));
            } else {
                bitmapColorBitmap = Bitmap.createScaledBitmap(CommonUtilities.bitmap.copy(Bitmap.Config.ARGB_8888, false), DisplayWidth, DisplayWidth, false);
            }
            bw_img1.setImageBitmap(bitmapColorBitmap);

            // blackBitmap is recycled by this call, and dv draws from the mutable bs returned in
            // its place.
            bs = convertToMutable(blackBitmap);
            dv.setImageBitmap(bs);
            dv.setLayoutParams(new FrameLayout.LayoutParams(DisplayWidth, DisplayWidth));
            dv.invalidate();
            flag_invert = 1;
        }
    }

    /**
     * Entering shape mode shows the mask, the shape list and both bw_img layers, hides zoomble,
     * and ends in state 3. Leaving only resets flags, unless draw mode is off, in which case the
     * shape layers are hidden and zoomble is shown.
     */
    private void onShapeClick() {
        if (flag_shape) {
            if (!flag_draw) {
                recyclerView.setVisibility(View.GONE);
                zoomble.setVisibility(View.VISIBLE);
                bw_imgback.setVisibility(View.GONE);
                bw_imgfront.setVisibility(View.GONE);
                bw_imgframe.setVisibility(View.GONE);
                mask_layout.setVisibility(View.GONE);
            }
            flag_shape = false;
            flag_invert = 0;

        } else {
            mask_layout.setVisibility(View.VISIBLE);
            bw_imgframe.setVisibility(View.VISIBLE);
            ll_draw_met.setVisibility(View.GONE);
            ll_brush_move.setVisibility(View.GONE);
            ll_brush_size.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            bw_imgback.setVisibility(View.VISIBLE);
            bw_imgfront.setVisibility(View.VISIBLE);
            zoomble.setVisibility(View.GONE);
            // Setting flag_draw true first makes onDrawclicked take its off branch, so draw mode
            // switches off as shape mode starts.
            flag_draw = true;
            onDrawclicked();

            try {
                Mask_icon_fun();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The color copy goes to bw_imgback and its desaturated copy to bw_imgfront, matching
            // flag_invert 3 below.
            backBitmap = Bitmap.createScaledBitmap(CommonUtilities.bitmap.copy(Bitmap.Config.ARGB_8888, false), DisplayWidth, DisplayWidth, false);
            bw_imgback.setImageBitmap(backBitmap.copy(Bitmap.Config.ARGB_8888, false));
            bw_imgfront.setImageBitmap(convertColorIntoBlackAndWhiteImage(backBitmap));
            flag_shape = true;
            flag_invert = 3;
        }
    }

    /**
     * The image itself is read from CommonUtilities.bitmap in bindView, so callers must set that
     * before starting this activity.
     */
    public static void startWithUri(Context context, Uri uri) {
        Intent intent = new Intent(context, ColorSplashActivity.class);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * mbitmap matches what the back layer holds: color for states 1 and 3, gray for 0 and 2.
     * Turning blur on or off therefore keeps the color/gray split intact.
     */
    private void onBlurClick() {
        if (flag_invert == 1 || flag_invert == 3) {
            mbitmap = Bitmap.createScaledBitmap(CommonUtilities.bitmap.copy(Bitmap.Config.ARGB_8888, false), DisplayWidth, DisplayWidth, false);
        } else {
            mbitmap = convertColorIntoBlackAndWhiteImage(Bitmap.createScaledBitmap(CommonUtilities.bitmap.copy(Bitmap.Config.ARGB_8888, false), DisplayWidth, DisplayWidth, false));
        }

        // Both back layers, bw_img1 and bw_imgback, are updated whichever mode is active.
        if (flag_blur) {
            switch_blur.setImageResource(R.drawable.ic_off);
            bw_img1.setImageBitmap(mbitmap);
            bw_imgback.setImageBitmap(mbitmap);
            flag_blur = false;
        } else {
            dv.postInvalidate();
            switch_blur.setImageResource(R.drawable.ic_on);
            // mbitmap is already DisplayWidth square, so this scale keeps its size and just gives
            // blur a fresh copy to read.
            blurredBitmap = blur(Bitmap.createScaledBitmap(mbitmap.copy(Bitmap.Config.ARGB_8888, false), DisplayWidth, DisplayWidth, false));
            bw_img1.setImageBitmap(blurredBitmap);
            backBitmap = blur(mbitmap);
            bw_imgback.setImageBitmap(backBitmap);
            dv.invalidate();
            flag_blur = true;
        }
    }

    // Copies the pixels through a memory-mapped temp file into a new mutable bitmap
    public static Bitmap convertToMutable(Bitmap imgIn) {
        // The temp file sits at the root of external storage, so this needs write access there.
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "temp.PNG");
        try (RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
             FileChannel channel = randomAccessFile.getChannel()) {

            int width = imgIn.getWidth();
            int height = imgIn.getHeight();
            Bitmap.Config type = imgIn.getConfig();

            // The mapped region is rowBytes times height; a 1080×1080 ARGB_8888 bitmap has 4320
            // row bytes, so 4,665,600 bytes are mapped.
            MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_WRITE, 0, imgIn.getRowBytes() * height);
            imgIn.copyPixelsToBuffer(map);
            // The input is recycled once its pixels are in the buffer, so callers must keep only
            // the returned bitmap.
            imgIn.recycle();
            System.gc();

            // createBitmap with a width, height and config returns a mutable bitmap, which is why
            // the pixels go through this round trip.
            imgIn = Bitmap.createBitmap(width, height, type);
            map.position(0);
            imgIn.copyPixelsFromBuffer(map);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The temp file is removed whether or not the copy worked; if opening or mapping it
            // throws an IOException, the input comes back unchanged.
            file.delete();
        }
        return imgIn;
    }

    /**
     * Returns a new mutable ARGB_8888 copy drawn onto itself through a saturation-0 color matrix,
     * so each pixel's red, green and blue become equal; the argument bitmap is left as it was.
     */
    public Bitmap convertColorIntoBlackAndWhiteImage(Bitmap orginalBitmap) {
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);

        ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(colorMatrix);

        Bitmap blackAndWhiteBitmap = orginalBitmap.copy(
                Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setColorFilter(colorMatrixFilter);

        Canvas canvas = new Canvas(blackAndWhiteBitmap);
        canvas.drawBitmap(blackAndWhiteBitmap, 0, 0, paint);

        return blackAndWhiteBitmap;
    }


    public void Mask_icon_fun() throws IOException {
        // The adapter reads ArrayDataList's static shape list right after ArrayDataList is built
        // with this activity, then shows it in a horizontal list.
        new ArrayDataList(ColorSplashActivity.this);
        MaskAdapter mAdapter = new MaskAdapter(ArrayDataList.arrayListShapeBeens, ColorSplashActivity.this);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

    }

    /**
     * The off branch hides the brush controls and makes dv untouchable. The on branch forces shape
     * mode off and then swaps in a fresh DrawingView.
     */
    private void onDrawclicked() {
        if (flag_draw) {
            switch_draw.setImageResource(R.drawable.ic_off);
            ll_draw_met.setVisibility(View.GONE);
            ll_brush_move.setVisibility(View.GONE);
            ll_brush_size.setVisibility(View.GONE);
            dv.setTouchable(false);
            flag_draw = false;
        } else {
            // flag_shape is set true so that onShapeClick takes its leaving branch, which resets
            // flag_shape and flag_invert to false and 0.
            flag_shape = true;
            onShapeClick();
            mask_layout.setVisibility(View.GONE);
            switch_draw.setImageResource(R.drawable.ic_on);
            zoomble.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            ll_draw_met.setVisibility(View.VISIBLE);
            ll_brush_move.setVisibility(View.VISIBLE);
            ll_brush_size.setVisibility(View.VISIBLE);
            bw_img1.setVisibility(View.VISIBLE);
            dv.setTouchable(true);

            // Turning the cache off and on drops any old cache before it is rebuilt.
            fl_Editor.setDrawingCacheEnabled(false);
            fl_Editor.setDrawingCacheEnabled(true);
            fl_Editor.buildDrawingCache();
            bs = CommonUtilities.bitmap.copy(Bitmap.Config.ARGB_8888, false);
            // fl_Editor is emptied and gets a new DrawingView, so after this dv refers to the view
            // on screen.
            fl_Editor.removeView(dv);
            fl_Editor.removeAllViews();
            dv = new DrawingView(this);
            fl_Editor.addView(dv);
            // bs here is a mutable copy of the full-size source, not the DisplayWidth-scaled
            // bitmap the invert branches give dv.
            bs = convertToMutable(bs);
            dv.setImageBitmap(bs);
            flag_draw = true;
        }
    }

    public static void displayAds() {}

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        switch (seekBar.getId()) {
            case R.id.sk_brush_size:
                tv_brush_size.setText(progress + "");
                dv.postInvalidate();
                dv.setBrushSize(progress);

                brush_size = progress;
                break;

            case R.id.sk_brush_move:
                tv_brush_move.setText(progress + "");
                dv.brushMove = progress;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.sk_brush_size:
                dv.postInvalidate();
                dv.setBrushSize(seekBar.getProgress());
                dv.invalidate();
                break;
        }
    }

    /**
     * Saves the composed image off the UI thread. onPreExecute runs on the UI thread first, so the
     * zoom reset and the rebuild of the FL_MainImageArea cache finish before mergeAndSave reads it.
     */
    private class SaveImage extends AsyncTask<Object, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();

            // Zeroing offsets and setting scale 1 before applyScaleAndTranslation means the
            // capture is taken from zoomble in its unpanned, unscaled state.
            zoomble.startX = 0;
            zoomble.startY = 0;
            zoomble.scale = 1;
            zoomble.dx = 0;
            zoomble.dy = 0;
            zoomble.applyScaleAndTranslation();
            // Disabling then re-enabling the cache throws away the one built at the old zoom
            // before the new one is built.
            zoomble.setDrawingCacheEnabled(false);
            zoomble.setDrawingCacheEnabled(true);
            zoomble.buildDrawingCache();
            FL_MainImageArea.buildDrawingCache();
        }

        @Override
        protected String doInBackground(Object... params) {
            try {
                mergeAndSave();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dia.dismiss();
            // A save that worked has finished this editor.
            if (!isFinishing()) {
                Toast.makeText(ColorSplashActivity.this, "Image not saved", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs on the SaveImage background thread; it copies FL_MainImageArea's drawing cache onto a
     * new ARGB_8888 bitmap of the view's current size.
     */
    public void mergeAndSave() {


        Bitmap bmOverlay = Bitmap.createBitmap(FL_MainImageArea.getWidth(), FL_MainImageArea.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(FL_MainImageArea.getDrawingCache(), 0, 0, null);
        try {
            // The name ranges from photox_1000000.jpg to photox_5000000.jpg.
            saveImageToSD(bmOverlay, "photox_" + generateRandomName(1000000, 5000000) + ".jpg", Bitmap.CompressFormat.JPEG);
            Log.i("TAG", "Image Created");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * nextInt(n) returns 0 to n-1; with 1000000 and 5000000 the bound is 4000001, so the result
     * runs from 1000000 to 5000000 inclusive.
     */
    private int generateRandomName(int LowerLimit, int UpperLimit) {
        Random r = new Random();
        return r.nextInt(UpperLimit - LowerLimit + 1) + LowerLimit;
    }

    /**
     * Builds a new dialog on each call and keeps it in dia, which saveImageToSD and onPostExecute
     * dismiss; neither back nor an outside touch can cancel it.
     */
    public void showProgress() {
        dia = new ProgressDialog(ColorSplashActivity.this);
        dia.setMessage("Loading ...");
        dia.setIndeterminate(false);
        dia.setCancelable(false);
        dia.setCanceledOnTouchOutside(false);
        dia.show();
    }

    /**
     * Encodes at quality 100 into memory before touching the file. It then opens the result
     * screen, registers the file in MediaStore, clears the drawn paths and finishes this activity.
     * It returns the file path, or "" when the write fails or a NullPointerException or
     * ParseException is thrown.
     */
    public String saveImageToSD(Bitmap bmp, String filename, Bitmap.CompressFormat format) {
        try {
            String path = Environment.getExternalStorageDirectory().toString();
            FileOutputStream fos = null;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bmp.compress(format, 100, bytes);
            // Files go to PipBriteTia/Gallery under external storage, and the folders are created
            // when missing.
            File dir = new File(path + "/PipBriteTia/Gallery/");
            if (!dir.exists()) dir.mkdirs();
            File file = new File(dir, filename);

            // A failed createNewFile is only printed; FileOutputStream below creates the file
            // anyway, or truncates one already there with the same name.
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If opening fails, fos stays null; the write below then throws a
            // NullPointerException, and the outer catch turns it into "".
            try {
                fos = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // try-with-resources closes the stream once the encoded bytes are written.
            try (FileOutputStream out = fos) {
                out.write(bytes.toByteArray());
                Log.e("Success", "Final Image Saved - " + filename);
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            }

            if (dia.isShowing()) {
                dia.dismiss();
            }

            // The saved bitmap is left in CommonUtilities.FinalBitmap before FinalImageActivity
            // starts, along with the path in the FinalURI extra.
            CommonUtilities.FinalBitmap = bmp;

            Intent intent = new Intent(ColorSplashActivity.this, FinalImageActivity.class);
            intent.putExtra("FinalURI", "" + path + "/PipBriteTia/Gallery/" + filename);
            startActivity(intent);

            ContentValues image = new ContentValues();

            String curTime = "04/05/2010";
            SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yyyy");
            Date dateObj = curFormater.parse(curTime);
            SimpleDateFormat postFormater = new SimpleDateFormat("MMMM dd, yyyy");

            String newDateStr = postFormater.format(dateObj);

            image.put(MediaStore.Images.Media.TITLE, filename);
            image.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
            image.put(MediaStore.Images.Media.DESCRIPTION, filename);
            image.put(MediaStore.Images.Media.DATE_ADDED, newDateStr);
            image.put(MediaStore.Images.Media.DATE_TAKEN, "");
            image.put(MediaStore.Images.Media.DATE_MODIFIED, "");
            image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            image.put(MediaStore.Images.Media.ORIENTATION, 0);
            File parent = file.getParentFile();
            // Bucket values come from the lowercased parent folder: the display name becomes
            // gallery and the id is the hashCode of the full lowercased folder path.
            String path1 = parent.toString().toLowerCase();
            String name = parent.getName().toLowerCase();
            image.put(MediaStore.Images.ImageColumns.BUCKET_ID, path1.hashCode());
            image.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, name);
            // The size is read after the write, so it is the length of the JPEG on disk.
            image.put(MediaStore.Images.Media.SIZE, file.length());
            image.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());

            ContentResolver cr = getContentResolver();
            cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);

            // Clearing the shared paths keeps the next editor from starting with this drawing.
            if (DrawingView.paths.size() > 0) {
                DrawingView.paths.clear();
            }
            finish();

            return file.getPath();
        } catch (NullPointerException e) {
            Log.e("error", "SAve to disk");
            return "";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }
}
