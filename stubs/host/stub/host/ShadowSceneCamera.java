package stub.host;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * [ShadowSceneCamera]<br>
 * Robolectric shadow standing in for the phone camera's sensor (android.hardware.Camera): a picture taken is the
 * JPEG of the scene a run or test has put before the lens ({@link #scene}), where Robolectric's camera gives none.
 */
@Implements(Camera.class)
public class ShadowSceneCamera extends ShadowCamera {
	/** The JPEG the lens sees. */
	public static byte[] scene = new byte[0];
	@RealObject
	private Camera camera;

	@Implementation
	@Override
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
		// Only shutter and jpeg run, at once, unlike Camera, whose capture is asynchronous.
		if (shutter != null) shutter.onShutter();
		if (jpeg != null) jpeg.onPictureTaken(scene.clone(), camera);
	}
}
