package com.felicanetworks.mfc;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import felicadevice.FelicaDevice;

/**
 * Stands in for the Felica service of the phone's FeliCa chip API (MFC): it reaches the device
 * held to the phone (felicadevice.FelicaDevice). The stand-in answers at once, so the timeout and
 * retry settings take no effect.
 */
public class Felica extends Service {
	private boolean mActivated;
	private boolean mOpened;
	private FelicaDevice mSelected;

	/** Binder that hands out the service. */
	public class LocalBinder extends Binder {
		public Felica getInstance() {
			return Felica.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new LocalBinder();
	}

	public static String getMFCVersion(Context context) throws FelicaException {
		return "4.0";
	}

	/** Activates the chip; a call without permits is refused with error 4 (permission). */
	public void activateFelica(String[] permits, FelicaEventListener listener) throws FelicaException {
		if (permits == null || permits.length == 0) {
			listener.errorOccurred(4, "no permit", new AppInfo());
			return;
		}
		mActivated = true;
		listener.finished();
	}

	public void inactivateFelica() throws FelicaException {
		close();
		mActivated = false;
	}

	public void open() throws FelicaException {
		if (!mActivated) {
			throw new FelicaException(1, 1);
		}
		mOpened = true;
	}

	public void close() throws FelicaException {
		mOpened = false;
		mSelected = null;
	}

	/** @return true while another reader's RF field is on; none is */
	public boolean getRFSState() throws FelicaException {
		return false;
	}

	public void setSelectTimeout(int timeout) throws FelicaException {
	}

	public void setTimeout(int timeout) throws FelicaException {
	}

	public void setRetryCount(int count) throws FelicaException {
	}

	/** Selects the held device if it answers systemCode; otherwise times out (type 7). */
	public void select(int target, int systemCode) throws FelicaException {
		FelicaDevice device = FelicaDevice.held();
		if (!mOpened) {
			throw new FelicaException(1, 1);
		}
		if (device == null || !device.answers(systemCode)) {
			throw new FelicaException(2, 7);
		}
		mSelected = device;
	}

	public byte[] getIDm() throws FelicaException {
		return selected().getIdm();
	}

	public Data[] read(BlockList list) throws FelicaException {
		FelicaDevice device = selected();
		Data[] data = new Data[list.size()];
		for (int i = 0; i < data.length; i++) {
			Block b = list.get(i);
			byte[] bytes = device.read(b.getServiceCode(), b.getBlockNumber());
			data[i] = b.getType() == 2 ? new CyclicData(bytes) : new RandomData(bytes);
		}
		return data;
	}

	public void write(BlockDataList list) throws FelicaException {
		FelicaDevice device = selected();
		for (BlockData d : list) {
			device.write(d.getBlock().getServiceCode(), d.getBlock().getBlockNumber(), d.getData().getBytes());
		}
	}

	/** @return the selected device, timing out (type 7) once it is taken away */
	private FelicaDevice selected() throws FelicaException {
		if (mSelected == null) {
			throw new FelicaException(1, 1);
		}
		if (FelicaDevice.held() != mSelected) {
			throw new FelicaException(2, 7);
		}
		return mSelected;
	}
}
