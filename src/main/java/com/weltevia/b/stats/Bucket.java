/*
 * Keeps up to a fixed number of Slots sorted by ascending level, with the used entries forming a
 * prefix followed by nulls. used counts games separately from the slots filled.
 */
package com.weltevia.b.stats;

public class Bucket {
	
	private Slot[] items;
	private int used;
	public static int capacity = 20;
	
	public Bucket () {
		items = new Slot[capacity];
	}
	
	public Bucket (int capacity) {
		items = new Slot[capacity];
	}
	
	public Slot[] getEntries() {
		return items;
	}
	
	public Slot getItem(int index) {
		return items[index];
	}
	
	public void setEntry(int index, int item, int res) {
		if (items[index] == null)
			items[index] = new Slot(item, res);
		else
			items[index].update(item, res);
	}

	public int getUsed() {
		return used;
	}

	public void setGameCount(int used) {
		this.used = used;
	}
	
	/**
	 * Levels [3,7] plus 5 shift 7 right and return 1. When the bucket is full, a smaller level
	 * pushes the last slot out; a larger one returns -1. used still increments in both cases.
	 */
	public int addItem(int item) {
		this.used++;
			
		// insertion sort
		for (int i = 0; i < items.length; i++) {
			if (items[i] == null) {
				items[i] = new Slot(item); 
				return i;
			}
			
			if (item < items[i].level) {
				shiftFrom(i);
				items[i] = new Slot(item);
				return i;
			}
		}
		
		return -1; // overflow
	}

	private void shiftFrom(int index) {
		for (int i = items.length - 1; i > index; i--)
			items[i] = items[i - 1];
	}

	/**
	 * Rounded mean of the filled prefix, e.g. [3,4] gives 4; an empty bucket gives 0.
	 */
	public int getAverage() {
		int i = 0;
		int sum = 0;
		while (i < items.length) {
			if (items[i] == null)
				break;
			sum += items[i].level;
			i++;
		}
		if (i == 0)
			return 0;
		return Math.round((float) sum / (float) i);
	}

}
