/*
 * Bridges the JavaScript "LiveStreamView" component to LiveStreamView. createViewInstance builds a
 * view and subscribes it to host lifecycle events. Each @ReactProp setter forwards one prop
 * unchanged, and receiveCommand maps five string commands to view calls. onDropViewInstance undoes
 * the subscription and releases the streamer, and the two steps must stay paired: otherwise a
 * dropped view would keep getting host pause and resume calls.
 */
package com.solmenex.modules;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 * "LiveStreamView" for JavaScript; each view follows the host's lifecycle until it is dropped.
 */
public class LiveStreamViewManager extends SimpleViewManager<LiveStreamView> {
    @Override
    public String getName() {
        return "LiveStreamView";
    }

    @Override
    protected LiveStreamView createViewInstance(ThemedReactContext reactContext) {
        LiveStreamView view = new LiveStreamView(reactContext);
        // This registration is what lets host pause, resume and destroy reach the view; the
        // lifecycle tests rely on it.
        reactContext.addLifecycleEventListener(view);
        return view;
    }

    @Override
    public void onDropViewInstance(LiveStreamView view) {
        ((ThemedReactContext) view.getContext()).removeLifecycleEventListener(view);
        // The cast above holds because the view was built with the ThemedReactContext passed to
        // createViewInstance. With the view already off the listener list, a host pause arriving
        // after this release no longer reaches it.
        view.releaseStreamer();
        super.onDropViewInstance(view);
    }

    @Override
    public void receiveCommand(LiveStreamView view, String command, ReadableArray args) {
        // Commands arrive as string names. An unknown name matches no case and does nothing. args
        // is never read, so callers may pass null, as the tests do.
        switch (command) {
            case "startPreview":
                view.startPreview();
                break;
            case "stopPreview":
                view.stopPreview();
                break;
            case "startStream":
                view.startStreamIfUrl();
                break;
            case "stopStream":
                view.stopStream();
                break;
            case "switchCamera":
                view.switchCamera();
                break;
        }
    }

    /**
     * Every prop setter passes its value on as given, with no checks or conversions; any clamping,
     * ignoring or range handling is the view's job.
     */
    @ReactProp(name = "url")
    public void setUrl(LiveStreamView view, String url) {
        view.setUrl(url);
    }

    @ReactProp(name = "muteAudio")
    public void setMuteAudio(LiveStreamView view, boolean mute) {
        view.setMuteAudio(mute);
    }

    @ReactProp(name = "torch")
    public void setTorch(LiveStreamView view, boolean on) {
        view.setTorch(on);
    }

    @ReactProp(name = "cameraFacing")
    public void setCameraFacing(LiveStreamView view, int facing) {
        view.setCameraFacing(facing);
    }

    @ReactProp(name = "effectFilter")
    public void setEffectFilter(LiveStreamView view, int id) {
        view.setEffectFilter(id);
    }

    @ReactProp(name = "smoothSkinLevel")
    public void setSmoothSkinLevel(LiveStreamView view, int level) {
        view.setSmoothSkinLevel(level);
    }

    @ReactProp(name = "stickerFilter")
    public void setStickerFilter(LiveStreamView view, int id) {
        view.setStickerFilter(id);
    }

    @ReactProp(name = "audioKBitrate")
    public void setAudioKBitrate(LiveStreamView view, int bitrate) {
        view.setAudioKBitrate(bitrate);
    }

    @ReactProp(name = "videoKBitrate")
    public void setVideoKBitrate(LiveStreamView view, int bitrate) {
        view.setVideoKBitrate(bitrate);
    }

    @ReactProp(name = "previewFps")
    public void setPreviewFps(LiveStreamView view, int fps) {
        view.setPreviewFps(fps);
    }

    @ReactProp(name = "targetFps")
    public void setTargetFps(LiveStreamView view, int fps) {
        view.setTargetFps(fps);
    }

    @ReactProp(name = "previewResolution")
    public void setPreviewResolution(LiveStreamView view, int resolution) {
        view.setPreviewResolution(resolution);
    }

    @ReactProp(name = "targetResolution")
    public void setTargetResolution(LiveStreamView view, int resolution) {
        view.setTargetResolution(resolution);
    }

    @ReactProp(name = "cameraCaptureResolution")
    public void setCameraCaptureResolution(LiveStreamView view, int resolution) {
        view.setCameraCaptureResolution(resolution);
    }
}
