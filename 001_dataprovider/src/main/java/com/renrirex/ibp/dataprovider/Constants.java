/*
 * Groups the fixed names and numeric codes shared across the data provider. Tag field names form
 * an enum with a reverse lookup from name string to constant. String keys name the entries of the
 * filterParams maps passed to the query methods, and int constants give data-quality codes and
 * error codes numbered in a row from 166000 to 166012. FIELD builds its lookup map once, while the
 * enum class initializes, so getField needs no setup call. The other nested classes hold only
 * static final values and no state.
 */
package com.renrirex.ibp.dataprovider;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves only as a namespace: every member is a nested static type, and Constants itself declares
 * no fields or methods.
 */
public class Constants {
	// 定义了tag的属性值。属性的key为A_,F_开头的都保存在tag的value属性里
	public enum FIELD {
		// Tag结构常用字段
		VALUE("value"), TIMESTAMP("timestamp"), QUALITY("quality"), DESC(
				"desc"),
		
		// Point相关字段
		F_PTW("F_PTW"), F_ALM_UNACK_CNT("F_ALM_UNACK_CNT"), 
		F_ALM_CNT("F_ALM_CNT"), 
		F_ALM_ALL_CNT("F_ALM_ALL_CNT"),
		
		/**
		 * Several attributes come as A_ and F_ pairs with distinct strings, for example A_CV and
		 * F_CV or A_SCAN_MODE and F_SCAN_MODE, so each member of a pair is a separate map key and
		 * resolves to its own constant.
		 */
		A_DESC("A_DESC"), A_CV("A_CV"), A_NODEIP("A_NODEIP"), A_NAME("A_NAME"), F_CV(
				"F_CV"), A_TIMESTAMP("A_TIMESTAMP"), F_TIMESTAMP("F_TIMESTAMP"), A_QUALITY_SUB(
				"A_QUALITY_SUB"), F_QUALITY_SUB("F_QUALITY_SUB"), 
		F_BLK_TYPE("F_BLK_TYPE"),	
		A_SCAN_MODE("A_SCAN_MODE"), F_SCAN_MODE("F_SCAN_MODE"),

		A_CLASS_NAME("A_CLASS_NAME"), 
		A_SUBSYSTEM("A_SUBSYSTEM"),

		F_ALM_DISABLE_CNT("F_ALM_DISABLE_CNT"), F_SCAN_INTV("F_SCAN_INTV"), 
		F_SCAN_PHS("F_SCAN_PHS"), 
		
		A_IODRV("A_IODRV"), 
		A_IOADDR("A_IOADDR"), 
		A_EGU_LBL("A_EGU_LBL"), F_EGU_LOW("F_EGU_LOW"), F_EGU_SPAN("F_EGU_SPAN"), 
		
		/**
		 * Alarm areas and security areas are each numbered 0 to 5, six constants apiece, while
		 * A_EXT_PARAM below runs only from 0 to 3.
		 */
		A_ALM_AREA0("A_ALM_AREA0"), A_ALM_AREA1("A_ALM_AREA1"), 
		A_ALM_AREA2("A_ALM_AREA2"),A_ALM_AREA3("A_ALM_AREA3"), 
		A_ALM_AREA4("A_ALM_AREA4"), A_ALM_AREA5("A_ALM_AREA5"), A_SEC_AREA0(
				"A_SEC_AREA0"), A_SEC_AREA1("A_SEC_AREA1"), A_SEC_AREA2(
				"A_SEC_AREA2"), A_SEC_AREA3("A_SEC_AREA3"), A_SEC_AREA4(
				"A_SEC_AREA4"), A_SEC_AREA5("A_SEC_AREA5"), 
		A_EXT_PARAM0("A_EXT_PARAM0"),
		A_EXT_PARAM1("A_EXT_PARAM1"),
		A_EXT_PARAM2("A_EXT_PARAM2"),
		A_EXT_PARAM3("A_EXT_PARAM3"),

		/**
		 * The key that getField matches and getFieldName returns is the string in parentheses, not
		 * the constant's name(), so code that builds keys should call getFieldName() rather than
		 * rely on the two being spelled alike. In this run, each of the LL, L, H, HH, DEV and ROC
		 * groups has ENABLE, THRESH, PRIOR and STATE constants, and only DEV adds a CENT constant.
		 */
		F_RAW_LOW("F_RAW_LOW"), F_RAW_SPAN("F_RAW_SPAN"), F_EGU_ENABLE(
				"F_EGU_ENABLE"), A_DATA_TYPE("A_DATA_TYPE"), F_DATA_TYPE(
				"F_DATA_TYPE"), F_SCAN_ENABLE("F_SCAN_ENABLE"), F_OVERRIDE_ENABLE(
				"F_OVERRIDE_ENABLE"), F_OVERRIDE_VALUE("F_OVERRIDE_VALUE"), F_ZP_ENABLE(
				"F_ZP_ENABLE"), F_ZP_CENT("F_ZP_CENT"), F_ZP_THRES(
				"F_ZP_THRES"), F_ALM_ENABLE("F_ALM_ENABLE"), F_ALM_V_DEADBAND(
				"F_ALM_V_DEADBAND"), F_ALM_TM_DEADBAND("F_ALM_TM_DEADBAND"), F_ALM_LL_ENABLE(
				"F_ALM_LL_ENABLE"), F_ALM_LL_THRESH("F_ALM_LL_THRESH"), F_ALM_L_ENABLE(
				"F_ALM_L_ENABLE"), F_ALM_L_THRESH("F_ALM_L_THRESH"), F_ALM_H_ENABLE(
				"F_ALM_H_ENABLE"), F_ALM_H_THRESH("F_ALM_H_THRESH"), F_ALM_HH_ENABLE(
				"F_ALM_HH_ENABLE"), F_ALM_HH_THRESH("F_ALM_HH_THRESH"), F_ALM_DEV_ENABLE(
				"F_ALM_DEV_ENABLE"), F_ALM_DEV_THRESH("F_ALM_DEV_THRESH"), F_ALM_DEV_CENT(
				"F_ALM_DEV_CENT"), F_ALM_ROC_ENABLE("F_ALM_ROC_ENABLE"), F_ALM_ROC_THRESH(
				"F_ALM_ROC_THRESH"), F_ALM_HH_PRIOR("F_ALM_HH_PRIOR"), F_ALM_H_PRIOR(
				"F_ALM_H_PRIOR"), F_ALM_L_PRIOR("F_ALM_L_PRIOR"), F_ALM_LL_PRIOR(
				"F_ALM_LL_PRIOR"), F_ALM_DEV_PRIOR("F_ALM_DEV_PRIOR"), F_ALM_ROC_PRIOR(
				"F_ALM_ROC_PRIOR"), F_ALM_HH_STATE("F_ALM_HH_STATE"), F_ALM_H_STATE(
				"F_ALM_H_STATE"), F_ALM_L_STATE("F_ALM_L_STATE"), F_ALM_LL_STATE(
				"F_ALM_LL_STATE"), F_ALM_DEV_STATE("F_ALM_DEV_STATE"), F_ALM_ROC_STATE(
				"F_ALM_ROC_STATE"), F_EVT_CTRL_ENABLE("F_EVT_CTRL_ENABLE"), F_EVT_CTRL_PRIORITY(
				"F_EVT_CTRL_PRIORITY"), F_OUTPUT_ENABLE("F_OUTPUT_ENABLE"), F_VTQ("F_VTQ"), A_ALM_PIC(
				"A_ALM_PIC"), A_BLK_SN("A_BLK_SN"), A_EGU_OPEN("A_EGU_OPEN"), A_EGU_CLOSE(
				"A_EGU_CLOSE"), F_SOE_ENABLE("F_SOE_ENABLE"), F_EVENT_ENABLE(
				"F_EVENT_ENABLE"), F_ALM_OPEN("F_ ALM_OPEN"), F_ALM_CLOSE(
				"F_ALM_CLOSE"), F_ALM_KEEPON("F_ALM_KEEPON"), F_ALM_KEEPOFF(
				"F_ALM_KEEPOFF"), F_ALM_OPEN_PRIORITY("F_ALM_OPEN_PRIORITY"), F_ALM_CLOSE_PRIORITY(
				"F_ALM_CLOSE_PRIORITY"), F_EVT_OPEN("F_EVT_OPEN"), F_EVT_CLOSE(
				"F_EVT_CLOSE"), F_EVT_CHG("F_EVT_CHG"), F_EVT_CTRL("F_EVT_CTRL"), F_EVT_OPEN_PRIORITY(
				"F_ EVT_OPEN_PRIORITY"), F_EVT_CLOSE_PRIORITY(
				"F_EVT_CLOSE_PRIORITY"), F_EVT_CHG_PRIORITY(
				"F_EVT_CHG_PRIORITY"), F_ALM_OPEN_STATE("F_ ALM_OPEN_STATE"), F_ALM_CLOSE_STATE(
				"F_ALM_CLOSE_STATE"), F_ALM_KEEPON_STATE("F_ ALM_KEEPON_STATE"), F_ALM_KEEPOFF_STATE(
				"F_ ALM_KEEPOFF_STATE"),

		// DigitalInput相关字段
		F_INIT_VALUE("F_INIT_VALUE"), F_INITVAL_ENABLE("F_INITVAL_ENABLE"),

		// AnalogInput相关字段
		A_IODRV0("A_IODRV0"), A_IOADDR0("A_IOADDR0"), A_IODRV1("A_IODRV1"), A_IOADDR1(
				"A_IOADDR1"), A_IODRV2("A_IODRV2"), A_IOADDR2("A_IOADDR2"), F_IOENABLE_1(
				"F_IOENABLE_1"), F_IOENABLE_2("F_IOENABLE_2"), A_EGU_0(
				"A_EGU_0"), A_EGU_1("A_EGU_1"), A_EGU_2("A_EGU_2"), A_EGU_3(
				"A_EGU_3"), A_EGU_4("A_EGU_4"), A_EGU_5("A_EGU_5"), A_EGU_6(
				"A_EGU_6"), A_EGU_7("A_EGU_7"), F_REALARM_ENABLE(
				"F_REALARM_ENABLE"), F_ALM_0("F_ALM_0"), F_ALM_1("F_ALM_1"), F_ALM_2(
				"F_ALM_2"), F_ALM_3("F_ALM_3"), F_ALM_4("F_ALM_4"), F_ALM_5(
				"F_ALM_5"), F_ALM_6("F_ALM_6"), F_ALM_7("F_ALM_7"), F_ALM_0_STATE(
				"F_ALM_0_STATE"), F_ALM_1_STATE("F_ALM_1_STATE"), F_ALM_2_STATE(
				"F_ALM_2_STATE"), F_ALM_3_STATE("F_ALM_3_STATE"), F_ALM_4_STATE(
				"F_ALM_4_STATE"), F_ALM_5_STATE("F_ALM_5_STATE"), F_ALM_6_STATE(
				"F_ALM_6_STATE"), F_ALM_7_STATE("F_ALM_7_STATE"), F_ALM_TDB(
				"F_ALM_TDB"), F_ALM_PRIORITY("F_ALM_PRIORITY"),

		// CalculatedPoint相关字段
		A_CALC_EXPR("A_CALC_EXPR"), A_INPUT_0("A_INPUT_0"), A_INPUT_1(
				"A_INPUT_1"), A_INPUT_2("A_INPUT_2"), A_INPUT_3("A_INPUT_3"), A_INPUT_4(
				"A_INPUT_4"), A_INPUT_5("A_INPUT_5"), A_INPUT_6("A_INPUT_6"), A_INPUT_7(
				"A_INPUT_7"), A_RECALC_INTV("A_RECALC_INTV"),
		
		// CalculatedPoint & AnalogInput同时拥有字段		
		A_INPUT_TAGNAME("A_INPUT_TAGNAME"),
		/**
		 * Indices 0 to 15 each have L, H and PRIORITY constants, but an ENABLE constant exists
		 * only for indices 0 to 3, so getField("F_ALM_4_ENABLE") returns null.
		 */
		F_ALM_0_ENABLE("F_ALM_0_ENABLE"), F_ALM_0_L("F_ALM_0_L"), F_ALM_0_H(
				"F_ALM_0_H"), F_ALM_0_PRIORITY("F_ALM_0_PRIORITY"), F_ALM_1_ENABLE(
				"F_ALM_1_ENABLE"), F_ALM_1_L("F_ALM_1_L"), F_ALM_1_H(
				"F_ALM_1_H"), F_ALM_1_PRIORITY("F_ALM_1_PRIORITY"), F_ALM_2_ENABLE(
				"F_ALM_2_ENABLE"), F_ALM_2_L("F_ALM_2_L"), F_ALM_2_H(
				"F_ALM_2_H"), F_ALM_2_PRIORITY("F_ALM_2_PRIORITY"), F_ALM_3_ENABLE(
				"F_ALM_3_ENABLE"), F_ALM_3_L("F_ALM_3_L"), F_ALM_3_H(
				"F_ALM_3_H"), F_ALM_3_PRIORITY("F_ALM_3_PRIORITY"), F_ALM_4_L(
				"F_ALM_4_L"), F_ALM_4_H("F_ALM_4_H"), F_ALM_4_PRIORITY(
				"F_ALM_4_PRIORITY"), F_ALM_5_L("F_ALM_5_L"), F_ALM_5_H(
				"F_ALM_5_H"), F_ALM_5_PRIORITY("F_ALM_5_PRIORITY"), F_ALM_6_L(
				"F_ALM_6_L"), F_ALM_6_H("F_ALM_6_H"), F_ALM_6_PRIORITY(
				"F_ALM_6_PRIORITY"), F_ALM_7_L("F_ALM_7_L"), F_ALM_7_H(
				"F_ALM_7_H"), F_ALM_7_PRIORITY("F_ALM_7_PRIORITY"), F_ALM_8_L(
				"F_ALM_8_L"), F_ALM_8_H("F_ALM_8_H"), F_ALM_8_PRIORITY(
				"F_ALM_8_PRIORITY"), F_ALM_9_L("F_ALM_9_L"), F_ALM_9_H(
				"F_ALM_9_H"), F_ALM_9_PRIORITY("F_ALM_9_PRIORITY"), F_ALM_10_L(
				"F_ALM_10_L"), F_ALM_10_H("F_ALM_10_H"), F_ALM_10_PRIORITY(
				"F_ALM_10_PRIORITY"), F_ALM_11_L("F_ALM_11_L"), F_ALM_11_H(
				"F_ALM_11_H"), F_ALM_11_PRIORITY("F_ALM_11_PRIORITY"), F_ALM_12_L(
				"F_ALM_12_L"), F_ALM_12_H("F_ALM_12_H"), F_ALM_12_PRIORITY(
				"F_ALM_12_PRIORITY"), F_ALM_13_L("F_ALM_13_L"), F_ALM_13_H(
				"F_ALM_13_H"), F_ALM_13_PRIORITY("F_ALM_13_PRIORITY"), F_ALM_14_L(
				"F_ALM_14_L"), F_ALM_14_H("F_ALM_14_H"), F_ALM_14_PRIORITY(
				"F_ALM_14_PRIORITY"), F_ALM_15_L("F_ALM_15_L"), F_ALM_15_H(
				"F_ALM_15_H"), F_ALM_15_PRIORITY("F_ALM_15_PRIORITY"),

		/**
		 * Sixteen description constants, indices 0 to 15, the same range as the L/H/PRIORITY
		 * constants above.
		 */
		A_ALM_0_DESP("A_ALM_0_DESP"), A_ALM_1_DESP("A_ALM_1_DESP"), A_ALM_2_DESP(
				"A_ALM_2_DESP"), A_ALM_3_DESP("A_ALM_3_DESP"), A_ALM_4_DESP(
				"A_ALM_4_DESP"), A_ALM_5_DESP("A_ALM_5_DESP"), A_ALM_6_DESP(
				"A_ALM_6_DESP"), A_ALM_7_DESP("A_ALM_7_DESP"), A_ALM_8_DESP(
				"A_ALM_8_DESP"), A_ALM_9_DESP("A_ALM_9_DESP"), A_ALM_10_DESP(
				"A_ALM_10_DESP"), A_ALM_11_DESP("A_ALM_11_DESP"), A_ALM_12_DESP(
				"A_ALM_12_DESP"), A_ALM_13_DESP("A_ALM_13_DESP"), A_ALM_14_DESP(
				"A_ALM_14_DESP"), A_ALM_15_DESP("A_ALM_15_DESP"),

		/**
		 * The semicolon after A_ALM_15_STATE ends the constant list; new constants go before it,
		 * and the static block below adds them to the lookup map with no further change.
		 */
		A_ALM_0_STATE("A_ALM_0_STATE"), A_ALM_1_STATE("A_ALM_1_STATE"), A_ALM_2_STATE(
				"A_ALM_2_STATE"), A_ALM_3_STATE("A_ALM_3_STATE"), A_ALM_4_STATE(
				"A_ALM_4_STATE"), A_ALM_5_STATE("A_ALM_5_STATE"), A_ALM_6_STATE(
				"A_ALM_6_STATE"), A_ALM_7_STATE("A_ALM_7_STATE"), A_ALM_8_STATE(
				"A_ALM_8_STATE"), A_ALM_9_STATE("A_ALM_9_STATE"), A_ALM_10_STATE(
				"A_ALM_10_STATE"), A_ALM_11_STATE("A_ALM_11_STATE"), A_ALM_12_STATE(
				"A_ALM_12_STATE"), A_ALM_13_STATE("A_ALM_13_STATE"), A_ALM_14_STATE(
				"A_ALM_14_STATE"), A_ALM_15_STATE("A_ALM_15_STATE");

		/**
		 * Field name as given to the constructor; it is final, so each constant's string is fixed
		 * for the life of the class.
		 */
		private final String value;

		/**
		 * Reverse index from field-name string to constant; HashMap.put overwrites, so if two
		 * constants shared a string, the one declared later would win.
		 */
		private static Map<String, FIELD> map;

		static {
			// Filled here rather than in the constructor because Java forbids enum constructors
			// from reading non-constant static fields; this block runs only after every constant
			// has been created.
			map = new HashMap<String, FIELD>();
			// values() returns the constants in declaration order, so one pass indexes all of
			// them.
			for (FIELD field : FIELD.values()) {
				map.put(field.value, field);
			}
		}

		/**
		 * Runs once per constant while the enum class initializes, before the static block that
		 * builds the map.
		 */
		private FIELD(String value) {
			this.value = value;
		}

		/**
		 * Exact, case-sensitive lookup: getField("A_CV") returns A_CV, while getField("a_cv"), an
		 * unknown name or null returns null, so callers must check the result.
		 */
		public static FIELD getField(String fieldName) {
			return map.get(fieldName);
		}
	
		/**
		 * Returns the string the map is keyed by, which is the form getField accepts.
		 */
		public String getFieldName() {
			return value;
		}
	}

	// queryHisData方法的filerParams过滤器参数主键名称
	public static class FILTERKEYS {

		/* 查询历史数据过滤器 */

		// 分页查询偏移量
		public static final String OFFSET = "offset";

		// 分页查询时每页条数
		public static final String LIMIT = "limit";

		// 关键字查询
		public static final String KEYWORDS = "keywords";

		/**
		 * No group comment covers this key; like the rest it is used as a String map key, so it
		 * matches only with exactly this spelling and case.
		 */
		public static final String DSNAME = "dsName";

		/* 查询标签过滤器 */

		// 根据微系统查询
		public static final String SUBSYS = "subsys";

		// 根据模板查询
		public static final String TEMPLATE = "template";

		// 历史数据起始时间
		public static final String START = "start";

		// 历史数据结束时间
		public static final String END = "end";

		// 时间间隔
		public static final String INTERVAL = "interval";

		// 极值类型
		public static final String EXTREMUM = "extremum";
		
		

		/* 查询报警过滤条件 */

		public static final String ALARMAREA = "alarmArea";

		/**
		 * Keys in this group mix camel case and all lower case ("spriority", "epriority"), and
		 * since Map lookups compare strings with equals, each must be written exactly as spelled
		 * here.
		 */
		public static final String ALARMRECOVERSTATUS = "alarmRecoverStatus";

		public static final String ALARMCONFIRMSTATUS = "alarmConfirmStatus";

		public static final String SPRIORITY = "spriority";

		public static final String EPRIORITY = "epriority";

		public static final String ALARMTYPE = "alarmType";

		public static final String ALARMTAG = "alarmTag";
	}

	/**
	 * Quality codes are plain ints rather than an enum, so nothing stops other values from being
	 * stored; only 0, 1 and 2 are named here.
	 */
	public static class DATA_QUALITY {
		// 数据质量码为正常
		public static final int GOOD = 0;

		// 数据质量码为坏
		public static final int BAD = 1;

		// 数据质量码显示未连接
		public static final int DISCONNECTED = 2;
	}

	// Data Provider错误码
	public static class ERRORCODES {
		// 网络错误
		public static final int NETWORK_ERROR = 166000;

		// 登录名和密码不匹配错误
		public static final int USER_PASS_ERROR = 166001;

		// 登录用户不存在错误
		public static final int USER_NOT_EXIST_ERROR = 166002;

		// 历史数据查询开始时间格式错误
		public static final int STARTTIME_TYPE_ERROR = 166003;

		// 历史数据查询结束时间格式错误
		public static final int ENDTIME_TYPE_ERROR = 166004;

		// 历史数据查询时间间隔格式错误
		public static final int INTERVAL_TYPE_ERROR = 166005;

		// 历史数据查询时间间隔超出预设范围
		public static final int INTERVAL_SCOPE_ERROR = 166006;

		// 初始化数据库连接池错误
		public static final int INIT_DBCONNPOOL_ERROR = 166007;

		// 获取数据库连接池的连接错误
		public static final int GET_DBCONN_ERROR = 166008;

		// 关闭数据库连接错误
		public static final int CLOSE_DBCONN_ERROR = 166009;

		// 查询数据库错误
		public static final int QUERY_DB_ERROR = 166010;

		// 超过最大报警记录数，需要清除部分报警
		public static final int CLEAR_ALAMRS = 166011;

		// 无效的历史数据极值类型
		public static final int EXTREMUM_TYPE_ERROR = 166012;
	}
}
