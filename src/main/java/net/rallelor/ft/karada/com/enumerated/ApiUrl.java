/*
 * Maps each server endpoint to its path relative to the API root. toString joins the base URL from
 * ComUtils, the fixed segment "/api/" and that path, so a constant used in string concatenation
 * becomes the full request URL. Most paths start with a group segment such as profile, food, vital
 * or concier. The KARADA_API_* constants instead carry bare paths, some starting with a slash, and
 * these are appended as stored. name() still returns the constant name, so only toString yields
 * the URL.
 */
package net.rallelor.ft.karada.com.enumerated;

import net.rallelor.ft.karada.com.util.ComUtils;

/**
 * Constant names and paths do not always match. GET_VITAL_CALENDAR sends vital/get_vital_calender,
 * and GET_STREAM and USER_GET_STREAM go to profile/get_stream and user/get_stream. When an
 * endpoint moves, change the string, not the name, or callers break.
 */
public enum ApiUrl {

	/**
	 * プロフィール取得 API
	 */
	GET_PROFILE("profile/get_profile"),

	/**
	 * プロフィール登録 API
	 */
	REGIST_PROFILE("profile/regist_profile"),

	/**
	 * プロフィール編集 API
	 */
	EDIT_PROFILE("profile/edit_profile"),

	/**
	 * 独り言取得 API
	 */
	GET_STREAM("profile/get_stream"),

	/**
	 * 独り言削除 API
	 */
	DEL_STREAM("profile/del_stream"),

	/**
	 * 独り言通知 API
	 */
	REGIST_MUTTER("profile/regist_mutter"),

	/**
	 * 各種設定取得 API
	 */
	GET_SETTING("profile/get_setting"),

	/**
	 * 各種設定編集 API
	 */
	EDIT_SETTING("profile/edit_setting"),

	/**
	 * アイコン編集 API
	 */
	EDIT_ICON("profile/edit_icon"),

	/**
	 * 会員登録 API
	 */
	REGIST_MEMBER("profile/regist_member"),

	/**
	 * 利用規約同意 API
	 */
	GET_AGREEMENT("profile/get_agreement"),

	/**
	 * お知らせ一覧取得 API
	 */
	GET_INFORMATION_LIST("news/get_information_list"),

	/**
	 * 新着お知らせ取得 API
	 */
	GET_NEW_INFORMATION("news/get_new_information"),

	/**
	 * お知らせ取り出し API
	 */
	GET_NEWS_INFORMATION_LIST("news/get_news_information_list"),

	/**
	 * コース選択 API
	 */
	GET_SELECT_COURSE("target/get_select_course"),

	/**
	 * 活動期間選択 API
	 */
	GET_SELECT_PERIOD("target/get_select_period"),

	/**
	 * 目標設定スキップ API
	 */
	SKIP_TARGET("target/skip_target"),

	/**
	 * 目標設定登録 API
	 */
	EDIT_TARGET("target/edit_target"),

	/**
	 * 目標設定再設定 API
	 */
	USER_EDIT_TARGET("target/user_edit_target"),

	/**
	 * コース一覧、目標値取得 API
	 */
	GET_TARGET_INFO("target/get_target_info"),

	/**
	 * 食事登録用API ⇒ 食事一覧取得 API
	 */
	GET_FOOD("food/get_food"),

	/**
	 * 食事情報取得 API
	 */
	GET_FOOD_INFO("food/get_food_info"),

	/**
	 * 食事一覧取得(画像付き) API
	 */
	GET_FOOD_LIST("food/get_food_list"),

	/**
	 * 食事登録 API ⇒ 自炊データ登録 API
	 */
	REGIST_FOOD("food/regist_food"),

	/**
	 * 食事編集 API ⇒ 自炊データ編集 API
	 */
	EDIT_FOOD("food/edit_food"),

	/**
	 * 栄養情報取得 API ⇒ 栄養素解析 API
	 */
	ANALYSIS_FOOD("food/analysis_food"),

	/**
	 * 食事登録(画像付き) API
	 */
	GET_FOOD_IMAGE_LIST("food/get_food_image_list"),

	/**
	 * レスポンスフード API(地図)
	 */
	GET_FOOD_MAP("food/get_food_map"),

	/**
	 * レシピ検索 API
	 */
	SEARCH_ITEMRECIPE("food/search_itemrecipe"),

	/**
	 * レシピ詳細情報取得 API
	 */
	GET_ITEMRECIPE("food/get_itemrecipe"),

	/**
	 * 自炊データ削除 API
	 */
	DEL_FOOD("food/del_food"),

	/**
	 * カロリーカレンダー取得 API
	 */
	GET_CALENDER("food/get_calender"),

	/**
	 * 目標カロリー取得 API
	 */
	GET_CALORIE("food/get_calorie"),

	/**
	 * 食事情報取得（新しいAPI）
	 */
	GET_PAST_FOOD_LIST("food/get_past_food_list"),

	/**
	 * ユーザー検索 API
	 */
	SEARCH_USER("user/search_user"),

	/**
	 * ユーザー情報取得 API
	 */
	GET_USER("user/get_user"),

	/**
	 * ライバル登録 API
	 */
	REGIST_RIVAL("user/regist_rival"),

	/**
	 * ライバル登録削除 API
	 */
	DELETE_RIVAL("user/delete_rival"),

	/**
	 * ライバル一覧取得 API
	 */
	GET_RIVAL_LIST("user/get_rival_list"),

	/**
	 * ユーザーストリーム取得 API
	 */
	USER_GET_STREAM("user/get_stream"),

	/**
	 * おすすめ運動取得 API
	 */
	GET_RECOMMEND("exercise/get_recommend"),

	/**
	 * 運動テーマ一覧取得 API
	 */
	GET_THEME_LIST("exercise/get_theme_list"),

	/**
	 * 他テーマ一覧取得 API
	 */
	GET_THEME_LIST_OTHER("exercise/get_theme_list_other"),

	/**
	 * 運動テーマ取得 API
	 */
	GET_THEME("exercise/get_theme"),

	/**
	 * おすすめ運動一覧取得 API
	 */
	GET_EXERCISE_LIST("exercise/get_exercise_list"),

	/**
	 * おすすめ運動取得 API
	 */
	GET_EXERCISE("exercise/get_exercise"),

	/**
	 * 運動テーマ内運動一覧取得 API
	 */
	GET_EXERCISE_LIST_IN_THEME("exercise/get_exercise_list_in_theme"),

	/**
	 * 運動テーマ内運動取得 API
	 */
	GET_EXERCISE_IN_THEME("exercise/get_exercise_in_theme"),

	/**
	 * 運動ロギング API
	 */
	REGIST_EXERCISE("exercise/regist_exercise"),

	/**
	 * 運動ロギング（テーマランキング）API
	 */
	REGIST_EXERCISE_IN_THEME("exercise/regist_exercise_in_theme"),

	/**
	 * 測定値カレンダー取得 API
	 */
	GET_VITAL_CALENDAR("vital/get_vital_calender"),

	/**
	 * 測定値削除 API
	 */
	DEL_VITAL("vital/del_vital"),

	/**
	 * 測定値編集 API
	 */
	EDIT_VITAL("vital/edit_vital"),

	/**
	 * 測定値一覧取得 API
	 */
	GET_VITAL_LIST("vital/get_vital_list"),

	/**
	 * 測定値登録 API
	 */
	REGIST_VITAL("vital/regist_vital"),

	/**
	 * 測定値グラフデータ取得 API
	 */
	GET_VITAL_GRAPH_DATA("vital/get_vital_graph_data"),

	/**
	 * Before/After登録 API
	 */
	REGIST("beforeafter/regist"),

	/**
	 * Before/After削除 API
	 */
	DELETE("beforeafter/delete"),

	/**
	 * Before/After画像取得 API
	 */
	GET_BEFORE_AFTER_IMAGE("beforeafter/get_before_after_image"),

	/**
	 * ユーザー画像一覧取得 API
	 */
	GET_USER_LIST("beforeafter/get_user_list"),

	/**
	 * Before/After一覧取得 API
	 */
	GET_LIST("beforeafter/get_list"),

	/**
	 * 位置ロギング日付別取得 API
	 */
	GET_LOCATION_LIST("location/get_location_list"),

	/**
	 * 位置ロギング個別取得 API
	 */
	GET_LOCATION_LIST_IN_DATE("location/get_location_list_in_date"),

	/**
	 * ロギング登録 API
	 */
	REGIST_LOCATION("location/regist_location"),

	/**
	 * 位置ロギングカレンダー取得 API
	 */
	GET_LOCATION_CALENDAR("location/get_location_calender"),

	/**
	 * 歩数登録 API
	 */
	EDIT_STEP("location/edit_step"),

	/**
	 * 機能操作登録 API
	 */
	REGIST_OPERATION("features/regist_operation"),

	/**
	 * バグ報告 API
	 */
	BUG_REPORT("inquiry/bug_report"),

	/**
	 * コンシェルジュ時刻取得 API
	 */
	GET_NOTIFICATION_TIME("concier/get_notification_time"),

	/**
	 * コンシェルジュ取得 API
	 */
	GET_NOTIFICATION("concier/get_notification"),

	/**
	 * 振り返り結果取得 API
	 */
	GET_LOOKING_BACK("concier/get_looking_back"),

	/**
	 * 振り返り食事情報取得 API
	 */
	GET_FOOD_RECIPE("concier/get_food_recipe"),

	/**
	 * コンシェルジュ一覧取得
	 */
	GET_CONCIER_LIST("concier/get_concier_list"),

	/**
	 * 振り返りカレンダー取得 API
	 */
	GET_LOOKING_BACK_CALENDER("concier/get_looking_back_calender"),

	/**
	 * レシピコンシェルジュカレンダー取得 API
	 */
	GET_FOOD_RECIPE_CALENDER("concier/get_food_recipe_calender"),

	/**
	 * 外部連携情報取得 API
	 */
	GET_EXTERNAL_INFO("external/get_external_info"),

	/**
	 * KARADA API レジスト
	 */
	KARADA_API_GRAPH_REGIST("graph_regist"),

	/**
	 * KARADA API ヘルスリンク
	 */
	KARADA_API_HEALTHLINK_REGIST("equipment_regist"),

	/**
	 * KARADA API ヘルスリンク一覧取得
	 */
	KARADA_API_HEALTHLINK_REFER("/equipment_list"),
	
	/**
	 * KARADA API ヘルスリンク削除
	 */
	KARADA_API_HEALTHLINK_DELETE("/equipment_delete"),

	/**
	 * KARADA API ヘルスリンク プロフィール取得
	 */
	KARADA_API_HEALTHLINK_PROFILE("profile/get_health_link");

	/**
	 * Path below "/api/", set once per constant and read only by toString.
	 */
	private final String value;

	/**
	 * Enum constructors are private by language rule, and each constant passes its path once when
	 * the enum class loads.
	 */
	private ApiUrl(final String value) {
		this.value = value;
	}

	/**
	 * Overridden so the enum doubles as its own URL: logging a constant or putting it in a string
	 * gives the URL, not the constant name.
	 */
	@Override
	public String toString() {
		// The base URL is fetched on every call rather than cached, and the value is appended with
		// no slash added or removed. With base B, GET_PROFILE gives B/api/profile/get_profile.
		return ComUtils.getBaseUrl() + "/api/" + value;
	}
}
