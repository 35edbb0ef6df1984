/*
 * Robolectric tests that drive LiveStreamView only through LiveStreamViewManager, as React Native
 * would, and check KSYStreamer's public fields. setUp builds the manager from LiveStreamPackage
 * and gives the view a context whose every JS module is a recording RCTEventEmitter. It then pulls
 * the view's private streamer out by reflection. Each event is stored as its name followed by its
 * "code" value. KSYStreamer posts its info events to the main looper, so a test must idle the
 * looper before looking for them.
 */
package com.solmenex.modules;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.view.MotionEvent;
import android.view.View;

import com.facebook.react.bridge.*;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.ksyun.media.streamer.filter.imgtex.*;
import com.ksyun.media.streamer.kit.KSYStreamer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LiveStreamViewTest {
    private static final String URL = "rtmp://localhost/live/test";
    private final List<String> events = new ArrayList<>();
    private ReactApplicationContext app;
    private LiveStreamViewManager manager;
    private LiveStreamView view;
    private KSYStreamer streamer;

    @Before
    public void setUp() {
        app = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        RCTEventEmitter emitter = new RCTEventEmitter() {
            public void receiveEvent(int tag, String name, WritableMap event) {
                // Only the name and the int "code" entry are kept, so assertions compare strings
                // such as "topChange-1003".
                events.add(name + event.getInt("code"));
            }
            public void receiveTouches(String name, WritableArray touches, WritableArray indices) {}
        };
        manager = (LiveStreamViewManager) new LiveStreamPackage().createViewManagers(app).get(0);
        view = manager.createViewInstance(new ThemedReactContext(app, app) {
            public <T extends JavaScriptModule> T getJSModule(Class<T> type) {
                // Every JavaScript module lookup gets the same emitter; the cast fails for any
                // module type other than RCTEventEmitter.
                return type.cast(emitter);
            }
        });
        // This reads the private field named streamer, so renaming that field in LiveStreamView
        // breaks every test here.
        streamer = ReflectionHelpers.getField(view, "streamer");
    }

    private void command(String name) {
        manager.receiveCommand(view, name, null);
    }

    private void error(int what) {
        // Calls the listener the view registered directly and synchronously, with both extra
        // arguments 0, the way the SDK reports an error.
        streamer.onErrorListener.onError(what, 0, 0);
    }

    @Test
    public void opensWithRunningPreviewAndHint() {
        // Child 0 must be the GL preview handed to the streamer and child 1 the hint overlay. 1000
        // is the info code startCameraPreview posts.
        assertSame(view.getChildAt(0), streamer.displayPreview);
        assertTrue(view.getChildAt(1) instanceof CameraHintView && streamer.previewing);
        idleMainLooper();
        assertTrue(events.contains("topChange1000"));
    }

    @Test
    public void streamsOnlyToAGivenUrl() {
        // No url has been set yet, and then an empty one is set; neither start may stream.
        command("startStream");
        manager.setUrl(view, "");
        command("startStream");
        assertFalse(streamer.streaming);
        manager.setUrl(view, URL);
        command("startStream");
        assertTrue(streamer.streaming && URL.equals(streamer.url));
        idleMainLooper();
        // 0 is the info code startStream posts once streaming begins.
        assertTrue(events.contains("topChange0"));
        command("stopStream");
        assertFalse(streamer.streaming);
    }

    @Test
    public void filtersAndCameraFollowProps() {
        ImgTexFilterMgt mgt = streamer.getImgTexFilterMgt();
        // Smoothing level 2 is expected to install the pro beauty filter with mode 4, and effect 7
        // a stylize filter after it in the chain. Effect 0 then removes the stylize filter and
        // keeps the beauty one.
        manager.setSmoothSkinLevel(view, 2);
        manager.setEffectFilter(view, 7);
        assertEquals(4, ((ImgBeautyProFilter) mgt.filters.get(0)).mode);
        assertEquals(7, ((ImgBeautyStylizeFilter) mgt.filters.get(1)).effect);
        manager.setEffectFilter(view, 0);
        assertEquals(1, mgt.filters.size());
        // The sticker lives in the manager's extra filter slot, outside the chain.
        ExtraTexFilter sticker = (ExtraTexFilter) mgt.extraFilter;
        manager.setStickerFilter(view, 5);
        assertEquals(5, sticker.stickerId);

        // KSYStreamer applies a facing change only when its posted task runs. The first idle
        // applies the facing the view set at start-up, and switchCamera then computes 1 - facing
        // from it. The expected result is the back camera (0), a mirror flag of false and a 1002
        // event.
        idleMainLooper();
        command("switchCamera");
        idleMainLooper();
        assertFalse(streamer.isFrontCamera() || sticker.mirror);
        assertTrue(events.contains("topChange1002"));
        // Facing 1 is the front camera; the sticker's mirror flag is expected to follow it once
        // the posted change runs.
        manager.setCameraFacing(view, 1);
        manager.setTorch(view, true);
        manager.setMuteAudio(view, true);
        idleMainLooper();
        assertTrue(streamer.isFrontCamera() && sticker.mirror && streamer.torch && streamer.muteAudio);
        command("stopPreview");
        assertFalse(streamer.previewing);
        // Stopping the preview is expected to reset the sticker to -1 as well.
        assertEquals(-1, sticker.stickerId);
        command("startPreview");
        assertTrue(streamer.previewing);
    }

    @Test
    public void encoderPropsReachTheStreamer() {
        // Expected trace: the fps values come back as floats 20.0 and 15.0. Audio bitrate 0 after
        // 64 must leave 64, so 0 is expected to be ignored. Target resolution 0 gives height
        // HEIGHTS[0] = 360.
        manager.setPreviewFps(view, 20);
        manager.setTargetFps(view, 15);
        manager.setVideoKBitrate(view, 800);
        manager.setAudioKBitrate(view, 64);
        manager.setAudioKBitrate(view, 0);
        manager.setPreviewResolution(view, 1);
        manager.setTargetResolution(view, 0);
        manager.setCameraCaptureResolution(view, 2);
        assertEquals("20.0 15.0 800 64 1 360 2", streamer.previewFps + " " + streamer.targetFps + " "
                + streamer.videoKBitrate + " " + streamer.audioKBitrate + " " + streamer.previewResolution
                + " " + streamer.getTargetHeight() + " " + streamer.cameraCaptureResolution);
    }

    @Test
    public void errorsReachJavaScriptThenRecover() {
        // The url is set first so that the restarts after each error have a target.
        manager.setUrl(view, URL);
        // The first -1003 is expected to stop the stream, report the code and switch video
        // encoding to method 3. About 3 seconds of idle time later, streaming resumes, and a
        // second -1003 switches to method 1.
        error(-1003);
        assertEquals("topChange-1003", events.get(events.size() - 1));
        assertEquals(3, streamer.getVideoEncodeMethod());
        assertFalse(streamer.streaming);
        idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(streamer.streaming);
        error(-1003);
        assertEquals(1, streamer.getVideoEncodeMethod());
        idleMainLooper(3, TimeUnit.SECONDS);
        // -2001 is expected to stop only the preview and leave the stream up. -3 stops the stream
        // and restarts it after the same delay.
        error(-2001);
        assertTrue(streamer.streaming && !streamer.previewing);
        error(-3);
        assertFalse(streamer.streaming);
        idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(streamer.streaming);
    }

    @Test
    public void followsTheHostLifecycle() {
        // Pausing the host is expected to replace the camera with an asset image and dummy audio
        // and to stop the preview; resuming undoes all three.
        app.onHostPause();
        assertTrue(streamer.image != null && streamer.dummyAudio && !streamer.previewing);
        app.onHostResume(null);
        assertTrue(streamer.image == null && !streamer.dummyAudio && streamer.previewing);
        manager.setUrl(view, URL);
        // The -3 error queues a restart. The host is destroyed before the delay ends, so the view
        // must both release the streamer and drop the restart: KSYStreamer's startStream does not
        // check released and would set streaming again.
        error(-3);
        app.onHostDestroy();
        idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(streamer.released && !streamer.streaming);
    }

    @Test
    public void aDroppedViewReleasesAndLeavesTheHost() {
        // Once dropped, the view no longer listens, so this host pause must not load the pause
        // image.
        manager.onDropViewInstance(view);
        app.onHostPause();
        assertTrue(streamer.released && streamer.image == null);
    }

    /**
     * Builds an event whose pointer i sits at x xs[i] and y 80, with ids 0 and 1; only as many ids
     * as there are xs are read.
     */
    private static MotionEvent touch(int action, float... xs) {
        PointerCoords[] coords = new PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            coords[i] = new PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 80;
        }
        return obtain(0, 0, action, xs.length, new int[] {0, 1}, coords, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void tapFocusesAndSpreadZoomsOnTheHint() {
        View preview = view.getChildAt(0);
        CameraHintView hint = (CameraHintView) view.getChildAt(1);
        // A tap at x 40 focuses at (40, 80). The pinch starts with fingers at 100 and 200, a
        // spread of 100, and moves them to 50 and 250, a spread of 200, so zoom = 200 / 100 = 2.0.
        // The last UP follows a pointer-down and is not a tap, so the focus stays at 40.
        preview.dispatchTouchEvent(touch(ACTION_DOWN, 40));
        preview.dispatchTouchEvent(touch(ACTION_UP, 40));
        preview.dispatchTouchEvent(touch(ACTION_DOWN, 100));
        preview.dispatchTouchEvent(touch(ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT, 100, 200));
        preview.dispatchTouchEvent(touch(ACTION_MOVE, 50, 250));
        preview.dispatchTouchEvent(touch(ACTION_UP, 50));
        assertEquals("40.0 80.0 2.0", hint.focusX + " " + hint.focusY + " " + hint.zoomRatio);
    }
}
