/*
 * Wraps a String-to-String HashMap of configuration values and reads them back as boxed numbers or
 * booleans. Every typed getter goes through getString and returns null for an absent key.
 * Otherwise it parses the stored text with the matching wrapper's parse method, so malformed or
 * out-of-range numeric text throws NumberFormatException. Entries can be seeded from a map in the
 * constructor, and put adds new ones or overwrites existing ones.
 */
package com.mk.sdk.models.biz;

import java.util.HashMap;
import java.util.Map;

public class XSSDKParams {

	private Map<String, String> configs;

	public XSSDKParams() {
		configs = new HashMap<String, String>();
	}
	/**
	 * Create SDKParams from a map.
	 *
	 * @param params
	 * 		initial parameters.
	 */
	public XSSDKParams(Map<String, String> params) {
		// Chains to the no-arg constructor first so that configs exists before put is called; a
		// null map leaves the params empty.
		this();
		if (params != null) {
			for (String key : params.keySet()) {
				put(key, params.get(key));
			}
		}
	}

	/**
	 * Returns null both for a missing key and for a key stored with a null value.
	 */
	public String getString(String key) {
		if (configs.containsKey(key)) {
			return configs.get(key);
		} else {
			return null;
		}
	}

	public Integer getInt(String key) {
		String value = getString(key);

		if (value != null) {
			// For example, "12" gives 12, while "12.0" throws because parseInt accepts no
			// fraction.
			return Integer.parseInt(value);
		} else {
			return null;
		}
	}

	public Float getFloat(String key) {
		String value = getString(key);

		if (value != null) {
			return Float.parseFloat(value);
		} else {
			return null;
		}
	}

	public Double getDouble(String key) {
		String value = getString(key);

		if (value != null) {
			return Double.parseDouble(value);
		} else {
			return null;
		}
	}


	public Long getLong(String key) {
		String value = getString(key);

		if (value != null) {
			return Long.parseLong(value);
		} else {
			return null;
		}
	}


	public Boolean getBoolean(String key) {
		String value = getString(key);

		if (value != null) {
			// Never throws: only text equal to "true", ignoring case, gives true, and any other
			// stored text gives false.
			return Boolean.parseBoolean(value);
		} else {
			return null;
		}
	}

	public Short getShort(String key) {
		String value = getString(key);

		if (value != null) {
			return Short.parseShort(value);
		} else {
			return null;
		}
	}


	public Byte getByte(String key) {
		String value = getString(key);

		if (value != null) {
			// The byte range is -128 to 127, so a stored "200" throws.
			return Byte.parseByte(value);
		} else {
			return null;
		}
	}


	public boolean contains(String key) {
		return configs.containsKey(key);
	}


	public void put(String key, String value) {
		configs.put(key, value);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();

		// The order follows HashMap iteration and is not stable; each entry becomes a key=value
		// line, and a null value prints as null.
		for (String key : configs.keySet()) {
			builder.append(key).append("=").append(configs.get(key))
					.append("\n");
		}
		return builder.toString();
	}

}
