/*
 * Records camera video with sound into an .mp4 under the app's Movies folder and returns its path.
 * The camera opens when the preview surface is created. The one button toggles on whether recorder
 * is null: it either starts a MediaRecorder bound to the unlocked camera, or stops it and finishes
 * with the path. release() frees the recorder and the camera and resets the button. It runs on
 * every failure, when the surface is destroyed and on pause, so the camera never stays held while
 * the activity is in the background.
 */
package com.solmenex.shortvideo;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.FrameLayout;

import java.io.File;
import java.io.IOException;

/**
 * Short-video recorder: Record films camera video with sound into a new .mp4, Stop returns
 * RESULT_OK with its "path". Leaving without recording returns RESULT_CANCELED.
 */
public class RecordVideoActivity extends Activity implements SurfaceHolder.Callback {
    private SurfaceView preview;
    private Button button;
    private Camera camera;
    private MediaRecorder recorder;
    private File output;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        root.addView(preview);
        button = new Button(this);
        button.setText("Record");
        button.setOnClickListener(v -> {
            // recorder doubles as the recording flag: it is non-null only from the start of
            // startRecording until release() runs.
            if (recorder == null) {
                startRecording();
            } else {
                stopRecording();
            }
        });
        root.addView(button, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open() returns the first back-facing camera, or null if there is none, and
            // throws RuntimeException if the camera is busy. Either way the catch runs release(),
            // which leaves camera null, so Record then does nothing.
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            release();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The preview surface is gone, so the camera and any recording are freed. A recording cut
        // off here never reaches stopRecording and sets no RESULT_OK.
        release();
    }

    private void startRecording() {
        // With no open camera, because open failed or the surface was destroyed, a tap is ignored.
        if (camera == null) {
            return;
        }
        // The millisecond timestamp keeps successive recordings from overwriting each other,
        // unless two of them start in the same millisecond.
        output = new File(getExternalFilesDir(Environment.DIRECTORY_MOVIES),
                "VID_" + System.currentTimeMillis() + ".mp4");
        // The camera must be unlocked before MediaRecorder.setCamera can take it over for
        // recording.
        camera.unlock();
        recorder = new MediaRecorder();
        // MediaRecorder needs this order: sources, then output format, then encoders, output file
        // and preview, then prepare. Setting an encoder before the output format throws
        // IllegalStateException.
        recorder.setCamera(camera);
        recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(output.getPath());
        recorder.setPreviewDisplay(preview.getHolder().getSurface());
        try {
            // If prepare or start fails, release() frees both the recorder and the camera. A later
            // tap then finds camera null and cannot retry until the surface is created again.
            recorder.prepare();
            recorder.start();
            button.setText("Stop");
        } catch (IOException | RuntimeException e) {
            release();
        }
    }

    private void stopRecording() {
        // stop finalises the file before release frees the recorder and the camera; the result
        // carries the path chosen in startRecording.
        recorder.stop();
        release();
        setResult(RESULT_OK, new Intent().putExtra("path", output.getPath()));
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing always frees the camera. A recording in progress is released without stop(), so
        // no RESULT_OK is set for it.
        release();
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            camera.release();
            camera = null;
        }
        // Resetting the text here covers every failure path as well as a normal stop.
        button.setText("Record");
    }
}
