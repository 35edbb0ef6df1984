// Streaming SDK stand-in (the SDK is served nowhere): keeps what it is told in plain fields and
// reports camera and stream events to its info listener on the main looper.
package com.ksyun.media.streamer.kit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.ksyun.media.streamer.capture.camera.CameraCapture;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterMgt;

import java.io.IOException;
import java.io.InputStream;

public class KSYStreamer {
    public interface OnInfoListener { void onInfo(int what, int msg1, int msg2); }
    public interface OnErrorListener { void onError(int what, int msg1, int msg2); }

    private static final int[] HEIGHTS = {360, 480, 540, 720};
    private static final int FRONT = 1; // Camera.CameraInfo.CAMERA_FACING_FRONT
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final GLRender glRender = new GLRender();
    private final ImgTexFilterMgt filterMgt = new ImgTexFilterMgt();
    private final CameraCapture cameraCapture = new CameraCapture();
    public OnInfoListener onInfoListener;
    public OnErrorListener onErrorListener;
    public GLSurfaceView displayPreview;
    public String url;
    public int cameraFacing, encodeMethod, audioKBitrate, videoKBitrate;
    public int previewResolution, targetResolution, cameraCaptureResolution;
    public float previewFps, targetFps;
    public boolean previewing, streaming, torch, muteAudio, dummyAudio, released;
    public Bitmap image;

    public KSYStreamer(Context context) { this.context = context; }

    private void info(int what) {
        handler.post(() -> { if (onInfoListener != null) onInfoListener.onInfo(what, 0, 0); });
    }

    public void setOnInfoListener(OnInfoListener listener) { onInfoListener = listener; }
    public void setOnErrorListener(OnErrorListener listener) { onErrorListener = listener; }
    public GLRender getGLRender() { return glRender; }
    public ImgTexFilterMgt getImgTexFilterMgt() { return filterMgt; }
    public CameraCapture getCameraCapture() { return cameraCapture; }
    public void setDisplayPreview(GLSurfaceView view) { displayPreview = view; }
    public void startCameraPreview() { previewing = true; info(1000); }
    public void stopCameraPreview() { previewing = false; }
    public boolean isFrontCamera() { return cameraFacing == FRONT; }
    // The camera reopens with the new facing after the call returns.
    public void setCameraFacing(int facing) { handler.post(() -> { cameraFacing = facing; info(1002); }); }
    public void switchCamera() { setCameraFacing(1 - cameraFacing); }
    public void toggleTorch(boolean on) { torch = on; }
    public void setUrl(String url) { this.url = url; }
    public void startStream() { if (url != null && !url.isEmpty()) { streaming = true; info(0); } }
    public void stopStream() { streaming = false; }

    public void startImageCapture(String path) {
        try (InputStream in = context.getAssets().open(path.replace("assets://", ""))) {
            image = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            throw new IllegalArgumentException("no image at " + path, e);
        }
    }

    public void stopImageCapture() { image = null; }
    public void setUseDummyAudioCapture(boolean dummy) { dummyAudio = dummy; }
    public void setMuteAudio(boolean mute) { muteAudio = mute; }
    public void setEncodeMethod(int method) { encodeMethod = method; }
    public void setVideoEncodeMethod(int method) { encodeMethod = method; }
    public int getVideoEncodeMethod() { return encodeMethod; }
    public void setPreviewFps(float fps) { previewFps = fps; }
    public void setTargetFps(float fps) { targetFps = fps; }
    public void setVideoKBitrate(int kBitrate) { videoKBitrate = kBitrate; }
    /**
     * Only the initial rate is kept and max and min are ignored, whereas the SDK uses them as the
     * bounds for adapting the video bitrate.
     */
    public void setVideoKBitrate(int initial, int max, int min) { videoKBitrate = initial; }
    public void setAudioKBitrate(int kBitrate) { audioKBitrate = kBitrate; }
    public void setPreviewResolution(int resolution) { previewResolution = resolution; }
    public void setTargetResolution(int resolution) { targetResolution = Math.max(0, Math.min(HEIGHTS.length - 1, resolution)); }
    public void setCameraCaptureResolution(int resolution) { cameraCaptureResolution = resolution; }
    public int getTargetHeight() { return HEIGHTS[targetResolution]; }
    public int getTargetWidth() { return getTargetHeight() * 16 / 9; }
    public void release() { streaming = previewing = false; released = true; }

    // GL pausing and the encoded stream's shape have no effect here.
    public void onPause() {}
    public void onResume() {}
    public void setVideoCodecId(int id) {}
    public void setVideoEncodeScene(int scene) {}
    public void setVideoEncodeProfile(int profile) {}
    public void setAudioChannels(int channels) {}
    public void setAudioEncodeProfile(int profile) {}
    public void setAudioBitrate(int bitrate) {}
    public void setIFrameInterval(float seconds) {}
    public void setEnableRepeatLastFrame(boolean enable) {}
}
