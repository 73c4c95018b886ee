/*
 * One ranked Bucket entry: level is the sort key, and stats holds a DateStamp replaced on each
 * update.
 */
package com.weltevia.b.stats;

public class Slot {
	
	public int level;
	public DateStamp stats;
	
	public Slot(int level) {
		this.level = level;
		this.stats = new DateStamp();
	}
	
	public Slot(int level, int res) {
		this.level = level;
		this.stats = new DateStamp(res);
	}

	public void update(int item, int res) {
		this.level = item;
		this.stats = new DateStamp(res);
	}

}
