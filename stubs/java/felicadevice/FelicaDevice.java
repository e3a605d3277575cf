package felicadevice;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the FeliCa (NFC Type 3) device held to the phone: its IDm, PMm, system code and
 * block memory. A run or test builds a device, writes its blocks and holds it to the phone; the
 * FeliCa chip stand-in (com.felicanetworks.mfc) and the NfcF shadow answer from it.
 */
public class FelicaDevice {
	private static volatile FelicaDevice sHeld;
	private final byte[] mIdm;
	private final byte[] mPmm;
	private final int mSystemCode;
	private final Map<Integer, byte[]> mBlocks = new HashMap<Integer, byte[]>();

	/**
	 * @param idm IDm, 8 bytes
	 * @param pmm PMm, 8 bytes
	 * @param systemCode system code the device answers
	 */
	public FelicaDevice(byte[] idm, byte[] pmm, int systemCode) {
		mIdm = idm;
		mPmm = pmm;
		mSystemCode = systemCode;
	}

	/** Holds a device to the phone; null takes it away. */
	public static void hold(FelicaDevice device) {
		sHeld = device;
	}

	/** @return the device held to the phone, or null */
	public static FelicaDevice held() {
		return sHeld;
	}

	public byte[] getIdm() {
		return mIdm;
	}

	public byte[] getPmm() {
		return mPmm;
	}

	/** @return true if the device answers a polling for systemCode (0xFF in a byte matches any) */
	public boolean answers(int systemCode) {
		return ((systemCode & 0xff00) == 0xff00 || (systemCode & 0xff00) == (mSystemCode & 0xff00))
				&& ((systemCode & 0xff) == 0xff || (systemCode & 0xff) == (mSystemCode & 0xff));
	}

	/** @return the 16 bytes of a block (zeros if never written) */
	public synchronized byte[] read(int service, int block) {
		byte[] b = mBlocks.get(service << 16 | block);
		return b == null ? new byte[16] : b.clone();
	}

	/** Writes a block, padding data to 16 bytes. */
	public synchronized void write(int service, int block, byte[] data) {
		mBlocks.put(service << 16 | block, Arrays.copyOf(data, 16));
	}

	/**
	 * Answers a FeliCa frame: Polling (0x00), Check (0x06) or Update (0x08), each starting with its
	 * length byte.
	 * @return the response frame, or null when the device does not answer
	 */
	public byte[] transceive(byte[] cmd) {
		if (cmd[1] == 0x00) {
			if (!answers((cmd[2] & 0xff) << 8 | (cmd[3] & 0xff))) {
				return null;
			}
			byte[] res = new byte[cmd[4] == 1 ? 20 : 18];
			res[0] = (byte) res.length;
			res[1] = 0x01;
			System.arraycopy(mIdm, 0, res, 2, 8);
			System.arraycopy(mPmm, 0, res, 10, 8);
			if (cmd[4] == 1) {
				res[18] = (byte) (mSystemCode >> 8);
				res[19] = (byte) mSystemCode;
			}
			return res;
		}
		if ((cmd[1] != 0x06 && cmd[1] != 0x08) || !Arrays.equals(Arrays.copyOfRange(cmd, 2, 10), mIdm)) {
			return null;
		}
		int[] services = new int[cmd[10]];
		int p = 11;
		for (int i = 0; i < services.length; i++, p += 2) {
			services[i] = (cmd[p] & 0xff) | (cmd[p + 1] & 0xff) << 8;
		}
		int n = cmd[p++];
		int[] blockService = new int[n];
		int[] blockNum = new int[n];
		for (int i = 0; i < n; i++) {
			blockService[i] = services[cmd[p] & 0x0f];
			if ((cmd[p] & 0x80) != 0) {
				blockNum[i] = cmd[p + 1] & 0xff;
				p += 2;
			} else {
				blockNum[i] = (cmd[p + 1] & 0xff) | (cmd[p + 2] & 0xff) << 8;
				p += 3;
			}
		}
		byte[] res = new byte[cmd[1] == 0x06 ? 13 + 16 * n : 12];
		res[0] = (byte) res.length;
		res[1] = (byte) (cmd[1] + 1);
		System.arraycopy(mIdm, 0, res, 2, 8);
		for (int i = 0; i < n; i++) {
			if (cmd[1] == 0x06) {
				System.arraycopy(read(blockService[i], blockNum[i]), 0, res, 13 + 16 * i, 16);
			} else {
				write(blockService[i], blockNum[i], Arrays.copyOfRange(cmd, p + 16 * i, p + 16 * i + 16));
			}
		}
		if (cmd[1] == 0x06) {
			res[12] = (byte) n;
		}
		return res;
	}
}
