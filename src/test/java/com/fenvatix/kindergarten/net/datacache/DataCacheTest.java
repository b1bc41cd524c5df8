/*
 * Checks DataCache with room for two entries. Reading "a" makes it the most recently used, so
 * putting "c" evicts "b" through the recycle callback. clear then recycles both remaining entries,
 * bringing the count to 3.
 */
package com.fenvatix.kindergarten.net.datacache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class DataCacheTest {

	@Test
	public void evictsLeastRecentlyUsedAndRecyclesOnEvictionAndClear() {
		final List<String> recycled = new ArrayList<String>();
		DataCache<String, String> cache = new DataCache<String, String>(2);
		cache.SetRecycleCallBack(new DataCache.RecycleCallBack<String, String>() {
			@Override
			public void recycle(String key, String value) {
				recycled.add(key + "=" + value);
			}
		});
		cache.put("a", "A");
		cache.put("b", "B");
		assertEquals("A", cache.get("a"));
		cache.put("c", "C");
		assertEquals("[b=B]", recycled.toString());
		assertNull(cache.get("b"));
		assertEquals("A", cache.get("a"));
		cache.clear();
		assertEquals(3, recycled.size());
		assertNull(cache.get("c"));
	}
}
