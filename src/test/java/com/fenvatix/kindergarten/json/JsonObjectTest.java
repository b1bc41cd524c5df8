/*
 * Checks JsonObject.parse on a nested reply. Numbers and booleans read back as text through
 * getString, and a numeric string reads back through getNum. An absent key, a JSON null, a missing
 * object or array, and input that is not JSON each give null.
 */
package com.fenvatix.kindergarten.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonObjectTest {

	@Test
	public void readsNestedObjectsNumbersAsTextAndMissingKeysAsNull() {
		JsonObject object = JsonObject.parse("{\"status\":1,\"data\":{\"code\":1,\"ok\":true,\"x\":\"12\",\"n\":null}}");
		JsonObject data = object.getJsonObject("data");
		assertEquals("1", object.getString("status"));
		assertEquals("1", data.getString("code"));
		assertEquals("true", data.getString("ok"));
		assertEquals(12L, data.getNum("x"));
		assertNull(data.getString("message"));
		assertNull(data.getString("n"));
		assertNull(data.getJsonObject("classInfo"));
		assertNull(data.getJsonArray("list"));
		assertNull(JsonObject.parse("<html>"));
	}
}
