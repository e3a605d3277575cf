package felicadevice;

import android.nfc.TagLostException;
import android.nfc.tech.NfcF;

import java.io.IOException;
import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBasicTagTechnology;

/**
 * Robolectric shadow standing in for the radio of android.nfc.tech.NfcF: frames go to the
 * FeliCa device held to the phone (FelicaDevice). A tag whose device was taken away is lost; a
 * frame the device does not answer fails.
 */
@Implements(NfcF.class)
public class ShadowNfcF extends ShadowBasicTagTechnology {
	@RealObject
	private NfcF mRealNfcF;

	@Implementation
	protected byte[] transceive(byte[] data) throws IOException {
		FelicaDevice device = FelicaDevice.held();
		if (device == null || !Arrays.equals(device.getIdm(), mRealNfcF.getTag().getId())) {
			throw new TagLostException();
		}
		byte[] res = device.transceive(data);
		if (res == null) {
			throw new IOException("Transceive failed");
		}
		return res;
	}

	/**
	 * The timeout is ignored here, unlike NfcF, whose setTimeout sets how long transceive waits.
	 */
	@Implementation
	protected void setTimeout(int timeout) {
	}
}
