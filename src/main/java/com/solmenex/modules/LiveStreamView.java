/*
 * A React Native view that wraps a KSYStreamer: it adds a full-size GLSurfaceView as the preview
 * surface, sets codec, bitrate and frame-rate defaults, layers a camera hint view and touch helper
 * over it, and starts the camera preview as soon as it is built. Streamer info and error callbacks
 * go to JavaScript as "topChange" events through handleInfo and handleError. Some errors also
 * trigger an encoder fallback or a delayed restart through the shared Handler. Host lifecycle
 * callbacks swap the camera for a still background image with dummy audio and back. Property
 * setters either pass straight to the streamer or rebuild the beauty and stylize filter chain.
 */
package com.solmenex.modules;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.ksyun.media.streamer.capture.camera.CameraTouchHelper;
import com.ksyun.media.streamer.filter.imgtex.ImgBeautyProFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgBeautyStylizeFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgFilterBase;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterBase;
import com.ksyun.media.streamer.kit.KSYStreamer;

public class LiveStreamView extends FrameLayout implements LifecycleEventListener{
    private KSYStreamer streamer;
    /**
     * Created once in initExtraFilter and registered with the streamer's filter manager; every
     * later use still null-checks it before setting sticker or mirror state.
     */
    private ExtraTexFilter extraFilter;
    /**
     * Only ever set to a non-empty value by setUrl, and startStreamIfUrl uses it as its gate, so
     * delayed retries start nothing until a URL has been given.
     */
    private String url;
    /**
     * Read together with smoothSkinLevel by applyFilters, so changing either one rebuilds the
     * whole beauty and stylize chain; both start at 0.
     */
    private int effectFilter;
    private int smoothSkinLevel;
    /**
     * Once set true after a failure in encode method 3, later failures in method 2 fall back to
     * method 1 instead of 3.
     */
    protected boolean softwareCompat;
    /**
     * Image source that pauseStreaming shows in place of the camera while the host is paused.
     */
    protected String backgroundImage = "assets://bg.jpg";
    /**
     * Created in init; scheduleRetry posts its delayed restarts here, and onHostDestroy removes
     * them and sets the field to null.
     */
    protected Handler handler;
    private Context context;
    private String TAG = "KsyLiveView";

    /**
     * Both listeners only delegate, so all reaction logic lives in handleInfo and handleError,
     * which can also be called directly.
     */
    private KSYStreamer.OnInfoListener onInfoListener = new KSYStreamer.OnInfoListener() {
        @Override
        public void onInfo(int what, int msg1, int msg2) {
            handleInfo(what, msg1, msg2);
        }
    };

    private KSYStreamer.OnErrorListener onErrorListener = new KSYStreamer.OnErrorListener() {
        @Override
        public void onError(int what, int msg1, int msg2) {
            handleError(what, msg1, msg2);
        }
    };

    public LiveStreamView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Because of the null check, repeat calls only refresh size and mirror through
     * updateExtraFilter and never register a second filter. It dereferences streamer, so init
     * calls it after creating the streamer.
     */
    private void initExtraFilter() {
        if (extraFilter == null) {
            extraFilter = new ExtraTexFilter(context, streamer.getGLRender(), streamer);
            streamer.getImgTexFilterMgt().setExtraFilter(extraFilter);
        }
        updateExtraFilter();
    }

    /**
     * Copies the streamer's current target width, height and front-camera flag into the extra
     * filter; does nothing if the filter is absent.
     */
    private void updateExtraFilter() {
        if (extraFilter != null) {
            extraFilter.setTargetSize(streamer.getTargetWidth(), streamer.getTargetHeight());
            extraFilter.setMirror(streamer.isFrontCamera());
        }
    }

    public void setListeners() {
        streamer.setOnInfoListener(onInfoListener);
        streamer.setOnErrorListener(onErrorListener);
        streamer.setEnableRepeatLastFrame(false);
    }

    public void initFilters() {
        // If any filter in the manager reports an error, the chain is reset to filter id 0 on the
        // same GL render.
        streamer.getImgTexFilterMgt().setOnErrorListener(new ImgFilterBase.OnErrorListener() {
            @Override
            public void onError(ImgTexFilterBase filter, int error) {
                streamer.getImgTexFilterMgt().setFilter(streamer.getGLRender(), 0);
            }
        });
        // Initial filter installed at construction; applyFilters replaces it once an effect or
        // skin level is set.
        streamer.getImgTexFilterMgt().setFilter(streamer.getGLRender(), 26);
    }

    /**
     * Steps the video encode method down after an encoder error. Method 2 becomes 1 if
     * softwareCompat is set and 3 otherwise. Method 3 becomes 1 and sets softwareCompat. Any other
     * method is left as is, so further errors there only retry. Example: at 2 with softwareCompat
     * false, a first error moves to 3 and a second moves to 1 with softwareCompat true.
     */
    public void switchEncodeMethodOnError() {
        int encodeMethod = streamer.getVideoEncodeMethod();
        if (encodeMethod == 2) {
            if (softwareCompat) {
                streamer.setEncodeMethod(1);
                Log.e(TAG, "Got HW encoder error, switch to SOFTWARE_COMPAT mode");
            } else {
                streamer.setEncodeMethod(3);
                Log.e(TAG, "Got HW encoder error, switch to SOFTWARE mode");
            }
        } else if (encodeMethod == 3) {
            softwareCompat = true;
            streamer.setEncodeMethod(1);
            Log.e(TAG, "Got SW encoder error, switch to SOFTWARE_COMPAT mode");
        }
    }

    /**
     * Replaces camera frames with the backgroundImage picture and real audio with dummy audio; the
     * stream itself is not stopped here.
     */
    public void pauseStreaming() {
        streamer.onPause();
        streamer.stopCameraPreview();

        streamer.startImageCapture(backgroundImage);
        streamer.setUseDummyAudioCapture(true);
    }

    /**
     * Undoes pauseStreaming in mirrored order: image capture stops before the camera preview
     * restarts, and then real audio capture is re-enabled.
     */
    public void resumeStreaming() {
        streamer.onResume();
        streamer.stopImageCapture();
        streamer.startCameraPreview();

        streamer.setUseDummyAudioCapture(false);
    }

    /**
     * Builds everything in dependency order: the preview view is created and given to the streamer
     * first, and setListeners, initFilters and initExtraFilter all dereference the streamer, so
     * they run after it exists. The touch helper takes the streamer's camera capture.
     */
    public void init(Context context) {
            this.context = context;
            handler = new Handler();

            //create preview view
            GLSurfaceView view = new GLSurfaceView(context);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            view.setLayoutParams(params);
            addView(view);

            //create streamer and preview view
            streamer = new KSYStreamer(context);
            streamer.setDisplayPreview(view);
            setListeners();
            initFilters();
            // Runs before setCameraFacing below, so the mirror flag it sets reflects the
            // streamer's facing at this moment.
            initExtraFilter();           //default CAMERA FACING
            streamer.setCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
            streamer.setVideoCodecId(1);
            streamer.setVideoEncodeScene(0);
            // Method 2 is the starting point of the fallback chain in switchEncodeMethodOnError.
            streamer.setVideoEncodeMethod(2);
            streamer.setVideoEncodeProfile(1);
            streamer.setAudioChannels(2);
            streamer.setAudioEncodeProfile(4);
            streamer.setAudioBitrate(128);
            streamer.setEnableRepeatLastFrame(false);
            streamer.setIFrameInterval(2.0f);
            streamer.setPreviewFps(30.0f);
            streamer.setTargetFps(30.0f);
            streamer.setVideoKBitrate(1200, 4000, 2700);

            //add camera hint view and touch listener
            CameraHintView cameraHintView = new CameraHintView(context);
            cameraHintView.updateZoomRatio(0.0f);
            addView(cameraHintView);

            CameraTouchHelper cameraTouchHelper = new CameraTouchHelper();
            cameraTouchHelper.setCameraCapture(streamer.getCameraCapture());
            cameraTouchHelper.setCameraHintView(cameraHintView);
            cameraTouchHelper.setEnableTouchFocus(true);
            cameraTouchHelper.setEnableZoom(true);
            // Touches on the preview surface drive focus and zoom through the helper, which also
            // updates the hint view.
            view.setOnTouchListener(cameraTouchHelper);

            //Start screen preview
            startPreview();
    }

    /**
     * Each error is first sent to JavaScript with its raw code and arguments, then handled by
     * code. -1003 and -1004 switch the encode method and restart. -2001, -2002, -2006 and -2007
     * stop the camera preview without a retry. -2003 and -2005 are ignored. Any other code stops
     * the stream and restarts it after the retry delay.
     */
    public void handleError(int what, int msg1, int msg2){
        WritableMap event = Arguments.createMap();
        event.putInt("code", what);
        event.putString("msg", "OnInfo: " + what + " msg1: " + msg1 + " msg2: " + msg2);
        // The cast requires this view to have been created with a ReactContext; any other Context
        // throws ClassCastException here.
        ReactContext reactContext = (ReactContext)getContext();
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "topChange", event);
        Log.e(TAG, "streaming error: what=" + what + " msg1=" + msg1 + " msg2=" + msg2);
        switch (what) {
            case -1004:
            case -1003:
                switchEncodeMethodOnError();
                scheduleRetry(what);
                break;
            case -2007:
            case -2006:
                streamer.stopCameraPreview();
                break;
            case -2005:
            case -2003:
                break;
            case -2002:
            case -2001:
                streamer.stopCameraPreview();
                break;
            default:
                scheduleRetry(what);
                break;
        }
    }

    /**
     * Same event forwarding as handleError, but the switch below only logs, so no info code
     * changes streamer state.
     */
    public void handleInfo(int what, int msg1, int msg2) {
        WritableMap event = Arguments.createMap();
        event.putInt("code", what);
        event.putString("msg", "OnInfo: " + what + " msg1: " + msg1 + " msg2: " + msg2);
        ReactContext reactContext = (ReactContext)getContext();
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "topChange", event);
        Log.d(TAG, "OnInfo: " + what + " msg1: " + msg1 + " msg2: " + msg2);
        switch (what) {
            case 1000:
                Log.d(TAG, "KSY_STREAMER_CAMERA_INIT_DONE");
                break;
            case 0:
                Log.d(TAG, "KSY_STREAMER_OPEN_STREAM_SUCCESS");
                break;
            case 3001:
                Log.d(TAG, "KSY_STREAMER_FRAME_SEND_SLOW " + msg1 + "ms");
                break;
            case 3002:
                // msg1 uses integer division by 1000, so for example 2700500 logs as 2700.
                Log.d(TAG, "BW raise to " + msg1/1000 + "kbps");
                break;
            case 3003:
                Log.d(TAG, "BW drop to " + msg1/1000 + "kpbs");
                break;
            case 1002:
                Log.d(TAG, "KSY_STREAMER_CAMERA_FACING_CHANGED");
                break;
        }
    }

    // Stops the stream and restarts it after 3 seconds; the error code is not used.
    public void scheduleRetry(int errorCode) {
        // Stopping first means the delayed startStreamIfUrl begins a new stream rather than
        // touching a running one.
        stopStream();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startStreamIfUrl();
            }
        }, 3000);
    }

    public void releaseStreamer() {
        streamer.release();
    }

    /**
     * Rebuilds the chain from both stored values: the beauty filter is set first, and the stylize
     * filter is added after it only when effectFilter is positive.
     */
    public void applyFilters() {
        ImgBeautyStylizeFilter stylizeFilter = new ImgBeautyStylizeFilter(streamer.getGLRender(), context, effectFilter); 

        ImgBeautyProFilter beautyFilter;
        // Maps the skin level to a beauty filter argument: 0 and 1 give 2, 2 gives 4, 3 gives 3, 4
        // gives 1, 5 uses the constructor without one, and any other level, including negatives,
        // gives 3.
        switch (smoothSkinLevel) {
            case 0:
            case 1:
                beautyFilter = new ImgBeautyProFilter(streamer.getGLRender(), context, 2);
                break;
            case 2:
                beautyFilter = new ImgBeautyProFilter(streamer.getGLRender(), context, 4);
                break;
            case 3:
                beautyFilter = new ImgBeautyProFilter(streamer.getGLRender(), context, 3);
                break;
            case 4:
                beautyFilter = new ImgBeautyProFilter(streamer.getGLRender(), context, 1);
                break;
            case 5:
                beautyFilter = new ImgBeautyProFilter(streamer.getGLRender(), context);
                break;
            default:
                beautyFilter = new ImgBeautyProFilter(streamer.getGLRender(), context, 3);
        }
        streamer.getImgTexFilterMgt().setFilter(beautyFilter);
        if (this.effectFilter > 0) {
            streamer.getImgTexFilterMgt().addFilter(stylizeFilter);
        }
    }

    /**
     * Sets the sticker id to -1 before starting the camera preview; stopPreview does the same
     * before stopping it.
     */
    public void startPreview() {
        if (extraFilter != null) {
            extraFilter.setStickerId(-1);
        }
        streamer.startCameraPreview();
    }

    public void startStreamIfUrl() {
        if (!TextUtils.isEmpty(this.url)) {
            streamer.startStream();
        }
    }

    /**
     * Pending retries are removed before release so that none can call startStream on the released
     * streamer.
     */
    @Override
    public void onHostDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        streamer.release();
    }

    @Override
    public void onHostPause() {
        pauseStreaming();
    }

    @Override
    public void onHostResume() {
        resumeStreaming();
    }

    public void setPreviewFps(int fps) {
        streamer.setPreviewFps(fps);
    }

    public void setTargetFps(int fps) {
        streamer.setTargetFps(fps);
    }

    public void setVideoKBitrate(int bitrate) {
        streamer.setVideoKBitrate(bitrate);
    }

    /**
     * Zero or negative values are ignored, and the current audio bitrate stays in effect.
     */
    public void setAudioKBitrate(int bitrate) {
        if (bitrate > 0) {
            streamer.setAudioKBitrate(bitrate);
        }
    }

    public void setPreviewResolution(int resolution) {
        streamer.setPreviewResolution(resolution);
    }

    public void setTargetResolution(int resolution) {
        streamer.setTargetResolution(resolution);
    }

    public void setCameraCaptureResolution(int resolution) {
        streamer.setCameraCaptureResolution(resolution);
    }

    public void setMuteAudio(boolean mute) {
        streamer.setMuteAudio(mute);
    }

    public void stopStream() {
        streamer.stopStream();
    }

    public void stopPreview() {
        if (extraFilter != null) {
            extraFilter.setStickerId(-1);
        }
        streamer.stopCameraPreview();
    }

    public void switchCamera() {
        // The mirror flag is set from isFrontCamera as read after the switch.
        streamer.switchCamera();
        if (extraFilter != null) {
            extraFilter.setMirror(!streamer.isFrontCamera());
        }
    }

    /**
     * Stores the id and rebuilds the whole chain, which also reapplies the current skin level.
     */
    public void setEffectFilter(int id) {
        this.effectFilter = id;
        applyFilters();
    }

    /**
     * Stores the level and rebuilds the whole chain, which also reapplies the current effect.
     */
    public void setSmoothSkinLevel(int level) {
        this.smoothSkinLevel = level;
        applyFilters();
    }

    /**
     * Ignored when the extra filter was never created.
     */
    public void setStickerFilter(int id) {
        if (extraFilter != null) {
            extraFilter.setStickerId(id);
        }
    }

    public void setTorch(boolean on) {
        streamer.toggleTorch(on);
    }

    public void setCameraFacing(int facing) {
        streamer.setCameraFacing(facing);
        if (extraFilter != null) {
            extraFilter.setMirror(!streamer.isFrontCamera());
        }
    }

    /**
     * Null or empty URLs are ignored, so any earlier URL stays set both here and in the streamer.
     */
    public void setUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
            streamer.setUrl(url);
        }
    }
}
