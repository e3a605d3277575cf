package com.felicanetworks.mfc;

import java.util.ArrayList;

/**
 * Stands in for the FeliCa chip API's list of blocks to write.
 */
public class BlockDataList extends ArrayList<BlockData> {
	private static final long serialVersionUID = 1L;
}
