package com.felicanetworks.mfc;

/**
 * Stands in for the FeliCa chip API's error: an ID and a type (7 timeout).
 */
public class FelicaException extends Exception {
	private static final long serialVersionUID = 1L;
	private final int mId;
	private final int mType;

	public FelicaException(int id, int type) {
		super("id=" + id + " type=" + type);
		mId = id;
		mType = type;
	}

	public int getID() {
		return mId;
	}

	public int getType() {
		return mType;
	}
}
