/*
 * Declares, as a Binder interface, the three results the service reports back to the app: pairing,
 * automatic pairing search failure and unpairing. Apps extend Stub and pass it to the service's
 * register method.
 */
package jp.co.welrirel.android.healthcarelib;

import android.bluetooth.BluetoothDevice;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * [ContinuaManagerCallback]<br>
 * ペアリング結果をサービスからアプリへ通知するコールバックです。
 */
public interface ContinuaManagerCallback extends IInterface {

	/**
	 * [Stub]<br>
	 * アプリ側で実装するコールバックの基底クラスです。
	 */
	public static abstract class Stub extends Binder implements ContinuaManagerCallback {

		@Override
		public IBinder asBinder() {
			// The stub is its own Binder.
			return this;
		}
	}

	/** [pairingResult]<br> */
	void pairingResult(BluetoothDevice bluetoothDevice, boolean success) throws RemoteException;

	/** [autoPairingSearchFailed]<br> */
	void autoPairingSearchFailed(String deviceName) throws RemoteException;

	/** [unpairingResult]<br> */
	void unpairingResult(BluetoothDevice bluetoothDevice, boolean success) throws RemoteException;
}
