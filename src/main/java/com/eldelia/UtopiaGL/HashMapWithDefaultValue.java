/*
 * Only get is changed. A key mapped to null still answers null, since containsKey is checked
 * first, and other lookups such as getOrDefault keep HashMap's behavior.
 */
package com.eldelia.UtopiaGL;

import java.util.HashMap;

/**
 * A HashMap whose get() answers the default value for a key it does not hold.
 */
public class HashMapWithDefaultValue<K, V> extends HashMap<K, V> {
	private final V defaultValue;

	public HashMapWithDefaultValue(V defaultValue) {
		this.defaultValue = defaultValue;
	}

	@Override
	public V get(Object key) {
		return containsKey(key) ? super.get(key) : defaultValue;
	}
}
