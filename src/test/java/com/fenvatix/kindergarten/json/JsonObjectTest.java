package com.fenvatix.kindergarten.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenvatix.kindergarten.data.AreaData;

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

	@Test
	public void arraysOfObjectsParseIntoTheAreaTree() {
		AreaData root = AreaData.parse(JsonObject.parse(
				"{\"code\":110000,\"name\":\"北京\",\"childs\":[{\"code\":110100,\"name\":\"市辖区\",\"childs\":[{\"code\":110101,\"name\":\"东城区\"}]}]}"));
		assertEquals("110000", root.code);
		assertEquals(1, root.childs.size());
		AreaData district = root.childs.get(0).childs.get(0);
		assertEquals("东城区", district.name);
		assertEquals("110101", district.code);
		assertEquals(0, district.childs.size());
	}
}
