package stub.server;

import static stub.server.KaradaServer.row;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

import stub.server.KaradaServer.Api;
import stub.server.KaradaServer.Fail;
import stub.server.KaradaServer.Reply;
import stub.server.KaradaServer.Req;
import stub.server.Store.Exercise;
import stub.server.Store.Theme;
import stub.server.Store.User;
import stub.server.Store.Vital;

/**
 * [BodyApis]<br>
 * Stand-in for the server's exercise, vital (weight) and walking (GPS, steps) APIs, and its KARADA calls that take
 * health devices' measurements (graph_regist) and keep the user's health-link devices (equipment_regist/_delete).
 */
final class BodyApis {

	private static final DateTimeFormatter GPS = DateTimeFormatter.ofPattern("y-M-d H:m:s");
	private final Store s;

	/** [BodyApis]<br> Works on the given store. */
	BodyApis(Store s) {
		this.s = s;
	}

	/** [register]<br> Adds this area's calls by path. */
	void register(Map<String, Api> m) {
		m.put("exercise/get_recommend", r -> exercise(r, recommend(r.user)));
		m.put("exercise/get_theme_list", r -> themes(r, true));
		m.put("exercise/get_theme_list_other", r -> themes(r, false));
		m.put("exercise/get_theme", this::getTheme);
		m.put("exercise/get_exercise_list", r -> exerciseList(r, new ArrayList<>(s.exercises.values())));
		m.put("exercise/get_exercise_list_in_theme", r -> exerciseList(r, theme(r).exercises));
		m.put("exercise/get_exercise", r -> exercise(r, find(r)));
		m.put("exercise/get_exercise_in_theme", r -> exercise(r, find(r)));
		m.put("exercise/regist_exercise", this::registExercise);
		m.put("exercise/regist_exercise_in_theme", this::registExercise);
		m.put("vital/regist_vital", r -> {
			Vital v = addVital(s, r.user, r.need("vital_id"), r.date("regist_date"), r.d("value"), r.has("regist_type") ? r.p("regist_type") : "1");
			return Reply.ok().put("regist_id", v.id);
		});
		m.put("vital/edit_vital", r -> {
			Vital v = ownVital(r);
			v.value = r.d("value");
			if (r.has("regist_date")) v.date = r.date("regist_date");
			return Reply.ok().put("regist_id", v.id);
		});
		m.put("vital/del_vital", r -> {
			s.vitals.remove(ownVital(r));
			return Reply.ok();
		});
		m.put("vital/get_vital_list", this::getVitalList);
		m.put("vital/get_vital_graph_data", this::getVitalGraphData);
		m.put("vital/get_vital_calender", r -> KaradaServer.calendar(r, d -> {
			Vital v = dayVital(r.user, "1", d);
			return v == null ? null : v.value;
		}));
		m.put("graph_regist", this::graphRegist);
		m.put("equipment_regist", this::equipmentRegist);
		m.put("/equipment_delete", r -> {
			if (!r.user.devices.removeIf(d -> String.valueOf(d.useNo).equals(r.need("use_no")))) throw new Fail("機器が見つかりません。");
			return Reply.ok();
		});
		m.put("location/regist_location", this::registLocation);
		m.put("location/get_location_list", this::getLocationList);
		m.put("location/get_location_list_in_date", this::getLocationListInDate);
		m.put("location/get_location_calender", r -> KaradaServer.calendar(r, d -> s.daySteps(r.user, d)));
		m.put("location/edit_step", r -> {
			int step = r.i("step", -1);
			if (step < 0) throw new Fail("歩数を入力してください。");
			s.steps.put(r.user.id + ":" + r.date("date"), step);
			return walk(Reply.ok(), r.user, r.date("date"));
		});
	}

	// ---- exercise ----

	/** [find]<br> The exercise of exercise_id. */
	private Exercise find(Req r) {
		Exercise e = s.exercises.get(Store.parseInt(r.need("exercise_id")));
		if (e == null) throw new Fail("運動が見つかりません。");
		return e;
	}

	/** [theme]<br> The theme of theme_id. */
	private Theme theme(Req r) {
		Theme t = s.themes.get(Store.parseInt(r.need("theme_id")));
		if (t == null) throw new Fail("テーマが見つかりません。");
		return t;
	}

	/** [plays]<br> How often the user did the exercise (on date, or ever when null). */
	private long plays(User u, Exercise e, String date) {
		return s.plays.stream().filter(p -> p.user == u.id && p.exercise == e.id && (date == null || Store.YMD.format(p.at).equals(date))).count();
	}

	/** The least played exercise of a theme at or below the user's exercise level. */
	private Exercise recommend(User u) {
		Exercise best = null;
		for (Exercise e : s.exercises.values())
			if (Store.parseInt(e.theme.level) <= Store.parseInt(u.exerciseLevel) && (best == null || plays(u, e, null) < plays(u, best, null))) best = e;
		if (best == null) throw new Fail("おすすめの運動がありません。");
		return best;
	}

	/** Themes at or below the user's level (recommended), or the others, with the kcal they burn for this user. */
	private Reply themes(Req r, boolean recommended) {
		int level = Store.parseInt(r.user.exerciseLevel);
		List<Map<String, ?>> rows = new ArrayList<>();
		for (Theme t : s.themes.values())
			if ((Store.parseInt(t.level) <= level) == recommended)
				rows.add(row("theme_id", t.id, "theme_type", t.type, "theme_name", t.name, "theme_explanation", t.explanation, "filename",
						r.img("t" + t.id), "theme_total_calorie", t.exercises.stream().mapToInt(e -> s.exerciseKcal(r.user, e)).sum()));
		if (recommended) return Reply.ok().put("theme_title", r.user.nickname + "さんにおすすめのテーマ").rows("list", rows);
		int start = Math.min(rows.size(), r.i("start", 0));
		return Reply.ok().put("total_count", rows.size()).rows("list", rows.subList(start, Math.min(rows.size(), start + 10)));
	}

	/** Theme totals: kcal for this user, minutes, and METs-hours. */
	private Reply getTheme(Req r) {
		Theme t = theme(r);
		return Reply.ok().put("theme_name", t.name).put("theme_explanation", t.explanation).put("filename", r.img("t" + t.id))
				.put("theme_total_calorie", t.exercises.stream().mapToInt(e -> s.exerciseKcal(r.user, e)).sum())
				.put("theme_total_operation_time", t.exercises.stream().mapToInt(e -> e.seconds).sum() / 60)
				.put("theme_total_mets", Store.round1(t.exercises.stream().mapToDouble(e -> e.mets * e.seconds / 3600).sum()));
	}

	/** [exerciseList]<br> A page (start, get_count) of exercises with their kcal for this user. */
	private Reply exerciseList(Req r, List<Exercise> l) {
		int start = Math.min(l.size(), r.i("start", 0));
		List<Map<String, ?>> rows = new ArrayList<>();
		for (Exercise e : l.subList(start, Math.min(l.size(), start + r.i("get_count", 10))))
			rows.add(row("exercise_id", e.id, "title", e.title, "thumbnail_filename", r.img("e" + e.id), "explanation", e.explanation,
					"consump_calorie", s.exerciseKcal(r.user, e), "mets", e.mets, "operation_time", e.seconds / 60, "japan_name", e.japan,
					"site", e.site, "play_count", e.reps, "set_count", e.sets));
		return Reply.ok().put("total_count", l.size()).rows("list", rows);
	}

	/** play_count/set_count are the advised reps and sets; total/today_play_count what the user did. */
	private Reply exercise(Req r, Exercise e) {
		return Reply.ok().put("exercise_id", e.id).put("title", e.title).put("explanation", e.explanation)
				.put("consump_calorie", s.exerciseKcal(r.user, e)).put("thumbnail_filename", r.img("e" + e.id))
				.put("movie_filename", r.base + "/movie/" + e.id + ".mp4").put("mets", e.mets).put("operation_time", e.seconds / 60)
				.put("operation", e.operation).put("point", e.point).put("japan_name", e.japan).put("play_count", e.reps)
				.put("set_count", e.sets).put("site", e.site).put("total_play_count", plays(r.user, e, null))
				.put("today_play_count", plays(r.user, e, Store.YMD.format(LocalDate.now()))).put("theme_id", e.theme.id);
	}

	/** [registExercise]<br> Logs one play of exercise_id (theme_id, tw_flg, fb_flg). */
	private Reply registExercise(Req r) {
		Exercise e = find(r);
		Store.Play p = new Store.Play();
		p.id = ++s.seq;
		p.user = r.user.id;
		p.exercise = e.id;
		p.theme = r.has("theme_id") ? r.p("theme_id") : String.valueOf(e.theme.id);
		p.at = LocalDateTime.now();
		s.plays.add(p);
		return Reply.ok().put("consump_calorie", s.exerciseKcal(r.user, e)).put("today_play_count", plays(r.user, e, Store.YMD.format(p.at)));
	}

	// ---- vital ----

	/** Records a measurement; regist_type 1 = entered by hand, 2 = read from a device. */
	static Vital addVital(Store s, User u, String vitalId, String date, double value, String type) {
		if (value <= 0) throw new Fail("値を入力してください。");
		Vital v = new Vital();
		v.id = ++s.seq;
		v.user = u.id;
		v.vitalId = vitalId;
		v.date = date;
		v.time = LocalTime.now().format(Store.HM);
		v.type = type;
		v.value = value;
		v.at = LocalDateTime.now();
		s.vitals.add(v);
		return v;
	}

	/** [ownVital]<br> The user's own measurement of regist_id. */
	private Vital ownVital(Req r) {
		int id = Store.parseInt(r.need("regist_id"));
		for (Vital v : s.vitals) if (v.id == id && v.user == r.user.id) return v;
		throw new Fail("記録が見つかりません。");
	}

	/** The last measurement of a day. */
	private Vital dayVital(User u, String vitalId, String date) {
		Vital last = null;
		for (Vital v : s.vitals) if (v.user == u.id && v.vitalId.equals(vitalId) && v.date.equals(date)) last = v;
		return last;
	}

	/** Measurements of vital_id (weight by default) newest first, of one day when date is given. */
	private Reply getVitalList(Req r) {
		String id = r.has("vital_id") ? r.p("vital_id") : "1";
		List<Vital> l = new ArrayList<>();
		for (Vital v : s.vitals)
			if (v.user == r.user.id && v.vitalId.equals(id) && (!r.has("date") || v.date.equals(r.date("date")))) l.add(0, v);
		l.sort((a, b) -> (b.date + b.time).compareTo(a.date + a.time));
		Reply reply = Reply.ok();
		List<Map<String, ?>> rows = new ArrayList<>();
		for (Vital v : KaradaServer.page(r, reply, l, v -> v.at, 10))
			rows.add(row("regist_id", v.id, "regist_date", v.date, "regist_time", v.time, "regist_type", v.type, "value", v.value));
		return reply.rows("list", rows);
	}

	/**
	 * [getVitalGraphData]<br>
	 * The 30 days up to date: weight (vital_id 1) a day against the target weight, or burned kcal (vital_id 2:
	 * exercise and walking) against the daily deficit the target asks; min/max_date span the target period.
	 */
	private Reply getVitalGraphData(Req r) {
		User u = r.target();
		String id = r.has("vital_id") ? r.p("vital_id") : "1";
		LocalDate end = LocalDate.parse(r.date("date"), Store.YMD), start = end.minusDays(29);
		Store.Target t = u.target;
		double target = t == null ? 0 : "1".equals(id) ? t.weight : "2".equals(id) ? Math.max(0, -s.targetDailyKcal(u)) : 0;
		Reply reply = Reply.ok().put("target_value", target).put("min_date", Store.YMD.format(t == null ? start : t.from))
				.put("max_date", Store.YMD.format(t == null ? end : t.to));
		List<Map<String, ?>> rows = new ArrayList<>();
		for (LocalDate d = start; !d.isAfter(end); d = d.plusDays(1)) {
			String day = Store.YMD.format(d);
			Object value;
			if ("2".equals(id)) {
				int kcal = s.dayExerciseKcal(u, day) + s.dayWalkKcal(u, day);
				value = kcal > 0 ? kcal : null;
			} else {
				Vital v = dayVital(u, id, day);
				value = v == null ? null : v.value;
			}
			if (value != null) rows.add(row("value", value, "date", day));
		}
		return reply.rows("list", rows);
	}

	// ---- health devices ----

	/**
	 * [graphRegist]<br>
	 * data: RegSvr's URL-encoded {"graphdatas":{"&lt;server id&gt;":[{date, time, value, maker, equipment}, ...]}};
	 * stores each measurement, and each weight (server id 3) as a weight record of its date and time too.
	 */
	private Reply graphRegist(Req r) throws Exception {
		JSONObject groups = new JSONObject(URLDecoder.decode(r.need("data"), StandardCharsets.UTF_8)).getJSONObject("graphdatas");
		for (Iterator<String> ids = groups.keys(); ids.hasNext();) {
			String id = ids.next();
			JSONArray l = groups.getJSONArray(id);
			for (int i = 0; i < l.length(); i++) {
				JSONObject o = l.getJSONObject(i);
				s.measures.add(new String[] { String.valueOf(r.user.id), id, o.getString("date"), o.getString("time"), o.getString("value"),
						o.optString("maker"), o.optString("equipment") });
				if ("3".equals(id)) addVital(s, r.user, "1", o.getString("date"), o.getDouble("value"), "2").time = o.getString("time");
			}
		}
		return Reply.ok();
	}

	/** A health-link device (URL-encoded maker and equipment, its slot as "value" when given): added, or its slot updated. */
	private Reply equipmentRegist(Req r) {
		String maker = URLDecoder.decode(r.need("maker"), StandardCharsets.UTF_8), eqt = URLDecoder.decode(r.need("equipment"), StandardCharsets.UTF_8);
		Store.Device d = r.user.devices.stream().filter(x -> x.maker.equals(maker) && x.equipment.equals(eqt)).findFirst().orElse(null);
		if (d == null) {
			d = new Store.Device();
			d.useNo = ++r.user.useNos;
			d.maker = maker;
			d.equipment = eqt;
			r.user.devices.add(d);
		}
		if (r.has("value")) d.slot = r.p("value");
		return Reply.ok();
	}

	// ---- walking ----

	/** Parallel arrays location_datetime[] ("y-M-d H:m:s"), address_latitude[], address_longitude[], speed[], accuracy[]; udid. */
	private Reply registLocation(Req r) {
		List<String> at = r.all("location_datetime[]"), lat = r.all("address_latitude[]"), lon = r.all("address_longitude[]"),
				speed = r.all("speed[]"), acc = r.all("accuracy[]");
		if (lat.size() != at.size() || lon.size() != at.size()) throw new Fail("位置情報の件数が合いません。");
		for (int i = 0; i < at.size(); i++) {
			Store.Point p = new Store.Point();
			p.user = r.user.id;
			p.at = LocalDateTime.parse(at.get(i), GPS);
			p.lat = Double.parseDouble(lat.get(i));
			p.lon = Double.parseDouble(lon.get(i));
			p.speed = i < speed.size() ? speed.get(i) : "";
			p.accuracy = i < acc.size() ? acc.get(i) : "";
			p.udid = r.p("udid");
			s.points.add(p);
		}
		return Reply.ok().put("count", at.size());
	}

	/** A day's walk: km, steps, minutes between the first and last point, and kcal. */
	private Reply walk(Reply reply, User u, String date) {
		return reply.put("date", date).put("total_distance", Store.round1(s.dayKm(u, date))).put("step", s.daySteps(u, date))
				.put("step_time", minutes(u, date)).put("cal", s.dayWalkKcal(u, date));
	}

	/** [minutes]<br> Minutes between the first and last GPS point of the day. */
	private long minutes(User u, String date) {
		List<Store.Point> l = s.dayPoints(u, date);
		return l.size() < 2 ? 0 : Duration.between(l.get(0).at, l.get(l.size() - 1).at).toMinutes();
	}

	/** Days with walking (points or steps), newest first. */
	private Reply getLocationList(Req r) {
		TreeSet<String> days = new TreeSet<>();
		for (Store.Point p : s.points) if (p.user == r.user.id) days.add(Store.YMD.format(p.at));
		for (String k : s.steps.keySet()) if (k.startsWith(r.user.id + ":")) days.add(k.substring(k.indexOf(':') + 1));
		List<String> l = new ArrayList<>(days.descendingSet());
		Reply reply = Reply.ok();
		List<Map<String, ?>> rows = new ArrayList<>();
		for (String d : KaradaServer.page(r, reply, l, d -> LocalDate.parse(d, Store.YMD).atStartOfDay(), 20)) {
			rows.add(row("date", d, "distance", Store.round1(s.dayKm(r.user, d)), "step", s.daySteps(r.user, d), "step_time",
					minutes(r.user, d), "cal", s.dayWalkKcal(r.user, d)));
		}
		return reply.rows("list", rows);
	}

	/** [getLocationListInDate]<br> The walk of date with its GPS points. */
	private Reply getLocationListInDate(Req r) {
		String date = r.date("date");
		List<Map<String, ?>> rows = new ArrayList<>();
		for (Store.Point p : s.dayPoints(r.user, date))
			rows.add(row("location_datetime", Store.DT.format(p.at), "latitude", String.valueOf(p.lat), "longitude", String.valueOf(p.lon), "speed", p.speed, "accuracy", p.accuracy));
		return walk(Reply.ok(), r.user, date).rows("list", rows);
	}
}
