package com.felicanetworks.mfc;

/**
 * Stands in for the FeliCa chip API's block of a service; its type follows the service code's
 * attribute (0x0C-0x0F cyclic).
 */
public class Block {
	private final int mService;
	private final int mBlock;

	public Block(int service, int block) {
		mService = service;
		mBlock = block;
	}

	/** @return 2 for a cyclic service, otherwise 1 (random) */
	public int getType() {
		return (mService & 0x3c) == 0x0c ? 2 : 1;
	}

	public int getServiceCode() {
		return mService;
	}

	public int getBlockNumber() {
		return mBlock;
	}
}
