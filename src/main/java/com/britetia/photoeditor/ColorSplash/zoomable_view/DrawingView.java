package com.britetia.photoeditor.ColorSplash.zoomable_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Pair;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.britetia.photoeditor.ColorSplash.ColorSplashActivity;

import java.util.ArrayList;

/**
 * The editor's top layer. Finger strokes cut through its image, so the layer below shows where
 * the finger went.
 */
public class DrawingView extends ImageView {
    /** The strokes, each with the clearing paint it was begun with. */
    public static ArrayList<Pair<Path, Paint>> paths = new ArrayList<>();
    /**
     * Strokes taken off by undo, with the most recent last. A new stroke empties this list, so
     * redo only brings back strokes undone since the last drawing.
     */
    private final ArrayList<Pair<Path, Paint>> undonePaths = new ArrayList<>();
    /** Strokes land this many pixels above the finger, so the finger does not hide them. */
    public int brushMove = ColorSplashActivity.brush_move;
    /** While false, touches are left to the Zoomable_View below. */
    public boolean enablezoom = true;
    private boolean touchable = true;
    private int brushSize = ColorSplashActivity.brush_size;
    private Path path;

    public DrawingView(Context context) {
        super(context);
        // The image fills the square, as the layer below does.
        setScaleType(ScaleType.FIT_XY);
    }

    public void setBrushSize(int brushSize) {
        this.brushSize = brushSize;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    /**
     * Undo and redo move whole strokes between the two lists. Each does nothing when its source
     * list is empty.
     */
    public void onClickUndo() {
        if (!paths.isEmpty()) {
            undonePaths.add(paths.remove(paths.size() - 1));
            invalidate();
        }
    }

    public void onClickRedo() {
        if (!undonePaths.isEmpty()) {
            paths.add(undonePaths.remove(undonePaths.size() - 1));
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false also refuses ACTION_DOWN, so the rest of that gesture goes to the views
        // below.
        if (!touchable || !enablezoom) {
            return false;
        }
        float x = event.getX();
        // With brushMove 50, a touch at y=200 draws at y=150.
        float y = event.getY() - brushMove;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            path = new Path();
            path.moveTo(x, y);
            // Each stroke gets its own paint, so a later brush size change leaves earlier strokes
            // as they were.
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(brushSize);
            paths.add(new Pair<>(path, paint));
            // A new stroke ends the redo history.
            undonePaths.clear();
        }
        // On ACTION_DOWN this adds a zero-length line, which the round cap draws as a dot. Later
        // MOVE and UP events extend the stroke begun there.
        path.lineTo(x, y);
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image and the strokes share a layer of their own, so clearing shows the views below.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        for (Pair<Path, Paint> stroke : paths) {
            canvas.drawPath(stroke.first, stroke.second);
        }
        // Restoring blends the layer, holes included, onto the canvas.
        canvas.restoreToCount(layer);
    }
}
