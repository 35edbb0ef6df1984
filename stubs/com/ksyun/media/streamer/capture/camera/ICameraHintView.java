// Stand-in for the streaming SDK's hint view type (the real one is served nowhere): what
// CameraTouchHelper shows of a tap and of a zoom.
package com.ksyun.media.streamer.capture.camera;

public interface ICameraHintView {
    void showFocus(float x, float y);

    void updateZoomRatio(float ratio);
}
