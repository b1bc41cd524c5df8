package stubserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static stubserver.SchoolServer.map;
import static stubserver.SchoolServer.now;
import static stubserver.SchoolServer.page;
import static stubserver.SchoolServer.result;

/**
 * Stands in for the school server's notice and class-student paths: a teacher's notice to the
 * parents it names, each parent's receipt of it, and the children of the teacher's class (the
 * parents who joined it and filled in their child's details).
 */
class NoticeApi {
	static void register(final SchoolServer s) {
		// Newest first; each notice keeps its recipients' receipt states in "receipts" (user id ->
		// "0" none needed, "1" pending, "2" receipted).
		final List<JSONObject> notices = new ArrayList<JSONObject>();

		s.path("jxtpMember/getNoticeList", true, (p, m) -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject n : notices) {
				String state = n.getJSONObject("receipts").optString(m.id, null);
				if (state != null) list.add(new JSONObject(map("id", n.get("id"), "content", n.get("content"),
						"is_receipt", state, "create_time", n.get("create_time"))));
			}
			return new JSONObject().put("noticeList", page(list, p));
		});
		s.path("jxtpMember/noticeConfirm", true, (p, m) -> {
			String id = p.need("id");
			for (JSONObject n : notices) {
				JSONObject r = n.getJSONObject("receipts");
				if (!n.getString("id").equals(id) || !r.has(m.id)) continue;
				if ("0".equals(r.getString(m.id))) return result(false, "该通知无需回执");
				r.put(m.id, "2");
				return result(true, "回执成功");
			}
			return result(false, "通知不存在");
		});
		s.path("jxttClass/addNotice", true, (p, m) -> {
			if (!m.teacher()) return result(false, "只有老师可以发通知");
			JSONObject r = new JSONObject();
			for (String id : p.getOrDefault("userIds", "").split(",")) {
				SchoolServer.Member u = s.member(id.trim());
				if (u != null && students(s, m).contains(u))
					r.put(u.id, "1".equals(p.get("isReceipt")) ? "1" : "0");
			}
			if (r.length() == 0) return result(false, "请选择通知对象");
			String content = p.need("content");
			notices.add(0, new JSONObject(map("id", s.newId(), "content", content, "create_time", now(), "receipts", r)));
			for (Iterator<String> i = r.keys(); i.hasNext(); )
				s.message(s.member(i.next()), m.name() + "发来新通知", content, "appTarget://notice");
			return result(true, "添加成功");
		});
		s.path("jxttClass/stdList", true, (p, m) -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (SchoolServer.Member u : students(s, m))
				list.add(new JSONObject(map("std_id", u.id, "user_id", u.id, "name", u.name(),
						"avator", u.info.optString("avator"), "sex", u.info.optString("sex"),
						"mobile", u.mobile, "birth", u.info.optString("birth"))));
			return new JSONObject().put("stdList", page(list, p));
		});
		s.path("jxttClass/delStd", true, (p, m) -> {
			String stdId = p.need("stdId");
			for (SchoolServer.Member u : students(s, m))
				if (stdId.equals(u.id)) {
					u.classId = "";
					return result(true, "删除成功");
				}
			return result(false, "学生不存在");
		});
	}

	/** The children of teacher t's class: its parents who filled in their child's details. */
	static List<SchoolServer.Member> students(SchoolServer s, SchoolServer.Member t) {
		List<SchoolServer.Member> list = new ArrayList<SchoolServer.Member>();
		if (t.teacher() && !t.classId.isEmpty())
			for (SchoolServer.Member u : s.membersOf(t.classId))
				if (!u.teacher() && !u.name().isEmpty()) list.add(u);
		return list;
	}
}
