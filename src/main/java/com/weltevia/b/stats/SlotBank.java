/*
 * Lazily created singleton holding slotCount Buckets of Bucket.capacity each; getTotal sums the
 * games every bucket has counted.
 */
package com.weltevia.b.stats;

public class SlotBank {

	private static SlotBank instance;

	private SlotBank() {
		initSlots(Bucket.capacity);
		instance = this;
	}

	public static SlotBank getInstance() {
		if (instance == null)
			instance = new SlotBank();
		return instance;
	}

	public static int slotCount = 10;
	/**
	 * Field initialisers run before the constructor body, so initSlots finds this array. slotCount
	 * is read only at that moment, so later changes do not resize it.
	 */
	private Bucket[] slots = new Bucket[slotCount];

	public Bucket[] getSlots() {
		return slots;
	}

	public int addToSlot(int slotIndex, int value) {
		return slots[slotIndex].addItem(value);
	}

	public Bucket getSlot(int index) {
		return slots[index];
	}

	private void initSlots(int capacity) {
		for (int i = 0; i < slots.length; i++)
			slots[i] = new Bucket(capacity);
	}

	public int getTotal() {
		int sum = 0;
		for (int i = 0; i < slots.length; i++)
			sum += slots[i].getUsed();
		return sum;
	}

}
