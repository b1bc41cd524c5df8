package stubserver;

import com.fenvatix.kindergarten.net.wraper.RequstManagerWraper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static stubserver.SchoolServer.map;

/**
 * Stands in for the school server's textbook paths: jxtpBook/getTextbookList pages the seed's
 * "textbooks" (read at each call), and each book's cover and zip package are served as files. A
 * package is zipped at start from the book's folder under stubs/data/study/ as book_<id>/ (conf.json
 * and a folder per lesson id with its page image and sounds), as the app unpacks and reads it.
 */
class StudyApi {
	static final String DIR = "stubs/data/study/";

	static void register(final SchoolServer s) throws Exception {
		JSONArray a = s.seed.getJSONArray("textbooks");
		for (int i = 0; i < a.length(); i++) {
			JSONObject b = a.getJSONObject(i);
			s.blobs.put(cover(b), Files.readAllBytes(new File(DIR + b.getString("cover")).toPath()));
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(buf);
			add(zip, new File(DIR + b.getString("dir")), "book_" + b.getString("id") + "/");
			zip.close();
			s.blobs.put(pack(b), buf.toByteArray());
		}

		s.path("jxtpBook/getTextbookList", false, (p, m) -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			JSONArray books = s.seed.getJSONArray("textbooks");
			for (int i = 0; i < books.length(); i++) {
				JSONObject b = books.getJSONObject(i);
				list.add(new JSONObject(map("id", b.getString("id"), "cover_url", RequstManagerWraper.ApiUrl + cover(b),
						"name", b.getString("name"), "package_url", RequstManagerWraper.ApiUrl + pack(b),
						"package_version", b.getString("package_version"),
						"package_size", String.format(java.util.Locale.ROOT, "%.1fK", s.blobs.get(pack(b)).length / 1024.0))));
			}
			return new JSONObject(map("total", String.valueOf(list.size()), "list", SchoolServer.page(list, p)));
		});
	}

	static String cover(JSONObject b) throws Exception {
		return "jxtpBook/cover/" + b.getString("id") + ".png";
	}

	static String pack(JSONObject b) throws Exception {
		return "jxtpBook/package/" + b.getString("id") + "_" + b.getString("package_version") + ".zip";
	}

	private static void add(ZipOutputStream zip, File dir, String prefix) throws Exception {
		File[] files = dir.listFiles();
		Arrays.sort(files);
		for (File f : files) {
			if (f.isDirectory()) {
				add(zip, f, prefix + f.getName() + "/");
				continue;
			}
			zip.putNextEntry(new ZipEntry(prefix + f.getName()));
			zip.write(Files.readAllBytes(f.toPath()));
			zip.closeEntry();
		}
	}
}
