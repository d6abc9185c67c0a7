package jp.co.torratia.hskbio.util;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

/**
 *	Using a TreeMap and keeping track on the stamps manually.
 *
 */
public class LRUCacheImpl2 {

	/* Vars */
	protected final int capacity;
	protected TreeMap table;
	protected HashMap stamps;
	private long clock;

	public LRUCacheImpl2() {
		this(20);
	}

	public LRUCacheImpl2(int capacity) {
		this.capacity= capacity;
		stamps= new HashMap(capacity, 1.0f);
		// Ordering is by each key's stamp, so firstKey is the least recently used entry.
		table= new TreeMap(new StampComparator());
	}

	public int getCapacity() {
		return capacity;
	}

	private long nextStamp() {
		return ++clock;
	}

	public void clear() {
		stamps.clear();
		table.clear();
	}

	public Object get(Object key) {
		// Keys without a stamp are not in the table and cannot be compared.
		if (!stamps.containsKey(key)) {
			return null;
		}
		// The entry is removed before touching, since changing its stamp in place would break
		// TreeMap ordering.
		Object ret= table.remove(key);
		if (ret != null) {
			((Stamp)stamps.get(key)).touch();
			table.put(key, ret);
		}
		return ret;
	}

	public void put(Object key, Object value) {
		// Eviction happens before insert even if the key is already present.
		if (table.size() >= capacity) {
			Object firstKey= table.firstKey();
			table.remove(firstKey);
			stamps.remove(firstKey);
		}
		if (stamps.containsKey(key)) {
			table.remove(key);
		}
		Stamp stamp= new Stamp();
		// The stamp has to be registered before table.put, which compares by stamp.
		stamps.put(key, stamp);
		table.put(key, value);
	}

	public Object remove(Object key) {
		if (!stamps.containsKey(key)) {
			return null;
		}
		Object ret= table.remove(key);
		stamps.remove(key);
		return ret;
	}

	public int size() {
		return table.size();
	}

	public Object[] keys() {
		Object[] ret= new Object[table.size()];
		int idx= 0;
		for (Iterator i= table.keySet().iterator(); i.hasNext(); ) {
			ret[idx++]= i.next();
		}
		return ret;
	}

	protected class StampComparator implements Comparator {

		public int compare(Object obj1, Object obj2) {
			return ((Stamp)stamps.get(obj1)).compareTo((Stamp)stamps.get(obj2));
		}

		public boolean equals(Object obj) {
			return obj instanceof StampComparator;
		}
	}

	protected class Stamp extends LongHolder {
		public Stamp() {
			// Stamps come from a per-cache counter, so no two keys share a stamp and compare as
			// the same TreeMap key.
			super(nextStamp());
		}

		public void touch() {
			setValue(nextStamp());
		}
	}
}
