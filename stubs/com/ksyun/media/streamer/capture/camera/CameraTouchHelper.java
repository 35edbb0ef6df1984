// Stand-in for the streaming SDK's touch helper (the real one is served nowhere): the preview's
// touch listener; a tap focuses there, a two-finger spread zooms by the ratio of its spreads.
package com.ksyun.media.streamer.capture.camera;

import android.view.MotionEvent;
import android.view.View;

public class CameraTouchHelper implements View.OnTouchListener {
    private CameraCapture cameraCapture;
    private ICameraHintView hintView;
    private boolean touchFocus, zoom, multiTouch;
    private float startSpread;

    public void setCameraCapture(CameraCapture cameraCapture) {
        this.cameraCapture = cameraCapture;
    }

    public void setCameraHintView(ICameraHintView hintView) {
        this.hintView = hintView;
    }

    public void setEnableTouchFocus(boolean enable) {
        touchFocus = enable;
    }

    public void setEnableZoom(boolean enable) {
        zoom = enable;
    }

    private static float spread(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                multiTouch = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                multiTouch = true;
                startSpread = spread(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (zoom && event.getPointerCount() > 1 && startSpread > 0) {
                    cameraCapture.zoomRatio = spread(event) / startSpread;
                    hintView.updateZoomRatio(cameraCapture.zoomRatio);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchFocus && !multiTouch) {
                    cameraCapture.focusX = event.getX();
                    cameraCapture.focusY = event.getY();
                    hintView.showFocus(event.getX(), event.getY());
                }
                break;
        }
        return true;
    }
}
