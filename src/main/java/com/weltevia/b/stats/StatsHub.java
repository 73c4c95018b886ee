/*
 * Static relay of step scores and undos to one StatsSink; both calls do nothing while no sink is
 * set.
 */
package com.weltevia.b.stats;

public class StatsHub {

	private static StatsSink sink;

	public static StatsSink getSink() {
		return sink;
	}

	/**
	 * Note that submitScore takes slot before level.
	 */
	public static void recordStep(int level, int slot) {
		if (sink != null)
			sink.submitScore(slot, level);
	}

	public static void undoStep(int level, int slot) {
		if (sink != null)
			sink.onUndo(level, slot);
	}
}
