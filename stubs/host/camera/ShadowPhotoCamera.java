package camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import android.hardware.Camera;

/**
 * [ShadowPhotoCamera]<br>
 * Stand-in for the phone's camera hardware (Robolectric's camera gives an empty picture): the shot hands the
 * JPEG callback the picture a run or test put in front of the lens.
 */
@Implements(Camera.class)
public class ShadowPhotoCamera extends ShadowCamera {

	private static byte[] picture = new byte[0];

	@RealObject
	private Camera camera;

	/** [setPicture]<br> The JPEG the next shots give. */
	public static void setPicture(byte[] jpeg) {
		picture = jpeg;
	}

	/** [takePicture]<br> Shutter, then the JPEG. */
	@Override
	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
		if (shutter != null) shutter.onShutter();
		if (jpeg != null) jpeg.onPictureTaken(picture, camera);
	}
}
