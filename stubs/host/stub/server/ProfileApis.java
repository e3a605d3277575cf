package stub.server;

import static stub.server.KaradaServer.row;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import stub.server.KaradaServer.Api;
import stub.server.KaradaServer.Fail;
import stub.server.KaradaServer.Reply;
import stub.server.KaradaServer.Req;
import stub.server.Store.User;

/**
 * [ProfileApis]<br>
 * Stand-in for the server's profile, setting, target, news, concierge and external-link APIs.
 */
final class ProfileApis {

	private static final String[] PROFILE = { "nickname", "mail_address", "sex", "birthday", "blood_type", "marriage", "height",
			"occupation", "exercise_level", "hates", "self_introduction", "public_flg" };
	private static final String[] MEALS = { "朝食", "昼食", "夕食" };
	private final Store s;

	/** [ProfileApis]<br> Works on the given store. */
	ProfileApis(Store s) {
		this.s = s;
	}

	/** [register]<br> Adds this area's calls by path. */
	void register(Map<String, Api> m) {
		m.put("profile/get_profile", this::getProfile);
		m.put("profile/regist_profile", r -> editProfile(r, true));
		m.put("profile/edit_profile", r -> editProfile(r, false));
		m.put("profile/get_agreement", this::getAgreement);
		m.put("profile/get_setting", r -> Reply.ok().fields(r.user.setting));
		m.put("profile/edit_setting", this::editSetting);
		m.put("profile/edit_icon", this::editIcon);
		m.put("profile/regist_member", this::registMember);
		m.put("news/get_new_information", this::getNewInformation);
		m.put("news/get_information_list", r -> newsList(r, false));
		m.put("news/get_news_information_list", r -> newsList(r, true));
		m.put("target/get_select_course", this::getSelectCourse);
		m.put("target/get_select_period", this::getSelectPeriod);
		m.put("target/edit_target", this::editTarget);
		m.put("target/user_edit_target", this::userEditTarget);
		m.put("target/skip_target", r -> {
			r.user.skipped = true;
			r.user.target = null;
			return Reply.ok();
		});
		m.put("target/get_target_info", this::getTargetInfo);
		m.put("concier/get_notification_time", r -> schedule(Reply.ok(), r.user));
		m.put("concier/get_notification", this::getNotification);
		m.put("concier/get_concier_list", this::getConcierList);
		m.put("concier/get_looking_back", this::getLookingBack);
		m.put("concier/get_food_recipe", this::getFoodRecipe);
		m.put("concier/get_looking_back_calender", r -> KaradaServer.calendar(r,
				d -> s.dayIntake(r.user, d) + s.dayExerciseKcal(r.user, d) + s.daySteps(r.user, d) > 0 ? "1" : ""));
		m.put("concier/get_food_recipe_calender", r -> KaradaServer.calendar(r, d -> s.conciers.stream()
				.filter(c -> c.user == r.user.id && d.equals(c.links.get("recipe_date"))).count() > 0 ? "1" : ""));
		m.put("external/get_external_info",
				r -> Reply.ok().put("twitter_external_flg", r.user.twitter).put("facebook_external_flg", r.user.facebook));
		m.put("features/regist_operation", r -> {
			s.operations.add(new String[] { String.valueOf(r.user.id), r.need("function_type"), Store.DT.format(LocalDateTime.now()) });
			return Reply.ok();
		});
	}

	// ---- profile ----

	/** [getProfile]<br> The user's own profile with the latest weight. */
	private Reply getProfile(Req r) {
		User u = r.user;
		Double w = s.lastWeight(u);
		return Reply.ok().put("nickname", u.nickname).put("mail_address", u.mail).put("sex", u.sex).put("birthday", u.birthday)
				.put("age", Store.age(u, LocalDate.now())).put("blood_type", u.blood).put("marriage", u.marriage)
				.put("height", u.height > 0 ? u.height : null).put("weight", w).put("bmi", Store.bmi(w, u.height))
				.put("occupation", u.occupation).put("exercise_level", u.exerciseLevel).put("hates", u.hates)
				.put("self_introduction", u.intro).put("public_flg", u.publicFlg).put("filename", r.icon(u))
				.put("agreement_flg", u.agreed ? "1" : "0").put("regist_flg", u.registered ? "1" : "0")
				.put("member_flg", u.member ? "1" : "0");
	}

	/** Profile fields as PROFILE names them; "weight" (kg) is recorded as today's weight. */
	private Reply editProfile(Req r, boolean regist) {
		User u = r.user;
		if (regist || r.params.containsKey("nickname")) r.need("nickname");
		if (regist) r.d("height");
		if (r.has("birthday")) LocalDate.parse(r.p("birthday"), Store.YMD);
		for (String k : PROFILE) {
			if (!r.params.containsKey(k)) continue;
			String v = r.p(k);
			switch (k) {
			case "nickname": u.nickname = v; break;
			case "mail_address": u.mail = v; break;
			case "sex": u.sex = v; break;
			case "birthday": u.birthday = v; break;
			case "blood_type": u.blood = v; break;
			case "marriage": u.marriage = v; break;
			case "height": u.height = r.d(k); break;
			case "occupation": u.occupation = v; break;
			case "exercise_level": u.exerciseLevel = v; break;
			case "hates": u.hates = v; break;
			case "self_introduction": u.intro = v; break;
			default: u.publicFlg = v;
			}
		}
		if (r.has("weight")) BodyApis.addVital(s, u, "1", Store.YMD.format(LocalDate.now()), r.d("weight"), "1");
		if (regist) {
			u.registered = true;
			if (r.has("agreement")) u.agreed = "1".equals(r.p("agreement"));
		}
		return getProfile(r);
	}

	/** The terms; "agree"=1 records the consent. */
	private Reply getAgreement(Req r) {
		if ("1".equals(r.p("agree"))) r.user.agreed = true;
		return Reply.ok().put("agreement", s.agreement).put("agreement_flg", r.user.agreed ? "1" : "0");
	}

	/** [editSetting]<br> Stores the settings sent (times HHmm, flags 0/1) and returns the run times. */
	private Reply editSetting(Req r) {
		for (String[] k : Store.SETTINGS) {
			if (!r.has(k[0])) continue;
			String v = r.p(k[0]);
			if (k[0].endsWith("_time")) LocalTime.parse(v, Store.HM);
			else if (k[0].endsWith("_flg") && !v.matches("[01]")) throw new Fail(k[0] + " は0か1です。");
			else if (k[0].equals("step") && Store.parseInt(v) <= 0) throw new Fail("歩幅を入力してください。");
			r.user.setting.put(k[0], v);
		}
		return schedule(Reply.ok(), r.user);
	}

	/** [editIcon]<br> Stores the uploaded icon. */
	private Reply editIcon(Req r) {
		if (r.file == null || r.file.length == 0) throw new Fail("画像がありません。");
		r.user.icon = s.putImage(r.file);
		return Reply.ok().put("filename", r.icon(r.user));
	}

	/** [registMember]<br> Completes the first registration and greets with a survey. */
	private Reply registMember(Req r) {
		User u = r.user;
		if (!u.member) {
			u.member = true;
			Store.Concier c = concier(u, LocalDate.now(), LocalTime.now().format(Store.HM), "ご登録ありがとうございます。アンケートにご協力ください。");
			if (!s.enquetes.isEmpty()) c.links.put("enquete_id", String.valueOf(s.enquetes.keySet().iterator().next()));
		}
		return Reply.ok().put("member_flg", "1");
	}

	// ---- news ----

	/** [getNewInformation]<br> The latest news. */
	private Reply getNewInformation(Req r) {
		Store.News n = s.news.stream().max((a, b) -> a.date.compareTo(b.date)).orElse(null);
		return Reply.ok().put("information_id", n == null ? "" : n.id).put("date", n == null ? "" : n.date)
				.put("title", n == null ? "" : n.title).put("message", n == null ? "" : n.message);
	}

	/** All news paged, or (unread) all those the user has not read yet; both mark what they return as read. */
	private Reply newsList(Req r, boolean unread) {
		List<Store.News> l = new ArrayList<>();
		for (Store.News n : s.news) if (!unread || !r.user.readNews.contains(n.id)) l.add(n);
		l.sort((a, b) -> b.date.compareTo(a.date));
		Reply reply = Reply.ok();
		List<Map<String, ?>> rows = new ArrayList<>();
		for (Store.News n : unread ? l : KaradaServer.page(r, reply, l, n -> LocalDate.parse(n.date, Store.YMD).atStartOfDay(), 20)) {
			rows.add(row("information_id", n.id, "date", n.date, "title", n.title, "message", n.message));
			r.user.readNews.add(n.id);
		}
		return reply.rows("list", rows);
	}

	// ---- target ----

	/** [current]<br> Latest weight and BMI; refused without height or weight. */
	private double[] current(User u) {
		Double w = s.lastWeight(u);
		if (w == null || u.height <= 0) throw new Fail("プロフィールの身長と体重を登録してください。");
		return new double[] { w, Store.bmi(w, u.height) };
	}

	/** Courses: lose 3, 5 or 10 % (course_num = the percent) while BMI stays 18.5 or more; none below BMI 22. */
	private List<Map<String, Object>> courses(User u) {
		double[] c = current(u);
		List<Map<String, Object>> l = new ArrayList<>();
		if (c[1] < 22) return l;
		for (int pct : new int[] { 3, 5, 10 }) {
			double t = Store.round1(c[0] * (100 - pct) / 100);
			if (Store.bmi(t, u.height) >= 18.5) l.add(row("course_num", pct, "target_weight", t, "target_bmi", Store.bmi(t, u.height),
					"weight_diff", Store.round1(t - c[0])));
		}
		return l;
	}

	/** [course]<br> The course of course_num. */
	private Map<String, Object> course(User u, String num) {
		for (Map<String, Object> c : courses(u)) if (c.get("course_num").toString().equals(num)) return c;
		throw new Fail("コースを選んでください。");
	}

	/** [getSelectCourse]<br> The user's data and the courses on offer. */
	private Reply getSelectCourse(Req r) {
		User u = r.user;
		double[] c = current(u);
		List<Map<String, Object>> l = courses(u);
		return Reply.ok().put("nickname", u.nickname).put("height", u.height).put("weight", c[0]).put("bmi", c[1])
				.put("bmi_result", Store.bmiResult(c[1])).put("couse_select_flg", l.isEmpty() ? "0" : "1").rows("list", l);
	}

	/** Periods of 30 to 180 days that lose at most 5 % of the weight a month; value = kg a day. */
	private List<Map<String, Object>> periods(User u, Map<String, Object> course) {
		double w = current(u)[0], diff = (Double) course.get("weight_diff");
		List<Map<String, Object>> l = new ArrayList<>();
		for (int p : new int[] { 30, 60, 90, 180 })
			if (Math.abs(diff) * 30 / p <= w * 0.05) l.add(row("period", p, "value", String.format("%.3f", diff / p)));
		return l;
	}

	/** [getSelectPeriod]<br> The periods on offer for course_num. */
	private Reply getSelectPeriod(Req r) {
		Map<String, Object> c = course(r.user, r.need("course_num"));
		return Reply.ok().fields(c).rows("list", periods(r.user, c));
	}

	/** [editTarget]<br> Sets the target from course_num and period. */
	private Reply editTarget(Req r) {
		Map<String, Object> c = course(r.user, r.need("course_num"));
		int period = r.i("period", 0);
		if (periods(r.user, c).stream().noneMatch(p -> p.get("period").equals(period))) throw new Fail("期間を選んでください。");
		return setTarget(r.user, c.get("course_num").toString(), (Double) c.get("target_weight"), period);
	}

	/** [userEditTarget]<br> Sets the target from target_increase_weight (kg) and period (days). */
	private Reply userEditTarget(Req r) {
		int period = r.i("period", 0);
		if (period <= 0) throw new Fail("期間を選んでください。");
		return setTarget(r.user, "0", Store.round1(current(r.user)[0] + r.d("target_increase_weight")), period);
	}

	/** [setTarget]<br> Stores a target from today. */
	private Reply setTarget(User u, String course, double weight, int period) {
		Store.Target t = new Store.Target();
		t.course = course;
		t.start = current(u)[0];
		t.weight = weight;
		t.from = LocalDate.now();
		t.to = t.from.plusDays(period);
		u.target = t;
		u.skipped = false;
		return Reply.ok().put("target_weight", weight).put("start_date", Store.YMD.format(t.from)).put("end_date", Store.YMD.format(t.to));
	}

	/** weight_difference = target - latest, increase_weight = latest - weight at the start (app compares their signs). */
	private Reply getTargetInfo(Req r) {
		User u = r.user;
		Double w = s.lastWeight(u);
		Store.Target t = u.target;
		return Reply.ok().put("last_weight", w).put("target_weight", t == null ? null : t.weight)
				.put("remainig_day", t == null ? "" : Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), t.to)))
				.put("weight_difference", t == null || w == null ? null : t.weight - w).put("bmi", Store.bmi(w, u.height))
				.put("increase_weight", t == null || w == null ? null : w - t.start);
	}

	// ---- concierge ----

	/** Which concierge runs at which setting time: {type, time setting, flag setting}. */
	private static final String[][] KINDS = { { "weight", "wakeup_time", "weight_concier_flg" },
			{ "food0", "breakfast_time", "food_concier_flg" }, { "food1", "lunch_time", "food_concier_flg" },
			{ "food2", "dinner_time", "food_concier_flg" }, { "recipe", "lunch_time", "recipe_concier_flg" },
			{ "exercise", "sleep_time", "exercise_concier_flg" }, { "lookback", "sleep_time", "lookback_concier_flg" },
			{ "target", "target_notify_time", "target_concier_flg" }, { "rival", "target_notify_time", "target_concier_flg" } };

	/** The day's run times (concier_exec_time, ascending): those of the concierges switched on. */
	private Reply schedule(Reply reply, User u) {
		TreeSet<String> times = new TreeSet<>();
		if ("1".equals(u.setting.get("concier_flg")))
			for (String[] k : KINDS) if ("1".equals(u.setting.get(k[2]))) times.add(u.setting.get(k[1]));
		for (String t : times) reply.put("concier_exec_time", t);
		return reply;
	}

	/** [concier]<br> Stores a concierge message. */
	private Store.Concier concier(User u, LocalDate date, String time, String message) {
		Store.Concier c = new Store.Concier();
		c.id = ++s.seq;
		c.user = u.id;
		c.date = Store.YMD.format(date);
		c.time = time;
		c.message = message;
		c.at = LocalDateTime.now();
		s.conciers.add(c);
		return c;
	}

	/** The messages due at concier_time on date, made from the user's records, then the run times. */
	private Reply getNotification(Req r) {
		User u = r.user;
		String time = r.need("concier_time"), date = r.date("date");
		LocalDate day = LocalDate.parse(date, Store.YMD);
		List<Map<String, ?>> rows = new ArrayList<>();
		if ("1".equals(u.setting.get("concier_flg"))) {
			for (String[] k : KINDS) {
				if (!"1".equals(u.setting.get(k[2])) || !time.equals(u.setting.get(k[1]))) continue;
				Store.Concier c = makeConcier(u, k[0], day, time);
				if (c != null) rows.add(concierRow(c));
			}
		}
		return schedule(Reply.ok().rows("list", rows), u);
	}

	/** [makeConcier]<br> The message of one concierge kind, or null when there is nothing to say. */
	private Store.Concier makeConcier(User u, String kind, LocalDate day, String time) {
		String date = Store.YMD.format(day);
		Store.Concier c;
		switch (kind) {
		case "weight": {
			Store.Vital today = null;
			for (Store.Vital v : s.vitals) if (v.user == u.id && "1".equals(v.vitalId) && v.date.equals(date)) today = v;
			if (today != null) return concier(u, day, time, "今日の体重" + today.value + "kgは記録済みです。最近の記録を振り返りましょう。");
			Double w = s.weightOn(u, Store.YMD.format(day.minusDays(1)));
			c = concier(u, day, time, "おはようございます。今日の体重を記録しましょう。" + (w == null ? "" : "前回は" + w + "kgでした。"));
			c.links.put("vital_id", "1");
			c.links.put("vital_date", date);
			return c;
		}
		case "recipe":
			c = concier(u, day, time, "今日の夕食におすすめのレシピです。");
			c.links.put("recipe_date", date);
			c.links.put("concier_type", "3");
			return c;
		case "exercise": {
			Store.Exercise best = null;
			long bestCount = Long.MAX_VALUE;
			for (Store.Exercise e : s.exercises.values()) {
				long n = s.plays.stream().filter(p -> p.user == u.id && p.exercise == e.id).count();
				if (Store.parseInt(e.theme.level) <= Store.parseInt(u.exerciseLevel) && n < bestCount) {
					best = e;
					bestCount = n;
				}
			}
			if (best == null) return null;
			final Store.Theme theme = best.theme;
			if (s.plays.stream().noneMatch(p -> p.user == u.id && s.exercises.get(p.exercise).theme == theme)) {
				c = concier(u, day, time, "まだ行っていないテーマ「" + theme.name + "」を始めてみませんか。");
				c.links.put("theme_id", String.valueOf(theme.id));
				return c;
			}
			c = concier(u, day, time, "今日は「" + best.title + "」をやってみませんか。約" + s.exerciseKcal(u, best) + "kcal消費します。");
			c.links.put("exercise_id", String.valueOf(best.id));
			return c;
		}
		case "lookback":
			c = concier(u, day, time, "今日の振り返りです。摂取" + s.dayIntake(u, date) + "kcal、消費"
					+ (s.dayExerciseKcal(u, date) + s.dayWalkKcal(u, date)) + "kcalでした。");
			c.links.put("look_back_date", date);
			return c;
		case "target": {
			Store.Target t = u.target;
			Double w = s.lastWeight(u);
			if (t == null || w == null) return null;
			c = concier(u, day, time, "目標体重" + t.weight + "kgまであと" + Store.round1(Math.abs(w - t.weight)) + "kg、残り"
					+ Math.max(0, ChronoUnit.DAYS.between(day, t.to)) + "日です。");
			c.links.put("concier_type", "16");
			return c;
		}
		case "rival": {
			long n = s.users.keySet().stream().filter(id -> s.isRival(id, u.id)).count();
			if (n == 0) return null;
			c = concier(u, day, time, n + "人があなたをライバルにしています。");
			c.links.put("rival", "1");
			return c;
		}
		default: {
			int meal = kind.charAt(4) - '0', left = s.targetIntake(u) - s.dayIntake(u, date);
			Store.Dish fit = null;
			for (Store.Dish d : s.dishes.values())
				if ("1".equals(d.type) && d.calorie <= left && (fit == null || d.calorie > fit.calorie)) fit = d;
			if (fit != null && s.dayIntake(u, date) > 0) {
				c = concier(u, day, time, MEALS[meal] + "の時間です。目標まであと" + left + "kcal、" + fit.name + "（" + fit.calorie + "kcal）はいかがですか。");
				c.links.put("calorie_id", String.valueOf(fit.id));
				return c;
			}
			c = concier(u, day, time, MEALS[meal] + "の時間です。食事を記録しましょう。今日の摂取カロリーは" + s.dayIntake(u, date) + "kcal（目標"
					+ s.targetIntake(u) + "kcal）です。");
			c.links.put("food_date", date);
			return c;
		}
		}
	}

	/** [concierRow]<br> A message with its link keys. */
	private static Map<String, Object> concierRow(Store.Concier c) {
		Map<String, Object> m = row("concier_id", c.id, "date", c.date, "time", c.time, "message", c.message);
		m.putAll(c.links);
		return m;
	}

	/** [getConcierList]<br> A page of the user's messages, newest first. */
	private Reply getConcierList(Req r) {
		List<Store.Concier> l = new ArrayList<>();
		for (Store.Concier c : s.conciers) if (c.user == r.user.id) l.add(0, c);
		Reply reply = Reply.ok();
		List<Map<String, ?>> rows = new ArrayList<>();
		for (Store.Concier c : KaradaServer.page(r, reply, l, c -> c.at, 20)) rows.add(concierRow(c));
		return reply.rows("list", rows);
	}

	/** The review of a day: intake against the target, burned kcal, walking (distance in m), weight and target progress. */
	private Reply getLookingBack(Req r) {
		User u = r.user;
		String date = r.date("date");
		int intake = s.dayIntake(u, date), target = s.targetIntake(u), walk = s.dayWalkKcal(u, date), ex = s.dayExerciseKcal(u, date);
		boolean weighed = s.vitals.stream().anyMatch(v -> v.user == u.id && "1".equals(v.vitalId) && v.date.equals(date));
		Double w = s.weightOn(u, date);
		Store.Target t = u.target;
		LocalDate day = LocalDate.parse(date, Store.YMD);
		Reply reply = Reply.ok().put("intake_calorie", intake).put("ideal_intake_cal", s.idealIntake(u))
				.put("target_intake_diff", target > 0 && intake > target ? intake - target : "")
				.put("total_consump_calorie", walk + ex).put("pedometer", s.daySteps(u, date))
				.put("distance", Math.round(s.dayKm(u, date) * 1000)).put("consump_calorie", walk).put("exercise_consump_calorie", ex)
				.put("vital_id", weighed ? "1" : "").put("today_weight", weighed ? w : null)
				.put("target_weight", t == null ? null : t.weight).put("target_weight_diff", t == null || w == null ? null : w - t.weight)
				.put("day_remaining", t == null ? "" : Math.max(0, ChronoUnit.DAYS.between(day, t.to)))
				.put("elapsed_days", t == null ? "" : Math.max(0, ChronoUnit.DAYS.between(t.from, day)))
				.put("attainment_level", t == null || w == null || t.start == t.weight ? ""
						: Math.round(Math.max(0, Math.min(100, (t.start - w) / (t.start - t.weight) * 100))));
		List<Map<String, ?>> foods = new ArrayList<>();
		for (Store.Food f : s.foods)
			if (f.user == u.id && !f.pending && f.date.equals(date))
				foods.add(row("food_id", f.id, "food_name", f.name, "calculate_calorie", f.intake, "filename", r.foodImg(f)));
		List<Map<String, ?>> exercises = new ArrayList<>();
		for (Store.Exercise e : s.exercises.values()) {
			long n = s.plays.stream().filter(p -> p.user == u.id && p.exercise == e.id && Store.YMD.format(p.at).equals(date)).count();
			if (n > 0) exercises.add(row("exercise_id", e.id, "theme_id", e.theme.id, "name", e.title, "today_play_count", n,
					"today_play_consump_calorie", n * s.exerciseKcal(u, e), "thumbnail_filename", r.img("e" + e.id)));
		}
		return reply.rows("list_1", foods).rows("list_2", exercises);
	}

	/** Up to three recipes that fit what is left of the day's target intake; concier_type is the meal (1..3). */
	private Reply getFoodRecipe(Req r) {
		User u = r.user;
		String date = r.date("date");
		int meal = Math.max(1, Math.min(3, r.i("concier_type", 3)));
		int left = Math.max(0, (s.targetIntake(u) > 0 ? s.targetIntake(u) : 2000) - s.dayIntake(u, date));
		int budget = left / (4 - meal), total = 0;
		List<Map<String, ?>> rows = new ArrayList<>();
		List<Store.Dish> recipes = new ArrayList<>();
		for (Store.Dish d : s.dishes.values()) if ("2".equals(d.type)) recipes.add(d);
		recipes.sort((a, b) -> b.calorie - a.calorie);
		for (Store.Dish d : recipes) {
			if (total + d.calorie > budget || rows.size() == 3) continue;
			total += d.calorie;
			rows.add(row("calorie_id", d.id, "title", MEALS[meal - 1] + "のおすすめ" + (rows.size() + 1), "filename", r.img("c" + d.id),
					"name", d.name, "calorie", d.calorie, "calorie_convert_amount", d.conv, "text", d.text));
		}
		return Reply.ok().put("total_intake_calorie", total).rows("list", rows);
	}
}
