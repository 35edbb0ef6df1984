/*
 * Exposes presentRecord to JavaScript, which opens RecordVideoActivity for a result and settles
 * the returned promise from it. The promise is kept in mPromise. The activity listener registered
 * in the constructor settles it when a result with request code 9000 arrives: resolved with the
 * result extras as a map, or rejected as cancelled if there are none. If a needed permission is
 * missing, the module requests permissions and rejects at once, so JavaScript must call again
 * after they are granted.
 */
package com.solmenex.nativemodules.record;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.solmenex.shortvideo.RecordVideoActivity;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class RecordModule extends ReactContextBaseJavaModule {
    private final static int PERMISSION_REQUEST_CODE = 1001;
    private static String[] PERMISSIONS = {
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Holds only the latest presentRecord promise; each call overwrites it, so only the latest
     * caller is settled.
     */
    private Promise mPromise;
    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
            // Resolves only when the result carries extras; the check below rejects only when they
            // are missing, so one result settles the promise once.
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null && requestCode == 9000) {
                    try {
                        if (mPromise != null) {
                            mPromise.resolve(Arguments.fromBundle(bundle));
                        }
                    } catch (Exception e) {}
                }
            }
            // Covers both a null intent and an intent with no extras.
            if (requestCode == 9000 && mPromise != null && (intent == null || intent.getExtras() == null)) {
                mPromise.reject("E_CANCELLED", "Recording was cancelled");
            }
        }
    };
     String permission [] = new String[]{
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private int REQUEST_CODE =1;

    public RecordModule(ReactApplicationContext reactContext) {
      super(reactContext);
      reactContext.addActivityEventListener(mActivityEventListener);
    }

    @Override
    public String getName() {
      return "RecordModule";
    }

    @ReactMethod
    public void presentRecord(Promise promise) {
        mPromise = promise;
        // If any of the three is not granted, permissions are requested instead of opening
        // the recorder.
        boolean writeStorage = ContextCompat.checkSelfPermission(getCurrentActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
        boolean cameraPermission = ContextCompat.checkSelfPermission(getCurrentActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
        boolean audioPermission = ContextCompat.checkSelfPermission(getCurrentActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED;
        if (writeStorage || cameraPermission || audioPermission) {
            // Requests every permission in PERMISSIONS, including read storage, which is not
            // checked above, with code REQUEST_CODE (1); the promise is rejected without waiting
            // for the user's answer.
            ActivityCompat.requestPermissions(getCurrentActivity(), PERMISSIONS, REQUEST_CODE);
            promise.reject("E_PERMISSION", "Permissions are not granted yet");
        } else {
            Intent intent = new Intent(getCurrentActivity(), RecordVideoActivity.class);
            // Request code 9000 must match the code that mActivityEventListener checks.
            getCurrentActivity().startActivityForResult(intent, 9000);
        }
    }
}
