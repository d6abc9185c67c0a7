/*
 * Takes all of its cache behaviour from LRUCacheImpl4 and only forwards the two constructors.
 */
package jp.co.torratia.hskbio.util;

/**
 *	Least-Recently-Used (LRU) キャッシュ機能。
 */
public class LRUCache extends LRUCacheImpl4 {

	public LRUCache() {
		super();
	}

	public LRUCache(int capacity) {
		super(capacity);
	}

}
