/*
 * Holds a tag's ID and a link to the manager that can talk to it. That link is what lets
 * callTagDetected and callErrorOccurred reach a listener. Both do nothing once the link is null,
 * whether after disconnect or after unparcelling.
 */
package com.draratro.nfc;

import android.os.Parcel;
import android.os.Parcelable;

import com.draratro.nfc.err.NfcTagException;

/**
 * [NfcTag]<br>
 * A tag found by an NfcTagManager: its ID and the manager that reaches it. Parcelled, it keeps the
 * ID only, so a tag read back from a Parcel is detached.
 */
public class NfcTag implements Parcelable {
	/**
	 * Not written to a Parcel. It is null after disconnect and in any copy read back.
	 */
	private NfcTagManager mManager;
	private byte[] mId;

	/**
	 * [NfcTag]<br>
	 * @param manager manager that reaches the tag
	 * @param id ID of the tag (IDm for FeliCa)
	 */
	protected NfcTag(NfcTagManager manager, byte[] id) {
		mManager = manager;
		mId = id;
	}

	/**
	 * [NfcTag]<br>
	 * Copies the manager and ID of a tag that a detector refines.
	 */
	protected NfcTag(NfcTag tag) {
		this(tag.mManager, tag.mId);
	}

	/**
	 * [NfcTag]<br>
	 * Reads the tag back from a Parcel.
	 */
	protected NfcTag(Parcel in) {
		// Reads only the ID, in the order writeToParcel wrote it, and leaves mManager null.
		mId = in.createByteArray();
	}

	/**
	 * [getId]<br>
	 * @return ID of the tag
	 */
	public byte[] getId() {
		// Returns the stored array itself, so changes the caller makes show up in this tag.
		return mId;
	}

	/**
	 * [disconnect]<br>
	 * Detaches the tag from its manager.
	 */
	public void disconnect() {
		mManager = null;
	}

	/**
	 * [getManager]<br>
	 * @return manager that reaches the tag, null once detached
	 */
	protected NfcTagManager getManager() {
		return mManager;
	}

	/**
	 * [callTagDetected]<br>
	 * Tells the manager's listener that this tag was found.
	 */
	void callTagDetected() {
		if (mManager != null) {
			mManager.callTagDetected(this);
		}
	}

	/**
	 * [callErrorOccurred]<br>
	 * Tells the manager's listener that reading this announced tag failed. The detection pass
	 * then reports no unknown tag for it.
	 */
	void callErrorOccurred(NfcTagException e) {
		// Needs both a manager and a listener; a detached tag drops the error without reporting
		// it.
		if (mManager != null && mManager.mListener != null) {
			mManager.mTagDetectedCalled = false;
			mManager.mListener.errorOccurred(e);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeByteArray(mId);
	}

	public static final Creator<NfcTag> CREATOR = new Creator<NfcTag>() {
		@Override
		public NfcTag createFromParcel(Parcel in) {
			return new NfcTag(in);
		}

		@Override
		public NfcTag[] newArray(int size) {
			return new NfcTag[size];
		}
	};
}
