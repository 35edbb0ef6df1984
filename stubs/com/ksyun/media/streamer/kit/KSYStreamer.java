// Stand-in for the streaming SDK's streamer (the real one is served nowhere, and holds camera
// capture, GL rendering, encoding and pushing): it keeps in plain fields what it is told, and
// reports camera and stream events to its listeners on the main looper as the real one does.
package com.ksyun.media.streamer.kit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.ksyun.media.streamer.capture.camera.CameraCapture;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterMgt;

import java.io.IOException;
import java.io.InputStream;

public class KSYStreamer {
    public interface OnInfoListener {
        void onInfo(int what, int msg1, int msg2);
    }

    public interface OnErrorListener {
        void onError(int what, int msg1, int msg2);
    }

    private static final int[] HEIGHTS = {360, 480, 540, 720};
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final GLRender glRender = new GLRender();
    private final ImgTexFilterMgt filterMgt = new ImgTexFilterMgt();
    private final CameraCapture cameraCapture = new CameraCapture();
    public OnInfoListener onInfoListener;
    public OnErrorListener onErrorListener;
    public GLSurfaceView displayPreview;
    public String url;
    public int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    public int encodeMethod, audioKBitrate, previewResolution, targetResolution, cameraCaptureResolution;
    public int videoKBitrate, videoMaxKBitrate, videoMinKBitrate;
    public float previewFps, targetFps;
    public boolean previewing, streaming, torch, muteAudio, dummyAudio, released;
    public Bitmap image;

    public KSYStreamer(Context context) {
        this.context = context;
    }

    private void info(int what) {
        handler.post(() -> {
            if (onInfoListener != null) {
                onInfoListener.onInfo(what, 0, 0);
            }
        });
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public GLRender getGLRender() {
        return glRender;
    }

    public ImgTexFilterMgt getImgTexFilterMgt() {
        return filterMgt;
    }

    public CameraCapture getCameraCapture() {
        return cameraCapture;
    }

    public void setDisplayPreview(GLSurfaceView view) {
        displayPreview = view;
    }

    public void startCameraPreview() {
        previewing = true;
        info(1000);
    }

    public void stopCameraPreview() {
        previewing = false;
    }

    public boolean isFrontCamera() {
        return cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public void setCameraFacing(int facing) {
        handler.post(() -> {
            cameraFacing = facing;
            info(1002);
        });
    }

    public void switchCamera() {
        setCameraFacing(isFrontCamera() ? Camera.CameraInfo.CAMERA_FACING_BACK
                : Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public void toggleTorch(boolean on) {
        torch = on;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void startStream() {
        if (url != null && !url.isEmpty()) {
            streaming = true;
            info(0);
        }
    }

    public void stopStream() {
        streaming = false;
    }

    public void startImageCapture(String path) {
        try (InputStream in = context.getAssets().open(path.replace("assets://", ""))) {
            image = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            throw new IllegalArgumentException("no image at " + path, e);
        }
    }

    public void stopImageCapture() {
        image = null;
    }

    public void setUseDummyAudioCapture(boolean dummy) {
        dummyAudio = dummy;
    }

    public void setMuteAudio(boolean mute) {
        muteAudio = mute;
    }

    public void setEncodeMethod(int method) {
        encodeMethod = method;
    }

    public void setVideoEncodeMethod(int method) {
        encodeMethod = method;
    }

    public int getVideoEncodeMethod() {
        return encodeMethod;
    }

    public void setPreviewFps(float fps) {
        previewFps = fps;
    }

    public void setTargetFps(float fps) {
        targetFps = fps;
    }

    public void setVideoKBitrate(int kBitrate) {
        setVideoKBitrate(kBitrate, kBitrate, kBitrate);
    }

    public void setVideoKBitrate(int initial, int max, int min) {
        videoKBitrate = initial;
        videoMaxKBitrate = max;
        videoMinKBitrate = min;
    }

    public void setAudioKBitrate(int kBitrate) {
        audioKBitrate = kBitrate;
    }

    public void setPreviewResolution(int resolution) {
        previewResolution = resolution;
    }

    public void setTargetResolution(int resolution) {
        targetResolution = Math.max(0, Math.min(HEIGHTS.length - 1, resolution));
    }

    public void setCameraCaptureResolution(int resolution) {
        cameraCaptureResolution = resolution;
    }

    public int getTargetHeight() {
        return HEIGHTS[targetResolution];
    }

    public int getTargetWidth() {
        return getTargetHeight() * 16 / 9;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void release() {
        streaming = previewing = false;
        released = true;
    }

    // Codec, scene, profile, channel, bitrate and key-frame settings shape only the encoded stream.
    public void setVideoCodecId(int id) {
    }

    public void setVideoEncodeScene(int scene) {
    }

    public void setVideoEncodeProfile(int profile) {
    }

    public void setAudioChannels(int channels) {
    }

    public void setAudioEncodeProfile(int profile) {
    }

    public void setAudioBitrate(int bitrate) {
    }

    public void setIFrameInterval(float seconds) {
    }

    public void setEnableRepeatLastFrame(boolean enable) {
    }
}
