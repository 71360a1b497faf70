/*
 * Adapts a historian server SDK to the DataProvider interface: it opens one data connection from a
 * connectionInfo map, loads the tags returned by a wildcard query into a name-keyed cache and an
 * alarm-id map, and answers tag, snapshot, history, user and alarm requests through SDK managers.
 * Callers address a value as node.tag.field, which getNTF splits and checks against the node name
 * and the cached tag before any id reaches the server. Registered live values travel as 64-bit ids
 * that pack the field ordinal above the tag id. A background thread reloads the caches whenever
 * the server's tag version rises, and each reader synchronizes on the map it reads. initialize
 * must run first, since most other methods use the connection it creates.
 */
package com.renrirex.ibp.dataprovider.ihdimpl;

import com.renrirex.hdjni.HDErrcode;
import com.renrirex.hdjni.HDJniTime;
import com.renrirex.hdjni.HdAlarmQuery;
import com.renrirex.hdjni.LongWrapper;
import com.renrirex.hdsdk.HDAlarmManager;
import com.renrirex.hdsdk.HDConnectionFactory;
import com.renrirex.hdsdk.HDServerFactory;
import com.renrirex.hdsdk.HDUserManager;
import com.renrirex.hdsdk.base.HDAuthItem;
import com.renrirex.hdsdk.base.HDGroup;
import com.renrirex.hdsdk.base.HDUser;
import com.renrirex.hdsdk.common.HDAlarmType;
import com.renrirex.hdsdk.common.HDQueryRelation;
import com.renrirex.hdsdk.common.HDQueryTagCondition;
import com.renrirex.hdsdk.common.HDTagClass;
import com.renrirex.hdsdk.domain.alarm.HDAlarmRecord;
import com.renrirex.hdsdk.domain.data.HDCommTag;
import com.renrirex.hdsdk.domain.data.HDDataConnection;
import com.renrirex.hdsdk.domain.data.HDDataServer;
import com.renrirex.hdsdk.domain.data.HDRecord;
import com.renrirex.hdsdk.exception.HDSdkException;
import com.renrirex.ibp.dataprovider.Alarm;
import com.renrirex.ibp.dataprovider.AlarmConfirmStatus;
import com.renrirex.ibp.dataprovider.AlarmRecoverStatus;
import com.renrirex.ibp.dataprovider.AlarmType;
import com.renrirex.ibp.dataprovider.AuthItem;
import com.renrirex.ibp.dataprovider.Constants.DATA_QUALITY;
import com.renrirex.ibp.dataprovider.ControlLevel;
import com.renrirex.ibp.dataprovider.DataProvider;
import com.renrirex.ibp.dataprovider.DataProviderException;
import com.renrirex.ibp.dataprovider.Record;
import com.renrirex.ibp.dataprovider.Tag;
import com.renrirex.ibp.dataprovider.User;
import com.renrirex.ibp.dataprovider.UserGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.log4j.Logger;

/**
 * Two kinds of thread touch this object: callers, and the poller started by refreshTagList. The
 * tag map, the alarm-name map and the description queue are each guarded by locking on the
 * collection itself, while quit is volatile so that a release call is seen by both loops.
 */
public class IHDDataProvider implements DataProvider, Runnable {
	private static final Logger logger = Logger.getLogger(DataProvider.class);
	/**
	 * Node name that every NTF name must start with and that is stamped on returned tags and
	 * alarms; it stays empty until initialize sets it.
	 */
	private String dsName = "";
	private String masterIP;
	private int masterPort;
	private String slaveIP;
	private int slavePort;
	private String username;
	private String password;
	private HDDataServer hdServer;
	private HDDataConnection dataConn;
	/**
	 * Tag name to cached id, description, data type and class. initTagCache fills it and
	 * queryNewlyTagList replaces it whole; every name-based lookup consults it, so a tag missing
	 * here is treated as unknown.
	 */
	private Map<String, TagCache> mapTagCache = new HashMap<String, TagCache>();
	/**
	 * Tag id to tag name, holding only tags whose class is ALARM; it supplies the ids for snapshot
	 * and history alarm queries and the names put on converted alarms.
	 */
	private Map<Integer, String> mapAlarmTagname = new HashMap<Integer, String>();
	/**
	 * Alarm snapshots taken once in initTagCache, handed out and emptied by the first
	 * readNewAlarms call.
	 */
	List<Alarm> snapshotAlarmRec = new ArrayList<Alarm>();
	// for get tagdesc
	private List<Tag> listTagDesc = new ArrayList<Tag>();
	/**
	 * Set only by release; volatile so that the poller in run and the wait loop in
	 * readRegisteredRecords see it and stop.
	 */
	private volatile boolean quit = false;

	/**
	 * Highest tag version loaded so far; refreshNewlyTagList reloads only when the server reports
	 * a larger one. It stays 0 if initialize could not read the version, so the first successful
	 * poll of any version above 0 reloads.
	 */
	long tagMaxVersion = 0;

	/**
	 * ID 网关位号id+ field 类型
	 */
	private long getBigID(int littleID, int fieldid) {
		// Packs the field into the high 32 bits and the tag id into the low 32 bits: tag id 5 with
		// field ordinal 1 gives (1 << 32) + 5 = 4294967301. The two halves can be read back apart
		// only while littleID is non-negative, since a negative int is added sign-extended.
		// readRegisteredRecords builds the same ids, so callers can match pushed values to the ids
		// registerTags returned.
		long ret = fieldid;
		ret <<= 32;
		ret += littleID;
		return ret;
	}

	/**
	 * Set once by refreshTagList; the null check keeps repeated calls from starting a second
	 * poller.
	 */
	private Thread thread;
	@Override
	public void run() {
		// Polls the server tag version every five seconds until release sets quit; an interrupt
		// only cuts one sleep short and the loop continues.
		while (!quit) {
			refreshNewlyTagList();
			try {
				Thread.sleep(5 * 1000);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}
		}
	}

	public void refreshTagList() {
		// Called at the end of initialize, after the caches and the starting version are in place.
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}

	private boolean queryNewlyTagList() {
		// Rebuilds both caches from a full tag query: LIKE "*" on property 0 with every tag-class
		// bit set. The new maps are filled off-lock and then swapped in under each map's own lock,
		// so a reader that locks the map sees either all of the old content or all of the new, and
		// tags deleted on the server drop out. On an SDK error nothing changes, and false tells
		// the caller not to advance the version.
		dataConn.setRequestCacheCapacity(10000);
		List<HDQueryTagCondition> queryConditions = new ArrayList<HDQueryTagCondition>();

		HDQueryTagCondition condition = new HDQueryTagCondition();
		condition.setQueryRelation(HDQueryRelation.LIKE);
		condition.setTagPropID((byte) 0);
		condition.setQueryValue("*");
		queryConditions.add(condition);

		long TagClassMask = 0xffffffffffffffffL;// -1
		long PropMask = 33951745L;

		long start = System.currentTimeMillis();
		try {
			List<HDCommTag> listTags = dataConn.getTagManager()
					.queryTagsByConds(queryConditions, TagClassMask, PropMask);

			long end = System.currentTimeMillis();
			logger.debug("queryTagsByConds cost ms" + (end - start));
			Map<String, TagCache> mapNewTagCache = new HashMap<String, TagCache>();
			Map<Integer, String> mapNewAlarmTagname = new HashMap<Integer, String>();
			for (HDCommTag tag : listTags) {
				TagCache tagCache = new TagCache();
				tagCache.setName(tag.getName());
				tagCache.setDesc(tag.getDesc());
				tagCache.setId(tag.getId());
				tagCache.setType(tag.getTagDataType().typeNum());
				tagCache.setTagClass(tag.getTagClass());
				mapNewTagCache.put(tag.getName(), tagCache);
				if (HDTagClass.ALARM == tag.getTagClass()) {
					mapNewAlarmTagname.put(tag.getId(), tag.getName());
				}
			}
			synchronized (mapTagCache) {
				mapTagCache.clear();
				mapTagCache.putAll(mapNewTagCache);

			}
			synchronized (mapAlarmTagname) {
				mapAlarmTagname.clear();
				mapAlarmTagname.putAll(mapNewAlarmTagname);
			}
		} catch (HDSdkException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	private void refreshNewlyTagList() {
		LongWrapper serverTagMaxVersion = new LongWrapper();
		// A non-zero return means the version could not be read, so this cycle does nothing and
		// the next one tries again.
		int ret = dataConn.getNewlyTagVersion(serverTagMaxVersion);
		if (ret != 0) {
			return;
		}

		// Only a strictly larger server version triggers the full reload; an equal or smaller
		// version leaves the caches as they are.
		if (serverTagMaxVersion.Value > tagMaxVersion) {
			logger.info("queryNewlyTagList serverTagMaxVersion:"
					+ serverTagMaxVersion + "tagMaxVersion:" + tagMaxVersion);
			// The version is stored only after a reload that worked, so a failed one is tried
			// again on the next cycle.
			if (queryNewlyTagList()) {
				tagMaxVersion = serverTagMaxVersion.Value;
			}
		}
	}

	private void initTagCache() throws DataProviderException {
		try {
			// Runs the same full query as queryNewlyTagList, but adds entries to the live maps one
			// by one without clearing them, so it relies on the empty maps of a first initialize.
			// A failure of the tag query aborts initialize with the SDK error number.
			dataConn.setRequestCacheCapacity(10000);

			List<HDQueryTagCondition> queryConditions = new ArrayList<HDQueryTagCondition>();
			HDQueryTagCondition condition = new HDQueryTagCondition();
			condition.setQueryRelation(HDQueryRelation.LIKE);
			condition.setTagPropID((byte) 0);
			condition.setQueryValue("*");
			queryConditions.add(condition);

			long TagClassMask = 0xffffffffffffffffL;// -1
			long PropMask = 33951745L;

			long start = System.currentTimeMillis();
			List<HDCommTag> listTags = dataConn.getTagManager()
					.queryTagsByConds(queryConditions, TagClassMask, PropMask);

			long end = System.currentTimeMillis();
			logger.debug("queryTagsByConds cost ms" + (end - start));
			for (HDCommTag tag : listTags) {

				TagCache tagCache = new TagCache();
				tagCache.setName(tag.getName());
				tagCache.setDesc(tag.getDesc());
				tagCache.setId(tag.getId());
				tagCache.setType(tag.getTagDataType().typeNum());
				tagCache.setTagClass(tag.getTagClass());

				// construct mapTagCache
				synchronized (mapTagCache) {
					mapTagCache.put(tag.getName(), tagCache);
				}
				// contruct map_alarmid2name
				if (HDTagClass.ALARM == tag.getTagClass()) {
					synchronized (mapAlarmTagname) {
						mapAlarmTagname.put(tag.getId(), tag.getName());
					}
				}
			}

		} catch (HDSdkException e) {
			logger.error(e.getMessage());
			e.printStackTrace();
			throw new DataProviderException(e.getErrorCode().getErrorNum(),
					e.getMessage());
		}

		// Alarm setup runs after the caches are filled, because the snapshot loop below takes its
		// ids from mapAlarmTagname. A failed callback registration is only printed, and
		// initialization goes on.
		HDAlarmManager manager = dataConn.getAlarmManager();

		try {
			manager.registerAmCallback();
		} catch (HDSdkException e) {
			e.printStackTrace();
		}

		// get all snapshotAlarmRec
		long nPropMask = 0xFFFFFFFFFFFFFFFFL;
		// One snapshot is fetched per alarm tag with every result property bit set, and a tag
		// whose query fails is skipped. LoadfromHDAlarmRecord locks mapAlarmTagname again, which
		// works because a Java monitor is reentrant for the thread holding it.
		synchronized (mapAlarmTagname) {
			for (Integer alarmTagId : mapAlarmTagname.keySet()) {
				try {
					HDAlarmRecord alarmRec = manager.queryAlarmSnapshot(
							alarmTagId, nPropMask);
					snapshotAlarmRec
							.add(LoadfromHDAlarmRecord(alarmRec));
				} catch (HDSdkException e) {
					e.printStackTrace();
				}
			}
		}

	}

	public void initialize(Map<String, String> connectionInfo)
			throws DataProviderException {
		// dsName, masterIP and masterPort are required; slaveIP and slavePort must come as a pair,
		// and so must username and password. Any breach throws with code -1 before a connection is
		// made.
		dsName = connectionInfo.get("dsName");
		masterIP = connectionInfo.get("masterIP");
		String strMasterPort = connectionInfo.get("masterPort");
		slaveIP = connectionInfo.get("slaveIP");
		String strSlavePort = connectionInfo.get("slavePort");
		username = connectionInfo.get("username");
		password = connectionInfo.get("password");
		if (null == dsName) {
			logger.error("no dsname");
			throw new DataProviderException(-1,
					"no dsName in connectionInfo");
		}

		if (null == masterIP) {
			logger.error("no masterIP");
			throw new DataProviderException(-1,
					"no masterIP in connectionInfo");
		}
		if (null == strMasterPort) {
			logger.error("no masterPort");
			throw new DataProviderException(-1,
					"no masterPort in connectionInfo");
		}

		logger.debug("dsname=" + dsName + " master addr= " + masterIP + ":"
				+ strMasterPort);
		try {
			masterPort = Integer.parseInt(strMasterPort);
		} catch (Exception e) {
			logger.error("invalid masterPort" + strMasterPort);
			throw new DataProviderException(-1, "invalid masterPort");
		}

		// slaveIp没有值，不检查
		if (null == slaveIP && null != strSlavePort) {
			logger.error("has slavePort but no slaveIP in connectionInfo");
			throw new DataProviderException(-1,
					"has slavePort but no slaveIP in connectionInfo");
		}
		if (null != slaveIP && null == strSlavePort) {
			logger.error("has slaveIP but no slavePort in connectionInfo");
			throw new DataProviderException(-1,
					"has slaveIP but no slavePort in connectionInfo");
		}
		// 有值，再检查端口
		if (null != slaveIP && null != strSlavePort && !slaveIP.isEmpty()) {
			// An empty slaveIP given together with a port skips this parse, so slavePort stays 0
			// and the single-server branch below is taken.
			try {
				slavePort = Integer.parseInt(strSlavePort);
				logger.debug("slaveaddr=" + slaveIP + ":" + strSlavePort);
			} catch (Exception e) {
				logger.error("invalid slavePort" + strSlavePort);
				throw new DataProviderException(-1, "invalid slavePort");
			}
		}

		// 用户名没有值，密码有，抛异常
		if (null == username && null != password) {
			logger.error("has password but no username in connectionInfo");
			throw new DataProviderException(-1,
					"has password but no username in connectionInfo");
		}
		// 用户名有值，密码没有，抛异常
		if (null != username && null == password) {
			logger.error("has username but no password in connectionInfo");
			throw new DataProviderException(-1,
					"has username but no password in connectionInfo");
		}
		logger.debug("username=" + username);

		// The master/slave pair is used only for a non-empty slave address that differs from the
		// master; an equal address falls back to the single-server form.
		if (slaveIP != null && !slaveIP.isEmpty()
				&& !masterIP.equals(slaveIP)) {
			hdServer = HDServerFactory.getHDDataServer(masterIP, masterPort,
					slaveIP, slavePort);
		} else {
			hdServer = HDServerFactory.getHDDataServer(masterIP, masterPort);
		}

		try {
			dataConn = HDConnectionFactory.getHDDataConnection(hdServer);
		} catch (HDSdkException e) {
			logger.error("getHDDataConnection failed " + e.getMessage());
			e.printStackTrace();

			throw new DataProviderException(-1, "getHDDataConnection failed "
					+ e.getMessage());

		}
		// Login happens only when both credentials were given; without them the connection is used
		// as opened.
		if (null != username && null != password) {

			try {
				dataConn.loginToServer(username, password);
			} catch (HDSdkException e) {
				logger.error("loginToServer failed " + e.getMessage());
				e.printStackTrace();

				throw new DataProviderException(-1, "loginToServer failed "
						+ e.getMessage());
			}
		}

		long start = System.currentTimeMillis();
		initTagCache();
		long end = System.currentTimeMillis();
		logger.debug("init tagcache cost ms=" + (end - start));

		// The version is read after the cache is built and becomes the baseline the poller
		// compares against; if the read fails, the baseline stays 0.
		LongWrapper serverTagMaxVersion = new LongWrapper();
		int ret = dataConn.getNewlyTagVersion(serverTagMaxVersion);
		if (0 == ret) {
			tagMaxVersion = serverTagMaxVersion.Value;
		}

		// The poller starts last, so its first reload cannot overlap initTagCache filling the same
		// maps.
		refreshTagList();
	}

	@Override
	public boolean isConnected(String nodeName) {
		// nodeName is not used: the answer comes from the single connection, and an SDK error
		// counts as disconnected.
		boolean ret = false;
		try {
			ret = dataConn.checkConnect();
		} catch (HDSdkException e) {
			logger.error(e.getMessage());
			e.printStackTrace();
		}

		return ret;
	}

	@Override
	public void release() {
		// Setting quit first lets the poller and any waiting readRegisteredRecords call leave
		// their loops.
		quit = true;
		synchronized (mapTagCache) {
			mapTagCache.clear();
		}
		// dataConn is null when initialize made no connection.
		if (null == dataConn) {
			return;
		}
		try {
			dataConn.dispose();
		} catch (HDSdkException e) {

			e.printStackTrace();
		}
	}

	@Override
	public void setTimeout(int milliSeconds) {
		// Integer division floors to whole seconds, and values under one second are raised to 1:
		// 1500 becomes 1, 999 becomes 1 and 2999 becomes 2. An SDK error is only logged.
		int timeoutSec = milliSeconds / 1000;
		if (timeoutSec < 1) {
			timeoutSec = 1;
		}
		try {
			dataConn.setTimeoutSec(timeoutSec);
		} catch (HDSdkException e) {

			logger.error(e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public List<User> getUsers() {
		logger.debug("Get all users start");
		// An SDK error ends the walk and returns the users converted so far, so a failure can
		// yield a partial list rather than an exception.
		List<User> list = new ArrayList<User>();
		HDUserManager hdUserM = new HDUserManager(dataConn);
		try {
			List<HDUser> hdlist = hdUserM.getAllUsers();
			logger.debug("java sdk:getAllUsers");
			for (HDUser hduser : hdlist) {
				User usr = new User(hduser.getUserName(), hduser.getUserPwd());
				// Each user costs one extra server call to collect its groups.
				List<HDGroup> hdgrouplist = hdUserM.queryAllGroupsOfUser(hduser
						.getUserName());
				logger.debug("java sdk:queryAllGroupsOfUser");
				List<UserGroup> usergrouplist = new ArrayList<UserGroup>();
				for (HDGroup hdgroup : hdgrouplist) {
					UserGroup group = new UserGroup();
					group.setGroupName(hdgroup.getGroupName());
					group.setDesc(hdgroup.getGroupDesc());
					usergrouplist.add(group);
				}
				usr.setUserGroup(usergrouplist);
				usr.setDesc(hduser.getUserDesc());
				list.add(usr);
			}
		} catch (HDSdkException e) {
			logger.error(e.getLocalizedMessage());
			e.printStackTrace();
		}
		logger.debug("Get all users end user size " + list.size());
		return list;
	}

	@Override
	public List<User> getUsersByGroup(UserGroup group) {
		logger.debug("getUsersByGroup start");
		// Same conversion as getUsers, restricted to the members of the given group name; each
		// member's full group list is fetched, not only the requested group. An error returns the
		// users gathered before it.
		List<User> list = new ArrayList<User>();
		HDUserManager hdUserM = new HDUserManager(dataConn);
		try {
			List<HDUser> hdlist = hdUserM.getUsersOfGroup((group
					.getGroupName()));
			logger.debug("java sdk:getUsersOfGroup groupname "
					+ group.getGroupName());
			for (HDUser hduser : hdlist) {
				User usr = new User(hduser.getUserName(), hduser.getUserPwd());
				List<HDGroup> hdgrouplist = hdUserM.queryAllGroupsOfUser(hduser
						.getUserName());
				logger.debug("java sdk:queryAllGroupsOfUser username "
						+ hduser.getUserName());
				List<UserGroup> usergrouplist = new ArrayList<UserGroup>();
				for (HDGroup hdgroup : hdgrouplist) {
					UserGroup onegroup = new UserGroup();
					onegroup.setGroupName(hdgroup.getGroupName());
					onegroup.setDesc(hdgroup.getGroupDesc());
					usergrouplist.add(onegroup);
				}
				usr.setUserGroup(usergrouplist);
				usr.setDesc(hduser.getUserDesc());
				list.add(usr);
			}
		} catch (HDSdkException e) {
			logger.error(e.getLocalizedMessage());
			e.printStackTrace();
		}
		logger.debug("getUsersByGroup end");
		return list;
	}

	@Override
	public List<UserGroup> getGroups() {
		logger.debug("getGroups start");
		// An SDK error returns whatever groups were converted before it.
		List<UserGroup> list = new ArrayList<UserGroup>();
		HDUserManager hdUserM = new HDUserManager(dataConn);
		try {
			List<HDGroup> hdlist = hdUserM.getAllGroups();
			logger.debug("java sdk:getAllGroups");
			for (HDGroup hdgroup : hdlist) {
				UserGroup group = new UserGroup();
				group.setGroupName(hdgroup.getGroupName());
				group.setDesc(hdgroup.getGroupDesc());
				list.add(group);
			}
		} catch (HDSdkException e) {
			logger.error(e.getLocalizedMessage());
			e.printStackTrace();
		}
		logger.debug("getGroups end size " + list.size());
		return list;
	}

	@Override
	public List<UserGroup> getGroupsByUser(User user) {
		logger.debug("getGroupsByUser start");
		// Groups are looked up by user name only; the rest of the User is ignored.
		List<UserGroup> list = new ArrayList<UserGroup>();
		HDUserManager hdUserM = new HDUserManager(dataConn);
		try {
			List<HDGroup> hdlist = hdUserM.queryAllGroupsOfUser(user
					.getUserName());
			logger.debug("java sdk:queryAllGroupsOfUser username "
					+ user.getUserName());
			for (HDGroup hdgroup : hdlist) {
				UserGroup group = new UserGroup();
				group.setGroupName(hdgroup.getGroupName());
				group.setDesc(hdgroup.getGroupDesc());
				list.add(group);
			}
		} catch (HDSdkException e) {
			logger.error(e.getLocalizedMessage());
			e.printStackTrace();
		}
		logger.debug("getGroupsByUser end size " + list.size());
		return list;
	}

	@Override
	public List<AuthItem> getAuthItems() {
		logger.debug("getAuthItems start");
		// Auth items keep only their name and description; an error returns the part converted so
		// far.
		List<AuthItem> list = new ArrayList<AuthItem>();
		HDUserManager hdUserM = new HDUserManager(dataConn);
		try {
			List<HDAuthItem> hdlist = hdUserM.getAllAuthItems();
			logger.debug("java sdk:getAllAuthItems");
			for (HDAuthItem hdauthitem : hdlist) {
				AuthItem authitem = new AuthItem(hdauthitem.getAuthItemName());
				authitem.setDesc(hdauthitem.getAuthItemDesc());
				list.add(authitem);
			}
		} catch (HDSdkException e) {
			logger.error(e.getLocalizedMessage());
			e.printStackTrace();
		}
		logger.debug("getAuthItems end size " + list.size());
		return list;
	}

	@Override
	public ControlLevel getControlLevel(User user, AuthItem authItem) {
		logger.debug("getControlLevel start");
		HDUserManager hdUserM = new HDUserManager(dataConn);
		// INVISIBLE is the default, kept for any server level other than 1 and for an SDK error.
		ControlLevel level = ControlLevel.INVISIBLE;
		try {
			int hdlevel = hdUserM.getControlLevel(user.getUserName(),
					authItem.getName());
			logger.debug("java sdk:getControlLevel. level = " + hdlevel
					+ " username " + user.getUserName() + "authItemname "
					+ authItem.getName());
			if (hdlevel == 1)
				level = ControlLevel.VISIBLE;
		} catch (HDSdkException e) {
			logger.error(e.getLocalizedMessage());
			e.printStackTrace();
		}
		logger.debug("getControlLevel end");
		return level;
	}

	@Override
	public void login(String username, String password)
			throws DataProviderException {
		// Unlike the login failure inside initialize, which uses -1, this rethrows with the SDK's
		// own error number.
		try {
			dataConn.loginToServer(username, password);
		} catch (HDSdkException e) {
			logger.error(e.getMessage());
			e.printStackTrace();
			throw new DataProviderException(e.getErrorCode().getErrorNum(),
					e.getMessage());
		}
		logger.debug("login success username : " + username);
	}

	@Override
	public Map<String, Object> getTags(Map<String, Object> filterMap)
			throws DataProviderException {

		// offset, limit and keywords are all required, and the casts expect Integer, Integer and
		// String values in the map.
		if (null == filterMap) {
			logger.error("getTags filterMap == null");
			throw new DataProviderException(-1, "getTags filterMap == null");
		}
		Integer offset = (Integer) filterMap.get("offset");
		if (null == offset) {
			logger.error("getTags no keyword offset");
			throw new DataProviderException(-1, "getTags no keyword offset");
		}
		Integer limit = (Integer) filterMap.get("limit");
		if (null == limit) {
			logger.error("getTags no keyword limit");
			throw new DataProviderException(-1, "getTags no keyword limit");
		}
		String keywords = (String) filterMap.get("keywords");
		if (null == keywords) {
			logger.error("getTags no keyword keywords");
			throw new DataProviderException(-1, "getTags no keyword keywords");
		}

		Map<String, Object> retMap = new HashMap<String, Object>();
		List<Tag> retListTag = new ArrayList<Tag>();
		try {

			List<HDQueryTagCondition> queryConditions = new ArrayList<HDQueryTagCondition>();

			HDQueryTagCondition condition = new HDQueryTagCondition();
			condition.setQueryRelation(HDQueryRelation.LIKE);
			condition.setTagPropID((byte) 0);
			// The keyword is wrapped in wildcards for a contains-match: "pump" becomes "*pump*".
			condition.setQueryValue("*" + keywords + "*");
			queryConditions.add(condition);

			long TagClassMask = 0xffffffffffffffffL;// -1
			long PropMask = 33951745L;

			// The server cuts the page itself from limit and offset, with every tag-class bit set.
			List<HDCommTag> listTags = dataConn.getTagManager()
					.querySpecifyPageTagsByConds(queryConditions, limit, offset,
							TagClassMask, PropMask);

			// Page entries carry the plain server tag id, not the packed id used for registered
			// values.
			for (HDCommTag tag : listTags) {
				Tag cvsTag = new Tag();
				cvsTag.setId(tag.getId());
				cvsTag.setNodeName(dsName);
				cvsTag.setTagName(tag.getName());
				cvsTag.setDesc(tag.getDesc());
				retListTag.add(cvsTag);

			}

			// get total tagnum
			Integer retTagNum = 0;
			// The total is summed from six separate per-class counts that use the same condition;
			// if the condition matches 3 BASIC and 2 ALARM tags, count is 5 whatever limit was.
			retTagNum += dataConn.getTagManager().queryTagNumCond(
					HDTagClass.SYS, queryConditions);
			retTagNum += dataConn.getTagManager().queryTagNumCond(
					HDTagClass.BASIC, queryConditions);
			retTagNum += dataConn.getTagManager().queryTagNumCond(
					HDTagClass.ALARM, queryConditions);
			retTagNum += dataConn.getTagManager().queryTagNumCond(
					HDTagClass.SPC, queryConditions);
			retTagNum += dataConn.getTagManager().queryTagNumCond(
					HDTagClass.STATS, queryConditions);
			retTagNum += dataConn.getTagManager().queryTagNumCond(
					HDTagClass.CALC, queryConditions);

			retMap.put("items", retListTag);
			retMap.put("count", retTagNum);
			logger.debug("gettags offset=" + offset + " limit=" + limit
					+ " keywords=" + keywords + " gettagsnum= "
					+ retListTag.size() + " total tagnum=" + retTagNum);
			return retMap;
		} catch (HDSdkException e) {
			logger.error(e.getMessage());
			e.printStackTrace();

			throw new DataProviderException(e.getErrorCode().getErrorNum(),
					e.getMessage());
		}
	}

	private Ntf getNTF(String NTFName) {
		// NTFName = dsname.TagName.field
		int firstDot = NTFName.indexOf('.');
		int lastDot = NTFName.lastIndexOf('.');

		if (-1 == firstDot || -1 == lastDot || firstDot == lastDot) {
			logger.error("invalid ntfname " + NTFName);
			return null;
		}

		String nodename = NTFName.substring(0, firstDot);
		String tagname = NTFName.substring(firstDot + 1, lastDot);
		String fieldname = NTFName.substring(lastDot + 1);

		if (null == nodename || null == tagname || null == fieldname) {
			logger.error("invalid ntfname " + NTFName);
			return null;
		}
		if (nodename.isEmpty() || tagname.isEmpty() || fieldname.isEmpty()) {
			logger.error("invalid ntfname " + NTFName);
			return null;
		}

		if (!nodename.equals(dsName)) {// 其中nodename为dsname，
			logger.error("invalid ntfname " + NTFName + " dsname is " + dsName);
			return null;
		}

		// The field id is the ordinal of the matching IHD_FIELD constant, so reordering that enum
		// changes every packed id handed out.
		int fieldid = -1;
		if (fieldname.equals(IHD_FIELD.IHD_FIELD_VALUE.getFieldName())) {
			fieldid = IHD_FIELD.IHD_FIELD_VALUE.ordinal();
		} else if (fieldname.equals(IHD_FIELD.IHD_FIELD_TIME.getFieldName())) {
			fieldid = IHD_FIELD.IHD_FIELD_TIME.ordinal();
		} else if (fieldname.equals(IHD_FIELD.IHD_FIELD_QUALITY.getFieldName())) {
			fieldid = IHD_FIELD.IHD_FIELD_QUALITY.ordinal();
		} else if (fieldname.equals(IHD_FIELD.IHD_FIELD_DESC.getFieldName())) {
			fieldid = IHD_FIELD.IHD_FIELD_DESC.ordinal();
		} else {
			logger.error("invalid ntfname " + NTFName + "ihd do not support field "
					+ fieldname);
			return null;
		}

		Ntf ntf = new Ntf();
		ntf.setNodename(nodename); //ds name
		ntf.setTagname(tagname);
		ntf.setField(fieldname);
		ntf.setFieldid(fieldid); 
		
		return ntf;
	}

	@Override
	public List<Long> registerTags(List<String> tagList)
			throws DataProviderException {
		
		if (null == tagList) {
			logger.error("registerTags null == tagList");
			throw new DataProviderException(-1, "registerTags null == tagList");
		}
		
		// The returned list stays parallel to tagList: a name that fails to parse or names an
		// uncached tag gets a null at its position.
		List<Long> retidList = new ArrayList<Long>();
		List<Integer> ihdIdList = new ArrayList<Integer>();
		

		Iterator<String> it = tagList.iterator();
		while (it.hasNext()) {
			// NTFName = dsname.TagName.field
			String name = it.next();
			Ntf ntf = getNTF(name);
			if (null == ntf) {
				retidList.add(null);
				continue;
			}
			// find taginfo
			TagCache taginfo = null;
			synchronized (mapTagCache) {
				taginfo = mapTagCache.get(ntf.getTagname());
			}

			if (null == taginfo) {
				retidList.add(null);
				logger.debug("taginfo is null " + "which tag name is:"
						+ ntf.getTagname());
				continue;
			}
			// getBigID return id,tagname,field->bigid
			long bigid = getBigID(taginfo.getId(),ntf.getFieldid());
			logger.debug("getBigID ret bigid=" + bigid + ",taginfo.getID="
					+ taginfo.getId()+",ntf.getFieldid" + ntf.getFieldid());
			retidList.add(bigid);
			
			// A tag registered under several fields is added once per field, so the callback list
			// can repeat an id.
			ihdIdList.add(taginfo.getId());

			// The description is never read from the server; a ready Tag holding the cached text
			// is queued, so the next readRegisteredRecords call returns it under this packed id.
			if (ntf.getField().equals(IHD_FIELD.IHD_FIELD_DESC.getFieldName())) {
				Tag tagDesc = new Tag();
				tagDesc.setId(bigid);
				tagDesc.setDesc(taginfo.getDesc());
				tagDesc.setValue(taginfo.getDesc());
				synchronized (listTagDesc) {
					listTagDesc.add(tagDesc);
				}
			}
		}

		// Registration is sent even when no name resolved. An SDK failure throws and the caller
		// gets no ids, although description entries already queued stay queued.
		try {
			dataConn.getDataProvider().register_callback(ihdIdList);
			logger.debug("ihd register_callback size " + ihdIdList.size());
		} catch (HDSdkException e) {
			e.printStackTrace();
			throw new DataProviderException(-1, "register_callback");
		}
		logger.debug("registerTags register tagsize " + tagList.size()
				+ " success " + retidList.size());

		return retidList;
	}

	@Override
	public void unRegisterTags(List<String> tagList) {
		
		if (null == tagList) {
			logger.error("unRegisterTags null == tagList");
			return ;
		}
		// Names that do not parse or are not cached are skipped silently, and an SDK failure is
		// only logged.
		List<Integer> ihdIdList = new ArrayList<Integer>();
		Iterator<String> it = tagList.iterator();
		while (it.hasNext()) {
			String name = it.next();
			Ntf ntf = getNTF(name);
			if (null == ntf) {
				continue;
			}
			TagCache taginfo = null;
			synchronized (mapTagCache) {
				taginfo = mapTagCache.get(ntf.getTagname());
			}
			if (null == taginfo) {
				continue;
			}
			ihdIdList.add(taginfo.getId());
		}
		// Nothing is sent to the server when no name resolved.
		if(ihdIdList.isEmpty()){
			return;
		}
		try {
			dataConn.getDataProvider().unregister_callback(ihdIdList);
			logger.debug("ihd unregister_callback size " + ihdIdList.size());
		} catch (HDSdkException e) {
			logger.error(e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public List<Tag> readRegisteredRecords() {
		// Blocks until there is something to return: queued descriptions come first and are
		// returned alone; otherwise it returns the first non-empty batch of pushed records,
		// polling every millisecond. After release sets quit, it returns an empty list.
		List<Tag> ret = new ArrayList<Tag>();


		try {
			logger.debug("readRegisteredRecords start");
			while (!quit) {
				synchronized (listTagDesc) {
					if (!listTagDesc.isEmpty()) {
						ret.addAll(listTagDesc);
						logger.debug("get tag desc num " + listTagDesc.size());
						listTagDesc.clear();
						return ret;
					}
				}
				List<HDRecord> listRecord = dataConn.getDataProvider()
						.queryRegisterTagRecords();
				if (listRecord.isEmpty()) {
					Thread.sleep(1);
					continue;
				}
				logger.debug("readRegisteredRecords queryRegisterTagRecords "
						+ "num=" + listRecord.size());
				// Each pushed record becomes three tags under the packed ids of the value, time
				// and quality fields. Time is seconds * 1000 plus getMicroSecond(), so second 10
				// with 250 gives 10250. Quality 192 maps to DATA_QUALITY.GOOD and every other
				// quality to BAD.
				for (HDRecord rec : listRecord) {
					Tag tagV = new Tag();
					tagV.setId(getBigID(rec.getBelongTagID(),
							IHD_FIELD.IHD_FIELD_VALUE.ordinal()));
					tagV.setValue(rec.getValueStr());
					ret.add(tagV);

					Tag tagT = new Tag();
					tagT.setId(getBigID(rec.getBelongTagID(),
							IHD_FIELD.IHD_FIELD_TIME.ordinal()));
					Long timeMillis = rec.getSecond() * 1000L + rec.getMicroSecond();
					tagT.setValue(timeMillis.toString());
					ret.add(tagT);

					Tag tagQ = new Tag();
					tagQ.setId(getBigID(rec.getBelongTagID(),
							IHD_FIELD.IHD_FIELD_QUALITY.ordinal()));
					Integer qualityFlag = (192 == rec.getQuality() ? DATA_QUALITY.GOOD
							: DATA_QUALITY.BAD);
					tagQ.setValue(qualityFlag.toString());
					ret.add(tagQ);

				}

				break;
			}

			logger.debug("readRegisteredRecords done recsize= " + ret.size());
			return ret;
		} catch (HDSdkException e) {
			// Both errors are raised before any record is added, so these paths return an empty
			// list.
			logger.error(e.getErrorCode() + e.getMessage());
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public List<String> readValues(List<String> tagList)
			throws DataProviderException {
		// A null list returns null instead of throwing. Otherwise the result has one entry per
		// name, null where the name fails to parse, the tag is not cached or the snapshot query
		// fails.
		if (null == tagList) {
			logger.error("taglist is null");
			return null;
		}

		List<String> ret = new ArrayList<String>();
		// NTFName = dsname.TagName.field
		Iterator<String> it = tagList.iterator();
		while (it.hasNext()) {

			String ntfname = it.next();
			Ntf ntf = getNTF(ntfname);
			if (null == ntf) {
				logger.error("invalid ntf name " + ntfname);
				ret.add(null);
				continue;
			}

			// find tag
			TagCache taginfo = null;

			synchronized (mapTagCache) {
				taginfo = mapTagCache.get(ntf.getTagname());
			}

			if (null == taginfo) {
				ret.add(null);
				continue;
			}

			// Descriptions come from the cache and make no server call.
			if (ntf.getField().equals(IHD_FIELD.IHD_FIELD_DESC.getFieldName())) {
				ret.add(taginfo.getDesc());
				continue;
			}

			HDRecord rec;
			try {
				// Each other field costs one snapshot query per name, even when several names
				// share a tag. getNTF admits only four fields and the description was handled
				// above, so one of the three branches below adds the entry.
				rec = dataConn.getDataProvider().querySnapshotByTagID(
						taginfo.getId());
				if (ntf.getField().equals(
						IHD_FIELD.IHD_FIELD_VALUE.getFieldName())) {
					ret.add(rec.getValueStr());
					continue;
				}
				if (ntf.getField().equals(
						IHD_FIELD.IHD_FIELD_TIME.getFieldName())) {
					Long timeMillis = rec.getSecond() * 1000L
							+ rec.getMicroSecond();
					ret.add(timeMillis.toString());
					continue;
				}
				if (ntf.getField().equals(
						IHD_FIELD.IHD_FIELD_QUALITY.getFieldName())) {
					Integer qualityFlag = (192 == rec.getQuality() ? DATA_QUALITY.GOOD
							: DATA_QUALITY.BAD);
					ret.add(qualityFlag.toString());
				}
			} catch (HDSdkException e) {
				logger.error(e.getErrorCode() + e.getMessage());
				ret.add(null);
			}

		}

		return ret;
	}

	@Override
	public Map<String, List<Record>> queryHisData(List<String> tagList,
			Map<String, Object> filterMap) throws DataProviderException {
		// Tag names here carry no field; the value field name is appended only so getNTF can check
		// the node and split out the tag. Names that fail get a null list, and a name repeated in
		// tagList is queried once per occurrence under the same key.
		if (null == tagList) {
			logger.error("queryHisData null == tagList ");
			throw new DataProviderException(-1, "queryHisData tagList == null");
		}
		if (null == filterMap) {
			logger.error("queryHisData filterMap == null");
			throw new DataProviderException(-1, "queryHisData filterMap == null");
		}

		Map<String, List<Record>> returnmap = new HashMap<String, List<Record>>();
		List<Integer> ihdIdList = new ArrayList<Integer>();
		Map<Integer, String> map_id2name = new HashMap<Integer, String>();

		// get tag id
		Iterator<String> it = tagList.iterator();
		while (it.hasNext()) {
			String name = it.next();
			Ntf ntf = getNTF(name + "." + IHD_FIELD.IHD_FIELD_VALUE.getFieldName());
			if (null == ntf) {
				returnmap.put(name, null);
				logger.debug("queryHisData getNTF: tag name" + (name) + "not exist");
				continue;
			}
			TagCache taginfo = null;
			synchronized (mapTagCache) {
				taginfo = mapTagCache.get(ntf.getTagname());
			}
			if (null == taginfo) {
				returnmap.put(name, null);
				logger.debug("queryHisData mapTagCache.get: tag name" + (name) + "not exist");
				continue;
			}
			ihdIdList.add(taginfo.getId());
			map_id2name.put(taginfo.getId(), name);
		}

		// get start ,end, interval
		Long lstarttime = (Long) filterMap.get("start");
		if (null == lstarttime) {
			logger.error("queryHisData no keyword start");
			throw new DataProviderException(-1,
					"queryHisData no keyword start");
		}
		Long lendtime = (Long) filterMap.get("end");
		if (null == lendtime) {
			logger.error("queryHisData no keyword end");
			throw new DataProviderException(-1,
					"queryHisData no keyword end");
		}

		Long linterval = (Long) filterMap.get("interval");
		if (null == linterval) {
			logger.error("queryHisData no keyword interval");
			throw new DataProviderException(-1,
					"queryHisData no keyword interval");
		}

		Date startTime = new Date(lstarttime);
		Date endTime = new Date(lendtime);
		long intervalInMs = linterval;
		
		// Interpolated slices are fetched one tag at a time; an exception, or an error code other
		// than 0 or 119611, gives that tag a null list while the other tags go on.
		for (Integer tagid : ihdIdList) {
			HDErrcode errall = new HDErrcode();
			List<ImmutablePair<HDRecord, Integer>> records = null;
			try {
				records = dataConn.getDataProvider().queryTagHisInterRecords(
						tagid, startTime, endTime, intervalInMs, errall);
			} catch (HDSdkException e) {
				logger.error(e.getMessage());

				e.printStackTrace();
				returnmap.put(map_id2name.get(tagid), null);
				continue;
			}
			if (errall.Value != 0 && errall.Value != 119611) {
				logger.error("queryHisData query from hdsdk error= "
						+ errall.Value);
				returnmap.put(map_id2name.get(tagid), null);
				continue;
			}

			List<Record> recordlist = new ArrayList<Record>();
			// 结果集正常返回，按顺序收数据
			for (ImmutablePair<HDRecord, Integer> recordpair : records) {
				// A failed slice becomes a null placeholder, so each slice keeps its index. Max
				// and min start equal to the slice value and are overwritten only when the
				// extremum pass finds raw records for that slice.
				if (recordpair.getRight() == 0) {
					// recordpair.getLeft() 为当前检索的时间片点
					// recordpair.getRight() 如果为0,表示该时间片点的数据检索成功
					Record rec = new Record(
							recordpair.getLeft().getValueStr(),
							recordpair.getLeft().getSecond() * 1000L
									+ recordpair.getLeft().getMicroSecond(),
							192 == recordpair.getLeft().getQuality() ? DATA_QUALITY.GOOD
									: DATA_QUALITY.BAD);
					rec.setMax(rec.getValue());
					rec.setMin(rec.getValue());
					recordlist.add(rec);
				} else {
					// recordpair.getRight() 不为0,表示该时间片点的数据不存在
					recordlist.add(null);
				}
			}

			// 倒序
			Collections.reverse(recordlist);
			returnmap.put(map_id2name.get(tagid), recordlist);
		}

		// maxMin
		Boolean bMaxMin = (Boolean) filterMap.get("extremum");
		// With extremum true, raw records over the same range are scanned to put each slice's max
		// and min on its record. Tags with a null or empty list are skipped, and an SDK error here
		// fails the whole call.
		if(bMaxMin != null && bMaxMin == true) {
			try {		
				for (Integer tagid : ihdIdList) {
					List<Record> recordlist = returnmap.get(map_id2name.get(tagid));
					if (recordlist == null || recordlist.isEmpty()){
						continue;
					}
					List<HDRecord> rawRecs = new ArrayList<HDRecord>();
					
					// Raw records are read in batches of at most 65535, each next batch starting 1
					// ms after the last record read, so 70000 records take one read of 65535 and
					// one of 4465. Every value must parse as a double.
					int leftCount = dataConn.getDataProvider().getRawRecordsCount(tagid, startTime, endTime);
					Date queryTime = startTime;
					// 分批读取原始数据，每批最多65535条
					while (leftCount > 0 ){
						int count = 0;
						if (leftCount >= 65535) {
							count = 65535;
						}
						else
						{
							count = leftCount;
						}
						List<HDRecord> rawRecstemp = dataConn.getDataProvider().queryTagRawRecordsByCount(tagid, queryTime, false, count);
						rawRecs.addAll(rawRecstemp);
						long lSec = rawRecstemp.get(count-1).getSecond();
						long lMsec = rawRecstemp.get(count-1).getMicroSecond();
						queryTime = new Date((lSec*1000 + lMsec + 1));
						leftCount -= 65535;
					}
					if (rawRecs != null && !rawRecs.isEmpty()){
						// A raw record at time t falls in slice ceil((t - start) / interval); slice 1
						// also takes a record at the start.
						long firstTime = rawRecs.get(0).getSecond()*1000L + rawRecs.get(0).getMicroSecond();
						int i = Math.max(1, (int) ((firstTime - lstarttime + linterval - 1) / linterval));
						double max = Double.valueOf(rawRecs.get(0).getValueStr());
						double min = Double.valueOf(rawRecs.get(0).getValueStr());
						
						// With start 0 and interval 1000, a first record at 2500 gives i = (2500 +
						// 999) / 1000 = 3, so records up to 3000 feed slice 3. A record at 3200
						// closes slice 3, writing its extremes if that slice exists, and moves i
						// to 4. When the closed slice is a null placeholder, its extremes are not
						// reset and carry into the next slice.
						for (HDRecord raw: rawRecs) {
							long rawTime = raw.getSecond()*1000L + raw.getMicroSecond();
							double rawValue = Double.valueOf(raw.getValueStr());
							long currentTime = lstarttime + linterval * i;
							
							// A record at exactly a slice's end time still belongs to that slice.
							if (rawTime <= currentTime) {
								if (rawValue > max)
									max = rawValue;
								if (rawValue < min)
									min = rawValue;
								continue;
							}
							else {
								if (recordlist.get(i) != null) {
									recordlist.get(i).setMax(Double.toString(max));
									recordlist.get(i).setMin(Double.toString(min));									
									
									max = rawValue;
									min = rawValue;
								}
								else {
									if (rawValue > max)
										max = rawValue;
									if (rawValue < min)
										min = rawValue;
								}
								// The slices passed over keep their own value.
								i = (int) ((rawTime - lstarttime + linterval - 1) / linterval);
							}
						}
						// Raw records after the last slice's point go into no slice.
						if (i < recordlist.size() && recordlist.get(i) != null) {
							recordlist.get(i).setMax(Double.toString(max));
							recordlist.get(i).setMin(Double.toString(min));
						}
					}
				}
			} catch (HDSdkException e) {
				logger.error(e.getMessage());
				e.printStackTrace();
				throw new DataProviderException(e.getErrorCode().getErrorNum(),
						e.getMessage());
			}
		}
		
		return returnmap;
	}

	@Override
	public Map<String, List<Record>> queryHisRawData(List<String> tagList,
			Map<String, Object> filterMap) throws DataProviderException {
		// Resolves names the same way as queryHisData; start and end are required, and any SDK
		// failure aborts the whole call.
		if (null == tagList) {
			logger.error("queryHisRawData null == tagList ");
			throw new DataProviderException(-1, "queryHisData tagList == null");
		}
		if (null == filterMap) {
			logger.error("queryHisRawData filterMap == null");
			throw new DataProviderException(-1,
					"queryHisRawData filterMap == null");
		}

		Map<String, List<Record>> returnmap = new HashMap<String, List<Record>>();
		List<Integer> ihdIdList = new ArrayList<Integer>();
		Map<Integer, String> map_id2name = new HashMap<Integer, String>();

		// get tag id
		Iterator<String> it = tagList.iterator();
		while (it.hasNext()) {
			String name = it.next();
			Ntf ntf = getNTF(name + "." + IHD_FIELD.IHD_FIELD_VALUE.getFieldName());
			if (null == ntf) {
				returnmap.put(name, null);
				logger.debug("queryHisRawData getNTF: tag name" + (name) + "not exist");
				continue;
			}
			TagCache taginfo = null;
			synchronized (mapTagCache) {
				taginfo = mapTagCache.get(ntf.getTagname());
			}
			if (null == taginfo) {
				returnmap.put(name, null);
				logger.debug("queryHisRawData mapTagCache.get: tag name" + (name) + "not exist");
				continue;
			}
			ihdIdList.add(taginfo.getId());
			map_id2name.put(taginfo.getId(), name);
		}

		// get start ,end
		Long lstarttime = (Long) filterMap.get("start");
		if (null == lstarttime) {
			logger.error("queryHisRawData no keyword start");
			throw new DataProviderException(-1,
					"queryHisRawData no keyword start");
		}
		Long lendtime = (Long) filterMap.get("end");
		if (null == lendtime) {
			logger.error("queryHisRawData no keyword end");
			throw new DataProviderException(-1,
					"queryHisRawData no keyword end");
		}

		try {
			for (Integer tagid : ihdIdList) {
				Date startTime = new Date(lstarttime);
				Date endTime = new Date(lendtime);
				List<HDRecord> records = dataConn.getDataProvider()
						.queryTagHisRawRecords(tagid, startTime, endTime);

				List<Record> recordlist = new ArrayList<Record>();

				// Unlike the interpolated query, the raw quality number is passed through instead
				// of being mapped to GOOD or BAD.
				for (HDRecord hdrec : records) {
					Record rec = new Record(hdrec.getValueStr(),
							hdrec.getSecond() * 1000L + hdrec.getMicroSecond(),
							hdrec.getQuality());
					recordlist.add(rec);
				}

				// 倒序
				Collections.reverse(recordlist);
				returnmap.put(map_id2name.get(tagid), recordlist);
			}
		} catch (HDSdkException e) {
			logger.error(e.getMessage());
			e.printStackTrace();
			throw new DataProviderException(e.getErrorCode().getErrorNum(),
					e.getMessage());
		}
		return returnmap;
	}

	@Override
	public Map<String, Integer> queryHisRawDataCount(List<String> tagList,
			Map<String, Object> filterMap) throws DataProviderException {
		if (null == tagList) {
			logger.error("queryHisRawDataCount null == tagList ");
			throw new DataProviderException(-1, "queryHisRawDataCount tagList == null");
		}
		if (null == filterMap) {
			logger.error("queryHisRawDataCount filterMap == null");
			throw new DataProviderException(-1,
					"queryHisRawDataCount filterMap == null");
		}

		// Maps each name to its raw record count between start and end, or to null when the name
		// does not resolve.
		Map<String, Integer> returnmap = new HashMap<String, Integer>();
		List<Integer> ihdIdList = new ArrayList<Integer>();
		Map<Integer, String> map_id2name = new HashMap<Integer, String>();

		// get tag id
		Iterator<String> it = tagList.iterator();
		while (it.hasNext()) {
			String name = it.next();
			Ntf ntf = getNTF(name + "." + IHD_FIELD.IHD_FIELD_VALUE.getFieldName());
			if (null == ntf) {
				returnmap.put(name, null);
				logger.debug("queryHisRawDataCount getNTF: tag name" + (name) + "not exist");
				continue;
			}
			TagCache taginfo = null;
			synchronized (mapTagCache) {
				taginfo = mapTagCache.get(ntf.getTagname());
			}
			if (null == taginfo) {
				returnmap.put(name, null);
				logger.debug("queryHisRawDataCount mapTagCache.get: tag name" + (name) + "not exist");
				continue;
			}
			ihdIdList.add(taginfo.getId());
			map_id2name.put(taginfo.getId(), name);
		}

		// get start ,end
		Long lstarttime = (Long) filterMap.get("start");
		if (null == lstarttime) {
			logger.error("queryHisRawDataCount no keyword start");
			throw new DataProviderException(-1,
					"queryHisRawDataCount no keyword start");
		}
		Long lendtime = (Long) filterMap.get("end");
		if (null == lendtime) {
			logger.error("queryHisRawDataCount no keyword end");
			throw new DataProviderException(-1,
					"queryHisRawDataCount no keyword end");
		}

		try {
			for (Integer tagid : ihdIdList) {
				Date startTime = new Date(lstarttime);
				Date endTime = new Date(lendtime);
				Integer nCount = dataConn.getDataProvider()
						.getRawRecordsCount(tagid, startTime, endTime);
				logger.debug("queryHisRawDataCount getRawRecordsCount: tag id = " + tagid);

				returnmap.put(map_id2name.get(tagid), nCount);
			}
		} catch (HDSdkException e) {
			logger.error(e.getMessage());
			e.printStackTrace();
			throw new DataProviderException(e.getErrorCode().getErrorNum(),
					e.getMessage());
		}
		return returnmap;
	}

	@Override
	public List<String> confirmAlarms(String nodeName, List<Alarm> alarmList)
			throws DataProviderException {

		// An empty list is an error, not a no-op; nodeName is not used.
		if (alarmList.isEmpty()) {
			logger.debug("alarmIDList is empty");
			throw new DataProviderException(-1, "alarmIDList is empty");
		}
		List<String> failedAlarmTagID = new ArrayList<String>();

		for (Alarm alarm : alarmList) {
			// The alarm id must be the decimal alarm tag id that LoadfromHDAlarmRecord produces; a
			// non-numeric id makes parseInt throw. The occurrence time is split into seconds and
			// milliseconds, so 12345 gives nSec 12 and nMsec 345. Failed acknowledgements are
			// collected and returned while the loop continues.
			int nAlarmTagID = Integer.parseInt(alarm.getAlarmID());

			HDJniTime alarmTime = new HDJniTime();

			long ltime = alarm.getOccurTime();
			alarmTime.nSec = (int) (ltime / 1000);
			alarmTime.nMsec = (short) (ltime % 1000);

			try {
				dataConn.getAlarmManager().acknowledgeAlarm(nAlarmTagID,
						alarmTime);
			} catch (HDSdkException e) {
				e.printStackTrace();
				failedAlarmTagID.add(alarm.getAlarmID());
			}
		}
		return failedAlarmTagID;
	}

	public byte loadFromPriority(int spriority, int epriority) {

		// Sets bit p for each priority p from 1 to 4 that lies inside the inclusive range, in
		// either argument order: (3, 1) gives 0x02 | 0x04 | 0x08 = 0x0E. Priorities outside 1 to 4
		// add nothing, so (0, 0) or (5, 9) give 0.
		byte nPriorMask = 0;
		int min = Math.min(spriority, epriority);
		int max = Math.max(spriority, epriority);

		if (1 >= min && 1 <= max) {
			nPriorMask |= 0x02;
		}
		if (2 >= min && 2 <= max) {
			nPriorMask |= 0x04;
		}
		if (3 >= min && 3 <= max) {
			nPriorMask |= 0x08;
		}
		if (4 >= min && 4 <= max) {
			nPriorMask |= 0x10;
		}

		return nPriorMask;
	}

	public byte AlarmType2Mask(AlarmType alarmType) {

		// Each type maps to one bit, with HIGHHIGH on 8 and HIGH on 16; any other type gives 0.
		byte nAlarmMask = 0;
		switch (alarmType) {
		case LOWLOW:
			nAlarmMask = 2;
			break;
		case LOW:
			nAlarmMask = 4;
			break;
		case HIGH:
			nAlarmMask = 16;
			break;
		case HIGHHIGH:
			nAlarmMask = 8;
			break;
		case VARIABLEBIT:
			nAlarmMask = 32;
			break;
		default:
			;
		}
		return nAlarmMask;
	}

	void preParmHdAlarmQuery(Map<String, Object> filterMap,
			List<Integer> alarmTagIDs, HdAlarmQuery alarmQuery,
			Integer nAlarmID) throws DataProviderException {
		// Fills the caller's alarmQuery and alarmTagIDs from filterMap. start, end, spriority and
		// epriority are required, while confirm status, recover status, alarm type and alarm tag
		// are optional.
		if (null == filterMap) {
			logger.error("queryHisAlarms filterMap == null");
			throw new DataProviderException(-1,
					"queryHisAlarms filterMap == null");
		}

		Long start = (Long) filterMap.get("start");
		if (null == start) {
			logger.error("queryHisAlarms no keyword start");
			throw new DataProviderException(-1,
					"queryHisAlarms no keyword start");
		}
		Long end = (Long) filterMap.get("end");
		if (null == end) {
			logger.error("queryHisAlarms no keyword end");
			throw new DataProviderException(-1,
					"queryHisAlarms no keyword end");
		}

		// The acknowledge mask is 3 when no status is given, 2 for CONFIRMED and 1 for any other
		// number, where 3 equals 1 | 2. The restore mask below follows the same rule with
		// RECOVERED.
		Integer alarmConfirmStatus = (Integer) filterMap
				.get("alarmConfirmStatus");
		if (null == alarmConfirmStatus) {
			alarmQuery.nAckMask = 3;
		} else {
			alarmQuery.nAckMask = (alarmConfirmStatus == AlarmConfirmStatus.CONFIRMED
					.numberOfStatus()) ? (byte) 2
					: (byte) 1;
		}

		Integer alarmRecoverStatus = (Integer) filterMap
				.get("alarmRecoverStatus");
		if (null == alarmRecoverStatus) {
			alarmQuery.nRestoreMask = 3;
		} else {
			alarmQuery.nRestoreMask = (alarmRecoverStatus == AlarmRecoverStatus.RECOVERED
					.numberOfStatus()) ? (byte) 2
					: (byte) 1;
		}

		Integer spriority = (Integer) filterMap.get("spriority");
		if (null == spriority) {
			logger.error("queryHisAlarms no keyword spriority");
			throw new DataProviderException(-1,
					"queryHisAlarms no keyword spriority");
		}
		Integer epriority = (Integer) filterMap.get("epriority");
		if (null == epriority) {
			logger.error("queryHisAlarms no keyword epriority");
			throw new DataProviderException(-1,
					"queryHisAlarms no keyword epriority");
		}

		AlarmType alarmType = (AlarmType) filterMap.get("alarmType");

		if (null == alarmType) {
			// 0b0111110 is 62 = 2 + 4 + 8 + 16 + 32, the union of the five masks AlarmType2Mask
			// can return.
			alarmQuery.nTypeMask = (0b0111110);
		} else {
			alarmQuery.nTypeMask = AlarmType2Mask(alarmType);
		}

		// find the tag id
		String alarmTag = (String) filterMap.get("alarmTag");
		// An empty or missing alarmTag queries every cached alarm tag; a named tag is looked up in
		// the general tag cache, and one that is not there queries no tag.
		if (null == alarmTag || alarmTag.length() == 0 ) {
			synchronized (mapAlarmTagname) {
				if (mapAlarmTagname.isEmpty()) {
					logger.error("queryHisAlarms no alarmtag exist "
							);

				} else {
					for (Integer id : mapAlarmTagname.keySet()) {
						alarmTagIDs.add(id);
					}
				}
			}
		}
		else {
			nAlarmID = 0;
			synchronized (mapTagCache) {
				// A named tag is matched by its exact cached name.
				TagCache taginfo = mapTagCache.get(alarmTag);
				if (null == taginfo) {
					logger.error("queryHisAlarms no alarmtag " + alarmTag);
				} else {
					nAlarmID = taginfo.getId();
					alarmTagIDs.add(nAlarmID);
				}
			}
		}

		// Times are split the same way as in confirmAlarms: 1500 gives 1 second and 500
		// milliseconds.
		alarmQuery.nStartSec = (int) (start / 1000);
		alarmQuery.nStartMsec = (short) (start % 1000);
		alarmQuery.nEndSec = (int) (end / 1000);
		alarmQuery.nEndMsec = (short) (end % 1000);

		alarmQuery.nPriorMask = loadFromPriority(spriority, epriority);
	}

	public Map<String, Object> queryHisAlarms(Map<String, Object> filterMap)
			throws DataProviderException {

		HdAlarmQuery alarmQuery = new HdAlarmQuery();
		List<Integer> alarmTagIDs = new ArrayList<Integer>();
		long resultPropMask = 0xFFFFFFFFFFFFFFFFL;
		Integer nAlarmID = 0;

		// offset and limit are read before preParmHdAlarmQuery, so a map without them throws
		// before any other check.
		Integer offset = (Integer) filterMap.get("offset");
		if (null == offset) {
			logger.error("queryHisAlarms no keyword offset");
			throw new DataProviderException(-1,
					"queryHisAlarms no keyword offset");
		}
		Integer limit = (Integer) filterMap.get("limit");
		if (null == limit) {
			logger.error("queryHisAlarms no keyword limit");
			throw new DataProviderException(-1,
					"queryHisAlarms no keyword limit");
		}

		preParmHdAlarmQuery(filterMap, alarmTagIDs, alarmQuery, nAlarmID);

		Map<Integer, List<HDAlarmRecord>> mapAlarmRec = null;
		try {
			mapAlarmRec = dataConn.getAlarmManager().queryAlarmRecords(
					alarmTagIDs, alarmQuery, resultPropMask);
		} catch (HDSdkException e) {
			e.printStackTrace();
		}

		// An SDK failure leaves the map null, and the method then returns null instead of an empty
		// result.
		if (null == mapAlarmRec) {
			return null;
		}
		int sumCount = 0;
		List<Alarm> alarmRec = new ArrayList<Alarm>();
		List<HDAlarmRecord> srcAlarmRecord;

		// Records are concatenated in alarmTagIDs order, and count is the total before paging.
		for (Integer id : alarmTagIDs) {
			srcAlarmRecord = mapAlarmRec.get(id);
			if(null == srcAlarmRecord ||srcAlarmRecord.isEmpty()){
				continue;
			}
			sumCount += srcAlarmRecord.size();
			for (int i = 0; i < srcAlarmRecord.size(); i++) {
				alarmRec.add(LoadfromHDAlarmRecord(srcAlarmRecord.get(i)));
			}
		}

		Map<String, Object> hisAlarmResult = new HashMap<String, Object>();

		List<Alarm> alarmRecResult = new ArrayList<Alarm>();
		// Paging is done here on the full list: with 25 records, offset 20 and limit 10, endNum is
		// min(30, 25) = 25 and 5 items are returned. An offset past the end gives an empty page
		// with the full count.
		if (offset > alarmRec.size()) {
			hisAlarmResult.put("count", sumCount);
			hisAlarmResult.put("items", alarmRecResult);
			logger.error("queryHisAlarms Rec size " + alarmRec.size()
					+ " is smaller than offset " + offset);
			return hisAlarmResult;
		}
		int endNum = Math.min((offset + limit), alarmRec.size());
		for (int i = offset; i < endNum; i++) {
			alarmRecResult.add(alarmRec.get(i));
		}

		hisAlarmResult.put("count", sumCount);
		hisAlarmResult.put("items", alarmRecResult);
		return hisAlarmResult;

	}

	/**
	 * This provider answers the object, subsystem and template queries with null.
	 */
	@Override
	public Map<String, Object> getObjects(Map<String, Object> filterMap) {
		return null;
	}

	@Override
	public Map<String, Object> getObjectsBySubsys(Map<String, Object> filterMap) {
		return null;
	}

	@Override
	public Map<String, Object> getObjectsByTemplate(Map<String, Object> filterMap) {
		return null;
	}

	@Override
	public Map<String, Object> getSubsys(Map<String, Object> filterMap) {
		return null;
	}

	@Override
	public Map<String, Object> getTemplateProps(Map<String, Object> filterMap) {
		return null;
	}

	@Override
	public Map<String, Object> getTemplates(Map<String, Object> filterMap) {
		return null;
	}

	@Override
	public void setConfigCenterInfo(Map<String, String> configCenterInfo)
			throws DataProviderException {

	}

	/**
	 * Writes are not carried out; every call returns null.
	 */
	@Override
	public List<String> writeValue(Map<String, String> valueMapTemp)
			throws DataProviderException {
		return null;
	}

	public AlarmType LoadfromHDAlarmType(HDAlarmType amType) {
		// HDAlarmType values other than the five mapped ones give a null AlarmType.
		AlarmType objamType = null;
		switch (amType) {
		case LOLO:
			objamType = AlarmType.LOWLOW;
			break;
		case LOW:
			objamType = AlarmType.LOW;
			break;
		case HIGH:
			objamType = AlarmType.HIGH;
			break;
		case HIHI:
			objamType = AlarmType.HIGHHIGH;
			break;
		case CHANGE:
			objamType = AlarmType.VARIABLEBIT;
			break;
		default:
		}
		return objamType;

	}
	
	public Alarm LoadfromHDAlarmRecord(com.renrirex.hdsdk.domain.alarm.HDAlarmRecord amRec) {
		
		// Times are rebuilt as seconds * 1000 plus milliseconds. The alarm id is the alarm tag id
		// as decimal text, the form confirmAlarms parses back. The name comes from the alarm map,
		// so it is null for a tag not cached yet.
		long occurTime = amRec.getStartTimeSec();
		occurTime = occurTime*1000 + amRec.getStartTimeMSec();
		String tagid = String.valueOf(amRec.getAlarmTagID());
		String tagname = null;
		
		synchronized (mapAlarmTagname) {
			tagname = mapAlarmTagname.get(amRec.getAlarmTagID());
		}
		
		Alarm alarmRecord = new Alarm(dsName, tagid, tagname);
		alarmRecord.setDaName(dsName);
		alarmRecord.setOccurTime(occurTime);
		alarmRecord.setPriority(amRec.getPriority().getAlarmPriorityInt());

		HDAlarmType altype = amRec.getAlarmType();
		AlarmType alarmType = LoadfromHDAlarmType(altype);
		alarmRecord.setAlarmType(alarmType);

		// Only an acked value of exactly 1 counts as confirmed, and only then is a confirm time
		// set; the restore flag below is handled the same way.
		if (1 == amRec.getAcked()) {
			alarmRecord.setConfirmStatus(AlarmConfirmStatus.CONFIRMED);
			long confirmTime = amRec.getAckTimeSec();
			confirmTime = confirmTime * 1000 + amRec.getAckTimeMSec();
			alarmRecord.setConfirmTime(confirmTime);
		} else {
			alarmRecord.setConfirmStatus(AlarmConfirmStatus.UNCONFIRMED);
		}

		if (1 == amRec.getRestored()) {
			alarmRecord.setAlarmStatus(AlarmRecoverStatus.RECOVERED);
			long recoverTime =  amRec.getEndTimeSec();			
			recoverTime = recoverTime*1000 + amRec.getEndTimeMSec();
			alarmRecord.setRecoverTime(recoverTime);
		} else {
			alarmRecord.setAlarmStatus(AlarmRecoverStatus.UNRECOVERED);
		}
		
		alarmRecord.setAlarmTagValue(amRec.getSrcValue());
		
		return alarmRecord;
		
	}

	@Override
	public List<Alarm> readNewAlarms() throws DataProviderException {

		HDAlarmManager manager = dataConn.getAlarmManager();
		List<HDAlarmRecord> srcAlarmlist = null;
		List<Alarm> objAlarmlist = new ArrayList<Alarm>();
		
		// The startup snapshots are moved out first, so the first call returns them ahead of any
		// pushed alarms and later calls return pushed alarms only.
		if (!snapshotAlarmRec.isEmpty()){
			Iterator<Alarm>  it = snapshotAlarmRec.iterator();
	        while (it.hasNext()) {
	        	objAlarmlist.add(it.next());
	            it.remove();
	        }
		}

		try {
			srcAlarmlist = manager.GetAlarmcallback();

			// A null callback list, or an SDK error below, still returns the alarms gathered so
			// far.
			if (srcAlarmlist == null) {
				return objAlarmlist;
			}
			for (int i = 0; i < srcAlarmlist.size(); i++) {
				objAlarmlist.add(LoadfromHDAlarmRecord(srcAlarmlist.get(i)));
			}

		} catch (HDSdkException e) {
			e.printStackTrace();
		}
		if(!objAlarmlist.isEmpty()){
			logger.debug("read alarm size " + objAlarmlist.size());
		}
		
		return objAlarmlist;
	}
}
