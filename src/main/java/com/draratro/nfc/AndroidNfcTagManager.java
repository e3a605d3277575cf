/*
 * Connects the library to Android's NfcAdapter and NfcF. startDetect turns on foreground dispatch,
 * so discovered tags come back as intents to the same activity, which passes each Tag to readTag.
 * readTag connects the NfcF, builds a Type3Tag and runs the detectors. Their commands return here
 * through selectType3 and transceiveType3, which both use the one mNfcF that readTag stored, so
 * commands work only while readTag holds that connection open.
 */
package com.draratro.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.NfcF;

import com.draratro.nfc.err.NfcTagAlreadyStartedException;
import com.draratro.nfc.err.NfcTagException;
import com.draratro.nfc.err.NfcTagInvalidResponseException;
import com.draratro.nfc.err.NfcTagIoException;
import com.draratro.nfc.err.NfcTagNotConnectedException;
import com.draratro.nfc.err.NfcTagNotStartedException;
import com.draratro.nfc.err.NfcTagNotSupportedException;
import com.draratro.nfc.err.NfcTagTimeoutException;
import com.draratro.nfc.util.NfcLog;

import java.io.IOException;

/**
 * [AndroidNfcTagManager]<br>
 * Reads tags through the phone's NFC adapter. startDetect sends discovered tags to the activity
 * (foreground dispatch); the activity hands each tag to readTag, which runs the detectors on it.
 */
public class AndroidNfcTagManager extends NfcTagManager {
	private static final String TAG = "AndroidNfcTagManager";
	private final Activity mActivity;
	private final NfcAdapter mAdapter;
	/**
	 * Tech handle of the tag being read. readTag sets it, and connect, close and every command
	 * share it until the next readTag replaces it.
	 */
	private NfcF mNfcF;
	private boolean mStarted;

	/**
	 * [AndroidNfcTagManager]<br>
	 * @param activity activity that receives the tags
	 * @throws NfcTagNotSupportedException if the phone has no NFC adapter
	 */
	public AndroidNfcTagManager(Activity activity) throws NfcTagException {
		mActivity = activity;
		// getDefaultAdapter returns null on a phone without NFC hardware, and the next check turns
		// that into NfcTagNotSupportedException.
		mAdapter = NfcAdapter.getDefaultAdapter(activity);
		if (mAdapter == null) {
			throw new NfcTagNotSupportedException();
		}
	}

	@Override
	public void startDetect(NfcTagDetector[] detectors, NfcTagListener listener) throws NfcTagException {
		NfcLog.d(TAG, "startDetect");
		if (mStarted) {
			throw new NfcTagAlreadyStartedException();
		}
		// SINGLE_TOP makes the dispatch reuse the running activity instance instead of starting a
		// new one on top of it.
		Intent intent = new Intent(mActivity, mActivity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// FLAG_MUTABLE lets the system add the tag extras to the intent, and the null filters and
		// tech lists ask for every tag type.
		mAdapter.enableForegroundDispatch(mActivity,
				PendingIntent.getActivity(mActivity, 0, intent, PendingIntent.FLAG_MUTABLE), null, null);
		mStarted = true;
		mListener = listener;
		listener.started();
	}

	@Override
	public void stopDetect() throws NfcTagException {
		NfcLog.d(TAG, "stopDetect");
		if (!mStarted) {
			throw new NfcTagNotStartedException();
		}
		mAdapter.disableForegroundDispatch(mActivity);
		mStarted = false;
		// Notifies the listener stored last, which a readTag call may have replaced with its own.
		mListener.stopped();
	}

	/**
	 * [readTag]<br>
	 * Runs the detectors on a discovered tag and reports the result to the listener.
	 * @param tag tag from the NFC intent
	 * @param detectors detectors in order
	 * @param listener listener of the result
	 * @throws NfcTagNotSupportedException if the tag is no FeliCa tag
	 */
	public void readTag(Tag tag, NfcTagDetector[] detectors, NfcTagListener listener) throws NfcTagException {
		NfcLog.d(TAG, "readTag");
		// NfcF.get returns null when the tag does not offer NfcF, so only FeliCa tags go on to the
		// detectors.
		mNfcF = NfcF.get(tag);
		if (mNfcF == null) {
			throw new NfcTagNotSupportedException();
		}
		mListener = listener;
		NfcTag result = null;
		try {
			connectType3();
			result = detect(new Type3Tag(new NfcTag(this, tag.getId()), mNfcF.getManufacturer(), null), detectors);
			if (result != null) {
				listener.dataRead(result);
			}
		} catch (NfcTagException e) {
			listener.errorOccurred(e);
		} finally {
			if (result != null) {
				result.disconnect();
			} else {
				disconnectType3();
			}
		}
	}

	@Override
	protected void connectType3() throws NfcTagException {
		try {
			mNfcF.connect();
		} catch (TagLostException e) {
			throw new NfcTagTimeoutException();
		} catch (IOException e) {
			throw new NfcTagIoException();
		}
	}

	@Override
	protected void disconnectType3() throws NfcTagException {
		try {
			mNfcF.close();
		} catch (IOException e) {
			throw new NfcTagIoException();
		}
	}

	/**
	 * [selectType3]<br>
	 * Sends Polling: [len, 00, system code, request code, time slot], answered by [len, 01, IDm,
	 * PMm(, request data)].
	 */
	@Override
	protected Type3Tag selectType3(int systemCode, int requestCode, int timeSlot) throws NfcTagException {
		// Polling frame: length 6, command 0, system code high byte then low byte, request code,
		// time slot. For example, systemCode 0x8E01 becomes the bytes 0x8E, 0x01.
		byte[] res = transceive(new byte[] { 6, 0, (byte) (systemCode >> 8), (byte) systemCode, (byte) requestCode, (byte) timeSlot },
				mType3SelectTimeout, mType3SelectRetryCount);
		// A Polling answer needs the length, response code 1, an 8-byte IDm and an 8-byte PMm, 18
		// bytes in all. A shorter answer or another code is rejected.
		if (res.length < 18 || res[1] != 1) {
			throw new NfcTagInvalidResponseException();
		}
		byte[] idm = new byte[8];
		byte[] pmm = new byte[8];
		System.arraycopy(res, 2, idm, 0, 8);
		System.arraycopy(res, 10, pmm, 0, 8);
		byte[] option = null;
		// Bytes past 18 are the request data asked for by requestCode. A 20-byte answer gives a
		// 2-byte option, and an 18-byte one leaves it null.
		if (res.length > 18) {
			option = new byte[res.length - 18];
			System.arraycopy(res, 18, option, 0, option.length);
		}
		return new Type3Tag(new NfcTag(this, idm), pmm, option);
	}

	@Override
	protected byte[] transceiveType3(byte[] command) throws NfcTagException {
		return transceive(command, mType3Timeout, mType3RetryCount);
	}

	/**
	 * [transceive]<br>
	 * Sends a frame, retrying retry times; a lost tag ends as a timeout.
	 */
	private byte[] transceive(byte[] command, int timeout, int retry) throws NfcTagException {
		if (mNfcF == null || !mNfcF.isConnected()) {
			throw new NfcTagNotConnectedException();
		}
		mNfcF.setTimeout(timeout);
		// Attempt i=0 is the first try, so retry 2 gives three attempts. The kind of the last
		// failure picks the exception that is thrown.
		for (int i = 0;; i++) {
			try {
				return mNfcF.transceive(command);
			} catch (TagLostException e) {
				if (i >= retry) {
					throw new NfcTagTimeoutException();
				}
			} catch (IOException e) {
				if (i >= retry) {
					throw new NfcTagIoException();
				}
			}
		}
	}
}
