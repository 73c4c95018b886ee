package com.weltevia.b.stats;

import java.io.Serializable;

/**
 * One game as storage hands it out: its id, the pack it belongs to, its place in that pack, the
 * game's blobs and those of its saved state. A null blocks array means the game could not be
 * read; extraBlocks is null when no state was saved or asked for.
 */
public class Rows implements Serializable {

	public Rows(int id, int item, int level, Blob[] blocks, Blob[] extraBlocks) {
		this.id = id;
		this.item = item;
		this.level = level;
		this.blocks = blocks;
		this.extraBlocks = extraBlocks;
	}

	public int id;
	public int item;
	public int level;
	public Blob[] blocks;
	public Blob[] extraBlocks;
}
