package jp.co.welrirel.transportcontroller.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * [PairingListener]<br>
 * Stand-in for the maker's transport library (jp.co.welrirel.transportcontroller, not in the commit):
 * receiver of pairing results.
 */
public interface PairingListener {

	/** [pairingSuccess]<br> */
	void pairingSuccess(BluetoothDevice bluetoothDevice);

	/** [pairingFailed]<br> */
	void pairingFailed(BluetoothDevice bluetoothDevice);

	/** [pairingFailed]<br> no device of that name was found */
	void pairingFailed(String targetDeviceName);

	/** [unpairingResult]<br> */
	void unpairingResult(BluetoothDevice bluetoothDevice, boolean result);
}
