// Stands in for the school server's album paths (jxtpClass/album, jxtpMember/getPhotoList,
// jxtpMember/collectPicture) and for the static host that serves the photo files themselves.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The class photos come from seed.json "photos" ({id, class_id, show_date, update_time, file});
 * each is served as http://prvstatic.example/photo/{id}.png and {id}_thumb.png from
 * stubs/data/photos/{file}.png and {file}_thumb.png. Collections live in memory, per member.
 */
public class PhotoApi {
	static final String HOST = "http://prvstatic.example/photo/";

	static void register(SchoolServer s) throws Exception {
		Map<String, JSONObject> photos = new LinkedHashMap<String, JSONObject>();
		JSONArray seed = s.seed.optJSONArray("photos");
		for (int i = 0; seed != null && i < seed.length(); i++) {
			JSONObject o = seed.getJSONObject(i);
			photos.put(o.getString("id"), o);
			for (String size : new String[]{"", "_thumb"})
				s.blobs.put("photo/" + o.getString("id") + size + ".png",
						Files.readAllBytes(new File("stubs/data/photos/" + o.getString("file") + size + ".png").toPath()));
		}
		Map<String, List<JSONObject>> collected = new HashMap<String, List<JSONObject>>();

		s.path("jxtpClass/album", true, (p, m) -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject o : photos.values()) if (o.getString("class_id").equals(m.classId)) rows.add(o);
			return list(rows, p);
		});
		s.path("jxtpMember/getPhotoList", true, (p, m) -> list(new ArrayList<JSONObject>(collected.getOrDefault(m.id, new ArrayList<JSONObject>())), p));
		s.path("jxtpMember/collectPicture", true, (p, m) -> {
			List<JSONObject> chosen = new ArrayList<JSONObject>();
			for (String id : p.need("pic_id").split(",")) {
				JSONObject o = photos.get(id.trim());
				if (o == null || !o.getString("class_id").equals(m.classId)) return SchoolServer.result(false, "图片不存在");
				chosen.add(o);
			}
			List<JSONObject> mine = collected.computeIfAbsent(m.id, k -> new ArrayList<JSONObject>());
			for (JSONObject o : chosen) if (!mine.contains(o)) mine.add(o);
			return SchoolServer.result(true, "收藏成功");
		});
	}

	/** The asked page of rows, newest show date first, so that one date's photos come together. */
	private static JSONObject list(List<JSONObject> rows, SchoolServer.Params p) throws Exception {
		rows.sort((a, b) -> b.optString("show_date").compareTo(a.optString("show_date")));
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : rows) out.add(new JSONObject(SchoolServer.map("id", o.getString("id"), "image_url", HOST + o.getString("id") + ".png",
				"image_thumb_url", HOST + o.getString("id") + "_thumb.png", "show_date", o.getString("show_date"), "update_time", o.getString("update_time"))));
		return new JSONObject(SchoolServer.map("total", String.valueOf(rows.size()), "photoList", SchoolServer.page(out, p)));
	}
}
