package com.solmelor.ad.cache;

/**
 * Key/value cache. Storage and eviction are left to implementations.
 */
public abstract class Cache<T> {

	/**
	 * get data
	 */
	public abstract T get(String key);

	/**
	 * cache data
	 */
	public abstract void put(String key, T value);

	/**
	 * clear all cache
	 */
	public abstract void clear();

}
