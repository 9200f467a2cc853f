/*
 * Camera preview surface for a portrait screen. The holder callbacks set the order of work:
 * surfaceCreated opens the camera on the surface, surfaceChanged starts the preview and one
 * autofocus, and surfaceDestroyed stops and releases the camera. setPictureSize and takePicture
 * use the camera field, so they work only between creation and destruction. Results go to the
 * registered CameraCallback, if there is one.
 */
package cn.com.pelvovio.smartparkinglot.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * 相机预览：surface建好时打开相机并预览，surface销毁时释放相机；takePicture把拍到的JPEG解码后交给
 * CameraCallback.onCameraEnd
 */
@SuppressWarnings("deprecation")
public class Preview extends SurfaceView implements SurfaceHolder.Callback {

	public interface CameraCallback {
		/** 预览开始 */
		void onCameraStart();

		/** 自动对焦结束 */
		void onCameraFocus(boolean isSuccess);

		/** 换了一个相机 */
		void onCameraChanged();

		/** 拍照完成 */
		void onCameraEnd(Bitmap bitmap);
	}

	private Camera camera;
	private CameraCallback callback;

	public Preview(Context context) {
		super(context);
		getHolder().addCallback(this);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public void setOnCameraCallback(CameraCallback callback) {
		this.callback = callback;
	}

	/**
	 * 选最接近的照片尺寸。相机的尺寸是横向的，竖屏传入的宽高在这里对调
	 */
	public void setPictureSize(int width, int height) {
		// Width and height are compared crosswise because camera sizes are landscape. Asking for
		// 720x1280 scores a 1280x720 size 0 and a 1920x1080 size 640+360=1000. The strict
		// less-than keeps the first of equal scores.
		Camera.Parameters parameters = camera.getParameters();
		Camera.Size best = null;
		for (Camera.Size size : parameters.getSupportedPictureSizes()) {
			if (best == null
					|| Math.abs(size.width - height) + Math.abs(size.height - width)
					< Math.abs(best.width - height) + Math.abs(best.height - width)) {
				best = size;
			}
		}
		if (best != null) {
			parameters.setPictureSize(best.width, best.height);
			camera.setParameters(parameters);
		}
	}

	public void takePicture() {
		camera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				// decodeByteArray gives null when the data cannot be decoded, so onCameraEnd may
				// receive null.
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				if (callback != null) {
					callback.onCameraEnd(bitmap);
				}
			}
		});
	}

	public void pausePreview() {
		if (camera != null) {
			camera.stopPreview();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			Log.e("Preview", e.toString());
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// camera is null before surfaceCreated and after release; then no preview starts.
		if (camera == null) {
			return;
		}
		// 竖屏显示
		camera.setDisplayOrientation(90);
		// The 90-degree turn sets up the preview only, so the JPEG from takePicture keeps the
		// sensor's orientation.
		camera.startPreview();
		if (callback != null) {
			callback.onCameraStart();
		}
		camera.autoFocus(new Camera.AutoFocusCallback() {
			@Override
			public void onAutoFocus(boolean success, Camera camera) {
				if (callback != null) {
					callback.onCameraFocus(success);
				}
			}
		});
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			// The preview stops before the camera is released, and the field is cleared so
			// pausePreview and surfaceChanged see null afterwards.
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
