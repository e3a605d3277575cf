package jp.co.welrirel.transportcontroller.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import jp.co.welrirel.android.healthcarelib.HealthcareLibException;
import jp.co.welrirel.transportcontroller.TransportException;

/**
 * [PairingManager]<br>
 * Stand-in for the maker's transport library (jp.co.welrirel.transportcontroller, not in the commit):
 * bonds with a given device, or with the device of a model name the adapter knows, through the
 * platform's BluetoothAdapter, and reports the result to the listener.
 */
public class PairingManager {

	private static Context context;

	private final String targetDeviceName;
	private final BluetoothDevice device;

	/** [initPairingManager]<br> @param ctx context */
	public static void initPairingManager(Context ctx) {
		context = ctx.getApplicationContext();
	}

	/** [closePairingManager]<br> */
	public static void closePairingManager() {
		context = null;
	}

	/** [PairingManager]<br> @param targetDeviceName model name to search (auto pairing) */
	public PairingManager(String targetDeviceName) {
		this.targetDeviceName = targetDeviceName;
		this.device = null;
	}

	/** [PairingManager]<br> @param device device to pair */
	public PairingManager(BluetoothDevice device) {
		this.targetDeviceName = null;
		this.device = device;
	}

	/**
	 * [adapter]<br>
	 * @return the enabled adapter
	 * @throws TransportException not initialised, no Bluetooth or Bluetooth off
	 */
	private static BluetoothAdapter adapter() throws TransportException {
		if (context == null) {
			throw new TransportException(HealthcareLibException.STATE_UNMATCH);
		}
		BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
		if (adapter == null) {
			throw new TransportException(HealthcareLibException.BLUETOOTH_UNSUPPORT);
		}
		if (!adapter.isEnabled()) {
			throw new TransportException(HealthcareLibException.BLUETOOTH_OFF);
		}
		return adapter;
	}

	/**
	 * [pairing]<br>
	 * @param listener result receiver
	 * @throws TransportException Bluetooth unusable
	 */
	public void pairing(PairingListener listener) throws TransportException {
		BluetoothAdapter adapter = adapter();
		BluetoothDevice target = device;
		if (target == null) {
			for (BluetoothDevice known : adapter.getBondedDevices()) {
				if (targetDeviceName.equals(known.getName())) {
					target = known;
				}
			}
			if (target == null) {
				listener.pairingFailed(targetDeviceName);
				return;
			}
		}
		if (target.getBondState() == BluetoothDevice.BOND_BONDED || target.createBond()) {
			listener.pairingSuccess(target);
		} else {
			listener.pairingFailed(target);
		}
	}

	/**
	 * [unpairing]<br>
	 * @param listener result receiver
	 * @return true: the bond was removed
	 * @throws TransportException Bluetooth unusable
	 */
	public boolean unpairing(PairingListener listener) throws TransportException {
		adapter();
		boolean result = device.getBondState() != BluetoothDevice.BOND_NONE && device.removeBond();
		listener.unpairingResult(device, result);
		return result;
	}
}
