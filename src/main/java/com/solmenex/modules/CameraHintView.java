/*
 * Overlay view fed through ICameraHintView: showFocus and updateZoomRatio only store their values
 * and call invalidate, and onDraw then paints from those fields. It draws a green stroked square
 * centred on the last focus point and the zoom ratio as text near the top left. Both fields start
 * in a "nothing to show" state, so a fresh view draws nothing.
 */
package com.solmenex.modules;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.ksyun.media.streamer.capture.camera.ICameraHintView;

/**
 * Drawn over the preview: a square where a tap focused, and the zoom ratio (none at 0).
 */
public class CameraHintView extends View implements ICameraHintView {
    private static final float HALF_SIDE = 60f;
    private final Paint focusPaint = new Paint();
    private final Paint textPaint = new Paint();
    /**
     * -1 means no tap yet; onDraw tests only focusX, so any negative x hides the square whatever
     * focusY holds.
     */
    float focusX = -1;
    float focusY = -1;
    /**
     * Starts at 0, so no ratio text appears until the first update; a ratio of exactly 1.0 is
     * still drawn, as "1.0x".
     */
    float zoomRatio;

    public CameraHintView(Context context) {
        super(context);
        focusPaint.setColor(Color.GREEN);
        focusPaint.setStyle(Paint.Style.STROKE);
        focusPaint.setStrokeWidth(4f);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(48f);
    }

    @Override
    public void showFocus(float x, float y) {
        focusX = x;
        focusY = y;
        invalidate();
    }

    @Override
    public void updateZoomRatio(float ratio) {
        zoomRatio = ratio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (focusX >= 0) {
            // HALF_SIDE 60 gives a 120-pixel square: a tap at (40, 80) spans x -20..100 and y
            // 20..140, so part of it falls off the left edge.
            canvas.drawRect(focusX - HALF_SIDE, focusY - HALF_SIDE, focusX + HALF_SIDE,
                    focusY + HALF_SIDE, focusPaint);
        }
        if (zoomRatio != 0) {
            // String.format uses the default locale, so a ratio of 2 shows as "2.0x", or as "2,0x"
            // where the decimal mark is a comma.
            canvas.drawText(String.format("%.1fx", zoomRatio), 40f, 80f, textPaint);
        }
    }
}
