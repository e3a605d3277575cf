package com.felicanetworks.mfc;

/**
 * Stands in for the FeliCa chip API's data of a block of a random service.
 */
public class RandomData extends Data {
	public RandomData(byte[] bytes) {
		super(bytes);
	}

	@Override
	public int getType() {
		return 1;
	}
}
