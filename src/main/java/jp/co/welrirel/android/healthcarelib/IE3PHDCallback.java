/*
 * Declares six argument-free notifications that a service sends an app when a given kind of IEEE
 * 11073 response has been received, so each call only signals which response arrived. Apps
 * subclass the abstract Stub, a Binder that still leaves all six methods for them to implement.
 */
package jp.co.welrirel.android.healthcarelib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * [IE3PHDCallback]<br>
 * IEEE 11073 の応答受信をサービスからアプリへ通知するコールバックです。
 */
public interface IE3PHDCallback extends IInterface {

	/**
	 * [Stub]<br>
	 * アプリ側で実装するコールバックの基底クラスです。
	 */
	public static abstract class Stub extends Binder implements IE3PHDCallback {

		@Override
		public IBinder asBinder() {
			// The Stub object is itself the binder handed to the service.
			return this;
		}
	}

	/** [associationReleaseResponseReceived]<br> */
	void associationReleaseResponseReceived() throws RemoteException;

	/** [segmentInfoReceived]<br> */
	void segmentInfoReceived() throws RemoteException;

	/** [getResponseReceived]<br> */
	void getResponseReceived() throws RemoteException;

	/** [setTimeResponseReceived]<br> */
	void setTimeResponseReceived() throws RemoteException;

	/** [trigXferResponseReceived]<br> */
	void trigXferResponseReceived() throws RemoteException;

	/** [setResponseReceived]<br> */
	void setResponseReceived() throws RemoteException;
}
