package com.priteza.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixrivio.hm.R;
import com.ixrivio.hm.ui.CameraPreview;
import com.ixrivio.hm.ui.HeartRateActivity;

/**
 * Scans a QR code from the camera preview and returns its text as the "result" extra.
 */
public class CaptureActivity extends Activity implements Camera.PreviewCallback {

	private CameraPreview cameraPreview;
	private Camera camera;
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_code_preview);
		cameraPreview = (CameraPreview) findViewById(R.id.camera_preview);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Opened on every resume and released on every pause, so the camera is free while this
		// screen is not in front. With no camera the preview stays blank.
		camera = HeartRateActivity.getCameraInstance();
		if (camera != null) {
			camera.setPreviewCallback(this);
			cameraPreview.setCamera(camera);
			cameraPreview.startPreview();
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The callback is cleared first, so no frame arrives during release. The preview view
			// drops its reference before the camera is released.
			camera.setPreviewCallback(null);
			cameraPreview.stopPreview();
			cameraPreview.setCamera(null);
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	/**
	 * Decodes the luminance plane at the start of the NV21 frame; a frame without a code is
	 * passed over.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Only the first width × height bytes are read, which is the luminance plane of NV21.
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		try {
			// ReaderException covers a missing code as well as one that is unreadable or fails its
			// checksum.
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			setResult(RESULT_OK, new Intent().putExtra("result", result.getText()));
			finish();
		} catch (ReaderException e) {
			// no code in this frame
		} finally {
			// Resets the reader's state after every frame, whether or not decoding succeeded.
			reader.reset();
		}
	}
}
