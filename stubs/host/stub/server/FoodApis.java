/*
 * Answers the meal calls by path, reading each request's parameters and working on the shared
 * Store lists of meals, dishes, users and places before building an XML reply. A photo sent to
 * analysisFood becomes a pending meal carrying a foodlog_id. Pending meals stay out of lists, day
 * sums and eat counts until save, given that foodlog_id, completes them. Refusals are thrown as
 * Fail, which the caller turns into result_code 1. All calls run while KaradaServer.handle holds
 * the store lock, so the shared id sequence and lists are changed one request at a time.
 */
package stub.server;

import static stub.server.KaradaServer.row;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stub.server.KaradaServer.Api;
import stub.server.KaradaServer.Fail;
import stub.server.KaradaServer.Reply;
import stub.server.KaradaServer.Req;
import stub.server.Store.Dish;
import stub.server.Store.Food;
import stub.server.Store.User;

/**
 * [FoodApis]<br>
 * Stand-in for the server's meal APIs: meals with photos, day sums, photo analysis and the food/recipe catalogue.
 */
final class FoodApis {

	private static final String[] SV = { "sv_grain", "sv_vegetable", "sv_meat_beans", "sv_dairy", "sv_fruit" };
	private static final Comparator<Food> NEWEST = (a, b) -> (b.date + b.time + b.id).compareTo(a.date + a.time + a.id);
	private final Store s;

	/** [FoodApis]<br> Works on the given store. */
	FoodApis(Store s) {
		this.s = s;
	}

	/** [register]<br> Adds this area's calls by path. */
	void register(Map<String, Api> m) {
		m.put("food/get_food", this::getFood);
		m.put("food/get_food_info", r -> {
			String date = r.date("date");
			return Reply.ok().put("total_calorie_of_day", s.dayIntake(r.user, date)).put("ideal_intake_cal", s.idealIntake(r.user))
					.put("target_intake_cal", s.targetIntake(r.user));
		});
		m.put("food/get_calorie", r -> {
			int today = s.dayIntake(r.user, r.date("date")), target = s.targetIntake(r.user);
			return Reply.ok().put("target_intake_cal", target).put("total_calorie_of_today", today).put("target_intake_diff", today - target);
		});
		m.put("food/get_food_list", this::getFoodList);
		m.put("food/get_past_food_list", this::getPastFoodList);
		m.put("food/regist_food", r -> save(r, null));
		m.put("food/edit_food", r -> save(r, own(r)));
		m.put("food/del_food", r -> {
			s.foods.remove(own(r));
			return Reply.ok();
		});
		m.put("food/analysis_food", this::analysisFood);
		m.put("food/get_food_image_list", this::getFoodImageList);
		m.put("food/get_food_map", this::getFoodMap);
		m.put("food/search_itemrecipe", this::searchItemRecipe);
		m.put("food/get_itemrecipe", this::getItemRecipe);
		m.put("food/get_calender", r -> KaradaServer.calendar(r, d -> s.dayIntake(r.user, d)));
	}

	/** [foodsOf]<br> A user's registered meals, newest first. */
	private List<Food> foodsOf(User u) {
		List<Food> l = new ArrayList<>();
		for (Food f : s.foods) if (f.user == u.id && !f.pending) l.add(f);
		l.sort(NEWEST);
		return l;
	}

	/** [find]<br> The meal of food_id. */
	private Food find(Req r) {
		int id = Store.parseInt(r.need("food_id"));
		for (Food f : s.foods) if (f.id == id) return f;
		throw new Fail("食事が見つかりません。");
	}

	/** [own]<br> The user's own meal of food_id. */
	private Food own(Req r) {
		Food f = find(r);
		if (f.user != r.user.id) throw new Fail("ご自分の食事ではありません。");
		return f;
	}

	/** One meal of the user named by oid (or one's own). */
	private Reply getFood(Req r) {
		Food f = find(r);
		User owner = s.users.get(f.user);
		if (owner != r.user && !"1".equals(owner.publicFlg)) throw new Fail("非公開です。");
		Reply reply = Reply.ok().put("date", f.date).put("food_id", f.id).put("name", f.name).put("intake_calorie", f.calc)
				.put("calculate_calorie", f.intake).put("intake_amount", f.amount).put("filename", r.foodImg(f)).put("food_time", f.time)
				.put("location_latitude", f.lat).put("location_longitude", f.lon).put("address", f.address);
		for (int i = 0; i < SV.length; i++) reply.put(SV[i], sv(f.sv[i]));
		return reply.put("calorie_id", f.calorieId > 0 ? f.calorieId : "").put("foodlog_id", f.log > 0 ? f.log : "")
				.put("image_id", f.image > 0 ? f.image : "");
	}

	/** [getFoodList]<br> A page of the meals of date. */
	private Reply getFoodList(Req r) {
		String date = r.date("date");
		List<Food> l = new ArrayList<>();
		for (Food f : foodsOf(r.user)) if (f.date.equals(date)) l.add(f);
		Reply reply = Reply.ok();
		List<Map<String, ?>> rows = new ArrayList<>();
		for (Food f : KaradaServer.page(r, reply, l, f -> f.at, 10))
			rows.add(row("food_id", f.id, "name", f.name, "filename", r.foodImg(f), "food_time", f.time, "intake_amount", f.amount,
					"calculate_calorie", f.intake));
		return reply.rows("list", rows);
	}

	/** [getPastFoodList]<br> A page of all meals (of date and before, when given), newest first. */
	private Reply getPastFoodList(Req r) {
		Reply reply = Reply.ok();
		List<Food> l = new ArrayList<>();
		for (Food f : foodsOf(r.user)) if (!r.has("date") || f.date.compareTo(r.date("date")) <= 0) l.add(f);
		List<Map<String, ?>> rows = new ArrayList<>();
		for (Food f : KaradaServer.page(r, reply, l, f -> f.at, 20))
			rows.add(row("food_id", f.id, "date", f.date, "food_time", f.time, "filename", r.foodImg(f), "name", f.name,
					"intake_calorie", f.intake));
		return reply.rows("list", rows);
	}

	/** [sv]<br> Servings as the app reads them: "0", "1.5". */
	private static String sv(double v) {
		return java.math.BigDecimal.valueOf(v).stripTrailingZeros().toPlainString();
	}

	/** Portion as a number: "1", "0.5" or "1/2". */
	private static double amount(String a) {
		if (a.contains("/")) {
			String[] p = a.split("/");
			return Double.parseDouble(p[0]) / Double.parseDouble(p[1]);
		}
		return Double.parseDouble(a);
	}

	/**
	 * [save]<br>
	 * Registers (f null) or edits a meal. Params: name, date, food_time, calorie_id (catalogue defaults; a photo's meal
	 * without it takes the dish of its name, or none), intake_calorie (kcal a portion), intake_amount (portions),
	 * calculate_calorie (kcal eaten; else kcal x portions),
	 * sv_* (servings, 0.1 steps; else the catalogue's x portions), location_latitude/longitude, address, image_id, foodlog_id
	 * (completes an analysed photo), tw_flg, fb_flg.
	 */
	private Reply save(Req r, Food f) {
		if (f == null && r.has("foodlog_id")) {
			int log = Store.parseInt(r.p("foodlog_id"));
			f = s.foods.stream().filter(x -> x.log == log && x.user == r.user.id).findFirst().orElseThrow(() -> new Fail("解析結果が見つかりません。"));
		}
		if (f == null) {
			f = new Food();
			f.id = ++s.seq;
			f.user = r.user.id;
			f.at = LocalDateTime.now();
			f.date = Store.YMD.format(LocalDate.now());
			f.time = LocalTime.now().format(Store.HM);
			s.foods.add(f);
		}
		String picked = r.has("name") ? r.p("name") : f.name;
		Dish d = r.has("calorie_id") ? s.dishes.get(Store.parseInt(r.p("calorie_id")))
				: f.pending ? s.dishes.values().stream().filter(x -> x.name.equals(picked)).findFirst().orElse(null) : null;
		if (r.has("calorie_id") && d == null) throw new Fail("料理が見つかりません。");
		if (f.pending) f.calorieId = 0;
		if (d != null) {
			f.calorieId = d.id;
			f.name = d.name;
			f.calc = d.calorie;
		}
		if (r.has("name")) f.name = r.p("name");
		if (f.name.isEmpty()) throw new Fail("料理名を入力してください。");
		if (r.has("date")) f.date = r.date("date");
		if (r.has("food_time")) f.time = LocalTime.parse(r.p("food_time"), Store.HM).format(Store.HM);
		if (r.has("intake_calorie")) f.calc = (int) Math.round(r.d("intake_calorie"));
		if (r.has("intake_amount")) f.amount = r.p("intake_amount");
		double portions = amount(f.amount);
		f.intake = r.has("calculate_calorie") ? (int) Math.round(r.d("calculate_calorie")) : (int) Math.round(f.calc * portions);
		for (int i = 0; i < SV.length; i++) {
			if (r.has(SV[i])) f.sv[i] = Store.round1(r.d(SV[i]));
			else if (d != null) f.sv[i] = Store.round1(d.sv[i] * portions);
		}
		if (r.params.containsKey("location_latitude")) f.lat = r.p("location_latitude");
		if (r.params.containsKey("location_longitude")) f.lon = r.p("location_longitude");
		if (r.params.containsKey("address")) f.address = r.p("address");
		if (r.has("image_id")) {
			if (s.image("p" + r.p("image_id")) == null) throw new Fail("画像が見つかりません。");
			f.image = Store.parseInt(r.p("image_id"));
		}
		f.pending = false;
		return Reply.ok().put("food_id", f.id).put("intake_calorie", f.intake);
	}

	/**
	 * [analysisFood]<br>
	 * Stores the photo as a meal awaiting registration (foodlog_id) and estimates it from the catalogue: the
	 * dishes the user eats most, then those nearest a third of the day's target intake.
	 */
	private Reply analysisFood(Req r) {
		if (r.file == null || r.file.length == 0) throw new Fail("画像がありません。");
		User u = r.user;
		Food f = new Food();
		f.id = ++s.seq;
		f.log = f.id;
		f.user = u.id;
		f.pending = true;
		f.at = LocalDateTime.now();
		f.image = s.putImage(r.file);
		f.date = Store.YMD.format(f.at);
		f.time = f.at.format(Store.HM);
		Store.Point last = null;
		for (Store.Point p : s.points) if (p.user == u.id && (last == null || p.at.isAfter(last.at))) last = p;
		if (last != null) {
			f.lat = String.valueOf(last.lat);
			f.lon = String.valueOf(last.lon);
		}
		s.foods.add(f);
		int meal = (s.targetIntake(u) > 0 ? s.targetIntake(u) : 2000) / 3;
		List<Dish> l = new ArrayList<>(s.dishes.values());
		l.sort(Comparator.comparingLong((Dish d) -> -s.foods.stream().filter(x -> x.user == u.id && x.calorieId == d.id).count())
				.thenComparingInt(d -> Math.abs(d.calorie - meal)));
		Dish top = l.get(0);
		f.name = top.name;
		f.calc = top.calorie;
		f.calorieId = top.id;
		for (int i = 0; i < SV.length; i++) f.sv[i] = top.sv[i];
		Reply reply = Reply.ok().put("food_img_url", r.foodImg(f)).put("image_id", f.image).put("foodlog_id", f.log).put("name", f.name)
				.put("taken_datetime", Store.DT.format(f.at)).put("taken_location_latitude", f.lat).put("taken_location_longitude", f.lon);
		for (int i = 0; i < SV.length; i++) reply.put(SV[i], sv(f.sv[i]));
		List<Map<String, ?>> rows = new ArrayList<>();
		for (Dish d : l.subList(0, Math.min(5, l.size()))) rows.add(row("title", d.name, "calorie", d.calorie));
		return reply.put("estimate_calorie", top.calorie).rows("list", rows);
	}

	/** [getFoodImageList]<br> A page of the meals with photos of the user named by oid. */
	private Reply getFoodImageList(Req r) {
		List<Food> l = new ArrayList<>();
		for (Food f : foodsOf(r.target())) if (f.image > 0) l.add(f);
		l.sort((a, b) -> b.at.compareTo(a.at));
		Reply reply = Reply.ok();
		List<Map<String, ?>> rows = new ArrayList<>();
		for (Food f : KaradaServer.page(r, reply, l, f -> f.at, 20))
			rows.add(row("food_id", f.id, "img_upload_time", Store.DT.format(f.at), "filename", r.foodImg(f)));
		return reply.rows("list", rows);
	}

	/** Own meals that have a place, within min/max_latitude and min/max_longitude when given. */
	private Reply getFoodMap(Req r) {
		List<Map<String, ?>> rows = new ArrayList<>();
		for (Food f : foodsOf(r.user)) {
			if (f.lat.isEmpty() || f.lon.isEmpty()) continue;
			double lat = Double.parseDouble(f.lat), lon = Double.parseDouble(f.lon);
			if (r.has("min_latitude") && (lat < r.d("min_latitude") || lat > r.d("max_latitude") || lon < r.d("min_longitude")
					|| lon > r.d("max_longitude"))) continue;
			rows.add(row("food_id", f.id, "name", f.name, "filename", r.foodImg(f), "date", f.date, "food_time", f.time, "intake_calorie",
					f.intake, "location_latitude", f.lat, "location_longitude", f.lon, "address", f.address));
		}
		return Reply.ok().put("total_count", rows.size()).rows("list", rows);
	}

	/**
	 * Catalogue search: search_word in the name or ingredients, search_calorie (band of the calorie_scope array: 0 any,
	 * 1 under 100, 2 100-299, 3 300-499, 4 500-799, 5 800 and more), item_recipe_type, start, get_count.
	 */
	private Reply searchItemRecipe(Req r) {
		String word = r.p("search_word");
		int band = r.i("search_calorie", 0);
		int[] from = { 0, 0, 100, 300, 500, 800 }, to = { Integer.MAX_VALUE, 99, 299, 499, 799, Integer.MAX_VALUE };
		if (band < 0 || band >= from.length) throw new Fail("カロリーの範囲が正しくありません。");
		List<Dish> l = new ArrayList<>();
		for (Dish d : s.dishes.values()) {
			boolean hit = d.name.contains(word) || d.ingredients.stream().anyMatch(i -> i[0].contains(word));
			if (hit && d.calorie >= from[band] && d.calorie <= to[band]
					&& (!r.has("item_recipe_type") || d.type.equals(r.p("item_recipe_type")))) l.add(d);
		}
		int start = Math.min(l.size(), r.i("start", 0));
		List<Map<String, ?>> rows = new ArrayList<>();
		for (Dish d : l.subList(start, Math.min(l.size(), start + r.i("get_count", 20))))
			rows.add(row("calorie_id", d.id, "item_recipe_type", d.type, "name", d.name, "filename", r.img("c" + d.id), "calorie",
					d.calorie, "calorie_convert_amount", d.conv, "amount", d.amount, "amount_unit", d.unit));
		return Reply.ok().put("total_count", l.size()).rows("list", rows);
	}

	/** [getItemRecipe]<br> A catalogue dish of calorie_id: fields, nutrients (list_1), ingredients (list_2), steps (list_3). */
	private Reply getItemRecipe(Req r) {
		Dish d = s.dishes.get(Store.parseInt(r.need("calorie_id")));
		if (d == null) throw new Fail("料理が見つかりません。");
		Reply reply = Reply.ok().put("name", d.name).put("text", d.text).put("filename", r.img("c" + d.id)).put("amount", d.amount)
				.put("amount_unit", d.unit).put("calorie", d.calorie).put("calorie_convert_amount", d.conv).put("jan_code", d.jan);
		for (int i = 0; i < SV.length; i++) reply.put(SV[i], d.sv[i]);
		reply.put("item_recipe_type", d.type).put("tips", d.tips)
				.put("eat_count", s.foods.stream().filter(f -> f.calorieId == d.id && !f.pending).count())
				.put("difficulty", d.difficulty).put("cooking_time", d.cooking);
		List<Map<String, ?>> nutrients = new ArrayList<>(), materials = new ArrayList<>(), steps = new ArrayList<>();
		for (String[] n : d.nutrients) nutrients.add(row("name", n[0], "measure", n[1], "amount", n[2]));
		for (String[] n : d.ingredients) materials.add(row("disp_order", materials.size() + 1, "name", n[0], "amount", n[1]));
		for (String n : d.steps) steps.add(row("explanation", n));
		return reply.rows("list_1", nutrients).rows("list_2", materials).rows("list_3", steps);
	}
}
