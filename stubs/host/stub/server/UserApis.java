/*
 * Registers handlers by API path that read a request, read or change the shared Store, and build a
 * Reply, throwing Fail with a user-facing message on bad input. Posts and rival notices take ids
 * from the store's one seq counter, and rivals are kept as "chooser>chosen" strings. A user's
 * photos keep insertion order, so the first counts as the before and the last as the after. The
 * stream merges settled foods, weight vitals, photos, plays and mutters and sorts them newest
 * first by a hidden "at" key that is left out of the reply.
 */
package stub.server;

import static stub.server.KaradaServer.row;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.server.KaradaServer.Api;
import stub.server.KaradaServer.Fail;
import stub.server.KaradaServer.Reply;
import stub.server.KaradaServer.Req;
import stub.server.Store.Post;
import stub.server.Store.User;

/**
 * [UserApis]<br>
 * Stand-in for the server's community APIs: user search, profiles of others, rivals, activity streams,
 * mutters and before/after photos.
 */
final class UserApis {

	private static final DateTimeFormatter ACTIVE = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm");
	private final Store s;

	/** [UserApis]<br> Works on the given store. */
	UserApis(Store s) {
		this.s = s;
	}

	/** [register]<br> Adds this area's calls by path. */
	void register(Map<String, Api> m) {
		m.put("user/search_user", this::searchUser);
		m.put("user/get_user", this::getUser);
		m.put("user/regist_rival", r -> rival(r, true));
		m.put("user/delete_rival", r -> rival(r, false));
		m.put("user/get_rival_list", this::getRivalList);
		m.put("user/get_stream", r -> stream(r, r.target()));
		m.put("profile/get_stream", r -> stream(r, r.user));
		m.put("profile/del_stream", this::delStream);
		m.put("profile/regist_mutter", r -> {
			Post p = post(r.user, 0);
			p.text = r.need("mutter");
			s.mutters.add(p);
			return Reply.ok().put("stream_id", "mutter:" + p.id);
		});
		m.put("beforeafter/regist", r -> {
			if (r.file == null || r.file.length == 0) throw new Fail("画像がありません。");
			s.photos.add(post(r.user, s.putImage(r.file)));
			return Reply.ok();
		});
		m.put("beforeafter/delete", r -> {
			int id = Store.parseInt(r.need("img_id"));
			if (!s.photos.removeIf(p -> p.id == id && p.user == r.user.id)) throw new Fail("画像が見つかりません。");
			return Reply.ok();
		});
		m.put("beforeafter/get_before_after_image", this::getBeforeAfterImage);
		m.put("beforeafter/get_user_list", this::getUserList);
		m.put("beforeafter/get_list", this::getList);
	}

	/** [post]<br> A new photo or mutter. */
	private Post post(User u, int image) {
		Post p = new Post();
		p.id = ++s.seq;
		p.user = u.id;
		p.image = image;
		p.at = LocalDateTime.now();
		return p;
	}

	/** Others who show their profile, newest members first. */
	private List<User> publicUsers(User me) {
		List<User> l = new ArrayList<>();
		for (User u : s.users.values()) if (u != me && u.registered && "1".equals(u.publicFlg)) l.add(0, u);
		return l;
	}

	/** [userRow]<br> A user as search and rival lists show it. */
	private Map<String, Object> userRow(Req r, User u) {
		Double w = s.lastWeight(u);
		return row("id", u.id, "nickname", u.nickname, "filename", r.icon(u), "sex", u.sex, "height", u.height, "age",
				Store.age(u, LocalDate.now()), "marriage", u.marriage, "blood", u.blood, "weight", w, "bmi", Store.bmi(w, u.height));
	}

	/** Height band of search_height: 0 under 150 cm, then one a 10 cm up to 5 (190 cm and over). */
	private static int heightBand(double h) {
		return h < 150 ? 0 : Math.min(5, (int) (h - 150) / 10 + 1);
	}

	/** Filters search_sex, search_blood, search_marriage (the values stored), search_age "0N" (age N0 to N9), search_height "0K". */
	private Reply searchUser(Req r) {
		List<User> l = new ArrayList<>();
		for (User u : publicUsers(r.user)) {
			String age = Store.age(u, LocalDate.now());
			if (r.has("search_sex") && !r.p("search_sex").equals(u.sex) || r.has("search_blood") && !r.p("search_blood").equals(u.blood)
					|| r.has("search_marriage") && !r.p("search_marriage").equals(u.marriage)
					|| r.has("search_age") && (age.isEmpty() || Integer.parseInt(age) / 10 != Integer.parseInt(r.p("search_age")))
					|| r.has("search_height") && heightBand(u.height) != Integer.parseInt(r.p("search_height"))) continue;
			l.add(u);
		}
		Reply reply = Reply.ok();
		List<Map<String, ?>> rows = new ArrayList<>();
		for (User u : KaradaServer.page(r, reply, l, u -> u.at, 10)) rows.add(userRow(r, u));
		return reply.rows("list", rows);
	}

	/** rival_relation: 0 none, 1 I chose them, 2 they chose me, 3 both. */
	private Reply getUser(Req r) {
		User u = r.target(), me = r.user;
		List<Store.Vital> weights = new ArrayList<>();
		for (Store.Vital v : s.vitals) if (v.user == u.id && "1".equals(v.vitalId)) weights.add(v);
		weights.sort((a, b) -> (a.date + a.time).compareTo(b.date + b.time));
		Double w = s.lastWeight(u);
		String today = Store.YMD.format(LocalDate.now());
		return Reply.ok().put("nickname", u.nickname).put("filename", r.icon(u)).put("sex", u.sex).put("height", u.height)
				.put("birthday", u.birthday).put("exercise_level", u.exerciseLevel).put("marriage", u.marriage).put("blood", u.blood)
				.put("bmi", Store.bmi(w, u.height)).put("last_weight", w).put("old_weight", weights.isEmpty() ? null : weights.get(0).value)
				.put("intake_calorie", s.dayIntake(u, today)).put("consump_calorie", s.dayExerciseKcal(u, today) + s.dayWalkKcal(u, today))
				.put("rival_count", s.users.keySet().stream().filter(id -> s.isRival(id, u.id)).count())
				.put("rival_relation", (s.isRival(me.id, u.id) ? 1 : 0) + (s.isRival(u.id, me.id) ? 2 : 0));
	}

	/** [rival]<br> Adds (telling the other user) or removes rival_haid. */
	private Reply rival(Req r, boolean add) {
		User u = s.users.get(Store.parseInt(r.need("rival_haid")));
		if (u == null || u == r.user) throw new Fail("ライバルに登録できないユーザーです。");
		String key = r.user.id + ">" + u.id;
		if (add && s.rivals.add(key)) {
			Store.Concier c = new Store.Concier();
			c.id = ++s.seq;
			c.user = u.id;
			c.at = LocalDateTime.now();
			c.date = Store.YMD.format(c.at);
			c.time = c.at.format(Store.HM);
			c.message = r.user.nickname + "さんがあなたをライバルに登録しました。";
			c.links.put("rival", String.valueOf(r.user.id));
			s.conciers.add(c);
		}
		if (!add) s.rivals.remove(key);
		return Reply.ok();
	}

	/** rival_type 1: those I chose, 2: those who chose me. */
	private Reply getRivalList(Req r) {
		boolean mine = !"2".equals(r.p("rival_type"));
		List<User> l = new ArrayList<>();
		for (User u : s.users.values())
			if (mine ? s.isRival(r.user.id, u.id) : s.isRival(u.id, r.user.id)) l.add(0, u);
		Reply reply = Reply.ok();
		List<Map<String, ?>> rows = new ArrayList<>();
		for (User u : KaradaServer.page(r, reply, l, u -> u.at, 10)) rows.add(userRow(r, u));
		return reply.rows("list", rows);
	}

	/** A user's records as a feed, newest first; stream_id names the record ("kind:id") for del_stream. */
	private Reply stream(Req r, User u) {
		List<Map<String, Object>> all = new ArrayList<>();
		for (Store.Food f : s.foods)
			if (f.user == u.id && !f.pending) all.add(item(r, u, f.at, "food:" + f.id, f.name + " " + f.intake + "kcal", "food_id", f.id,
					"food_filename", r.foodImg(f)));
		for (Store.Vital v : s.vitals)
			if (v.user == u.id && "1".equals(v.vitalId)) all.add(item(r, u, v.at, "vital:" + v.id, "体重 " + v.value + "kg を記録しました。",
					"vital_id", v.vitalId));
		for (Post p : s.photos)
			if (p.user == u.id) all.add(item(r, u, p.at, "photo:" + p.id, "ビフォーアフター写真を投稿しました。", "beforeafter_filename", r.img("p" + p.image)));
		for (Store.Play p : s.plays) {
			Store.Exercise e = s.exercises.get(p.exercise);
			if (p.user == u.id) all.add(item(r, u, p.at, "play:" + p.id, "「" + e.title + "」を行いました（" + s.exerciseKcal(u, e) + "kcal）。",
					"exercise_id", e.id, "exercise_filename", r.img("e" + e.id)));
		}
		for (Post p : s.mutters) if (p.user == u.id) all.add(item(r, u, p.at, "mutter:" + p.id, p.text));
		all.sort((a, b) -> ((LocalDateTime) b.get("at")).compareTo((LocalDateTime) a.get("at")));
		Reply reply = Reply.ok();
		List<Map<String, Object>> rows = KaradaServer.page(r, reply, all, m -> (LocalDateTime) m.get("at"), 20);
		reply.open("list");
		for (Map<String, Object> m : rows) {
			reply.open("data");
			m.forEach((k, v) -> {
				if (!k.equals("at")) reply.put(k, v);
			});
			reply.close("data");
		}
		return reply.close("list");
	}

	/** [item]<br> A stream entry with its link keys. */
	private Map<String, Object> item(Req r, User u, LocalDateTime at, String id, String value, Object... links) {
		Map<String, Object> m = row("stream_id", id, "filename", r.icon(u), "nickname", u.nickname, "operation_terminal", "Android ",
				"active_time", ACTIVE.format(at), "value", value, "at", at);
		m.putAll(row(links));
		return m;
	}

	/** [delStream]<br> Deletes the own record named by stream_id. */
	private Reply delStream(Req r) {
		String[] id = r.need("stream_id").split(":");
		int n = Store.parseInt(id.length > 1 ? id[1] : "");
		int me = r.user.id;
		boolean done;
		switch (id[0]) {
		case "food": done = s.foods.removeIf(x -> x.id == n && x.user == me); break;
		case "vital": done = s.vitals.removeIf(x -> x.id == n && x.user == me); break;
		case "photo": done = s.photos.removeIf(x -> x.id == n && x.user == me); break;
		case "play": done = s.plays.removeIf(x -> x.id == n && x.user == me); break;
		default: done = s.mutters.removeIf(x -> x.id == n && x.user == me);
		}
		if (!done) throw new Fail("記録が見つかりません。");
		return Reply.ok();
	}

	/** [photosOf]<br> A user's before/after photos, oldest first. */
	private List<Post> photosOf(User u) {
		List<Post> l = new ArrayList<>();
		for (Post p : s.photos) if (p.user == u.id) l.add(p);
		return l;
	}

	/** The first photo is the before, the latest (when there are two or more) the after. */
	private Reply getBeforeAfterImage(Req r) {
		User u = r.target();
		List<Post> l = photosOf(u);
		Post before = l.isEmpty() ? null : l.get(0), after = l.size() < 2 ? null : l.get(l.size() - 1);
		Reply reply = Reply.ok().put("nickname", u.nickname);
		photo(reply, r, u, "before_", before, true);
		return photo(reply, r, u, "after_", after, true);
	}

	/** [photo]<br> Adds a photo's URL and time (and the weight and BMI then). */
	private Reply photo(Reply reply, Req r, User u, String prefix, Post p, boolean weight) {
		reply.put(prefix + "img_url", p == null ? "" : r.img("p" + p.image)).put(prefix + "datetime", p == null ? "" : Store.DT.format(p.at));
		if (!weight) return reply;
		Double w = p == null ? null : s.weightOn(u, Store.YMD.format(p.at));
		return reply.put(prefix + "weight", w).put(prefix + "bmi", Store.bmi(w, u.height));
	}

	/** Users who have a before and an after photo, latest post first; next_datetime is empty on the last page. */
	private Reply getUserList(Req r) {
		List<User> l = new ArrayList<>();
		for (User u : s.users.values()) if ("1".equals(u.publicFlg) && photosOf(u).size() > 1) l.add(u);
		l.sort((a, b) -> last(b).compareTo(last(a)));
		Reply reply = Reply.ok();
		List<User> page = KaradaServer.page(r, reply, l, u -> photosOf(u).get(0).at, 10);
		reply.put("next_datetime", r.i("start", 0) + page.size() < r.total ? r.snapshot : "").put("message", l.isEmpty() ? "まだ投稿がありません。" : "");
		reply.open("list");
		for (User u : page) {
			List<Post> ps = photosOf(u);
			reply.open("data").put("id", u.id).put("nickname", u.nickname).put("filename", r.icon(u));
			photo(reply, r, u, "before_", ps.get(0), false);
			photo(reply, r, u, "after_", ps.size() < 2 ? null : ps.get(ps.size() - 1), false).close("data");
		}
		return reply.close("list");
	}

	/** [last]<br> When the user last posted a photo. */
	private LocalDateTime last(User u) {
		List<Post> l = photosOf(u);
		return l.get(l.size() - 1).at;
	}

	/** The "after" photos (all but the first), newest first. */
	private Reply getList(Req r) {
		User u = r.target();
		List<Post> l = photosOf(u);
		List<Post> after = new ArrayList<>();
		for (int i = l.size() - 1; i >= 1; i--) after.add(l.get(i));
		Reply reply = Reply.ok();
		List<Map<String, ?>> rows = new ArrayList<>();
		for (Post p : KaradaServer.page(r, reply, after, p -> p.at, 20)) {
			Double w = s.weightOn(u, Store.YMD.format(p.at));
			rows.add(row("img_id", p.id, "after_img_url", r.img("p" + p.image), "after_datetime", Store.DT.format(p.at), "after_weight", w,
					"after_bmi", Store.bmi(w, u.height)));
		}
		return reply.rows("list", rows);
	}
}
