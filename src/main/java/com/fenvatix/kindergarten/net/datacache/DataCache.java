/*
 * In-memory LRU map whose gets, puts and clear are synchronized. Values that leave it by eviction,
 * by replacement with another object or by clear are passed to the optional RecycleCallBack.
 */
package com.fenvatix.kindergarten.net.datacache;

import java.util.LinkedHashMap;
import java.util.Map;

/** 内存LRU缓存，超出容量时淘汰最久未用的一项并交给RecycleCallBack回收 */
public class DataCache<K, V> {
	public interface RecycleCallBack<K, V> {
		void recycle(K key, V value);
	}

	private final int maxSize;
	private RecycleCallBack<K, V> recycleCallBack;
	private final LinkedHashMap<K, V> map;

	public DataCache(int maxSize) {
		this.maxSize = maxSize;
		// Access order (true) moves an entry to the end on each get or put, so the eldest is the
		// least recently used. With maxSize 2, putting a and b, getting a and putting c evicts b.
		map = new LinkedHashMap<K, V>(16, 0.75f, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
				// Checked after each insert, so at most one entry is dropped per put.
				if (size() > DataCache.this.maxSize) {
					recycle(eldest.getKey(), eldest.getValue());
					return true;
				}
				return false;
			}
		};
	}

	public synchronized void SetRecycleCallBack(RecycleCallBack<K, V> callBack) {
		recycleCallBack = callBack;
	}

	private void recycle(K key, V value) {
		if (recycleCallBack != null) recycleCallBack.recycle(key, value);
	}

	public synchronized V get(K key) {
		return map.get(key);
	}

	public synchronized void put(K key, V value) {
		V old = map.put(key, value);
		// Putting the same object again doesn't recycle it.
		if (old != null && old != value) recycle(key, old);
	}

	public synchronized void clear() {
		for (Map.Entry<K, V> e : map.entrySet()) recycle(e.getKey(), e.getValue());
		map.clear();
	}
}
