/*
 * Pans and pinch-zooms all its children together by keeping one scale and one offset (dx, dy) and
 * copying them onto every child after each handled touch. The ScaleGestureDetector sees each event
 * first and multiplies scale. The switch then tracks the offset relative to where the finger went
 * down.
 */
package com.britetia.photoeditor.ColorSplash.zoomable_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Holds the editor's layers. While enablezoom is false, touches that no layer takes pan (one
 * finger) and pinch-zoom (two fingers) them.
 */
public class Zoomable_View extends RelativeLayout {
    /**
     * startX and startY hold the finger position minus the current offset, so a new pan carries on
     * from where the last one ended. For example, with dx 50, a touch at 100 gives startX 50, and
     * a move to 150 then gives dx 100.
     */
    public float startX, startY, scale = 1, dx, dy;
    public boolean enablezoom = true;
    private final ScaleGestureDetector scaleDetector;

    public Zoomable_View(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scale *= detector.getScaleFactor();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for ACTION_DOWN means this view receives no further events of that
        // gesture.
        if (enablezoom) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX() - dx;
                startY = event.getY() - dy;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The pan goes on from the finger that stays.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                startX = event.getX(stays) - dx;
                startY = event.getY(stays) - dy;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only one-finger moves pan, so a pinch changes the scale without shifting the
                // layers.
                if (event.getPointerCount() == 1) {
                    dx = event.getX() - startX;
                    dy = event.getY() - startY;
                }
                break;
        }
        applyScaleAndTranslation();
        return true;
    }

    public void applyScaleAndTranslation() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setTranslationX(dx);
            child.setTranslationY(dy);
        }
    }
}
