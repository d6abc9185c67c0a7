/*
 * Caches values in a HashMap while a RingBuffer of the same capacity records the order in which
 * keys were used; the default capacity is 20.
 */
package jp.co.torratia.hskbio.util;

import java.util.HashMap;

/**
 *	Naive implementation using a HashMap and RingBuffer.
 *
 */
public class LRUCacheImpl1 {

	/* Vars */
	protected final int capacity;
	protected HashMap table;
	protected RingBuffer used;

	public LRUCacheImpl1() {
		this(20);
	}

	public LRUCacheImpl1(int capacity) {
		this.capacity= capacity;
		table= new HashMap(capacity);
		used= new RingBuffer(capacity);
	}

	public int getCapacity() {
		return capacity;
	}

	public void clear() {
		table.clear();
		used.clear();
	}

	public Object get(Object key) {
		Object ret= table.get(key);
		if (ret != null) {
			// A hit moves the key to the end of the use order by removing and re-adding it; a
			// stored null value counts as a miss, so its key does not move.
			used.remove(key);
			used.add(key);
		}
		return ret;
	}

	public void put(Object key, Object value) {
		Object old= used.add(key);
		// A non-null return from the RingBuffer is treated as the key that was pushed out, and its
		// value is dropped from the map.
		if (old != null) {
			table.remove(old);
		}
		table.put(key, value);
	}

	public Object remove(Object key) {
		used.remove(key);
		return table.remove(key);
	}

	public int size() {
		return table.size();
	}

	public Object[] keys() {
		Object[] ret= new Object[used.size()];
		for (int i= 0; i < ret.length; i++) {
			// Keys come out in the RingBuffer's index order.
			ret[i]= used.get(i);
		}
		return ret;
	}
}
