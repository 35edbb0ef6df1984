// Streaming SDK stand-in: a tap focuses, a two-finger spread zooms by its spread over the first.
package com.ksyun.media.streamer.capture.camera;

import android.view.MotionEvent;
import android.view.View;

/**
 * Only records the tap point and the pinch spread ratio in plain fields, whereas the streaming SDK
 * helper changes the real camera's focus and zoom.
 */
public class CameraTouchHelper implements View.OnTouchListener {
    private CameraCapture capture;
    private ICameraHintView hintView;
    private boolean touchFocus, zoom, multiTouch;
    private float startSpread;

    public void setCameraCapture(CameraCapture capture) { this.capture = capture; }
    public void setCameraHintView(ICameraHintView hintView) { this.hintView = hintView; }
    public void setEnableTouchFocus(boolean enable) { touchFocus = enable; }
    public void setEnableZoom(boolean enable) { zoom = enable; }

    private static float spread(MotionEvent e) {
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }

    @Override
    public boolean onTouch(View view, MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            multiTouch = false;
        } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
            multiTouch = true;
            startSpread = spread(e);
        } else if (action == MotionEvent.ACTION_MOVE && zoom && e.getPointerCount() > 1 && startSpread > 0) {
            capture.zoomRatio = spread(e) / startSpread;
            hintView.updateZoomRatio(capture.zoomRatio);
        } else if (action == MotionEvent.ACTION_UP && touchFocus && !multiTouch) {
            capture.focusX = e.getX();
            capture.focusY = e.getY();
            hintView.showFocus(e.getX(), e.getY());
        }
        return true;
    }
}
