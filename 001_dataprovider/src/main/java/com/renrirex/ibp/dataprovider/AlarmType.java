package com.renrirex.ibp.dataprovider;

import java.util.HashMap;
import java.util.Map;

/** 报警类型 */
public enum AlarmType {
	LOWLOW(0),	// 下下限
	LOW(1),	// 下限
	HIGH(2),	// 上限
	HIGHHIGH(3),	// 上上限
	CHANGINGRATIO(4),	// 变化率报警
	DEVIATION(5),	// 偏差过大
	VARIABLEBIT(6),	// 报警变量位
	CHANGING01(7),	// 0->1 上升沿
	CHANGING10(8),	// 1->0 下降沿
	RANGE(9),	// 区间差值
	STATUSKEEPOFF(10),	// 状态保持断
	STATUSKEEPON(11),	// 状态保持通
	UNDERRANGE(12),	//低于查值
	OVERRANGE(13),	// 超出差值
	OK(14),	// 正常
	FLOAT(15),	// 浮点型监测
	IO(16),	// IO 报警
	COMM(17),	// 通讯报警
	DEVICE(18),	// 设备状态报警
	STATION(19),	// 站子系统报警
	ACCESS(20),	// 违规操作报警
	NODATA(21),	// 数据超时未刷新
	NOXDATA(22),	// 质量非法
	LOGIC(23),	// 布尔量的辑组态报警（内部使用）
	TIMER(24),	// 定时器类型报警（内部使用）
	LOGIC_TIMER(25),	// 与定时器组合的逻辑（内部使用）
	SYSMSG(26),	// 内部消息类型报警
	NETMSG(27),	// 网络消息类型报警
	OPRMSG(28),	// 操作消息类型报警
	LINK_MSG(29),	// 表示节点连接状态，也为内部消息类型，如果
	// dwType & SNS_MSG_ALARM_MASK 非0，则描述星型网络中一布节点或子节点的状态。
	USER_DEF0(30),	// 自定义类型
	USER_DEF1(31),	// 自定义类型
	USER_DEF2(32),	// 自定义类型
	USER_DEF3(33),	// 自定义类型
	USER_DEF4(34),	// 自定义类型
	USER_DEF5(35),	// 自定义类型
	USER_DEF6(36),	// 自定义类型
	USER_DEF7(37),	// 自定义类型
	USER_DEF8(38),	// 自定义类型
	USER_DEF9(39),	// 自定义类型
	USER_DEF10(40),	// 自定义类型
	USER_DEF11(41),	// 自定义类型
	USER_DEF12(42),	// 自定义类型
	USER_DEF13(43),	// 自定义类型
	USER_DEF14(44),	// 自定义类型
	USER_DEF15(45),	// 自定义类型
	COUNT(46),	// 报警类型总数，仅作内部使用
	ALL(47);	//所有报警类型
	
	private final int type;
	/**
	 * The lookup table is filled once in the static block below, using each constant's own code as
	 * the key.
	 */
	private static Map<Integer, AlarmType> map = new HashMap<Integer, AlarmType>();
	
	AlarmType(int type) {
		this.type = type;
	}
	
	public int numberOfType() {
		return this.type;
	}
	
	static {
		// The codes are unique (0 to 47), so no constant overwrites another in the map. Adding a
		// constant with a duplicate code would hide the earlier one from getAlarmType.
		for (AlarmType at : values()) {
			map.put(at.type, at);
		}
	}
	
	/**
	 * Unlike the status lookups, an unknown code returns null rather than a default. For example,
	 * getAlarmType(48) or getAlarmType(-1) both return null, so callers must check the result.
	 */
	public static AlarmType getAlarmType(int alarmType) {
		return map.get(alarmType);
	}
}
