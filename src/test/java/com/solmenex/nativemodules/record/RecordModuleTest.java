/*
 * Robolectric tests of RecordModule.presentRecord, built through RecordPackage against a resumed
 * host Activity. The Promise is a dynamic proxy that appends the first argument of any call it
 * gets. A resolve therefore adds the result map and a reject adds its error code, and settled
 * keeps them in order. Results are fed back through reactContext.onActivityResult with request
 * code 9000, the code the module is expected to start RecordVideoActivity with.
 */
package com.solmenex.nativemodules.record;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.solmenex.shortvideo.RecordVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordModuleTest {
    private static final String[] PERMISSIONS =
            {CAMERA, RECORD_AUDIO, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
    private final List<Object> settled = new ArrayList<>();
    private ReactApplicationContext reactContext;
    private Activity host;
    private RecordModule module;

    @Before
    public void setUp() {
        reactContext = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Resuming with host gives the module a current Activity to ask for permissions and start
        // the recorder from.
        reactContext.onHostResume(host);
        module = (RecordModule) new RecordPackage().createNativeModules(reactContext).get(0);
    }

    private void presentRecord() {
        module.presentRecord((Promise) Proxy.newProxyInstance(Promise.class.getClassLoader(),
                new Class<?>[] {Promise.class}, (proxy, method, args) -> settled.add(args[0])));
    }

    @Test
    public void packageHandsReactNativeTheModule() {
        assertEquals("RecordModule", module.getName());
    }

    @Test
    public void aMissingPermissionIsAskedForAndNothingOpens() {
        // Only two of the four permissions are granted. The module is expected to ask for all four
        // in this order, reject with E_PERMISSION and not start the recorder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, RECORD_AUDIO);
        presentRecord();
        assertArrayEquals(PERMISSIONS, shadowOf(host).getLastRequestedPermission().requestedPermissions);
        // Robolectric records a permission request as a started activity with
        // ACTION_REQUEST_PERMISSIONS. Once that entry is taken, the next started activity must be
        // null.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(host).getNextStartedActivity().getAction());
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals("E_PERMISSION", settled.get(0));
    }

    @Test
    public void aRecordingResolvesThePromiseWithItsPath() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        presentRecord();
        // A cancelled result for code 9000 rejects with E_CANCELLED, which is the single
        // settlement of the first call.
        reactContext.onActivityResult(host, 9000, Activity.RESULT_CANCELED, null);
        assertEquals("E_CANCELLED", settled.get(0));
        presentRecord();
        // The second call is expected to start the recorder for a result with code 9000; its
        // intent is then used to build a real RecordVideoActivity.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(9000, started.requestCode);
        RecordVideoActivity recorder =
                Robolectric.buildActivity(RecordVideoActivity.class, started.intent).setup().get();
        // android.R.id.content holds the FrameLayout from onCreate: child 0 is the SurfaceView and
        // child 1 the button.
        FrameLayout root = (FrameLayout) ((FrameLayout) recorder.findViewById(android.R.id.content)).getChildAt(0);
        // The callback is called directly so that the camera is open before Record is tapped. With
        // no camera, startRecording returns early and the text would stay Record.
        recorder.surfaceCreated(((SurfaceView) root.getChildAt(0)).getHolder());
        Button button = (Button) root.getChildAt(1);
        button.performClick();
        assertEquals("Stop", button.getText().toString());
        button.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        Intent result = shadowOf(recorder).getResultIntent();
        String path = result.getStringExtra("path");
        // The path must lie under getExternalFilesDir("Movies"), the DIRECTORY_MOVIES folder that
        // startRecording writes to.
        assertTrue(path.startsWith(recorder.getExternalFilesDir("Movies").getPath()) && path.endsWith(".mp4"));

        // A result for another request code must be ignored: settled still holds only the
        // E_CANCELLED entry.
        reactContext.onActivityResult(host, 1, Activity.RESULT_OK, result);
        assertEquals(1, settled.size());
        reactContext.onActivityResult(host, 9000, Activity.RESULT_OK, result);
        // The matching code resolves with a map whose "path" is the recorded file.
        assertEquals(path, ((ReadableMap) settled.get(1)).getString("path"));
    }
}
