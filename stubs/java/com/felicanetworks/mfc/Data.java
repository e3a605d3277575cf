package com.felicanetworks.mfc;

/**
 * Stands in for the FeliCa chip API's 16 bytes of one block.
 */
public abstract class Data {
	private final byte[] mBytes;

	protected Data(byte[] bytes) {
		mBytes = bytes;
	}

	/** @return 1 random, 2 cyclic */
	public abstract int getType();

	public byte[] getBytes() {
		return mBytes;
	}
}
