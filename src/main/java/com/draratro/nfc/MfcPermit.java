/*
 * Pairs a detector class with its FeliCa permit strings. Both are kept and returned as given, so
 * the array is shared with whoever passed it in.
 */
package com.draratro.nfc;

/**
 * [MfcPermit]<br>
 * The MFC permits that detectors of one class (and its subclasses) use.
 */
public class MfcPermit {
	private final Class<?> mDetectorClass;
	private final String[] mPermits;

	/**
	 * [MfcPermit]<br>
	 * @param detectorClass detector class
	 * @param permits permits issued for its FeliCa access
	 */
	public MfcPermit(Class<?> detectorClass, String[] permits) {
		mDetectorClass = detectorClass;
		mPermits = permits;
	}

	/**
	 * [getDetectorClass]<br>
	 * @return detector class
	 */
	public Class<?> getDetectorClass() {
		return mDetectorClass;
	}

	/**
	 * [getPermits]<br>
	 * @return permits
	 */
	public String[] getPermits() {
		return mPermits;
	}
}
