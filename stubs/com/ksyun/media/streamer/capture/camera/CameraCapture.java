// Streaming SDK stand-in: the camera capture keeps its focus point and zoom ratio.
package com.ksyun.media.streamer.capture.camera;

public class CameraCapture {
    public float focusX, focusY;
    public float zoomRatio = 1.0f;
}
