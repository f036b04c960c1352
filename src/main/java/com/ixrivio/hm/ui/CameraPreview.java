/*
 * Binds a camera handed in by its screen to this view's surface and starts or stops its preview;
 * the preview calls do nothing while no camera is set.
 */
package com.ixrivio.hm.ui;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the preview of the camera that the screen opened; the screen owns the camera and
 * releases it.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	public static final String TAG = "CameraPreview";

	private Camera camera;

	public CameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public void setCamera(Camera camera) {
		this.camera = camera;
	}

	public void startPreview() {
		if (camera != null) {
			// The display is bound before startPreview, so the frames have a surface to draw on.
			showPreview();
			camera.startPreview();
		}
	}

	public void stopPreview() {
		if (camera != null) {
			camera.stopPreview();
		}
	}

	private void showPreview() {
		try {
			camera.setPreviewDisplay(getHolder());
		} catch (IOException e) {
			Log.w(TAG, "preview display not set", e);
		}
	}

	/**
	 * The surface can be created after startPreview ran, so the camera is bound to it again once
	 * the surface exists.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (camera != null) {
			showPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
