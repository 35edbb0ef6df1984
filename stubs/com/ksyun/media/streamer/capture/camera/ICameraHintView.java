// Streaming SDK stand-in: what shows a tap and a zoom.
package com.ksyun.media.streamer.capture.camera;

public interface ICameraHintView {
    void showFocus(float x, float y);

    void updateZoomRatio(float ratio);
}
