package com.felicanetworks.mfc;

import java.util.ArrayList;

/**
 * Stands in for the FeliCa chip API's list of blocks to read.
 */
public class BlockList extends ArrayList<Block> {
	private static final long serialVersionUID = 1L;
}
