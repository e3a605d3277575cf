package com.felicanetworks.mfc;

/**
 * Stands in for the FeliCa chip API's data of a block of a cyclic service.
 */
public class CyclicData extends Data {
	public CyclicData(byte[] bytes) {
		super(bytes);
	}

	@Override
	public int getType() {
		return 2;
	}
}
