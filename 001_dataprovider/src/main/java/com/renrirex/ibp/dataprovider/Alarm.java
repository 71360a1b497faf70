/*
 * Holds one alarm record as a mutable bean. The constructor fixes the alarm ID, node name and tag,
 * and every other attribute starts empty, zero or null until its setter runs. A copy constructor
 * duplicates a record field by field, toMap flattens most fields into a string-keyed map, and
 * toString gives a short summary. The custom alarm type shares state with two flags. The two
 * custom-type setters write both flags together, so whichever setter ran last decides how the
 * stored text should be read.
 */
package com.renrirex.ibp.dataprovider;

import java.util.HashMap;
import java.util.Map;

/**
 * 报警对象
 *
 */
public class Alarm {
	
	/**
	 * 报警ID，主键
	 */
	private final String alarmID;
	
	/**
	 * 节点名称
	 */
	private final String nodeName;
	
	/**
	 * 数据区名称，OPC的DAName
	 */
	private String daName;
	
	/**
	 * 报警标签，OPC的Tag名称
	 */
	private final String alarmTag;
	
	/**
	 * 报警标签描述
	 */
	private String alarmTagDesc = "";
	
	/**
	 * 报警地址，因为同一个节点可能存在多个相同的报警标签，需要用报警地址进一步区别。
	 * 比如存在多个设备，每个设备都有一个“ALARM”报警，用于监视设备故障，报警地址可以是设备号。
	 */
	private String alarmAddress = "";
	
	/**
	 * 确认状态，0未确认，1确认。详见AlarmConfirmStatus
	 */
	private AlarmConfirmStatus confirmStatus = null;
	
	/**
	 * 确认人，记录确认人的名称。
	 */
	private String confirmor = "";
	
	/**
	 * 确认时间
	 */
	private long confirmTime = 0;
	
	/**
	 * 发生时间
	 */
	private long occurTime = 0;
	
	/**
	 * 恢复时间
	 */
	private long recoverTime = 0;
	
	/**
	 * 班级编号
	 */
	private String className = "";
	
	/**
	 * 子系统名称
	 */
	private String subSysName = "";
	
	/**
	 * 报警类别
	 */
	private String alarmCategory = "";
	
	/**
	 * 报警类型，详见AlarmType
	 */
	private AlarmType alarmType = null;
	
	/**
	 * 报警时标签的值
	 */
	private String alarmTagValue = "";
	
	/**
	 * 恢复时标签的值
	 */
	private String recoverTagValue = "";
	
	/**
	 * 优先级
	 */
	private int priority = 0;
	
	/**
	 * 恢复状态，详见AlarmRecoverStatus
	 */
	private AlarmRecoverStatus recoverStatus = null;
	
	/**
	 * 重复次数
	 */
	private int repeatCount = 0;
	
	/**
	 * 报警设备区域1
	 */
	private String alarmArea1 = "";
	
	/**
	 * 报警设备区域2
	 */
	private String alarmArea2 = "";
	
	/**
	 * 报警设备区域3
	 */
	private String alarmArea3 = "";
	
	/**
	 * 报警设备区域4
	 */
	private String alarmArea4 = "";
	
	/**
	 * 报警设备区域5
	 */
	private String alarmArea5 = "";
	
	/**
	 * 报警设备区域6
	 */
	private String alarmArea6 = "";

	/**
	 * Empty unless setUctype is called; the copy constructor copies it and toMap exports it under
	 * the key uctype.
	 */
	private String uctype = "";

	/**
	 * 标签地址
	 */
	private String tagaddr = "";
	
	/**
	 * 标签分组
	 */
	private String group = "";
	
	/**
	 * 使用自定义报警类型。详见getCustomAlarmType()。
	 */
	private Boolean shouldUseCustomAlarmType = false;

	/**
	 * 报警类型自定义时，用来表示是否需要转编码，如果为true
	 * 需要将报警类型转成GBK编码，转编码使用
	 * getCustomAlarmType()。
	 */
	private Boolean shouldConvertAlarmTypeFromGBK = false;
	
	/**
	 * 自定义报警类型。
	 * 调用setCustomAlarmTypeGBK或setCustomAlarmTypeUTF时，内部
	 * 会设置shouldUseCustomAlarmType。shouldUseCustomAlarmType与
	 * shouldConvertAlarmTypeFromGBK都为true时，需要将自定义报警类型
	 * 转成GBK编码。
	 */
	private String customAlarmType = "";

	/**
	 * Only the ID, node name and tag are final, so they are fixed here. daName starts as a copy of
	 * nodeName: node "N1" gives daName "N1" until setDaName replaces it. Confirm status, recover
	 * status and alarm type stay null until set.
	 */
	public Alarm(String nodeName, String alarmID, String alarmTag) {
		this.nodeName = nodeName;
		this.daName = nodeName;
		this.alarmID = alarmID;
		this.alarmTag = alarmTag;
	}
	
	/**
	 * Copies every field one at a time, so a field added to the class must also be added here or
	 * the copy keeps its default. The strings, enum constants and Boolean flags are immutable, so
	 * sharing them leaves the copy independent of the source. A null argument throws
	 * NullPointerException on the first read.
	 */
	public Alarm(Alarm alarm) {
		alarmAddress = alarm.alarmAddress;
		alarmArea1 = alarm.alarmArea1;
		alarmArea2 = alarm.alarmArea2;
		alarmArea3 = alarm.alarmArea3;
		alarmArea4 = alarm.alarmArea4;
		alarmArea5 = alarm.alarmArea5;
		alarmArea6 = alarm.alarmArea6;
		alarmCategory = alarm.alarmCategory;
		alarmID = alarm.alarmID;
		alarmTag = alarm.alarmTag;
		alarmTagDesc = alarm.alarmTagDesc;
		alarmTagValue = alarm.alarmTagValue;
		alarmType = alarm.alarmType;
		className = alarm.className;
		confirmor = alarm.confirmor;
		confirmStatus = alarm.confirmStatus;
		confirmTime = alarm.confirmTime;
		daName = alarm.daName;
		nodeName = alarm.nodeName;
		occurTime = alarm.occurTime;
		priority = alarm.priority;
		recoverStatus = alarm.recoverStatus;
		recoverTagValue = alarm.recoverTagValue;
		recoverTime = alarm.recoverTime;
		repeatCount = alarm.repeatCount;
		subSysName = alarm.subSysName;
		tagaddr = alarm.tagaddr;
		uctype = alarm.uctype;
		group = alarm.group;
		shouldUseCustomAlarmType = alarm.shouldUseCustomAlarmType;
		shouldConvertAlarmTypeFromGBK = alarm.shouldConvertAlarmTypeFromGBK;
		customAlarmType = alarm.customAlarmType;
	}

	public String getDaName() {
		return daName;
	}

	/**
	 * Only daName can be changed; nodeName stays final, so after this call the two may differ.
	 */
	public void setDaName(String daName) {
		this.daName = daName;
	}

	public String getAlarmID() {
		return alarmID;
	}

	public String getNodeName() {
		return nodeName;
	}

	public String getAlarmTagDesc() {
		return alarmTagDesc;
	}

	public void setAlarmTagDesc(String alarmTagDesc) {
		this.alarmTagDesc = alarmTagDesc;
	}

	/**
	 * Null until setConfirmStatus runs; the constructor does not default it to UNCONFIRMED.
	 */
	public AlarmConfirmStatus getConfirmStatus() {
		return confirmStatus;
	}

	public void setConfirmStatus(AlarmConfirmStatus confirmStatus) {
		this.confirmStatus = confirmStatus;
	}

	public String getConfirmor() {
		return confirmor;
	}

	public void setConfirmor(String confirmor) {
		this.confirmor = confirmor;
	}

	public long getConfirmTime() {
		return confirmTime;
	}

	public void setConfirmTime(long confirmTime) {
		this.confirmTime = confirmTime;
	}

	public long getOccurTime() {
		return occurTime;
	}

	/**
	 * Times are plain longs with a default of 0; this class does no unit conversion and no check
	 * that recover or confirm times come after the occur time.
	 */
	public void setOccurTime(long occurTime) {
		this.occurTime = occurTime;
	}

	public long getRecoverTime() {
		return recoverTime;
	}

	public void setRecoverTime(long recoverTime) {
		this.recoverTime = recoverTime;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getSubSysName() {
		return subSysName;
	}

	public void setSubSysName(String subSysName) {
		this.subSysName = subSysName;
	}

	public String getAlarmCategory() {
		return alarmCategory;
	}

	public void setAlarmCategory(String alarmCategory) {
		this.alarmCategory = alarmCategory;
	}

	public AlarmType getAlarmType() {
		return alarmType;
	}

	public void setAlarmType(AlarmType alarmType) {
		this.alarmType = alarmType;
	}

	public String getAlarmTagValue() {
		return alarmTagValue;
	}

	public void setAlarmTagValue(String alarmTagValue) {
		this.alarmTagValue = alarmTagValue;
	}

	public String getRecoverTagValue() {
		return recoverTagValue;
	}

	public void setRecoverTagValue(String recoverTagValue) {
		this.recoverTagValue = recoverTagValue;
	}

	public int getPriority() {
		return priority;
	}

	/**
	 * Stored as given; no range is enforced here.
	 */
	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * Returns the recover status, not the confirm status, and toString prints this value as
	 * alarmState. It is null until setAlarmStatus runs.
	 */
	public AlarmRecoverStatus getAlarmStatus() {
		return recoverStatus;
	}

	public void setAlarmStatus(AlarmRecoverStatus recoverStatus) {
		this.recoverStatus = recoverStatus;
	}

	public int getRepeatCount() {
		return repeatCount;
	}

	/**
	 * Stored as given; nothing in this class increments it, so the caller sets the whole count.
	 */
	public void setRepeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
	}

	public String getAlarmArea1() {
		return alarmArea1;
	}

	public void setAlarmArea1(String alarmArea1) {
		this.alarmArea1 = alarmArea1;
	}

	public String getAlarmArea2() {
		return alarmArea2;
	}

	public void setAlarmArea2(String alarmArea2) {
		this.alarmArea2 = alarmArea2;
	}

	public String getAlarmArea3() {
		return alarmArea3;
	}

	public void setAlarmArea3(String alarmArea3) {
		this.alarmArea3 = alarmArea3;
	}

	public String getAlarmArea4() {
		return alarmArea4;
	}

	public void setAlarmArea4(String alarmArea4) {
		this.alarmArea4 = alarmArea4;
	}

	public String getAlarmArea5() {
		return alarmArea5;
	}

	public void setAlarmArea5(String alarmArea5) {
		this.alarmArea5 = alarmArea5;
	}

	public String getAlarmArea6() {
		return alarmArea6;
	}

	public void setAlarmArea6(String alarmArea6) {
		this.alarmArea6 = alarmArea6;
	}

	public String getAlarmTag() {
		return alarmTag;
	}

	public String getUctype() {
		return uctype;
	}

	public void setUctype(String uctype) {
		this.uctype = uctype;
	}

	public String getTagaddr() {
		return tagaddr;
	}

	public void setTagaddr(String tagaddr) {
		this.tagaddr = tagaddr;
	}

	public String getAlarmAddress() {
		return alarmAddress;
	}

	public void setAlarmAddress(String alarmAddress) {
		this.alarmAddress = alarmAddress;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}
	
	/**
	 * 当customAlarmType的值使用GBK编码时，需要先调用此方法。
	 * 
	 * @param customAlarmType
	 */
	public void setCustomAlarmTypeGBK(String customAlarmType) {
		// Sets both flags to true and replaces the stored text, so it overrides an earlier
		// setCustomAlarmTypeUTF call. For example, UTF("a") then GBK("b") leaves use true, convert
		// true and text "b".
		this.shouldUseCustomAlarmType = true;
		this.shouldConvertAlarmTypeFromGBK = true;
		this.customAlarmType = customAlarmType;
	}
	
	/**
	 * 当customAlarmType的值使用UTF8编码时，需要调用此方法。
	 *
	 * @param customAlarmType
	 */
	public void setCustomAlarmTypeUTF(String customAlarmType) {
		// Turns on the use flag and off the convert flag, which a setCustomAlarmTypeGBK call
		// before may have left on.
		this.shouldUseCustomAlarmType = true;
		this.shouldConvertAlarmTypeFromGBK = false;
		this.customAlarmType = customAlarmType;
	}
	
	/**
	 * 返回自定义报警类型的字符。
	 * 
	 * @return
	 */
	public String getCustomAlarmType() {
		// Returns the text exactly as stored; no encoding conversion happens here, whatever the
		// flags say.
		return customAlarmType;
	}

	/**
	 * 提醒是否需要使用customAlarmType
	 * 
	 * @return
	 */
	public Boolean ShouldUseCustomAlarmType() {
		// Starts false. Only the two custom-type setters write it, and both set it to true, so
		// once set nothing in this class turns it back off.
		return shouldUseCustomAlarmType;
	}
	
	/**
	 * 提醒是否需要将customAlarmType的内容转成GBK编码。
	 * 
	 * @return
	 */
	public Boolean ShouldConvertAlarmTypeFromGBK() {
		// True only while the last custom-type setter called on this object was
		// setCustomAlarmTypeGBK. It is false initially and after setCustomAlarmTypeUTF.
		return shouldConvertAlarmTypeFromGBK;
	}
	
	/**
	 * 将报警填充的数据转换成Map结构。
	 * 
	 * @return
	 */
	public Map<String, Object> toMap() {
		// Builds a new HashMap on each call, so the caller may modify it freely. The map leaves
		// out daName, alarmAddress and the custom alarm type with its flags.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("alarm_id", alarmID);
		map.put("node_name", nodeName);
		map.put("tag_name", alarmTag);
		map.put("tag_desc", alarmTagDesc);
		// Enum fields go in as the enum constants themselves, or null if unset. They are not
		// stored as their numeric codes from numberOfStatus or numberOfType.
		map.put("confirm_status", confirmStatus);
		map.put("confirmor", confirmor);
		// Primitive fields are autoboxed, so the times become Long values, such as 0L when never
		// set. Priority and repeat_count become Integer.
		map.put("confirm_time", confirmTime);
		map.put("occur_time", occurTime);
		map.put("recover_time", recoverTime);
		map.put("class_name", className);
		map.put("subsystem_name", subSysName);
		map.put("alarm_category", alarmCategory);
		map.put("alarm_type", alarmType);
		map.put("alarm_tag_value", alarmTagValue);
		map.put("recover_tag_value", recoverTagValue);
		map.put("priority", priority);
		map.put("recover_status", recoverStatus);
		map.put("repeat_count", repeatCount);
		map.put("alarm_area1", alarmArea1);
		map.put("alarm_area2", alarmArea2);
		map.put("alarm_area3", alarmArea3);
		map.put("alarm_area4", alarmArea4);
		map.put("alarm_area5", alarmArea5);
		map.put("alarm_area6", alarmArea6);
		
		map.put("uctype", uctype);
		map.put("tag_addr", tagaddr);
		map.put("group", group);
		return map;
	}
	
	/**
	 * 重写toString()
	 * 
	 * @return 报警字符串
	 */
	@Override
	public String toString() {
		// A null enum prints as the text null through %s. alarmState shows the recover status
		// returned by getAlarmStatus.
		return String.format("{alarmID [%s], alarmTag [%s], alarmType [%s], alarmAddress [%s], alarmState [%s]}",
				this.getAlarmID(), this.getAlarmTag(), this.getAlarmType(), this.getAlarmAddress(), this.getAlarmStatus());
	}
}
