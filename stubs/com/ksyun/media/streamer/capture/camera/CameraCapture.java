// Stand-in for the streaming SDK's camera capture (the real one is served nowhere): it keeps the
// focus point and zoom ratio that CameraTouchHelper gives the camera.
package com.ksyun.media.streamer.capture.camera;

public class CameraCapture {
    public float focusX, focusY;
    public float zoomRatio = 1.0f;
}
