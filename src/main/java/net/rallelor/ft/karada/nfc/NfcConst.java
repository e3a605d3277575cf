/*
 * Gathers the shared constants for reading health devices over NFC and Bluetooth: result, message
 * and request codes, maker and model names, server JSON keys, preference keys, default profile
 * values, and a set of tables indexed by the measurement item codes 0 to 20 (CODE_WEIGHT through
 * CODE_VFL). Each per-item table has 21 rows, one per code, so one row index reads every table.
 * Adding an item means adding a row at the same position in each table and raising ITEM_MAX. The
 * Bluetooth tables at the end are parallel by position in the same way. Nothing is computed here,
 * but the non-final fields and the contents of every array can be changed at run time by any
 * caller.
 */
package net.rallelor.ft.karada.nfc;

import android.graphics.Color;

public class NfcConst {

	/**
	 * OK and NG hold the same values as RLTCD_OK and RLTCD_NG, so results from either pair compare
	 * equal.
	 */
	public static final int		OK							= 0;
	public static final int		NG							= -1;

	public static final int	RLTCD_OK 				= 0;
	public static final int	RLTCD_NG 				= -1;

	//nfcAPIに関する返却結果
	public static final int NOT_SUPPORT 		= -2;			//ハードウェア非対応
	/**
	 * TIMEOUT is -1, the same as NG and RLTCD_NG, and NOT_SUPPORT is -2, the same as NFC_RETRY, so
	 * a caller must know which group a returned value comes from before testing it.
	 */
	public static final int TIMEOUT	 				= -1;			//業務側タイムアウト

	/**
	 * The static final primitive and String fields are compile-time constants that javac inlines
	 * into callers, so changing one means recompiling every class that reads it.
	 */
	public static final boolean BLUETOOTH_FLAG = true;

	/**
	 * The ACT_REQ_CODE values here and below (30, 90, 140, 170) are all different, so a result can
	 * be routed by its code alone; keep any new code distinct from these.
	 */
	public static final int ACT_REQ_CODE_SETTING_GRAPH_PUBLIC				= 90;	// グラフ公開範囲設定画面からの戻り
	public static final int ACT_REQ_CODE_SETTING_HEALTH_GET_NG			= 170;	// ヘルスケア同期取得失敗

	//Handlerからのメッセージ
	public static final int MSG_NFC_RCV_START = 100;
	/**
	 * The values in this Handler message group (100, 200, 300, 500, 600, 1200, 1300) are all
	 * different, which lets a single handler switch on them; a new message must not reuse one.
	 */
	public static final int MSG_NFC_RCV_END   = 200;
	public static final int MSG_NFC_ERROR     = 300;
	public static final int MSG_DEL_SLOT_INF  = 1200;	// 遷移：表示スロット解除状態に対して変更
	public static final int MSG_REG_SLOT_INF  = 1300;	// 遷移：表示スロット登録状態に対して変更
	public static final int MSG_AD_SLOT  			= 600;	// うまくいかなかったときも、再度NFCのリーダモードに設定
	public static final int MSG_AD_RETRY  		= 500;	// 連続でNFCリーダーが呼ばれた時対応

	public static final int ACT_REQ_CODE_SETTING_HEALTH_LINK			= 140;	// 遷移開始
	/**
	 * The CHK_ACT values (8, -13, 3, -10, -8, -11, -12) are all different from one another, but
	 * not from the other groups, since 3 and 8 also appear as item codes.
	 */
	public static final int CHK_ACT_HEALTH_RELEASE_OK	= 8;		// OKで終了
	public static final int CHK_ACT_HEALTH_RELEASE_NG	= -13;		// 異常で終了

	// NFC定数
	public static final int ACT_REQ_CODE_NFC							= 30;			// NFC
	public static final int CHK_ACT_NFC_OK								= 3;	// NFC
	public static final int CHK_ACT_NFC_CANCELL							= -10;
	public static final int CHK_ACT_NFC_NG								= -8;	// NFC
	public static final int CHK_ACT_NFC_NET_NG							= -11;	// NFC
	public static final int CHK_ACT_NFC_RETRY							= -12;		// 取得待ち定数
	/**
	 * NFC_RETRY and NFC_NO_DATA overlap NOT_SUPPORT and none of the groups above, so they are only
	 * meaningful next to the NFC read result they belong to.
	 */
	public static final int NFC_RETRY				= -2;
	public static final int NFC_NO_DATA				= -3;

	/**
	 * The NFCSTAT values are 0, 1, 2 and 4, with no 3 defined.
	 */
	public static final int NFCSTAT_REG_END_STAT 	= 0;
	public static final int NFCSTAT_REG_STAT		= 1;
	public static final int NFCSTAT_KARADA_ERROR_STAT = 2;
	public static final int NFCSTAT_REG_KARADA_END = 4;


	public static final int TO_BLUETOOTH_RVC_SLEEP = 200;
	public static final int TO_BLUETOOTH_RVC_WAIT = 15000;

	// 機器メーカー
	public static final String CMP_OMRON = "OMRON";
	public static final String CMP_TERUMO = "TERUMO";
	/**
	 * CMP_AandD is referenced by NfcSlotTbl and BluetoothCompanyTbl, and because it is a final
	 * constant those tables always hold this exact string.
	 */
	public static final String CMP_AandD = "A&D Medical";
	public static final String CMP_ESTERA = "ESTERA";
	public static final String CMP_YAMASA = "YAMASA";

	//機器
	public static final String EQP_HEM7250 		= "HEM-7250-IT";
	/**
	 * Most models come as a pair of a bare model string and a labelled dialog string.
	 * EQP_UC324_DIALOG has no bare partner.
	 */
	public static final String EQP_HEM7250_DIALOG 		= "血圧計(HEM-7250-IT)";
	public static final String EQP_FS700 		= "FS-700";
	public static final String EQP_FS700_DIALOG 		= "歩数計(FS-700)";
	public static final String EQP_EX950 		= "Ex-950";
	public static final String EQP_EX950_DIALOG 		= "歩数計(Ex-950)";
	public static final String EQP_FS500A 		= "FS-500A";
	public static final String EQP_FS500A_DIALOG 		= "歩数計(FS-500A)";
	
	public static final String EQP_HBF208 		= "HBF-208IT";
	public static final String EQP_HBF208_DIALOG 		= "体組成計(HBF-208IT)";
	public static final String EQP_UC324_DIALOG 		= "体重計(UC-324NFC)";
	public static final String EQP_W520 		= "W520";
	public static final String EQP_W520_DIALOG 		= "体温計(W520)";
	public static final String EQP_UW101 		= "UW-101NFC";
	public static final String EQP_UW101_DIALOG 		= "歩数計(UW-101NFC)";
	public static final String EQP_UW201 		= "UW-201NFC";
	public static final String EQP_UW201_DIALOG 		= "活動量計(UW-201NFC)";
	public static final String EQP_UA772 		= "UA-772NFC";
	public static final String EQP_UA772_DIALOG 		= "血圧計(UA-772NFC)";
	public static final String EQP_UC411 		= "UC-411NFC";
	public static final String EQP_UC411_DIALOG 		= "体組成計(UC-411NFC)";


	public static final String STR_CONNMA = ".";

	/**
	 * ITEM_MAX sets the row count that Items is allocated with and that the per-item tables below
	 * must match; it is one more than the highest item code, 20.
	 */
	public static final int ITEM_MAX = 21;
	
	//データ登録先テーブル名・フィールド名
	public static final int itemTblSize = 5;
	public static final String DB_COL_NAME_VAL = "val_";

	
	/**
	 * These key names are non-final, so they are read at run time and can be reassigned.
	 * ToSvrJsonItems repeats the same words as literals, so changing a field here does not change
	 * that table.
	 */
	public static String  KARADA_API_PRM_DATE			= "date";
	public static String  KARADA_API_PRM_TIME			= "time";
	public static String  KARADA_API_PRM_VALUE			= "value";
	public static String  KARADA_API_PRM_MAKER		= "maker";
	public static String  KARADA_API_PRM_EQUIPMENT	= "equipment";
	/**
	 * KARADA_API_PRM_SLOT holds the same key string as KARADA_API_PRM_VALUE, so both address one
	 * JSON field.
	 */
	public static String  KARADA_API_PRM_SLOT		= "value";
	public static String  KARADA_API_PRM_USE_NO		= "use_no";
	
	public static String  KARADA_API_PRM_HEALTHLINK		= "equipment_list"; 
	
	public static String  KARADA_API_PRM_BP_CNT_FLG		= "get_bp_cnt_flg";
	/**
	 * KARADA_API_PRM_TAIL and KARADA_API_PRM_PROFILE_HEIGHT both hold "tall", just as the birth
	 * and sex keys repeat between the two groups.
	 */
	public static String  KARADA_API_PRM_TAIL		= "tall";
	public static String  KARADA_API_PRM_BIRTHDATE	= "birth_date";
	public static String  KARADA_API_PRM_SEX		= "sex";
	
	//S3画像データ
	public static String  KARADA_API_PRM_DATA_ID		= "data_id";
	public static String  KARADA_API_PRM_DATA		= "data";

	//ユーザー登録
	public static String KARADA_API_PRM_PROFILE_BIRTH 	= "birth_date"; 
	public static String KARADA_API_PRM_PROFILE_SEX 	= "sex"; 
	public static String KARADA_API_PRM_PROFILE_NICK 	= "nickname"; 
	public static String KARADA_API_PRM_PROFILE_HEIGHT 	= "tall"; 
	public static String KARADA_API_PRM_PROFILE_MAIL 	= "mail"; 
	
	// 応答解析用
	public static String	API_PRM_RSP_RESULT_CODE	= "result_code";
	public static String	API_PRM_RSP_ERRORS			= "errors";
	public static String	API_PRM_RSP_TASKTIME			= "tasktime";
	
	public static int 		GRAPH_TERM					= 30;						// グラフ表示期間

	// デバッグ
	public static final boolean LOG_FLAG = true;
	/**
	 * Unlike LOG_FLAG, these debug settings are non-final, so they can be switched at run time
	 * without recompiling callers.
	 */
	public static  boolean DB_DUMP_FLAG = true;
	public static  boolean STRIKT_FLAG = true;
	public static         int REGSVR_TIME = 3;

	public static String	PRE_KEY_LOGIN_ID 				= "loginId";
	public static String	PRE_KEY_GOO_TAIL 				= "tail";
	public static String	PRE_KEY_GOO_AGE 				= "age";
	public static String	PRE_KEY_GOO_BIRTH 			= "birth";
	public static String	PRE_KEY_GOO_NICK 				= "nick";
	public static String	PRE_KEY_GOO_SEX				= "sex";
	/**
	 * NfcSlotTbl copies this reference when the class loads, so reassigning PRE_KEY_SLOT_UC411NFC
	 * later does not update that table.
	 */
	public static String	PRE_KEY_SLOT_UC411NFC			= "slot_uc_411nfc";
	public static String	PRE_KEY_GOO_MAIL 				= "mail";

	public static String	PRE_KEY_PARING_NAME 				= "paringname";
	public static String	PRE_KEY_BLOOD_CNT 				= "bloodcnt";
	public static String	PRE_KEY_REG_SVR_LOCK 				= "reg_svr_lock";

	/**
	 * The defaults are kept as strings, so a caller that needs a number must parse them, for
	 * example "170" into a height.
	 */
	public static String	PERSONAL_DATA_DEF_TAIL 			= "170";							//遷移：初期身長
	public static String	PERSONAL_DATA_DEF_BIRTH 			= "19800101";					//遷移：初期生年月日
	public static String	PERSONAL_DATA_DEF_SEX_MAN 			= "1";
	public static String	PERSONAL_DATA_DEF_SEX_WOMAN 			= "2";
	public static String	PERSONAL_DATA_DEF_SLOT 			= "0";	//遷移：初期Felica ID


	public static final String TITLE_WEIGHT="体重";
	public static final String TITLE_BLOOD="血圧";
	public static final String TITLE_TEMP="体温";
	public static final String TITLE_STEP="歩数";

	/**
	 * These codes double as row indexes into every per-item table below, so code 4 (CODE_FAT)
	 * selects row 4 of each.
	 */
	public static final int CODE_WEIGHT=0 ;
	public static final int CODE_BLOOD=1 ;
	public static final int CODE_TEMP=2 ;
	public static final int CODE_STEP=3 ;
	public static final int CODE_FAT=4 ;
	public static final int CODE_CAL=5 ;
	public static final int CODE_METABO=6 ;
	public static final int CODE_PULS=7 ;
	public static final int CODE_BMI=8 ;
	public static final int CODE_EX=9 ;
	public static final int CODE_ASTEP=10 ;
	public static final int CODE_JSTEP=11 ;
	public static final int CODE_ALLCAL=12 ;
	public static final int CODE_BURN=13 ;
	public static final int CODE_MUSCLE=14 ;
	public static final int CODE_WATER=15 ;
	public static final int CODE_IMP=16 ;
	public static final int CODE_BODY_AGE=17 ;
	public static final int CODE_SMRW=18 ;
	public static final int CODE_MAP=19 ;
	public static final int CODE_VFL=20 ;
	/**
	 * CODE_DATE is 100, outside 0 to ITEM_MAX-1, so it must never be used as a table index.
	 */
	public static final int CODE_DATE=100 ;

	/**
	 * Items is allocated as 21 rows of 10 entries, and every entry starts as null until some
	 * caller fills it in. The final modifier only fixes the array reference, not its contents.
	 */
	public static final String Items[][]= new String[ITEM_MAX][10] ;

	/**
	 * digitTbl holds only 1 or -1, one value per item code, 21 in all.
	 */
	public static final int[] digitTbl={ 1, -1, 1, -1, 1, 1,-1,-1, 1, 1,
		-1,-1, 1, -1, 1, 1, 1, -1,1,-1,-1} ;
	
	/**
	 * valNum gives 2 only for the blood pressure row (index 1) and 1 for every other row, and
	 * valNumMax below matches that largest entry.
	 */
	public static int[] valNum={1, 2, //体重、血圧
		1, //体温
		1, //運動
		1, 1, 1, 1, //Hbf208
		1, //マルチ歩数
		1, //運動
		1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1} ;//MC-10

	/**
	 * Each value here also appears in the same row of SVR_ID_GET_Tbl. In row 3, the 8 here is the
	 * second GET entry, after 174. Row 11 holds -1 in both tables.
	 */
	public static int		SVR_ID_Tbl[]					= { 
		//		GET			ＰＯＳＴ
		3,				// 個人体重			1kg	0
		13,			// 血圧_STD		13			1	HEM-7250-IT
		200,			// 体温(W200, W350)		200			2	W-520/W520A/NHW200
		8,				// 歩数					8			3	HBF-208IT
		4,				// 体脂肪				4			4	 〃
		2,				// 基礎代謝				2			5	 〃
		170,			// 脈拍					170			6	
		6,				// 標準体重			6			7	HBF-208IT
		180,			// 運動(歩数)			180			8	
		198,			// 運動(Jog)			198			9	
		174,			// 睡眠(スリムウォーク)	174			10	
		-1,				// エクササイズ			-1  		11	
		199,			// 消費カロリー			199			12	
		176,			// 燃焼時間				176			13	活動量計
		15,			// 筋肉量				15			14	体脂肪計
		203,			// 水分率				203			15	 〃
		202,			// インピーダンス		202			16	 〃
		152,			// 体内年齢				152			17	 〃
		179,			// スリムウォーク		179			18	UW-101NFC
		201,			// MAP計算値		201			19	UW-101NFC
		169			// VFL内臓脂肪ﾚﾍﾞﾙ	169 			20	 〃
	} ;



	/**
	 * Rows 1 and 3 have two entries and every other row has one. GRAPH_CODE_Tbl has the same row
	 * lengths, so keep the two tables shaped alike when editing either.
	 */
	public static int		SVR_ID_GET_Tbl[][]					= { 
		//		GET					
		{3},							// 個人体重				1	0
		{13,14},						// 血圧_STD		1	1 HEM-7250-IT
		{200},						// 体温(W200, W350)		1	2 W-520/W520A/NHW200
		{174,8},						// 歩数		1	3
		{4},							// 体脂肪				1	4 	HBF-208IT
		{2},							// 基礎代謝				1	5 	 〃
		{170},							// 脈拍					1	6 	HEM-7250-IT
		{6},							// 標準体重				1	7	HBF-208IT
		{180},							// 運動(歩数)			1	8 	USB
		{198},							// 運動(Jog)			1	9	USB
		{174},							// 睡眠(スリムウォーク)	1	10	UW-101NFC-
		{-1},							// エクササイズ			1	11	USB
		{199},							// 消費カロリー			1	12	USB
		{176},							// 燃焼時間				1	13	活動量計
		{15},							// 筋肉量				1	14	体脂肪計
		{203},							// 水分率				1	15	 〃
		{202},							// インピーダンス		1	16	 〃
		{152},							// 体内年齢				1	17	 〃
		{179},							// スリムウォーク		    1	18	UW-101NFC
		{201},							// MAP計算値		    1	19	UW-101NFC
		{169}							// VFL内臓脂肪ﾚﾍﾞﾙ	    1 	20	 〃
	} ;

	/**
	 * Row 1 repeats CODE_BLOOD for both of its entries, and row 3 lists CODE_ASTEP (10) before
	 * CODE_STEP (3).
	 */
	public static  int		GRAPH_CODE_Tbl[][]					= { 
		{CODE_WEIGHT},				// 個人体重					0
		{CODE_BLOOD,CODE_BLOOD},	// 血圧					  	1
		{CODE_TEMP},				// 体温						2
		{CODE_ASTEP,CODE_STEP},		// 歩数						3
		{CODE_FAT},					// 体脂肪					4
		{CODE_CAL},					// 基礎代謝					5
		{CODE_METABO},				// 脈拍						6
		{CODE_PULS},				// 標準体重					7
		{CODE_BMI},					// 運動(歩数)				8
		{CODE_EX},					// 運動(Jog)				9
		{CODE_ASTEP},				// 睡眠(スリムウォーク)		10
		{CODE_JSTEP},				// エクササイズ				11
		{CODE_ALLCAL},				// 消費カロリー				12
		{CODE_BURN},				// 燃焼時間					13
		{CODE_MUSCLE},				// 筋肉量					14
		{CODE_WATER},				// 水分率					15
		{CODE_IMP},					// インピーダンス			16
		{CODE_BODY_AGE},			// 体内年齢					17
		{CODE_SMRW},				// スリムウォーク			18
		{CODE_MAP},					// MAP計算値				19
		{CODE_VFL}					// 内臓脂肪レベル値			20
	} ;


	// データ数最大個数(登録値数上限)
	public static int		valNumMax=2,regItemMaxNum=3;

	/**
	 * Each row pairs two colour ints. Color.rgb returns fully opaque colours, while the 0 in
	 * single-value rows is an int with zero alpha. Rows 1 and 3 hold the same two colours in
	 * opposite order.
	 */
	public static final int[][]  GrfColorTbl={{Color.rgb(  0 ,  150 , 200 ), 0}	, 	// 0体重
		{Color.rgb(  0, 150 ,200 ),	Color.rgb(  0, 0, 200) }, 	// 1血圧
		{Color.rgb(  0 ,150 , 200 ), 0}	, 				// 2体温
		{Color.rgb(  0 ,   0 , 200 ),	Color.rgb(  0, 150 ,200 )}, 	// 3歩数
		{Color.rgb(  0, 150 ,200 ), 0},					// 4体脂肪
		{Color.rgb(  0, 150 ,200 ), 0},					// 5基礎代
		{Color.rgb(  0, 150 ,200 ), 0},					// 6脈拍
		{Color.rgb(  0, 150 ,200 ), 0},					// 7BMI
		{Color.rgb(  0, 150 ,200 ), 0},					// 8運動
		{Color.rgb(  0, 150 ,200 ), 0},					// 9ウォーキング歩数
		{Color.rgb(  0 ,150 ,200 ), 0},					// 10ジョギング歩数
		{Color.rgb(  0 ,150 , 200 ), 0},					// 11消費カロリー
		{Color.rgb(  0 ,150 , 200 ), 0},					// 12燃焼時間
		{Color.rgb(  0 ,150 , 200 ), 0},					// 13筋肉量
		{Color.rgb(  0 ,150 , 200 ), 0},					// 14水分率
		{Color.rgb(  0 ,150 , 200 ), 0},					// 15インピーダンス
		{Color.rgb(  0 ,150 , 200 ), 0},					// 16体内年齢
		{Color.rgb(  0 ,150 , 200 ), 0},					// 17スリムウォーク
		{Color.rgb(  0 ,150 , 200 ), 0},					// 18MAP計算値
		{Color.rgb(  0 ,150 , 200 ), 0},					// 19VFL内臓脂肪ﾚﾍﾞﾙ
		{Color.rgb(  0 ,150 , 200 ), 0}					// 20
	} ;

	/**
	 * ListColorTbl currently holds the same colours row for row as GrfColorTbl, but the two are
	 * separate arrays, so editing one leaves the other unchanged.
	 */
	public static final int[][]  ListColorTbl={{Color.rgb(  0 ,  150 , 200 ), 0}	, 	// 0体重
		{Color.rgb(  0, 150 ,200 ),	Color.rgb(  0, 0 ,200 ) }, 	// 1血圧
		{Color.rgb(  0 ,150 , 200 ), 0}	, 				// 2体温
		{Color.rgb(  0 ,0 , 200 ),	Color.rgb(  0, 150 ,200 )},	// 3歩数
		{Color.rgb(  0, 150 ,200 ), 0},					// 4体脂肪
		{Color.rgb(  0, 150 ,200 ), 0},					// 5基礎代
		{Color.rgb(  0, 150 ,200 ), 0},					// 6脈拍
		{Color.rgb(  0, 150 ,200 ), 0},					// 7BMI
		{Color.rgb(  0, 150 ,200 ), 0},					// 8運動
		{Color.rgb(  0, 150 ,200 ), 0},					// 9ウォーキング歩数
		{Color.rgb(  0 ,150 ,200 ), 0},					// 10ジョギング歩数
		{Color.rgb(  0 ,150 , 200 ), 0},					// 11消費カロリー
		{Color.rgb(  0 ,150 , 200 ), 0},					// 12燃焼時間
		{Color.rgb(  0 ,150 , 200 ), 0},					// 13筋肉量
		{Color.rgb(  0 ,150 , 200 ), 0},					// 14水分率
		{Color.rgb(  0 ,150 , 200 ), 0},					// 15インピーダンス
		{Color.rgb(  0 ,150 , 200 ), 0},					// 16体内年齢
		{Color.rgb(  0 ,150 , 200 ), 0},					// 17スリムウォーク
		{Color.rgb(  0 ,150 , 200 ), 0},					// 18MAP計算値
		{Color.rgb(  0 ,150 , 200 ), 0},					// 19VFL内臓脂肪ﾚﾍﾞﾙ
		{Color.rgb(  0 ,150 , 200 ), 0}					// 20
	} ;

	/**
	 * Each row holds four doubles, and in every row the first is below the second. For example,
	 * row 2 holds 10 and 50, and row 19 holds 50 and 200.
	 */
	public static final double[][]  GrfLimitTbl={
		{0,300,20,20},		// 体重
		{0,300,40,40},		// 血圧	
		{10,50,10,10},		// 体温
		{0,999999,100,500},		// 歩数		
		{0,100,10,10},		// 体脂肪
		{0,20000,10,10},	// 基礎代
		{0,3000,50,50},		// 心拍
		{0,100,50,50},		// BMI
		{0,100,10,10},		// 運動
		{0,9.9,1,1},		// ウォーキング歩数
		{0,20000,500,500},	// ジョギング歩数
		{0,20000,500,500},	// 消費カロリー
		{0,20000,500,500},	// 燃焼時間
		{0,1000,100,100},	// 筋肉量
		{0,300,20,20},		// 水分率
		{0,300,20,20},		// インピーダンス
		{0,9.9,1,1},		// 体内年齢
		{0,100,10,10},		// スリムウォーク
		{0,100,10,10},		// MAP計算値
		{50,200,10,10},		// VFL内臓脂肪ﾚﾍﾞﾙ
		{0,50,10,10}
	} ;

	/**
	 * The strings use the DecimalFormat pattern style. Passed to java.text.DecimalFormat, "##,###"
	 * renders 12345 as "12,345" and "##0.0" renders 5 as "5.0".
	 */
	public static final String GrfValFotmatTbl[]={
		"##0.0",		// 体重
		"###",		// 血圧	
		"#0.0",		// 体温
		"##,###",		// 歩数		
		"##0.0",		// 体脂肪
		"###0.0",	// 基礎代
		"###0",		// 心拍
		"###",		// BMI
		"##0.0",		// 運動
		"0.0",		// ウォーキング歩数
		"###,###",	// ジョギング歩数
		"###,###",	// 消費カロリー
		"###0.0",	// 燃焼時間
		"#####",	// 筋肉量
		"##0.0",		// 水分率
		"##0.0",		// インピーダンス
		"#0.0",		// 体内年齢
		"##",		// スリムウォーク
		"##0.0",		// MAP計算値
		"####",		// VFL内臓脂肪ﾚﾍﾞﾙ
		"###",
	};

	/**
	 * The value is true only for rows 2, 3, 5, 9, 10, 11 and 12.
	 */
	public static final boolean GrfOneDayOnePrt[]=	{
		false	,		//0 体重
		false	,		//1 血圧
		true	,		//2 体温
		true	,		//3 歩数
		false	,		//4 体脂肪
		true	,		//5 基礎代
		false	,		//6 脈拍
		false	,		//7 BMI
		false	,		//8 運動
		true	,		//9 ウォーキング歩数
		true	,		//10 ジョギング歩数
		true	,		//11 消費カロリー
		true	,		//12 燃焼時間
		false	,		//13 筋肉量
		false	,		//14 水分率
		false	,		//15 インピーダンス
		false	,		//16 体内年齢
		false	,		//17 スリムウォーク
		false	,		//18 MAP計算値
		false	,		//19 VFL内臓脂肪 
		false	,		//20 
	};

	/**
	 * GrfDrumIdx has six entries (0, 8, 4, 1, 3, 5), all distinct and all valid item codes, unlike
	 * the 21-row tables around it.
	 */
	public static final int GrfDrumIdx[]={
		0,
		8,
		4,
		1,
		3,
		5,
	};

	//　１：スプライン画像
	//　２：ドラム画像
	public static final int GrfKind[]={
		1  	,		//0 体重
		1  	,		//1 血圧
		1  	,		//2 体温
		2  	,		//3 歩数
		1  	,		//4 体脂肪
		1  	,		//5 基礎代
		1  	,		//6 脈拍
		1  	,		//7 BMI
		1  	,		//8 運動
		1  	,		//9 ウォーキング歩数
		1  	,		//10 ジョギング歩数
		1  	,		//11 消費カロリー
		1  	,		//12 燃焼時間
		1  	,		//13 筋肉量
		1  	,		//14 水分率
		1  	,		//15 インピーダンス
		1  	,		//16 体内年齢
		1  	,		//17 スリムウォーク
		1  	,		//18 MAP計算値
		1  	,		//19 VFL内臓脂肪 
		1  	,		//20 
	};

	/**
	 * Every row lists the same five keys in the same order. The final row adds "ae_flg" as a sixth
	 * key.
	 */
	public static final String ToSvrJsonItems[][]={
		{"date", "time", "value", "maker", "equipment"},			// 体重
		{"date", "time", "value", "maker", "equipment"},			// 血圧
		{"date", "time", "value", "maker", "equipment"},			// 体温
		{"date", "time", "value", "maker", "equipment"},			// 歩数
		{"date", "time", "value", "maker", "equipment"},			// 体脂肪
		{"date", "time", "value", "maker", "equipment"},			// 基礎代	
		{"date", "time", "value", "maker", "equipment"},			// 脈拍
		{"date", "time", "value", "maker", "equipment"},			// 標準体重
		{"date", "time", "value", "maker", "equipment"},			// 運動(歩数)
		{"date", "time", "value", "maker", "equipment"},			// 運動(jog)
		{"date", "time", "value", "maker", "equipment"},			// 睡眠(スリムウォーク)
		{"date", "time", "value", "maker", "equipment"},			// エクササイズ
		{"date", "time", "value", "maker", "equipment"},			// 消費カロリー
		{"date", "time", "value", "maker", "equipment"},			// 燃焼時間
		{"date", "time", "value", "maker", "equipment"},			// 筋肉量
		{"date", "time", "value", "maker", "equipment"},			// 水分率
		{"date", "time", "value", "maker", "equipment"},			// インピーダンス
		{"date", "time", "value", "maker", "equipment"},			// 体内年齢
		{"date", "time", "value", "maker", "equipment"},			// スリムウォーク
		{"date", "time", "value", "maker", "equipment"},			// マップ計算値
		{"date", "time", "value", "maker", "equipment"},			// 内臓脂肪レベル値
		{"date", "time", "value", "maker", "equipment" , "ae_flg"},
	};


	/**
	 * These five fields hold the values 0 to 4 and are non-final, so any caller can reassign them.
	 */
	public static int		itemName_Disp = 0 ;	// ダイアログ
	public static int		itemName_List = 1 ;	// リスト	
	public static int		itemUnit_Disp = 2 ;	// ダイアログ
	public static int		itemUnit_List = 3 ;	//	リスト画面
	public static int		itemUnit_Mypage = 4 ;



	// NFC関連定数
	public static final String NfcSlotTbl[][]= {							// マルチデバイス登録
			{CMP_AandD	, EQP_UC411	,PRE_KEY_SLOT_UC411NFC	,""	                                },
	} ;		


	/**
	 * BluetoothDevIdTbl, BluetoothNameTbl and BluetoothCompanyTbl each have seven entries and are
	 * read by the same position. For example, index 1 pairs 101 with "HBF-206IT" and CMP_OMRON.
	 */
	public static final int	BluetoothDevIdTbl[]= {
			100,101,102,200,201,202,300
	} ;		

	public static final String	BluetoothNameTbl[]= {	"UC-321PBT-C", "HBF-206IT", "UC-411PBT-C", "UA-767PBT-C", "HEM-7081-IT","UA-851PBT-C" ,"HHX-IT1"
	} ;		

	public static final String	BluetoothCompanyTbl[]= {
			CMP_AandD, CMP_OMRON, CMP_AandD, CMP_AandD, CMP_OMRON, CMP_AandD, CMP_OMRON
	} ;		


}
