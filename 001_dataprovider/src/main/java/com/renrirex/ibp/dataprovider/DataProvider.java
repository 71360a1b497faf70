package com.renrirex.ibp.dataprovider;

import java.util.List;
import java.util.Map;

/**
 * Define base interface of data provider
 */
public interface DataProvider {

	/*===================WebSocket实时数据注册相关接口==========================*/
	/**
	 * 初始化数据源
	 * 
	 * @param params
	 * @throws DataProviderException
	 */
	public void initialize(Map<String,String> params) throws DataProviderException;

	/**
	 * @Description : Data Provider数据源连接设置超时时间
	 * @param timeout
	 *            超时时间
	 * 
	 */
	public void setTimeout(int timeout);

	/**
	 * Connection details for the config center are passed as string pairs. A provider may reject
	 * them with DataProviderException.
	 */
	public void setConfigCenterInfo(Map<String, String> configCenterInfo) throws DataProviderException;
	
	/**
	 * @Description : 注册缓存标签
	 * @param tagList
	 *            标签缓存清单
	 * 
	 */
	public abstract List<Long> registerTags(List<String> tagList)
			throws DataProviderException;
	
	/**
	 * Returns records only for tags previously accepted by registerTags. It declares no checked
	 * exception, unlike the other read methods.
	 */
	public abstract List<Tag> readRegisteredRecords();

	/*===================Alarm相关接口==========================*/
	/**
	 * 读取数据源端缓存内的新报警列表
	 * 
	 * @return
	 * @throws DataProviderException
	 */
	public List<Alarm> readNewAlarms() throws DataProviderException;

	/**
	 * 操作员确认报警
	 * 
	 * @param operator
	 * @param alarmsList
	 * @return
	 * @throws DataProviderException
	 */
	public List<String> confirmAlarms(String operator, List<Alarm> alarmsList)
			throws DataProviderException;

	/**
	 * 查询符合条件的历史报警
	 * @param filterParams
	 * @return hisAlarmsMap
	 * @throws DataProviderException
	 */
	public Map<String, Object> queryHisAlarms(Map<String, Object> filterParams)
			throws DataProviderException;
	
	/*===================实时数据相关接口==========================*/
	/**
	 * 解除订阅的实时数据标签
	 * 
	 * @param tagNames
	 */
	void unRegisterTags(List<String> tagNames);

	/**
	 * 获取节点连接状态
	 * 
	 * @param nodeIP
	 * @return
	 */
	boolean isConnected(String nodeIP);

	/**
	 * 从数据源读取实时数据
	 * 
	 * @param tagNames
	 * @return
	 * @throws DataProviderException
	 */
	public List<String> readValues(List<String> tagNames)
			throws DataProviderException;

	/**
	 * 向数据源写入数据
	 * 
	 * @param mapWriteValues
	 *            待下发标签（key）与下发数据（value）键值对
	 * @return
	 */
	List<String> writeValue(Map<String, String> mapWriteValues)
			throws DataProviderException;

	/*===================历史数据相关接口==========================*/
	/**
	 * 根据 标签名和过滤条件检索历史数据
	 * 
	 * @param tagNames
	 * @param filterParams
	 * @return
	 * @throws DataProviderException
	 */
	public Map<String, List<Record>> queryHisData(List<String> tagNames,
			Map<String, Object> filterParams) throws DataProviderException;
	
	/**
	 * Takes the same filterParams keys as queryHisData (see FILTERKEYS), with the result keyed by
	 * tag name.
	 */
	public Map<String, List<Record>> queryHisRawData(List<String> tagNames,
			Map<String, Object> filterParams) throws DataProviderException;

	/*
	 * 根据 标签名和过滤条件检索历史数据的数量
	 */
	public Map<String, Integer> queryHisRawDataCount(List<String> tagNames,
			Map<String, Object> filterParams) throws DataProviderException;

	/* =============================用户相关操作接口=================================== */
	/**
	 * @param user
	 * @param password
	 * @throws DataProviderException
	 */
	public void login(String user, String password)
			throws DataProviderException;

	/**
	 * Together with getGroups, getUsersByGroup and getGroupsByUser, this exposes the user-group
	 * relation from both sides.
	 */
	public List<User> getUsers() throws DataProviderException;

	/**
	 * 获取用户组列表
	 * 
	 * @return
	 * @throws DataProviderException
	 */
	public List<UserGroup> getGroups() throws DataProviderException;

	/**
	 * getControlLevel decides, for a given user, one of these items at a time. The result is one
	 * of three ControlLevel values.
	 */
	public List<AuthItem> getAuthItems() throws DataProviderException;

	public List<User> getUsersByGroup(UserGroup group)
			throws DataProviderException;

	public List<UserGroup> getGroupsByUser(User user)
			throws DataProviderException;

	public ControlLevel getControlLevel(User user, AuthItem authItem)
			throws DataProviderException;

	/*
	 * =============================信息查询接口（模板，微系统，位号）=====================
	 */

	/**
	 * 根据filterParams过滤条件获取标签列表
	 * 
	 * @param filterParams
	 * @return
	 */
	public Map<String, Object> getTags(Map<String, Object> filterParams)
			throws DataProviderException;

	/**
	 * 根据filterParams过滤条件获取模板列表
	 * 
	 * @param filterParams
	 * @return
	 * @throws DataProviderException
	 */
	public Map<String, Object> getTemplates(Map<String, Object> filterParams)
			throws DataProviderException;

	/**
	 * 查询模板属性列表
	 * 
	 * @param filterParams
	 * @return
	 * @throws DataProviderException
	 */
	public Map<String, Object> getTemplateProps(
			Map<String, Object> filterParams) throws DataProviderException;

	/**
	 * 查询标签对象信息
	 * 
	 * @param filterParams
	 * @return
	 * @throws DataProviderException
	 */
	public Map<String, Object> getObjects(Map<String, Object> filterParams)
			throws DataProviderException;

	/**
	 * 根据微系统查询标签对象信息
	 * 
	 * @param filterParams
	 * @return
	 * @throws DataProviderException
	 */
	public Map<String, Object> getObjectsBySubsys(
			Map<String, Object> filterParams) throws DataProviderException;

	/**
	 * 根据模板查询关联的标签列表
	 * 
	 * @param filterParams
	 * @return
	 * @throws DataProviderException
	 */
	public Map<String, Object> getObjectsByTemplate(
			Map<String, Object> filterParams) throws DataProviderException;

	/**
	 * 获取微系统列表
	 * 
	 * @return
	 * @throws DataProviderException
	 */
	public Map<String, Object> getSubsys(Map<String, Object> filterParams)
			throws DataProviderException;

	/**
	 * 执行数据源休眠或关闭等清理动作
	 */
	void release();

}
