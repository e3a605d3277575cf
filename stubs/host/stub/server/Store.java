package stub.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * [Store]<br>
 * Stand-in for the data of the app's web API server (which we don't have): the users and all they send,
 * the seed catalogues (foods and recipes, exercise themes, news, surveys) and the sums the replies are
 * computed from. Held in memory; callers synchronise on the store.
 */
final class Store {

	static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");
	static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HHmm");
	static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
	static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/** Setting names with their defaults (profile/get_setting). */
	static final String[][] SETTINGS = { { "exif_flg", "1" }, { "step", "70" }, { "concier_flg", "1" },
			{ "wakeup_time", "0700" }, { "breakfast_time", "0800" }, { "lunch_time", "1200" }, { "dinner_time", "1900" },
			{ "sleep_time", "2300" }, { "target_notify_time", "2100" }, { "food_concier_flg", "1" },
			{ "recipe_concier_flg", "1" }, { "weight_concier_flg", "1" }, { "exercise_concier_flg", "1" },
			{ "lookback_concier_flg", "1" }, { "target_concier_flg", "1" } };

	static final class User {
		int id, icon, useNos;
		String login, password, nickname = "", mail = "", sex = "1", birthday = "", blood = "0", marriage = "0",
				occupation = "0", exerciseLevel = "1", hates = "", intro = "", publicFlg = "1", twitter = "0", facebook = "0";
		double height;
		boolean registered, member, agreed, skipped;
		Target target;
		LocalDateTime at;
		final Map<String, String> setting = new LinkedHashMap<>();
		final Set<Integer> readNews = new HashSet<>();
		final List<Device> devices = new ArrayList<>();
	}

	/** A health-link device (equipment_regist); use_no numbers the user's devices and is never used again. */
	static final class Device {
		int useNo;
		String maker, equipment, slot = "";
	}

	static final class Target {
		String course;
		double start, weight;
		LocalDate from, to;
	}

	static final class Vital {
		int id, user;
		String vitalId, date, time, type;
		double value;
		LocalDateTime at;
	}

	/** A meal: calc is kcal a portion (a meal's intake_calorie), intake the kcal eaten (its calculate_calorie, the lists' and day sums'). */
	static final class Food {
		int id, user, image, calorieId, calc, intake, log;
		String date = "", time = "", name = "", amount = "1", lat = "", lon = "", address = "";
		double[] sv = new double[5];
		boolean pending;
		LocalDateTime at;
	}

	static final class Play {
		int id, user, exercise;
		String theme;
		LocalDateTime at;
	}

	/** A before/after photo or a mutter; both appear in the user's stream. */
	static final class Post {
		int id, user, image;
		String text;
		LocalDateTime at;
	}

	static final class Point {
		int user;
		LocalDateTime at;
		double lat, lon;
		String speed, accuracy, udid;
	}

	static final class Concier {
		int id, user;
		String date, time, message;
		final Map<String, String> links = new LinkedHashMap<>();
		LocalDateTime at;
	}

	static final class Dish {
		int id, calorie;
		String type, name, amount, unit, conv, jan, difficulty, cooking, tips, text;
		int[] sv;
		List<String[]> nutrients = new ArrayList<>(), ingredients = new ArrayList<>();
		List<String> steps = new ArrayList<>();
	}

	static final class Theme {
		int id;
		String type, level, name, explanation;
		final List<Exercise> exercises = new ArrayList<>();
	}

	static final class Exercise {
		int id, seconds, reps, sets;
		Theme theme;
		String title, japan, site, explanation, operation, point;
		double mets;
	}

	static final class News {
		int id;
		String date, title, message;
	}

	static final class Enquete {
		int id;
		String question;
		String[] choices;
		final Map<Integer, Integer> votes = new HashMap<>();
	}

	int seq;
	final Map<Integer, User> users = new LinkedHashMap<>();
	final Map<String, byte[]> images = new HashMap<>();
	final List<Vital> vitals = new ArrayList<>();
	final List<Food> foods = new ArrayList<>();
	final List<Play> plays = new ArrayList<>();
	final List<Post> photos = new ArrayList<>(), mutters = new ArrayList<>();
	final List<Point> points = new ArrayList<>();
	final Map<String, Integer> steps = new HashMap<>();
	final Set<String> rivals = new HashSet<>();
	final List<Concier> conciers = new ArrayList<>();
	final List<String[]> operations = new ArrayList<>();
	/** Device measurements (graph_regist): user, server id, date, time, value, maker, equipment. */
	final List<String[]> measures = new ArrayList<>();
	final Map<Integer, Dish> dishes = new LinkedHashMap<>();
	final Map<Integer, Theme> themes = new LinkedHashMap<>();
	final Map<Integer, Exercise> exercises = new LinkedHashMap<>();
	final List<News> news = new ArrayList<>();
	final Map<Integer, Enquete> enquetes = new LinkedHashMap<>();
	final String agreement = "第1条 本サービスは会員の健康づくりを支援します。\n第2条 会員は登録内容を正しく保ちます。\n第3条 記録はご本人と公開を選んだ範囲にのみ表示します。";

	/**
	 * [Store]<br>
	 * Loads the seed catalogues.
	 */
	Store() {
		for (String line : SEED.split("\n")) {
			String[] f = line.split("\\|", -1);
			switch (f[0]) {
			case "dish": {
				Dish d = new Dish();
				d.id = Integer.parseInt(f[1]);
				d.type = f[2];
				d.name = f[3];
				d.calorie = Integer.parseInt(f[4]);
				d.amount = f[5];
				d.unit = f[6];
				d.conv = f[7];
				d.sv = Arrays.stream(f[8].split(",")).mapToInt(Integer::parseInt).toArray();
				d.jan = f[9];
				d.difficulty = f[10];
				d.cooking = f[11];
				d.tips = f[12];
				d.text = f[13];
				for (String n : f[14].split(";")) d.nutrients.add(n.split(":"));
				for (String n : f[15].split(";")) if (!n.isEmpty()) d.ingredients.add(n.split(":"));
				for (String n : f[16].split(";")) if (!n.isEmpty()) d.steps.add(n);
				dishes.put(d.id, d);
				break;
			}
			case "theme": {
				Theme t = new Theme();
				t.id = Integer.parseInt(f[1]);
				t.type = f[2];
				t.level = f[3];
				t.name = f[4];
				t.explanation = f[5];
				themes.put(t.id, t);
				break;
			}
			case "ex": {
				Exercise e = new Exercise();
				e.id = Integer.parseInt(f[1]);
				e.theme = themes.get(Integer.parseInt(f[2]));
				e.title = f[3];
				e.japan = f[4];
				e.mets = Double.parseDouble(f[5]);
				e.seconds = Integer.parseInt(f[6]);
				e.reps = Integer.parseInt(f[7]);
				e.sets = Integer.parseInt(f[8]);
				e.site = f[9];
				e.explanation = f[10];
				e.operation = f[11];
				e.point = f[12];
				e.theme.exercises.add(e);
				exercises.put(e.id, e);
				break;
			}
			case "news": {
				News n = new News();
				n.id = Integer.parseInt(f[1]);
				n.date = f[2];
				n.title = f[3];
				n.message = f[4];
				news.add(n);
				break;
			}
			case "enquete": {
				Enquete q = new Enquete();
				q.id = Integer.parseInt(f[1]);
				q.question = f[2];
				q.choices = f[3].split(";");
				enquetes.put(q.id, q);
				break;
			}
			default:
			}
		}
	}

	/**
	 * [newUser]<br>
	 * Registers a login id; the profile follows later (profile/regist_profile).
	 */
	User newUser(String login, String password) {
		User u = new User();
		u.id = ++seq;
		u.login = login;
		u.password = password;
		u.at = LocalDateTime.now();
		for (String[] s : SETTINGS) u.setting.put(s[0], s[1]);
		users.put(u.id, u);
		return u;
	}

	/** [user]<br> The user of a login id, or null. */
	User user(String login) {
		return users.values().stream().filter(u -> u.login.equals(login)).findFirst().orElse(null);
	}

	/**
	 * [image]<br>
	 * JPEG bytes for an image key: uploaded photos are "p&lt;n&gt;"; any other key (catalogue art, default
	 * icons, photo-less meals) is drawn once as a plain tile whose colour follows the key.
	 */
	byte[] image(String key) {
		byte[] b = images.get(key);
		if (b != null || key.startsWith("p")) return b;
		int h = key.hashCode();
		BufferedImage img = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor((h & 0xff) / 255f, 0.45f, 0.9f));
		g.fillRect(0, 0, 120, 90);
		g.setColor(Color.getHSBColor((h & 0xff) / 255f, 0.7f, 0.55f));
		g.fillOval(30, 15, 60, 60);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "jpg", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		images.put(key, out.toByteArray());
		return out.toByteArray();
	}

	/** Stores an uploaded photo and returns its key number. */
	int putImage(byte[] jpeg) {
		int id = ++seq;
		images.put("p" + id, jpeg);
		return id;
	}

	// ---- sums the replies are computed from ----

	/** Latest weight recorded on or before the date (yyyyMMdd), or null. */
	Double weightOn(User u, String date) {
		Vital best = null;
		for (Vital v : vitals)
			if (v.user == u.id && "1".equals(v.vitalId) && v.date.compareTo(date) <= 0
					&& (best == null || (v.date + v.time).compareTo(best.date + best.time) >= 0)) best = v;
		return best == null ? null : best.value;
	}

	/** [lastWeight]<br> The latest weight, or null. */
	Double lastWeight(User u) {
		return weightOn(u, "99999999");
	}

	/** [bmi]<br> BMI with one place, or null. */
	static Double bmi(Double w, double heightCm) {
		return w == null || heightCm <= 0 ? null : round1(w / Math.pow(heightCm / 100, 2));
	}

	/** [bmiResult]<br> The Japanese BMI class. */
	static String bmiResult(Double bmi) {
		if (bmi == null) return "";
		return bmi < 18.5 ? "低体重" : bmi < 25 ? "普通体重" : bmi < 30 ? "肥満(1度)" : bmi < 35 ? "肥満(2度)" : "肥満(3度以上)";
	}

	static double round1(double v) {
		return Math.round(v * 10) / 10.0;
	}

	/** [age]<br> Age in years, or "". */
	static String age(User u, LocalDate on) {
		if (u.birthday.length() != 8) return "";
		return String.valueOf(ChronoUnit.YEARS.between(LocalDate.parse(u.birthday, YMD), on));
	}

	/** Daily need: standard weight (BMI 22) times 25/30/35 kcal by exercise level. */
	int idealIntake(User u) {
		if (u.height <= 0) return 0;
		int level = Math.min(2, Math.max(0, parseInt(u.exerciseLevel)));
		return (int) Math.round(22 * Math.pow(u.height / 100, 2) * (25 + 5 * level));
	}

	/** Daily kcal change the target asks for (negative to lose), 7200 kcal a kg. */
	int targetDailyKcal(User u) {
		Target t = u.target;
		if (t == null) return 0;
		long days = Math.max(1, ChronoUnit.DAYS.between(t.from, t.to));
		return (int) Math.round((t.weight - t.start) * 7200 / days);
	}

	/** [targetIntake]<br> Daily intake target: need plus the target's change. */
	int targetIntake(User u) {
		return Math.max(0, idealIntake(u) + targetDailyKcal(u));
	}

	/** [dayIntake]<br> kcal eaten on a day. */
	int dayIntake(User u, String date) {
		return foods.stream().filter(f -> f.user == u.id && !f.pending && f.date.equals(date)).mapToInt(f -> f.intake).sum();
	}

	/** kcal an exercise burns for this user: 1.05 x METs x hours x weight. */
	int exerciseKcal(User u, Exercise e) {
		Double w = lastWeight(u);
		return (int) Math.round(1.05 * e.mets * e.seconds / 3600.0 * (w == null ? 60 : w));
	}

	/** [dayExerciseKcal]<br> kcal burned by exercise on a day. */
	int dayExerciseKcal(User u, String date) {
		return plays.stream().filter(p -> p.user == u.id && YMD.format(p.at).equals(date))
				.mapToInt(p -> exerciseKcal(u, exercises.get(p.exercise))).sum();
	}

	/** [dayPoints]<br> A day's GPS points in time order. */
	List<Point> dayPoints(User u, String date) {
		List<Point> l = new ArrayList<>();
		for (Point p : points) if (p.user == u.id && YMD.format(p.at).equals(date)) l.add(p);
		l.sort((a, b) -> a.at.compareTo(b.at));
		return l;
	}

	/** Walked km of a day from its GPS points (haversine). */
	double dayKm(User u, String date) {
		List<Point> l = dayPoints(u, date);
		double km = 0;
		for (int i = 1; i < l.size(); i++) {
			Point a = l.get(i - 1), b = l.get(i);
			double dLat = Math.toRadians(b.lat - a.lat), dLon = Math.toRadians(b.lon - a.lon);
			double h = Math.pow(Math.sin(dLat / 2), 2)
					+ Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.pow(Math.sin(dLon / 2), 2);
			km += 12742 * Math.asin(Math.sqrt(h));
		}
		return km;
	}

	/** Steps of a day: as sent by location/edit_step, else the walked distance over the step length. */
	int daySteps(User u, String date) {
		Integer s = steps.get(u.id + ":" + date);
		if (s != null) return s;
		int stepCm = Math.max(1, parseInt(u.setting.get("step")));
		return (int) Math.round(dayKm(u, date) * 100000 / stepCm);
	}

	/** Walking kcal of a day: weight x km (about 1 kcal per kg and km). */
	int dayWalkKcal(User u, String date) {
		Double w = lastWeight(u);
		double km = dayKm(u, date);
		if (km == 0) km = daySteps(u, date) * Math.max(1, parseInt(u.setting.get("step"))) / 100000.0;
		return (int) Math.round((w == null ? 60 : w) * km);
	}

	/** [isRival]<br> Whether from chose to as a rival. */
	boolean isRival(int from, int to) {
		return rivals.contains(from + ">" + to);
	}

	/** [parseInt]<br> A number, or 0. */
	static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/**
	 * Seed catalogues. dish|id|type(1 item,2 recipe)|name|kcal|amount|unit|kcal per|sv grain,veg,meat,dairy,fruit|jan|difficulty|
	 * cooking time|tips|text|nutrients|ingredients|steps; theme|id|type|level|name|explanation;
	 * ex|id|theme|title|japan name|METs|seconds|reps|sets|site|explanation|operation|point; news|id|date|title|message;
	 * enquete|id|question|choices.
	 */
	private static final String SEED = """
			dish|1|1|おにぎり(鮭)|180|1|2|100g|1,0,0,0,0|4900000000011|||具は焼き鮭です。|コンビニの定番おにぎり。|エネルギー:kcal:180;たんぱく質:g:4.5;脂質:g:1.2;炭水化物:g:38.0;食塩相当量:g:1.1||
			dish|2|1|ヨーグルト(加糖)|90|1|3|100g|0,0,0,1,0|4900000000028|||朝食に向いています。|カップ入りのヨーグルト。|エネルギー:kcal:90;たんぱく質:g:4.3;脂質:g:0.2;炭水化物:g:17.8;食塩相当量:g:0.2||
			dish|3|1|バナナ|86|1|1|100g|0,0,0,0,1|||||手軽な果物。|エネルギー:kcal:86;たんぱく質:g:1.1;脂質:g:0.2;炭水化物:g:22.5;食塩相当量:g:0.0||
			dish|4|2|鶏むね肉のソテー|250|2|1|1人分|0,0,3,0,0||1|2|皮を除くと脂質が減ります。|高たんぱく低脂質の主菜。|エネルギー:kcal:250;たんぱく質:g:32.0;脂質:g:10.5;炭水化物:g:3.0;食塩相当量:g:1.3|鶏むね肉:300g;塩こしょう:少々;オリーブ油:大さじ1|鶏肉を開いて塩こしょうする;油を熱して両面を焼く;ふたをして弱火で5分蒸し焼きにする
			dish|5|2|野菜たっぷり味噌汁|80|2|1|1人分|0,2,1,0,0||1|1|具は季節の野菜で。|野菜が2皿分とれる汁物。|エネルギー:kcal:80;たんぱく質:g:5.0;脂質:g:2.5;炭水化物:g:9.0;食塩相当量:g:1.8|大根:100g;にんじん:50g;豆腐:1/2丁;味噌:大さじ2|野菜を切る;だしで野菜を煮る;豆腐を入れ味噌を溶く
			dish|6|2|さばの味噌煮|320|2|1|1人分|0,0,3,0,0||2|3|しょうがで臭みを消します。|青魚で良い脂をとる主菜。|エネルギー:kcal:320;たんぱく質:g:22.0;脂質:g:20.0;炭水化物:g:10.0;食塩相当量:g:2.0|さば:2切れ;味噌:大さじ2;砂糖:大さじ1;しょうが:1かけ|煮汁を煮立てる;さばを入れて落としぶたをする;味噌を溶き入れて煮詰める
			dish|7|2|ほうれん草のおひたし|30|2|1|1人分|0,1,0,0,0||1|1|ゆで過ぎに注意。|副菜の定番。|エネルギー:kcal:30;たんぱく質:g:2.5;脂質:g:0.4;炭水化物:g:3.5;食塩相当量:g:0.6|ほうれん草:1束;しょうゆ:小さじ2;かつお節:少々|ほうれん草をゆでる;水にとって絞る;しょうゆとかつお節をかける
			dish|8|2|玄米ごはん|250|1|1|150g|2,0,0,0,0||1|4|よく噛んで食べましょう。|食物繊維の多い主食。|エネルギー:kcal:250;たんぱく質:g:4.2;脂質:g:1.5;炭水化物:g:53.4;食塩相当量:g:0.0|玄米:1合;水:1.5合|玄米を洗う;一晩浸水する;炊飯器で炊く
			theme|1|1|0|はじめてのストレッチ|運動が久しぶりの方向けのやさしいテーマです。
			theme|2|1|1|脂肪燃焼ウォーク|有酸素運動で脂肪を燃やします。
			theme|3|2|2|筋力アップ|基礎代謝を上げる筋力トレーニングです。
			ex|1|1|首と肩のストレッチ|首肩ストレッチ|2.3|300|10|2|首・肩|肩こりをほぐします。|首をゆっくり左右に倒す|反動をつけない
			ex|2|1|太もものストレッチ|大腿ストレッチ|2.3|300|10|2|太もも|脚の疲れをとります。|片脚ずつ膝を曲げて伸ばす|呼吸を止めない
			ex|3|2|早歩き|速歩|4.3|1800|1|1|全身|少し息がはずむ速さで歩きます。|腕を振って大股で歩く|かかとから着地する
			ex|4|2|踏み台昇降|ステップ運動|4.0|600|50|2|脚|室内でできる有酸素運動。|台を上り下りする|リズムを一定に
			ex|5|3|スクワット|スクワット|5.0|300|15|3|脚・お尻|下半身の大きな筋肉を鍛えます。|膝がつま先より出ないように腰を落とす|背筋を伸ばす
			ex|6|3|腕立て伏せ|プッシュアップ|3.8|300|10|3|胸・腕|上半身を鍛えます。|体をまっすぐ保って腕を曲げ伸ばす|膝をついてもよい
			news|1|20240401|サービス開始のお知らせ|健康増進アシストサービスを開始しました。
			news|2|20240501|レシピを追加しました|新しいレシピを追加しました。食事の記録にお使いください。
			news|3|20240601|ウォーキング記録の改善|ウォーキング記録の歩数計算を改善しました。
			enquete|1|サービスの満足度を教えてください。|満足;やや満足;やや不満;不満
			""";
}
