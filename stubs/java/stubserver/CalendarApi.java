package stubserver;

import com.ibm.icu.impl.CalendarAstronomer;
import com.ibm.icu.util.ChineseCalendar;
import com.ibm.icu.util.TimeZone;

import org.json.JSONObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubserver.SchoolServer.map;
import static stubserver.SchoolServer.now;
import static stubserver.SchoolServer.page;
import static stubserver.SchoolServer.result;

/**
 * Stands in for the school server's calendar paths: a member's events (each repeated from its
 * effective date by its cycle and count; class events shown to the whole class), the day's
 * calendar block with its lunar date from ICU4J, and the member's leave requests.
 */
class CalendarApi {
	static final String[] CYCLES = {"每天", "每周", "每两周", "每月"};
	static final String[] WEEK = {"一", "二", "三", "四", "五", "六", "日"};
	static final String[] TERMS = {"春分", "清明", "谷雨", "立夏", "小满", "芒种", "夏至", "小暑", "大暑", "立秋", "处暑", "白露",
			"秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至", "小寒", "大寒", "立春", "雨水", "惊蛰"};
	static final String NUM = "一二三四五六七八九十", STEM = "甲乙丙丁戊己庚辛壬癸", BRANCH = "子丑寅卯辰巳午未申酉戌亥",
			ANIMAL = "鼠牛虎兔龙蛇马羊猴鸡狗猪";
	static final ZoneId CHINA = ZoneId.of("Asia/Shanghai");

	static void register(final SchoolServer s) {
		final List<JSONObject> events = new ArrayList<JSONObject>();
		final List<JSONObject> holidays = new ArrayList<JSONObject>();

		s.path("jxtpEvent/getScheduleList", true, (p, m) -> {
			LocalDate day = date(p.need("date"));
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject e : events) {
				boolean own = e.getString("user_id").equals(m.id);
				if ((own || "1".equals(e.getString("is_public")) && e.getString("class_id").equals(m.classId) && !m.classId.isEmpty())
						&& falls(e, day))
					list.add(new JSONObject(map("start_time", hm(e, "start_time"), "end_time", hm(e, "end_time"),
							"content", e.get("content"), "type", "1".equals(e.getString("is_public")) ? "2" : "1",
							"uname", e.get("uname"))));
			}
			list.sort(Comparator.comparing((JSONObject o) -> o.optString("start_time")));
			String isHoliday = "0";
			for (JSONObject h : holidays)
				if (h.getString("user_id").equals(m.id) && covers(h, day)) isHoliday = "1";
			return new JSONObject().put("calendar", calendar(day)).put("total", String.valueOf(list.size()))
					.put("isHoliday", isHoliday).put("scheduleList", page(list, p));
		});
		s.path("jxtpEvent/addEvent", true, (p, m) -> {
			int cycle = p.num("repeat_cycle", 0), count = p.num("repeat_num", 0);
			if (cycle < 1 || cycle > 4 || count < 1) return result(false, "重复设置有误");
			if ("1".equals(p.get("is_public")) && m.classId.isEmpty()) return result(false, "请先加入班级");
			events.add(0, new JSONObject(map("id", s.newId(), "user_id", m.id, "uname", m.name(), "class_id", m.classId,
					"content", p.need("content"), "effective_date", date(p.need("effective_date")).toString(),
					"start_time", p.need("start_time"), "end_time", p.need("end_time"), "repeat_cycle", String.valueOf(cycle),
					"repeat_num", String.valueOf(count), "is_public", "1".equals(p.get("is_public")) ? "1" : "0")));
			return result(true, "添加成功");
		});
		s.path("jxtpEvent/getEventList", true, (p, m) -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			LocalDate today = LocalDate.now(CHINA);
			for (JSONObject e : events) {
				if (!e.getString("user_id").equals(m.id)) continue;
				int cycle = e.getInt("repeat_cycle"), count = e.getInt("repeat_num");
				// an event whose last repeat is past is shown as ended
				boolean on = !nth(e, count - 1).isBefore(today);
				list.add(new JSONObject(map("id", e.get("id"), "event_type", e.get("is_public"), "event_id", e.get("id"),
						"content", e.get("content"), "effective_date", e.get("effective_date"),
						"start_time", hm(e, "start_time"), "end_time", hm(e, "end_time"), "repeat_cycle", CYCLES[cycle - 1],
						"repeat_num", String.valueOf(count), "is_public", e.get("is_public"), "status", on ? "1" : "0")));
			}
			return new JSONObject().put("total", String.valueOf(list.size())).put("eventList", page(list, p));
		});
		s.path("jxtpEvent/deleteEvent", true, (p, m) -> {
			String id = p.need("event_id");
			for (JSONObject e : events)
				if (e.getString("id").equals(id) && e.getString("user_id").equals(m.id)) {
					events.remove(e);
					return result(true, "删除成功");
				}
			return result(false, "事件不存在");
		});
		s.path("jxtpEvent/addHoliday", true, (p, m) -> {
			if (m.classId.isEmpty()) return result(false, "请先加入班级");
			String days = p.need("days");
			if (!days.matches("am|pm|[1-5]")) return result(false, "请假天数有误");
			holidays.add(0, new JSONObject(map("id", s.newId(), "user_id", m.id, "nick", m.name(),
					"date", date(p.need("date")).toString(), "content", p.need("content"), "days", days,
					"update_time", now(), "status", "0")));
			return result(true, "添加成功");
		});
		s.path("jxtpMember/getHolidayList", true, (p, m) -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject h : holidays)
				if (h.getString("user_id").equals(m.id) || m.teacher() && s.member(h.getString("user_id")).classId.equals(m.classId)) list.add(h);
			return new JSONObject().put("total", String.valueOf(list.size())).put("holidayList", page(list, p));
		});
	}

	/** A date as the app sends it, padded ("2017-06-13") or not ("2017-6-5"). */
	static LocalDate date(String s) {
		try {
			return LocalDate.parse(s.trim(), DateTimeFormatter.ofPattern("y-M-d"));
		} catch (Exception e) {
			throw new SchoolServer.Fail(SchoolServer.ARGUMENT, "日期格式有误：" + s);
		}
	}

	static String hm(JSONObject e, String name) {
		String t = e.optString(name);
		return t.length() > 5 ? t.substring(0, 5) : t;
	}

	/** The day of repeat n (from 0) of an event. */
	static LocalDate nth(JSONObject e, int n) {
		LocalDate start = LocalDate.parse(e.optString("effective_date"));
		switch (e.optInt("repeat_cycle")) {
			case 1: return start.plusDays(n);
			case 2: return start.plusWeeks(n);
			case 3: return start.plusWeeks(2L * n);
			default: return start.plusMonths(n);
		}
	}

	static boolean falls(JSONObject e, LocalDate day) {
		for (int n = 0; n < e.optInt("repeat_num"); n++) {
			LocalDate d = nth(e, n);
			if (d.equals(day)) return true;
			if (d.isAfter(day)) return false;
		}
		return false;
	}

	/** Whether a leave request (half a day, or 1-5 days from its date) covers day. */
	static boolean covers(JSONObject h, LocalDate day) {
		LocalDate from = LocalDate.parse(h.optString("date"));
		String days = h.optString("days");
		int n = days.startsWith("a") || days.startsWith("p") ? 1 : Integer.parseInt(days);
		return !day.isBefore(from) && day.isBefore(from.plusDays(n));
	}

	/** The day's calendar block: solar date and week day, and the Chinese calendar's date, year and solar term. */
	static JSONObject calendar(LocalDate day) {
		long noon = day.atTime(12, 0).atZone(CHINA).toInstant().toEpochMilli();
		ChineseCalendar cc = new ChineseCalendar(TimeZone.getTimeZone("Asia/Shanghai"));
		cc.setTimeInMillis(noon);
		int cyc = cc.get(ChineseCalendar.YEAR) - 1, month = cc.get(ChineseCalendar.MONTH) + 1, d = cc.get(ChineseCalendar.DAY_OF_MONTH);
		String monthName = (cc.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "")
				+ (month == 1 ? "正" : month == 11 ? "冬" : month == 12 ? "腊" : num(month)) + "月";
		String dayName = d <= 10 ? "初" + num(d) : d < 20 ? "十" + num(d - 10) : d == 20 ? "二十" : d < 30 ? "廿" + num(d - 20) : "三十";
		return new JSONObject(map("solar_year", String.valueOf(day.getYear()), "solar_month", String.valueOf(day.getMonthValue()),
				"solar_day", String.valueOf(day.getDayOfMonth()), "lunar_year", String.valueOf(day.getYear() - Math.floorMod(day.getYear() - 4 - cyc, 60)),
				"lunar_month", monthName, "lunar_day", dayName, "week", WEEK[day.getDayOfWeek().getValue() - 1],
				"jieqi", jieqi(day), "ganzhi", "" + STEM.charAt(cyc % 10) + BRANCH.charAt(cyc % 12), "festival", "",
				"shengxiao", String.valueOf(ANIMAL.charAt(cyc % 12))));
	}

	static String num(int n) {
		return String.valueOf(NUM.charAt(n - 1));
	}

	/** The solar term that begins on day (China time): the sun's longitude passes a multiple of 15 degrees. */
	static String jieqi(LocalDate day) {
		int from = term(day), to = term(day.plusDays(1));
		return from == to ? "" : TERMS[to];
	}

	static int term(LocalDate day) {
		CalendarAstronomer a = new CalendarAstronomer(day.atStartOfDay(CHINA).toInstant().toEpochMilli());
		return (int) Math.floor(Math.toDegrees(a.getSunLongitude()) / 15) % 24;
	}
}
