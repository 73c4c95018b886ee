// Stand-in for Google Analytics' HitBuilders: builds a hit as the map of Measurement Protocol
// parameters that Tracker.send takes.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Only screen-view and event hits can be built here. Google Analytics also offers further builders
 * and setters, such as EventBuilder.setValue, which this stub lacks.
 */
public class HitBuilders {
	protected static class HitBuilder {
		protected final Map<String, String> params = new HashMap<String, String>();

		HitBuilder(String hitType) {
			params.put("&t", hitType);
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(params);
		}
	}

	public static class ScreenViewBuilder extends HitBuilder {
		public ScreenViewBuilder() {
			super("screenview");
		}
	}

	public static class EventBuilder extends HitBuilder {
		public EventBuilder() {
			super("event");
		}

		public EventBuilder setCategory(String category) {
			params.put("&ec", category);
			return this;
		}

		public EventBuilder setAction(String action) {
			params.put("&ea", action);
			return this;
		}

		public EventBuilder setLabel(String label) {
			params.put("&el", label);
			return this;
		}

		public EventBuilder setCustomDimension(int index, String dimension) {
			params.put("&cd" + index, dimension);
			return this;
		}

		public EventBuilder setCustomMetric(int index, float metric) {
			params.put("&cm" + index, Float.toString(metric));
			return this;
		}
	}
}
