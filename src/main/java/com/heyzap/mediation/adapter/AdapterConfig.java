/*
 * Wraps an adapter's string settings behind a lookup that gives null for absent keys, and defines
 * the checked error thrown when settings are unusable.
 */
package com.heyzap.mediation.adapter;

import java.util.Map;

public class AdapterConfig {
	private final Map<String, String> values;

	public AdapterConfig(Map<String, String> values) {
		this.values = values;
	}

	public final String getValue(String key) {
		return values.get(key);
	}

	public static class ConfigurationError extends Exception {
		public ConfigurationError(String message) {
			super(message);
		}
	}
}
