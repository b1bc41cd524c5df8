package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.fenvatix.kindergarten.utils.Md5.toMD5;
import static stubserver.SchoolServer.map;
import static stubserver.SchoolServer.result;

/**
 * Stands in for the school server's account paths: SMS codes, parent and teacher login, register,
 * password reset, member and teacher info, joining a class by invite code, logout and messages.
 * Replies that log a member in carry data.userId and data.sid; those that tell the member's class
 * carry data.classId ("" when none).
 */
class AccountApi {
	static final String DIGITS = "0123456789";

	static void register(final SchoolServer s) throws Exception {
		JSONArray a = s.seed.getJSONArray("teachers");
		for (int i = 0; i < a.length(); i++) {
			JSONObject t = a.getJSONObject(i);
			SchoolServer.Member m = s.newMember(t.getString("id"), "teacher", t.getString("mobile"));
			m.acct = t.getString("acct");
			m.pwd = toMD5(t.getString("pwd"));
			m.info.put("name", t.getString("name")).put("tel", m.mobile).put("prov", t.getString("prov")).put("city", t.getString("city"));
		}
		a = s.seed.getJSONArray("classes");
		for (int i = 0; i < a.length(); i++) {
			JSONObject c = a.getJSONObject(i);
			s.classes.put(c.getString("id"), new JSONObject(map("id", c.getString("id"), "school_id", c.getString("school_id"),
					"school_name", school(s, c.getString("school_id")), "name", c.getString("name"),
					"invite_code", c.getString("invite_code"), "is_league", "1", "teacher_id", c.getString("teacher_id"))));
			s.member(c.getString("teacher_id")).classId = c.getString("id");
		}

		s.path("jxtPublic/sendVerifyNum", false, (p, m) -> {
			String mobile = p.need("mobile");
			if (mobile.length() != 11) throw new SchoolServer.Fail(SchoolServer.ARGUMENT, "手机号非法");
			String code = s.random(DIGITS, 6);
			s.smsCodes.put(mobile, code);
			// The code is printed to standard output rather than sent to the phone by SMS, so a
			// tester reads it from the console and enters it as smsVrfCode for login, smsLogin,
			// register or revertPwd.
			System.out.println("[短信] 发往 " + mobile + " 的验证码：" + code);
			return result(true, "短信验证码已发送");
		});
		s.path("jxtpMember/login", false, (p, m) -> {
			String mobile = p.need("mobile");
			if (!codeOk(s, p)) return result(false, "验证码错误");
			SchoolServer.Member u = find(s, "parent", mobile);
			if (u == null) u = s.newMember(null, "parent", mobile);
			return login(s, u, "登录成功", !u.name().isEmpty());
		});
		s.path("jxttMember/login", false, (p, m) -> {
			String acct = p.need("acct");
			SchoolServer.Member u = null;
			for (SchoolServer.Member t : s.members)
				if (t.teacher() && (acct.equals(t.acct) || acct.equals(t.mobile))) u = t;
			if (u == null || !p.need("pwd").equalsIgnoreCase(u.pwd)) return result(false, "账号或密码错误");
			return login(s, u, "登录成功", !u.classId.isEmpty());
		});
		s.path("jxttMember/smsLogin", false, (p, m) -> {
			SchoolServer.Member u = find(s, "teacher", p.need("mobile"));
			if (u == null) return result(false, "该手机号未注册");
			if (!codeOk(s, p)) return result(false, "验证码错误");
			return login(s, u, "登录成功", !u.classId.isEmpty());
		});
		s.path("jxttMember/register", false, (p, m) -> {
			String mobile = p.need("mobile"), acct = p.need("acct"), pwd = p.need("pwd");
			if (!pwd.equals(p.get("repwd"))) return result(false, "两次密码不一致");
			if (find(s, "teacher", mobile) != null) return result(false, "该手机号已注册");
			for (SchoolServer.Member t : s.members)
				if (acct.equals(t.acct)) return result(false, "该账号已存在");
			if (!codeOk(s, p)) return result(false, "验证码错误");
			SchoolServer.Member u = s.newMember(null, "teacher", mobile);
			u.acct = acct;
			u.pwd = pwd;
			u.info.put("tel", mobile);
			return login(s, u, "注册成功", false);
		});
		s.path("jxttMember/revertPwd", false, (p, m) -> {
			SchoolServer.Member u = find(s, "teacher", p.need("mobile"));
			if (u == null) return result(false, "该手机号未注册");
			if (!p.need("pwd").equals(p.get("repwd"))) return result(false, "两次密码不一致");
			if (!codeOk(s, p)) return result(false, "验证码错误");
			u.pwd = toMD5(p.get("pwd"));
			return result(true, "密码已重置");
		});
		s.path("jxtpMember/getMemberInfo", true, (p, m) -> {
			JSONObject member = new JSONObject(m.info.toString()).put("user_id", m.id);
			return new JSONObject(map("memberInfo", member, "classId", m.classId)).putOpt("classInfo", classInfo(s, m.classId));
		});
		s.path("jxtpMember/completeInfo", true, (p, m) -> {
			for (String k : new String[]{"name", "sex", "birth", "guardian", "ship"})
				if (p.containsKey(k)) m.info.put(k, p.get(k));
			if (m.name().isEmpty()) return result(false, "姓名不能为空");
			return result(true, "保存成功");
		});
		s.path("jxttMember/editInfo", true, (p, m) -> {
			JSONArray schools = new JSONArray(), list = s.seed.getJSONArray("schools");
			for (int i = 0; i < list.length(); i++)
				schools.put(new JSONObject(map("key", list.getJSONObject(i).getString("id"), "value", list.getJSONObject(i).getString("name"))));
			return new JSONObject(map("schoolList", schools, "areaList", s.seed.getJSONArray("areaList")))
					.putOpt("classInfo", classInfo(s, m.classId));
		});
		s.path("jxttMember/saveInfo", true, (p, m) -> {
			if (!m.teacher()) return result(false, "只有老师可以完善班级信息");
			boolean league = "1".equals(p.get("isLeague"));
			String school = league ? school(s, p.get("schoolId")) : p.need("schoolName");
			if (school == null) return result(false, "学校不存在");
			m.info.put("name", p.need("linkmanName")).put("tel", p.need("linkmanTel"))
					.put("prov", p.need("prov")).put("city", p.need("city"));
			JSONObject c = s.classes.get(m.classId);
			if (c == null || !m.id.equals(c.getString("teacher_id"))) {
				String code;
				do code = s.random("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 6);
				while (inviteClass(s, code) != null);
				c = new JSONObject(map("id", s.newId(), "invite_code", code, "teacher_id", m.id));
				s.classes.put(c.getString("id"), c);
				m.classId = c.getString("id");
			}
			c.put("name", p.need("className")).put("is_league", league ? "1" : "0")
					.put("school_id", league ? p.get("schoolId") : "").put("school_name", school);
			return result(true, "保存成功").put("classId", m.classId);
		});
		s.path("jxtpMember/joinClass", true, (p, m) -> {
			JSONObject c = inviteClass(s, p.need("invite_code"));
			if (c == null) return result(false, "邀请码不存在，请向老师确认");
			m.classId = c.getString("id");
			String name = c.getString("school_name") + c.getString("name");
			s.message(m, "加入班级", "您已加入" + name, "appTarget://notice");
			s.message(s.member(c.getString("teacher_id")), "新成员", m.name() + "(" + m.mobile + ")加入了" + name, "appTarget://notice");
			return result(true, "加入成功").put("classId", m.classId);
		});
		s.path("jxtpMember/msgList", true, (p, m) -> new JSONObject(map("msgList", SchoolServer.page(m.messages, p))));
		s.path("jxtpMember/logout", true, (p, m) -> {
			m.sid = null;
			return result(true, "退出登录成功！");
		});
	}

	/** The member's class as ClassInfoData reads it, with its teacher; null when none. */
	static JSONObject classInfo(SchoolServer s, String classId) throws Exception {
		JSONObject c = s.classes.get(classId);
		if (c == null) return null;
		SchoolServer.Member t = s.member(c.getString("teacher_id"));
		JSONObject info = new JSONObject(c.toString());
		info.remove("teacher_id");
		info.put("teacher_info", new JSONObject(t.info.toString()).put("id", t.id).put("user_id", t.id));
		return info;
	}

	static String school(SchoolServer s, String id) throws Exception {
		JSONArray a = s.seed.getJSONArray("schools");
		for (int i = 0; i < a.length(); i++)
			if (a.getJSONObject(i).getString("id").equals(id)) return a.getJSONObject(i).getString("name");
		return null;
	}

	static JSONObject inviteClass(SchoolServer s, String code) throws Exception {
		for (JSONObject c : s.classes.values()) if (c.getString("invite_code").equalsIgnoreCase(code)) return c;
		return null;
	}

	static SchoolServer.Member find(SchoolServer s, String role, String mobile) {
		for (SchoolServer.Member m : s.members) if (m.role.equals(role) && mobile.equals(m.mobile)) return m;
		return null;
	}

	/** Whether smsVrfCode is the last code sent to mobile; a right code is used up. */
	static boolean codeOk(SchoolServer s, SchoolServer.Params p) {
		String mobile = p.get("mobile"), code = s.smsCodes.get(mobile);
		if (code == null || !code.equals(p.get("smsVrfCode"))) return false;
		s.smsCodes.remove(mobile);
		return true;
	}

	/** Starts a new session for u (an older one ends). */
	static JSONObject login(SchoolServer s, SchoolServer.Member u, String message, boolean complete) throws Exception {
		u.sid = toMD5(u.id + System.nanoTime() + s.random(DIGITS, 8));
		return result(true, message).put("userId", u.id).put("sid", u.sid).put("classId", u.classId)
				.put("isInfoCompleted", complete ? "1" : "0");
	}
}
