/*
 * Opens the default camera when the surface is created, starts the preview when the surface
 * changes, and stops and releases the camera when the surface is destroyed. Open, preview and
 * camera errors finish the hosting activity with a toast, so the context must be an Activity.
 */
package net.rallelor.ft.karada.camera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import java.io.IOException;

import net.rallelor.ft.karada.com.exception.BodyAssistException;

public class CameraView extends SurfaceView {
	
	private Camera camera;
	
	public CameraView(final Context context) {
		super(context);
		
		final SurfaceHolder holder = getHolder();
		holder.addCallback(new SurfaceHolder.Callback() {
			
			public void surfaceCreated(final SurfaceHolder holder) {
				try {
					camera = Camera.open();
					camera.setPreviewDisplay(holder);
				} catch (IOException e) {
					// An IOException while attaching the preview is rethrown unchecked.
					throw new BodyAssistException(e);
				} catch (RuntimeException e) {
			        ((Activity)context).finish();
		            Toast.makeText(context, "他のアプリケーションがカメラを使用中などの理由でカメラを起動できません。対象のアプリケーションを終了し再度お試しください。", Toast.LENGTH_LONG).show();
					// camera may already be set but no error callback is installed.
					return;
				}
				camera.setErrorCallback(new Camera.ErrorCallback() {
					@Override
					public void onError(int error, Camera camera) {
						// Any nonzero error code closes the screen.
						if (error != 0) {
					        ((Activity)context).finish();
				            Toast.makeText(context, "本体の温度が高くなっているなどの理由でカメラ撮影できません。少し時間をおいて再度お試しください。", Toast.LENGTH_LONG).show();
						}
					}
				});
			}
	
			public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
				// Still null if opening failed, so no preview is started.
				if (camera != null) {
					try {
						camera.startPreview();
					} catch (RuntimeException e) {
				        ((Activity)context).finish();
			            Toast.makeText(context, "他のアプリケーションがカメラを使用中などの理由でカメラを起動できません。対象のアプリケーションを終了し再度お試しください。", Toast.LENGTH_LONG).show();
					}
				}
			}
			
			public void surfaceDestroyed(final SurfaceHolder holder) {
				if (camera != null) {
					try {
						camera.stopPreview();
						camera.release();
					} catch (RuntimeException e) {
						// failures while releasing the camera are ignored
					}
				}
			}
			
		});
		// Push buffers are required for camera preview surfaces on platforms before API 11.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}
	
	public final Camera getCamera(){
		return camera;
	}
}
