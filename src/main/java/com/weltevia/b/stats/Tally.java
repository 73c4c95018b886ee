/*
 * Serializable counter whose record count is fixed by the constructor and whose double total is
 * replaced by setTotal or accumulated by addTotal.
 */
package com.weltevia.b.stats;

import java.io.Serializable;

public class Tally implements Serializable {
	
    public Tally() {
	}
    public Tally(int records) {
		this.count = records;
	}
	
	public int getCount() {
		return count;
	}

	public double getTotal() {
		return total;
	}
	
	public void setTotal(double total) {
		this.total = total;
	}
	
	public void addTotal(double total) {
		this.total += total;
	}

	private int count;
	private double total;
}
