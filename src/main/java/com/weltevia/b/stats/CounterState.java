/*
 * The base writeSummary and writeDetails each write a fixed-shape record; getKind lets subclasses
 * tag the details.
 */
package com.weltevia.b.stats;

import com.weltevia.settings.ByteBuffer;

import java.io.Serializable;

/**
 * Counter values. writeSummary stores only amount, and writeDetails stores time, count and kind.
 */
public class CounterState implements Serializable {

	protected int level;
	protected long time; // msec
	protected int count;
	protected double amount;

	public CounterState() {
	}

	public void setResult(int level) {
		this.level = level;
	}

	/**
	 * The null string and two zeros pad the summary to its fixed layout.
	 */
	public void writeSummary(ByteBuffer writer) {
		writer.writeDouble(amount);
		writer.writeString(null);
		writer.writeInt(0);
		writer.writeInt(0);
	}

	public int getKind() {
		return 0;
	}

	public void writeDetails(ByteBuffer writer) {
		if (time != 0)
			time = System.currentTimeMillis();
		writer.writeLong(time);

		writer.writeInt(count);
		writer.writeInt(getKind());
	}

}
