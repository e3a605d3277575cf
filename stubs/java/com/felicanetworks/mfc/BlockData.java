package com.felicanetworks.mfc;

/**
 * Stands in for the FeliCa chip API's block with the data to write to it.
 */
public class BlockData {
	private final Block mBlock;
	private final Data mData;

	public BlockData(Block block, Data data) {
		mBlock = block;
		mData = data;
	}

	public Block getBlock() {
		return mBlock;
	}

	public Data getData() {
		return mData;
	}
}
