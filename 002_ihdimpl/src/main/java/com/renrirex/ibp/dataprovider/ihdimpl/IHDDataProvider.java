/*
 * Connects to a historian server through its SDK and serves tag values, tag history, users, groups
 * and alarms through the DataProvider interface. initialize checks the connection settings and
 * then calls initIHD. The data, user and alarm methods also call initIHD first, and it connects,
 * logs in and loads the caches only once. The caches map tag names to server ids and alarm tags,
 * and a background thread reloads them whenever the server's tag version goes up. Callers name a
 * tag as "node.tag.field", or as "tag.field" in the _rest methods, and get back 64-bit ids that
 * join a field index to a tag id. Live alarms and alarm history are turned into Alarm objects, and
 * each one carries the group path built by walking the alarm group tree.
 */
package com.renrirex.ibp.dataprovider.ihdimpl;

import com.renrirex.hdjni.AlarmGroup;
import com.renrirex.hdjni.HDErrcode;
import com.renrirex.hdjni.HDJniTime;
import com.renrirex.hdjni.HdAlarmQuery;
import com.renrirex.hdjni.LongWrapper;
import com.renrirex.hdsdk.HDAlarmManager;
import com.renrirex.hdsdk.HDConnectionFactory;
import com.renrirex.hdsdk.HDServerFactory;
import com.renrirex.hdsdk.HDTagManager;
import com.renrirex.hdsdk.HDUserManager;
import com.renrirex.hdsdk.base.HDAuthItem;
import com.renrirex.hdsdk.base.HDGroup;
import com.renrirex.hdsdk.base.HDUser;
import com.renrirex.hdsdk.common.HDAlarmType;
import com.renrirex.hdsdk.common.HDQueryRelation;
import com.renrirex.hdsdk.common.HDQueryTagCondition;
import com.renrirex.hdsdk.common.HDTagClass;
import com.renrirex.hdsdk.domain.alarm.HDAlarmRecord;
import com.renrirex.hdsdk.domain.alarm.HDAlarmTag;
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
 * Runnable supplies the loop for the background tag-refresh thread that refreshTagList starts. The
 * tag and alarm maps below are written by that thread and read by caller threads, so every access
 * locks the map object.
 */
public class IHDDataProvider implements DataProvider, Runnable {
	private static final Logger logger = Logger.getLogger(IHDDataProvider.class);
	/**
	 * Holds the node name that getNTF compares against the first part of every "node.tag.field"
	 * name. The same field is also the monitor that initIHD synchronizes on.
	 */
	private String dsName = "";
	private String masterIP;
	private int masterPort;
	private String slaveIP;
	private int slavePort;
	private String username;
	private String password;
	/**
	 * Set by initIHD to a server built from the master address alone, or from both the master and
	 * slave addresses.
	 */
	private HDDataServer hdServer;
	/**
	 * Stays null until initIHD has connected. Most methods dereference it after a successful
	 * initIHD call, and release checks it for null before disposing it.
	 */
	private HDDataConnection dataConn;

	// IHD Tag cache
	private Map<String, TagCache> mapTagCache = new HashMap<String, TagCache>();
	// IHD Alarmtag cache
	private Map<String, HDAlarmTag> mapAlarmTagCache = new HashMap<String, HDAlarmTag>();

	// IHD Alarmtag id name
	private Map<Integer, String> mapAlarmTagname = new HashMap<Integer, String>();

	// AlarmTag map alarmGroupname
	private Map<Integer, String> mapAlarmTagID2GroupName = new HashMap<Integer, String>();
	/**
	 * Maps a full group path such as "/A/B" to the group id. initAlarmChildGroup fills it together
	 * with the reverse map below.
	 */
	private Map<String, Integer> mapAlarmGroupName2GroupID = new HashMap<String, Integer>();
	/**
	 * Maps an alarm group id to its full slash-separated path. Alarm tags look up their group
	 * through this map, and refreshNewlyTagList locks it while it reloads groups.
	 */
	private Map<Integer, String> mapAlarmGroupID2GroupName = new HashMap<Integer, String>();
	// alarm snapshot Record
	List<Alarm> snapshotAlarmRec = new ArrayList<Alarm>();

	/**
	 * Holds description values queued by registerTags. readRegisteredRecords returns them once and
	 * then empties the list.
	 */
	private List<com.renrirex.ibp.dataprovider.Tag> listTagDesc = new ArrayList<com.renrirex.ibp.dataprovider.Tag>();
	/**
	 * Holds alarm test values queued by registerTags for the alarmtest1 to alarmtest4 fields.
	 * readRegisteredRecords drains this list before all other data.
	 */
	private List<com.renrirex.ibp.dataprovider.Tag> listAlarmtagTests = new ArrayList<com.renrirex.ibp.dataprovider.Tag>();

	/**
	 * Is volatile because release sets it on a caller thread, while the refresh thread and the
	 * polling loop in readRegisteredRecords read it on other threads.
	 */
	private volatile boolean quit = false;

	/**
	 * Holds the server tag version that the caches were last loaded from. refreshNewlyTagList
	 * reloads only when the server reports a larger version.
	 */
	long tagMaxVersion = 0;

	/**
	 * Puts the field index in the high 32 bits and adds the tag id in the low bits. For example,
	 * tag id 7 with field id 1 gives (1 << 32) + 7 = 4294967303. The returned id then identifies
	 * both the tag and the field.
	 */
	private long getBigID(int littleID, int fieldid) {
		long ret = fieldid;
		ret = ret << 32;
		ret += littleID;
		return ret;
	}

	/**
	 * initialize sets this flag once the settings are valid. initIHD refuses to run while it is
	 * false.
	 */
	private boolean initialize = false;
	/**
	 * Becomes true only at the end of a complete initIHD run. After any earlier failure it stays
	 * false, so the next call tries the whole setup again.
	 */
	private boolean initIHD = false;
	/**
	 * Holds the SDK timeout in seconds. setTimeout updates it, and initIHD applies it to each new
	 * connection.
	 */
	private int timeoutsec = 5;
	/**
	 * When set, a value whose quality is not 192 is reported as "!!!" instead of the server value.
	 */
	private boolean bReplaceDataQuality = false;

	public IHDDataProvider() {

	}

	/**
	 * Holds the refresh thread. Only the first refreshTagList call creates it.
	 */
	private Thread thread;

	/**
	 * Checks the server tag version about every five seconds until release sets quit.
	 */
	public void run() {
		while (!quit) {
			logger.trace("run refreshNewlyTagList");
			refreshNewlyTagList();
			try {
				// An interrupt is only printed, and the loop keeps running as long as quit is
				// false.
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	// refresh taglist at background every 5s
	public void refreshTagList() {
		// The null check makes repeated calls, such as a second initIHD after a failure, reuse the
		// one running thread.
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}

	// 需要dataConn不为空，才能调用
	// 重新查询所有tag，并替换原有缓存
	private boolean queryNewlyTagList() {
		// Queries every tag into fresh local maps, then replaces the shared maps while holding
		// each map's lock. Readers therefore see the old contents or the new contents and never a
		// half-filled map. It returns false on an SDK error, and in that case the shared maps are
		// left unchanged.
		dataConn.setRequestCacheCapacity(10000);
		List<HDQueryTagCondition> queryConditions = new ArrayList<HDQueryTagCondition>();

		// A LIKE condition on property 0 with the pattern "*" matches every tag. The class mask
		// below has all bits set, so tags of every class are included.
		HDQueryTagCondition condition = new HDQueryTagCondition();
		condition.setQueryRelation(HDQueryRelation.LIKE);
		condition.setTagPropID((byte) 0);
		condition.setQueryValue("*");
		queryConditions.add(condition);

		long TagClassMask = 0xFFFFFFFFFFFFFFFFL;
		// 获取tagname,tagclass,desc
		long PropMask = 0x2061001L;
		long start = System.currentTimeMillis();
		try {
			List<HDCommTag> listTags = dataConn.getTagManager().queryTagsByConds(queryConditions, TagClassMask,
					PropMask);
			long end = System.currentTimeMillis();
			logger.debug("queryTagsByConds cost ms:" + (end - start));
			logger.info("listTags size=" + listTags.size());

			// The new contents are built off to the side, so a failed query leaves the current
			// caches untouched.
			Map<String, TagCache> mapNewTagCache = new HashMap<String, TagCache>();
			Map<Integer, String> mapNewAlarmTagname = new HashMap<Integer, String>();
			Map<String, HDAlarmTag> mapNewAlarmTagCache = new HashMap<String, HDAlarmTag>();

			for (HDCommTag tag : listTags) {
				TagCache tagCache = new TagCache();
				tagCache.setName(tag.getName());
				tagCache.setDesc(tag.getDesc());
				tagCache.setId(tag.getId());
				tagCache.setType(tag.getTagDataType().typeNum());
				tagCache.setTagClass(tag.getTagClass());

				mapNewTagCache.put(tag.getName(), tagCache);
				// 如果tag为alarm tag，获取alarmtag对象
				if (HDTagClass.ALARM == tag.getTagClass()) {
					// Each alarm tag needs a second server call to fetch its full alarm tag
					// object. A large number of alarm tags therefore makes the reload slower.
					HDAlarmTag aTag = dataConn.getTagManager().getAlarmTagById(tag.getId());
					mapNewAlarmTagCache.put(tag.getName(), aTag);
					mapNewAlarmTagname.put(tag.getId(), tag.getName());
				}
			}

			logger.debug("mapNewAlarmTagname size=" + mapNewAlarmTagname.size());

			// 更新原有变量
			synchronized (mapTagCache) {
				// Calling clear and then putAll inside one synchronized block swaps the contents
				// for readers that use the same lock.
				mapTagCache.clear();
				mapTagCache.putAll(mapNewTagCache);
			}

			synchronized (mapAlarmTagCache) {
				mapAlarmTagCache.clear();
				mapAlarmTagCache.putAll(mapNewAlarmTagCache);
			}

			synchronized (mapAlarmTagname) {
				mapAlarmTagname.clear();
				mapAlarmTagname.putAll(mapNewAlarmTagname);

				logger.debug("mapAlarmTagname size=" + mapAlarmTagname.size());

				// Gives each alarm tag its group path. This relies on mapAlarmGroupID2GroupName
				// having been loaded first, which refreshNewlyTagList does before it calls this
				// method.
				for (Integer alarmTagId : mapAlarmTagname.keySet()) {
					HDAlarmTag alarmTag;
					try {
						alarmTag = dataConn.getTagManager().getAlarmTagById(alarmTagId);
						// If the group id has no path in the map, get returns null and the tag's
						// entry is stored as null. LoadfromHDAlarmRecord then leaves the group
						// unset.
						mapAlarmTagID2GroupName.put(alarmTag.getId(),
								mapAlarmGroupID2GroupName.get(alarmTag.getM_alarmGroupID()));
					} catch (HDSdkException e) {
						e.printStackTrace();
					}
				}
			}

		} catch (HDSdkException e) {
			e.printStackTrace();
			// Returning false keeps tagMaxVersion at its old value, so the caller retries on the
			// next five-second pass.
			return false;
		}
		return true;
	}

	/**
	 * Runs on the refresh thread. It reads the server tag version and, if that version is newer,
	 * reloads first the alarm groups and then all tags.
	 */
	private void refreshNewlyTagList() {
		LongWrapper serverTagMaxVersion = new LongWrapper();
		int ret = dataConn.getNewlyTagVersion(serverTagMaxVersion);
		logger.debug("serverTagMaxVersion=" + serverTagMaxVersion.Value);

		// A nonzero status means the server version could not be read, so this pass is skipped
		// without any change.
		if (ret != 0)
			return;

		if (serverTagMaxVersion.Value > tagMaxVersion) {
			logger.info(
					"queryNewlyTagList serverTagMaxVersion:" + serverTagMaxVersion.Value + " /old tagMaxVersion:" + tagMaxVersion);
			// Groups are refreshed before the tags, so a new alarm tag finds its new group's name.
			synchronized (mapAlarmGroupID2GroupName) {
				try {
					logger.debug("AlarmGroupID2GroupName map size=" + mapAlarmGroupID2GroupName.size());
					initAlarmGroup();
					logger.debug("AlarmGroupID2GroupName map size=" + mapAlarmGroupID2GroupName.size());
				} catch (DataProviderException e) {
					e.printStackTrace();
				}
			}
			// The version is recorded only after a reload that worked, so a failed one is tried
			// again on the next pass.
			if (queryNewlyTagList()) {
				tagMaxVersion = serverTagMaxVersion.Value;
			}
		}
	}
	
	
	/**
	 * Walks the alarm group tree depth first. Each child's path is the parent path plus "/" and
	 * the child's name. Starting from "" at the root, child "A" gets the path "/A" and its child
	 * "B" gets "/A/B".
	 */
	private void initAlarmChildGroup(String groupname, int groupid) throws HDSdkException {
		List<AlarmGroup> listAmGroup = dataConn.getAlarmManager().queryChildGroup(groupid);
		for (AlarmGroup alarmGroup : listAmGroup) {
			String allPathGroupName = groupname + "/" + alarmGroup.getM_GroupName();
			// A group id that is already present keeps its first path. Because of this, a reload
			// adds new groups but never renames or removes existing entries.
			if (!mapAlarmGroupID2GroupName.containsKey(alarmGroup.getM_GroupID())) {
				logger.debug("alarmGroup add Key: " + alarmGroup.getM_GroupID());
				mapAlarmGroupName2GroupID.put(allPathGroupName, alarmGroup.getM_GroupID());
				mapAlarmGroupID2GroupName.put(alarmGroup.getM_GroupID(), allPathGroupName);
			}
			// The walk descends even when the group was already known, so new groups under an old
			// parent are still found.
			initAlarmChildGroup(allPathGroupName, alarmGroup.getM_GroupID());
		}
	}

	/**
	 * Starts the walk at group id 0 with an empty prefix. Any SDK failure is turned into a
	 * DataProviderException that carries the SDK error number.
	 */
	private void initAlarmGroup() throws DataProviderException {
		try {				
			initAlarmChildGroup("",0);
		} catch (HDSdkException e) {
			logger.error(e.getMessage());
			throw new DataProviderException(e.getErrorCode().getErrorNum(), e.getMessage());
		}
	}
	
	
	// 获取所有tag（包括alarmtag）并缓存，同时读取告警快照
	private void initTagCache() throws DataProviderException {
		// Runs during the first connect. Unlike queryNewlyTagList, it adds entries to the existing
		// maps without clearing them, then registers for alarm callbacks and collects one alarm
		// snapshot for each alarm tag.
		try {
			// 需要dataConn不为空，才能调用
			dataConn.setRequestCacheCapacity(10000);
			List<HDQueryTagCondition> queryConditions = new ArrayList<HDQueryTagCondition>();

			HDQueryTagCondition condition = new HDQueryTagCondition();
			condition.setQueryRelation(HDQueryRelation.LIKE);
			condition.setTagPropID((byte) 0);
			condition.setQueryValue("*");
			queryConditions.add(condition);

			long TagClassMask = 0xFFFFFFFFFFFFFFFFL;
			// 获取tagname,tagclass,desc
			long PropMask = 0x2061001L;
			long start = System.currentTimeMillis();
			List<HDCommTag> listTags = dataConn.getTagManager().queryTagsByConds(queryConditions, TagClassMask,
					PropMask);
			long end = System.currentTimeMillis();
			logger.debug("init queryTagsByConds cost ms: " + (end - start));
			for (HDCommTag tag : listTags) {
				TagCache tagCache = new TagCache();
				tagCache.setName(tag.getName());
				tagCache.setDesc(tag.getDesc());
				tagCache.setId(tag.getId());
				tagCache.setType(tag.getTagDataType().typeNum());
				tagCache.setTagClass(tag.getTagClass());

				// 即使原有map中原来有相同tagname的tag，也不影响，因为下面只会去查tagid
				// 过程中map不清空，读取不到的话，客户端会读到null
				synchronized (mapTagCache) {
					mapTagCache.put(tag.getName(), tagCache);
				}

				// 如果tag为alarm tag，获取alarmtag对象
				if (HDTagClass.ALARM == tag.getTagClass()) {
					// Fetches the full alarm tag for each alarm-class tag. The alarmtest fields
					// and the alarm descriptions are read later from these objects.
					HDAlarmTag aTag = dataConn.getTagManager().getAlarmTagById(tag.getId());
					synchronized (mapTagCache) {
						mapAlarmTagCache.put(tag.getName(), aTag);
					}
					logger.trace("mapAlarmTagCache add tag:" + tag.getName());
					synchronized (mapAlarmTagname) {
						mapAlarmTagname.put(tag.getId(), tag.getName());
					}
				}
			}
		} catch (HDSdkException e) {
			logger.error(e.getMessage());
			e.printStackTrace();
			throw new DataProviderException(e.getErrorCode().getErrorNum(), e.getMessage());
		}

		// This point is reached only after the tag query succeeded, because an SDK failure above
		// has already thrown.
		HDAlarmManager manager = dataConn.getAlarmManager();

		try {
			// A failed callback registration is only printed. Initialization continues, and
			// readNewAlarms may then get no callback alarms.
			int nRet = manager.registerAmCallback();
			logger.info("registerAmCallback ret=" + nRet);
		} catch (HDSdkException e) {
			e.printStackTrace();
		}

		long nPropMask = 0xFFFFFFFFFFFFFFFFL;
		
		
		synchronized (mapAlarmTagname) {
			// Fills in group paths by the same method as queryNewlyTagList. It needs
			// initAlarmGroup to have run first, which initIHD ensures.
			for (Integer alarmTagId : mapAlarmTagname.keySet()) {
				HDAlarmTag alarmTag;
				try {
					alarmTag = dataConn.getTagManager().getAlarmTagById(alarmTagId);
					mapAlarmTagID2GroupName.put(alarmTag.getId(),
							mapAlarmGroupID2GroupName.get(alarmTag.getM_alarmGroupID()));
				} catch (HDSdkException e) {
					e.printStackTrace();
				}
			}
			
			// Collects the current alarm state of each alarm tag into snapshotAlarmRec.
			// readNewAlarms hands these records out once, before any callback alarms. A tag whose
			// snapshot query fails is skipped.
			for (Integer alarmTagId : mapAlarmTagname.keySet()) {
				HDAlarmRecord alarmRec;
				try {
					alarmRec = manager.queryAlarmSnapshot(alarmTagId, nPropMask);
					snapshotAlarmRec.add(LoadfromHDAlarmRecord(alarmRec));
				} catch (HDSdkException e) {
					e.printStackTrace();
				}
			}
			
		}
		
	}

	/**
	 * Performs the one-time connection setup in order: build the server, connect, log in, load
	 * groups, load tags, record the tag version, set the timeout, and start the refresh thread.
	 * Locking dsName makes concurrent callers wait, and the initIHD flag turns later calls into
	 * no-ops. Any exception leaves the flag false, so the next call retries.
	 */
	private void initIHD() throws DataProviderException {
		synchronized (dsName) {
			if (initIHD) {
				return;
			}
			// initialize must have validated the settings first. Without that step, every method
			// that calls initIHD fails or returns empty.
			if (!initialize) {
				throw new DataProviderException(-1, "ihdDataProvider do not initialize");
			}
			// A slave address is used only when one is given, is not empty and differs from the
			// master address. Otherwise the server is built from the master address alone.
			if ((slaveIP == null) || (slaveIP.isEmpty()) || (masterIP.equals(slaveIP))) {
				hdServer = HDServerFactory.getHDDataServer(masterIP, masterPort);
			} else {
				hdServer = HDServerFactory.getHDDataServer(masterIP, masterPort, slaveIP, slavePort);
			}

			// A connection left by an earlier attempt that failed after connecting is closed first.
			if (null != dataConn) {
				try {
					// This dispose happens before a new connection replaces the old one. It covers
					// a retry after an earlier attempt connected but failed at a later step.
					dataConn.dispose();
				} catch (HDSdkException e) {
					e.printStackTrace();
				}
			}
			try {
				dataConn = HDConnectionFactory.getHDDataConnection(hdServer);
			} catch (HDSdkException e) {
				logger.error("getHDDataConnection failed " + e.getMessage());
				e.printStackTrace();
				throw new DataProviderException(-1, "getHDDataConnection failed " + e.getMessage());
			}

			// initialize guarantees that username and password are both present or both absent.
			// When both are absent, the connection is used without logging in.
			if (null != username && null != password) {
				try {
					dataConn.loginToServer(username, password);
				} catch (HDSdkException e) {
					logger.error("loginToServer failed " + e.getMessage());
					e.printStackTrace();
					throw new DataProviderException(-1, "loginToServer failed " + e.getMessage());
				}
			}

			// Groups must be loaded before initTagCache, because initTagCache looks up each alarm
			// tag's group path in the group map.
			initAlarmGroup();

			long start = System.currentTimeMillis();
			initTagCache();
			long end = System.currentTimeMillis();
			logger.debug("init tagcache cost ms=" + (end - start));

			LongWrapper serverTagMaxVersion = new LongWrapper();
			int ret = dataConn.getNewlyTagVersion(serverTagMaxVersion);// 如果不成功，则下次触发刷新tag时再去查

			// If the version cannot be read, it stays 0, so the refresh thread's first successful
			// check reloads the caches.
			if (0 == ret) {
				tagMaxVersion = serverTagMaxVersion.Value;// 如果不成功，则下次触发刷新tag时再去更新
			}
			logger.info("init serverTagMaxVersion: " + tagMaxVersion);

			try {
				dataConn.setTimeoutSec(timeoutsec);
			} catch (HDSdkException e) {
				throw new DataProviderException(-1, "setTimeoutSec failed " + e.getMessage());
			}

			// The refresh thread starts only after the caches are loaded, so its first version
			// comparison has a baseline.
			refreshTagList();

			// Setting the flag last means a failure at any step above leaves initialization to be
			// retried on the next call.
			initIHD = true;
		}
	}

	/**
	 * Reads and checks the connection settings, then tries to connect at once. dsName, masterIP
	 * and masterPort are required, the slave address and port must come together, and username and
	 * password must come together. A failed connect is only logged, and later calls retry it
	 * through initIHD.
	 */
	public void initialize(Map<String, String> connectionInfo) throws DataProviderException {

		dsName = connectionInfo.get("dsName");
		// 主机IP地址
		masterIP = connectionInfo.get("masterIP");
		String strMasterPort = connectionInfo.get("masterPort");

		// 备机IP地址
		slaveIP = connectionInfo.get("slaveIP");
		String strSlavePort = connectionInfo.get("slavePort");

		// 用户名
		username = connectionInfo.get("username");
		// 验证口令
		password = connectionInfo.get("password");

		String strReplaceDataQuality = connectionInfo.get("replaceDataQuality");
		if (strReplaceDataQuality != null) {
			// Any integer above 0 turns on quality replacement. A value that is not a number makes
			// parseInt throw, and that exception leaves this method.
			bReplaceDataQuality = Integer.parseInt(strReplaceDataQuality) > 0;
			logger.error("replaceDataQuality:" + strReplaceDataQuality);
		} else {
			logger.error("replaceDataQuality null");
		}

		if (null == dsName) {
			logger.error("no dsname");
			throw new DataProviderException(-1, "no dsName in connectionInfo");
		}

		if (null == masterIP) {
			logger.error("no masterIP");
			throw new DataProviderException(-1, "no masterIP in connectionInfo");
		}

		if (null == strMasterPort) {
			logger.error("no masterPort");
			throw new DataProviderException(-1, "no masterPort in connectionInfo");
		}

		logger.debug("dsname=" + dsName + " master addr= " + masterIP + ":" + strMasterPort);

		try {
			masterPort = Integer.parseInt(strMasterPort);
		} catch (Exception e) {
			logger.error("invalid masterPort" + strMasterPort);
			throw new DataProviderException(-1, "invalid masterPort");
		}

		// These two checks reject a slave address without a port and a port without an address.
		if ((null == slaveIP) && (null != strSlavePort)) {
			logger.error("has slavePort but no slaveIP in connectionInfo");
			throw new DataProviderException(-1, "has slavePort but no slaveIP in connectionInfo");
		}

		if ((null != slaveIP) && (null == strSlavePort)) {
			logger.error("has slaveIP but no slavePort in connectionInfo");
			throw new DataProviderException(-1, "has slaveIP but no slavePort in connectionInfo");
		}

		// An empty slaveIP skips parsing the port. initIHD also treats an empty slaveIP as having
		// no slave.
		if ((null != slaveIP) && (null != strSlavePort) && (!slaveIP.isEmpty())) {

			try {
				slavePort = Integer.parseInt(strSlavePort);
				logger.debug("slaveaddr=" + slaveIP + ":" + strSlavePort);
			} catch (Exception e) {
				logger.error("invalid slavePort" + strSlavePort);
				throw new DataProviderException(-1, "invalid slavePort");
			}

		}

		if ((null == username) && (null != password)) {
			logger.error("has password but no username in connectionInfo");
			throw new DataProviderException(-1, "has password but no username in connectionInfo");
		}

		if ((null != username) && (null == password)) {
			logger.error("has username but no password in connectionInfo");
			throw new DataProviderException(-1, "has username but no password in connectionInfo");
		}

		logger.debug("username=" + username);

		// The flag is set before initIHD because initIHD refuses to run while it is false.
		initialize = true;

		try {
			// Connection errors are logged and not thrown, so initialize succeeds even when the
			// server cannot be reached at that moment.
			initIHD();
		} catch (DataProviderException e) {
			logger.error("initIHD failed " + e.getMessage());
		}
	}

	/**
	 * Passes the map to the connection's sendRabbitmqInfo and returns its status. No initIHD call
	 * is made here, so this depends on a connection already existing.
	 */
	public int initRabbitmq(Map<String, String> initMap) throws HDSdkException {
		return dataConn.sendRabbitmqInfo(initMap);
	}

	/**
	 * Returns false if setup cannot complete or the connection check throws. Otherwise it returns
	 * the SDK's checkConnect result. The nodeName argument is not used.
	 */
	public boolean isConnected(String nodeName) {

		boolean ret = false;

		try {
			initIHD();
		} catch (DataProviderException e1) {
			return false;
		}

		try {
			ret = dataConn.checkConnect();
		} catch (HDSdkException e) {
			logger.error(e.getMessage());
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Sets quit, which stops the refresh thread after its current sleep and ends the polling loop
	 * in readRegisteredRecords. It then clears the tag cache and disposes the connection.
	 */
	public void release() {
		quit = true;

		synchronized (mapTagCache) {
			// 释放所有资源
			mapTagCache.clear();
		}
		// dataConn is null when no connection was ever made.
		if (null == dataConn) {
			return;
		}
		try {
			dataConn.dispose();
		} catch (HDSdkException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Converts milliseconds to whole seconds, rounding down, with a floor of 1. For example, 1500
	 * gives 1, 500 gives 0 and is raised to 1, and 2999 gives 2. The value is stored before
	 * initIHD, so a first connect made here already uses it.
	 */
	public void setTimeout(int milliSeconds) {

		int myTimeoutSec = milliSeconds / 1000;
		if (myTimeoutSec < 1) {
			myTimeoutSec = 1;
		}
		timeoutsec = myTimeoutSec;
		try {
			initIHD();
		} catch (DataProviderException e1) {
			return;
		}

		try {
			dataConn.setTimeoutSec(myTimeoutSec);
		} catch (HDSdkException e) {
			logger.error(e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Returns every user with their groups. Each user needs one extra server call for the group
	 * lookup. On a setup failure the list is empty. On an SDK error partway through, it holds the
	 * users converted before the error.
	 */
	public List<User> getUsers() {
		logger.debug("Get all users start");
		List<User> list = new ArrayList<User>();
		try {
			initIHD();
		} catch (DataProviderException e1) {
			return list;
		}
		HDUserManager hdUserM = new HDUserManager(dataConn);
		try {

			List<HDUser> hdlist = hdUserM.getAllUsers();
			logger.debug("java sdk:getAllUsers");
			for (HDUser hduser : hdlist) {
				User usr = new User(hduser.getUserName(), hduser.getUserPwd());
				// This lookup happens once for each user, so a directory with N users costs N + 1
				// server calls.
				List<HDGroup> hdgrouplist = hdUserM.queryAllGroupsOfUser(hduser.getUserName());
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

	/**
	 * Lists the users of the named group, each with all of that user's groups. Failures are
	 * handled the same way as in getUsers.
	 */
	public List<User> getUsersByGroup(UserGroup group) {
		logger.debug("getUsersByGroup start");
		List<User> list = new ArrayList<User>();
		try {
			initIHD();
		} catch (DataProviderException e1) {
			return list;
		}
		HDUserManager hdUserM = new HDUserManager(dataConn);
		try {
			List<HDUser> hdlist = hdUserM.getUsersOfGroup(group.getGroupName());
			logger.debug("java sdk:getUsersOfGroup groupname " + group.getGroupName());
			for (HDUser hduser : hdlist) {
				User usr = new User(hduser.getUserName(), hduser.getUserPwd());

				List<HDGroup> hdgrouplist = hdUserM.queryAllGroupsOfUser(hduser.getUserName());
				logger.debug("java sdk:queryAllGroupsOfUser username " + hduser.getUserName());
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

	/**
	 * Lists all user groups with their descriptions. It returns an empty list if setup fails, and
	 * a partial list if the SDK fails partway through.
	 */
	public List<UserGroup> getGroups() {
		logger.debug("getGroups start");
		List<UserGroup> list = new ArrayList<UserGroup>();
		try {
			initIHD();
		} catch (DataProviderException e1) {
			return list;
		}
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

	/**
	 * Lists the groups of the given user by name. It returns an empty list if setup fails.
	 */
	public List<UserGroup> getGroupsByUser(User user) {
		logger.debug("getGroupsByUser start");
		List<UserGroup> list = new ArrayList<UserGroup>();
		try {
			initIHD();
		} catch (DataProviderException e1) {
			return list;
		}
		HDUserManager hdUserM = new HDUserManager(dataConn);
		try {
			List<HDGroup> hdlist = hdUserM.queryAllGroupsOfUser(user.getUserName());
			logger.debug("java sdk:queryAllGroupsOfUser username " + user.getUserName());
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

	/**
	 * Lists every authorization item by name and description. It returns an empty list if setup
	 * fails.
	 */
	public List<AuthItem> getAuthItems() {
		logger.debug("getAuthItems start");
		List<AuthItem> list = new ArrayList<AuthItem>();
		try {
			initIHD();
		} catch (DataProviderException e1) {
			return list;
		}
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

	/**
	 * Starts from INVISIBLE and changes to VISIBLE only when the SDK returns exactly 1. Any other
	 * level, a setup failure or an SDK error all give INVISIBLE.
	 */
	public ControlLevel getControlLevel(User user, AuthItem authItem) {
		logger.debug("getControlLevel start");
		ControlLevel level = ControlLevel.INVISIBLE;

		try {
			initIHD();
		} catch (DataProviderException e1) {
			return level;
		}
		HDUserManager hdUserM = new HDUserManager(dataConn);

		try {
			int hdlevel = hdUserM.getControlLevel(user.getUserName(), authItem.getName());
			logger.debug("java sdk:getControlLevel. level = " + hdlevel + " username " + user.getUserName()
					+ "authItemname " + authItem.getName());
			if (hdlevel == 1) {
				level = ControlLevel.VISIBLE;
			}
		} catch (HDSdkException e) {
			logger.error(e.getLocalizedMessage());
			e.printStackTrace();
		}
		logger.debug("getControlLevel end");
		return level;
	}

	/**
	 * Both arguments are required. Unlike the read methods, this method lets setup errors from
	 * initIHD propagate and turns an SDK login failure into a DataProviderException with the SDK
	 * error number.
	 */
	public void login(String username, String password) throws DataProviderException {

		if (null == username) {
			logger.error("login username == null");
			throw new DataProviderException(-1, "login username == null");
		}

		if (null == password) {
			logger.error("login password == null");
			throw new DataProviderException(-1, "login password == null");
		}

		logger.trace("login1 start user " + username);
		initIHD();
		logger.trace("login2 start user " + username);
		try {
			dataConn.loginToServer(username, password);
		} catch (HDSdkException e) {
			logger.error(e.getMessage());
			e.printStackTrace();
			throw new DataProviderException(e.getErrorCode().getErrorNum(), e.getMessage());
		}
		logger.debug("login3 success username : " + username);
	}

	/**
	 * Returns one page of tags whose names contain the keywords, together with the total number of
	 * matches. The filter map needs "offset", "limit" and "keywords". Each value is read with
	 * toString, so either numbers or strings are accepted.
	 */
	public Map<String, Object> getTags(Map<String, Object> filterMap) throws DataProviderException {

		if (null == filterMap) {
			logger.error("getTags filterMap == null");
			throw new DataProviderException(-1, "getTags filterMap == null");
		}
		Object objOffset = filterMap.get("offset");
		String stroffset = null == objOffset ? null : objOffset.toString();
		if (null == stroffset) {
			logger.error("getTags no keyword offset");
			throw new DataProviderException(-1, "getTags no keyword offset");
		}
		// A value that is not a number makes parseInt throw NumberFormatException, which is not
		// turned into a DataProviderException.
		Integer offset = Integer.parseInt(stroffset);

		Object objLimit = filterMap.get("limit");
		String strlimit = null == objLimit ? null : objLimit.toString();
		if (null == strlimit) {
			logger.error("getTags no keyword limit");
			throw new DataProviderException(-1, "getTags no keyword limit");
		}
		Integer limit = Integer.parseInt(strlimit);

		Object objKeywords = filterMap.get("keywords");
		String keywords = null == objKeywords ? null : objKeywords.toString();
		if (null == keywords) {
			logger.error("getTags no keyword keywords");
			throw new DataProviderException(-1, "getTags no keyword keywords");
		}

		logger.debug("getTags 1");
		initIHD();

		Map<String, Object> retMap = new HashMap<String, Object>();
		List<Tag> retListTag = new ArrayList<Tag>();

		try {
			List<HDQueryTagCondition> queryConditions = new ArrayList<HDQueryTagCondition>();

			HDQueryTagCondition condition = new HDQueryTagCondition();
			condition.setQueryRelation(HDQueryRelation.LIKE);
			condition.setTagPropID((byte) 0);
			// The keywords are wrapped in wildcards, so "pump" matches any tag name that contains
			// "pump".
			condition.setQueryValue("*" + keywords + "*");
			queryConditions.add(condition);

			long TagClassMask = 0xFFFFFFFFFFFFFFFFL;
			// 获取tagname,tagclass,desc
			long PropMask = 0x2061001L;
			logger.debug("getTags 2");

			// The page query takes limit before offset. The tags it returns carry their plain
			// server id, not the combined id from getBigID.
			List<HDCommTag> listTags = dataConn.getTagManager().querySpecifyPageTagsByConds(queryConditions, limit,
					offset, TagClassMask, PropMask);

			for (HDCommTag tag : listTags) {
				com.renrirex.ibp.dataprovider.Tag cvsTag = new com.renrirex.ibp.dataprovider.Tag();

				cvsTag.setId(tag.getId());
				cvsTag.setNodeName(dsName);
				cvsTag.setTagName(tag.getName());
				cvsTag.setDesc(tag.getDesc());

				retListTag.add(cvsTag);
			}

			// The count adds the matches of the same condition across six tag classes. It
			// therefore reports the total matches, not the size of the page.
			Integer retTagNum = 0;
			retTagNum += dataConn.getTagManager().queryTagNumCond(HDTagClass.SYS, queryConditions);
			retTagNum += dataConn.getTagManager().queryTagNumCond(HDTagClass.BASIC, queryConditions);
			retTagNum += dataConn.getTagManager().queryTagNumCond(HDTagClass.ALARM, queryConditions);
			retTagNum += dataConn.getTagManager().queryTagNumCond(HDTagClass.SPC, queryConditions);
			retTagNum += dataConn.getTagManager().queryTagNumCond(HDTagClass.STATS, queryConditions);
			retTagNum += dataConn.getTagManager().queryTagNumCond(HDTagClass.CALC, queryConditions);
			retMap.put("items", retListTag);
			retMap.put("count", retTagNum);

			logger.debug("gettags offset=" + offset + " limit=" + limit + " keywords=" + keywords + " gettagsnum= "
					+ retListTag.size() + " total tagnum=" + retTagNum);

		} catch (HDSdkException e) {
			logger.error(e.getMessage());
			e.printStackTrace();

			throw new DataProviderException(e.getErrorCode().getErrorNum(), e.getMessage());
		}

		logger.debug("getTags 3");
		return retMap;
	}

	// node.tag.field
	private Ntf getNTF(String NTFName) {

		// 当前要点如下：
		// 1、如果nodename不为dsname时，直接返回
		// 2、FIELD目前只支持IHD_FIELD_VALUE、IHD_FIELD_TIME、IHD_FIELD_QUALITY、IHD_FIELD_DESC、IHD_FIELD_ALARMTEST1~4
		// 后续如果有其他属性，再添加返回代码

		int firstDot = NTFName.indexOf('.');
		// Splits the name at its first and last dot, so the tag part may itself contain dots. For
		// example, "ds1.a.b.value" gives node "ds1", tag "a.b" and field "value". A name with
		// fewer than two dots is rejected.
		int lastDot = NTFName.lastIndexOf('.');

		if (-1 == firstDot || -1 == lastDot) {
			logger.error("invalid ntfname " + NTFName);
			return null;
		}

		if (firstDot == lastDot) {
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

		// Only names whose node part equals this provider's dsName are accepted. Any other node
		// returns null.
		if (!nodename.equals(dsName)) {
			logger.error("invalid ntfname " + NTFName + " dsname is " + dsName);
			return null;
		}

		// The field id is the ordinal of the matching IHD_FIELD constant. registerTags and
		// readRegisteredRecords put that ordinal into the high half of the combined id.
		int fieldid = -1;

		// 如果定义了其他field，需要修改此函数
		if (fieldname.equals(IHD_FIELD.IHD_FIELD_VALUE.getFieldName())) {
			fieldid = IHD_FIELD.IHD_FIELD_VALUE.ordinal();
		} else if (fieldname.equals(IHD_FIELD.IHD_FIELD_TIME.getFieldName())) {
			fieldid = IHD_FIELD.IHD_FIELD_TIME.ordinal();
		} else if (fieldname.equals(IHD_FIELD.IHD_FIELD_QUALITY.getFieldName())) {
			fieldid = IHD_FIELD.IHD_FIELD_QUALITY.ordinal();
		} else if (fieldname.equals(IHD_FIELD.IHD_FIELD_DESC.getFieldName())) {
			fieldid = IHD_FIELD.IHD_FIELD_DESC.ordinal();
		} else if (fieldname.equals(IHD_FIELD.IHD_FIELD_ALARMTEST1.getFieldName())) {
			fieldid = IHD_FIELD.IHD_FIELD_ALARMTEST1.ordinal();
		} else if (fieldname.equals(IHD_FIELD.IHD_FIELD_ALARMTEST2.getFieldName())) {
			fieldid = IHD_FIELD.IHD_FIELD_ALARMTEST2.ordinal();
		} else if (fieldname.equals(IHD_FIELD.IHD_FIELD_ALARMTEST3.getFieldName())) {
			fieldid = IHD_FIELD.IHD_FIELD_ALARMTEST3.ordinal();
		} else if (fieldname.equals(IHD_FIELD.IHD_FIELD_ALARMTEST4.getFieldName())) {
			fieldid = IHD_FIELD.IHD_FIELD_ALARMTEST4.ordinal();
		} else {
			logger.error("invalid ntfname " + NTFName + "ihd do not support field " + fieldname);
			return null;
		}

		// The Ntf keeps the field name as well as its id. Callers compare the name to choose how
		// to read the value.
		Ntf ntf = new Ntf();
		ntf.setNodename(nodename);
		ntf.setTagname(tagname);
		ntf.setField(fieldname);
		ntf.setFieldid(fieldid);

		return ntf;
	}
	
	
	
	// tag.field
	private Ntf getNTF_rest(String NTFName) {

		// 当前要点如下：
		// 1、nodename固定为ihd，不做校验
		// 2、没有field时，field默认为value
		// 3、FIELD支持的范围同getNTF

		String nodename = "ihd";
		String tagname = "";
		String fieldname = "";
		
		// Only the last dot separates the tag from the field, and the node is always "ihd" without
		// any check. For example, "a.b.time" gives tag "a.b" and field "time". A name with no dot
		// gets the field "value".
		int lastDot = NTFName.lastIndexOf('.');

		if (-1 == lastDot) {
			logger.debug("no field " + NTFName);
			tagname = NTFName;
			fieldname = "value";

		}else{
			// A dotted tag name without a field, such as "a.b", is split into tag "a" and field
			// "b". It is then rejected if "b" is not a supported field name.
			tagname = NTFName.substring(0, lastDot);
			fieldname = NTFName.substring(lastDot + 1);
		}

		if (null == tagname || null == fieldname) {
			logger.error("invalid ntfname " + NTFName);
			return null;
		}

		if (tagname.isEmpty() || fieldname.isEmpty()) {
			logger.error("invalid ntfname " + NTFName);
			return null;
		}

		int fieldid = -1;

		// 如果定义了其他field，需要修改此函数
		if (fieldname.equals(IHD_FIELD.IHD_FIELD_VALUE.getFieldName())) {
			fieldid = IHD_FIELD.IHD_FIELD_VALUE.ordinal();
		} else if (fieldname.equals(IHD_FIELD.IHD_FIELD_TIME.getFieldName())) {
			fieldid = IHD_FIELD.IHD_FIELD_TIME.ordinal();
		} else if (fieldname.equals(IHD_FIELD.IHD_FIELD_QUALITY.getFieldName())) {
			fieldid = IHD_FIELD.IHD_FIELD_QUALITY.ordinal();
		} else if (fieldname.equals(IHD_FIELD.IHD_FIELD_DESC.getFieldName())) {
			fieldid = IHD_FIELD.IHD_FIELD_DESC.ordinal();
		} else if (fieldname.equals(IHD_FIELD.IHD_FIELD_ALARMTEST1.getFieldName())) {
			fieldid = IHD_FIELD.IHD_FIELD_ALARMTEST1.ordinal();
		} else if (fieldname.equals(IHD_FIELD.IHD_FIELD_ALARMTEST2.getFieldName())) {
			fieldid = IHD_FIELD.IHD_FIELD_ALARMTEST2.ordinal();
		} else if (fieldname.equals(IHD_FIELD.IHD_FIELD_ALARMTEST3.getFieldName())) {
			fieldid = IHD_FIELD.IHD_FIELD_ALARMTEST3.ordinal();
		} else if (fieldname.equals(IHD_FIELD.IHD_FIELD_ALARMTEST4.getFieldName())) {
			fieldid = IHD_FIELD.IHD_FIELD_ALARMTEST4.ordinal();
		} else {
			logger.error("invalid ntfname " + NTFName + "ihd do not support field " + fieldname);
			return null;
		}

		Ntf ntf = new Ntf();
		ntf.setNodename(nodename);
		ntf.setTagname(tagname);
		ntf.setField(fieldname);
		ntf.setFieldid(fieldid);

		return ntf;
	}

	/**
	 * Turns each "node.tag.field" name into a combined id and registers the tag ids for server
	 * callbacks. The result has one entry for each input, in input order, with null for names that
	 * do not parse or are not in the tag cache. Description and alarmtest fields also queue their
	 * current cached value so that readRegisteredRecords delivers it.
	 */
	public List<Long> registerTags(List<String> tagList) throws DataProviderException {

		if (null == tagList) {
			logger.error("registerTags null == tagList");
			throw new DataProviderException(-1, "registerTags null == tagList");
		}
		logger.info("registerTags tagList size " + tagList.size());
		initIHD();

		for (String name : tagList) {
			if (name != null) {
				logger.trace("register tag name " + name);
			}
		}

		List<Long> retidList = new ArrayList<Long>();
		List<Integer> ihdIdList = new ArrayList<Integer>();

		for (String name : tagList) {
			Ntf ntf = getNTF(name);
			if (null == ntf) {
				// The null entry keeps the result aligned with tagList, so callers can match ids
				// to names by position.
				retidList.add(null);
				continue;
			}

			TagCache taginfo = null;
			synchronized (mapTagCache) {
				taginfo = mapTagCache.get(ntf.getTagname());
			}
			if (null == taginfo) {
				retidList.add(null);
				logger.debug("taginfo is null which tag name is:" + ntf.getTagname());
				continue;
			}

			long bigid = getBigID(taginfo.getId(), ntf.getFieldid());
			logger.debug("getBigID ret bigid=" + bigid + ",taginfo.getID=" + taginfo.getId() + ",ntf.getFieldid"
					+ ntf.getFieldid());
			retidList.add(bigid);
			// A tag requested with several fields is added once for each field, so this id list
			// can contain duplicates.
			ihdIdList.add(taginfo.getId());
			
			// Description values come from the cache and never from the record feed. They are
			// queued here so that the next readRegisteredRecords call returns them once, under
			// this combined id.
			if (ntf.getField().equals(IHD_FIELD.IHD_FIELD_DESC.getFieldName())) {
				com.renrirex.ibp.dataprovider.Tag tagDesc = new com.renrirex.ibp.dataprovider.Tag();
				tagDesc.setId(bigid);
				tagDesc.setDesc(taginfo.getDesc());
				tagDesc.setValue(taginfo.getDesc());
				synchronized (listTagDesc) {
					listTagDesc.add(tagDesc);
				}
			}
			// The alarmtest fields are matched by literal name and read from the cached alarm tag.
			// Tags that are not alarm tags have no entry in mapAlarmTagCache, so nothing is queued
			// for them.
			if (ntf.getField().equals("alarmtest1")) {
				HDAlarmTag aTag = null;

				synchronized (mapAlarmTagCache) {
					aTag = mapAlarmTagCache.get(ntf.getTagname());
					logger.debug("alarmtest1:"+ mapAlarmTagCache.size());
				}
				if (aTag != null) {
					com.renrirex.ibp.dataprovider.Tag alarmtest = new com.renrirex.ibp.dataprovider.Tag();
					alarmtest.setId(bigid);
					alarmtest.setDesc(taginfo.getDesc());
					alarmtest.setValue(aTag.getM_test1());
					synchronized (listAlarmtagTests) {
						listAlarmtagTests.add(alarmtest);
					}
				}
			}
			if (ntf.getField().equals("alarmtest2")) {
				HDAlarmTag aTag = null;

				synchronized (mapAlarmTagCache) {
					aTag = mapAlarmTagCache.get(ntf.getTagname());
				}
				if (aTag != null) {
					com.renrirex.ibp.dataprovider.Tag alarmtest = new com.renrirex.ibp.dataprovider.Tag();
					alarmtest.setId(bigid);
					alarmtest.setDesc(taginfo.getDesc());
					alarmtest.setValue(aTag.getM_test2());
					synchronized (listAlarmtagTests) {
						listAlarmtagTests.add(alarmtest);
					}
				}
			}
			if (ntf.getField().equals("alarmtest3")) {
				HDAlarmTag aTag = null;

				synchronized (mapAlarmTagCache) {
					aTag = mapAlarmTagCache.get(ntf.getTagname());
				}
				if (aTag != null) {
					com.renrirex.ibp.dataprovider.Tag alarmtest = new com.renrirex.ibp.dataprovider.Tag();
					alarmtest.setId(bigid);
					alarmtest.setDesc(taginfo.getDesc());
					alarmtest.setValue(aTag.getM_test3());
					synchronized (listAlarmtagTests) {
						listAlarmtagTests.add(alarmtest);
					}
				}
			}
			if (ntf.getField().equals("alarmtest4")) {
				HDAlarmTag aTag = null;

				synchronized (mapAlarmTagCache) {
					aTag = mapAlarmTagCache.get(ntf.getTagname());
				}
				if (aTag != null) {
					com.renrirex.ibp.dataprovider.Tag alarmtest = new com.renrirex.ibp.dataprovider.Tag();
					alarmtest.setId(bigid);
					alarmtest.setDesc(taginfo.getDesc());
					alarmtest.setValue(aTag.getM_test4());
					synchronized (listAlarmtagTests) {
						listAlarmtagTests.add(alarmtest);
					}
				}
			}
		}

		try {
			if (!ihdIdList.isEmpty()) {
				logger.info("ihd register_callback size " + ihdIdList.size());
				// Registration happens in one call after the loop, and only if at least one name
				// resolved. An SDK failure here throws, even though the ids have already been
				// computed.
				dataConn.getDataProvider().register_callback(ihdIdList);
			}
		} catch (HDSdkException e) {
			e.printStackTrace();
			throw new DataProviderException(-1, "register_callback");
		}

		logger.info("registerTags register tagsize " + tagList.size() + " success " + retidList.size());

		return retidList;
	}
	
	/**
	 * Works like registerTags but uses the "tag.field" format and registers pairs of tag id and
	 * field id through register_rest. Nothing is queued for description or alarmtest fields.
	 */
	public List<Long> registerTags_rest(List<String> tagList) throws DataProviderException {

		if (null == tagList) {
			logger.error("registerTags null == tagList");
			throw new DataProviderException(-1, "registerTags null == tagList");
		}
		logger.info("registerTags tagList size " + tagList.size());
		initIHD();

		for (String name : tagList) {
			if (name != null) {
				logger.trace("register tag name " + name);
			}
		}

		List<Long> retidList = new ArrayList<Long>();
		Map<Integer, Integer> regMap = new HashMap<Integer, Integer>();


		for (String name : tagList) {
			
			Ntf ntf = getNTF_rest(name);
			if (null == ntf) {
				retidList.add(null);
				continue;
			}

			TagCache taginfo = null;
			synchronized (mapTagCache) {
				taginfo = mapTagCache.get(ntf.getTagname());
			}
			if (null == taginfo) {
				retidList.add(null);
				logger.debug("taginfo is null which tag name is:" + ntf.getTagname());
				continue;
			}

			long bigid = getBigID(taginfo.getId(), ntf.getFieldid());
			logger.debug("getBigID ret bigid=" + bigid + ",taginfo.getID=" + taginfo.getId() + ",ntf.getFieldid"
					+ ntf.getFieldid());
			retidList.add(bigid);
			// The map is keyed by tag id, so if the same tag appears with two fields, only the
			// field id of the later one is registered.
			regMap.put(taginfo.getId(), ntf.getFieldid());
		}

		try {
			if (!regMap.isEmpty()) {
				logger.info("ihd regMap size " + regMap.size());
				dataConn.getDataProvider().register_rest(regMap);
			}
		} catch (HDSdkException e) {
			e.printStackTrace();
			throw new DataProviderException(-1, "register_callback");
		}

		logger.info("registerTags register tagsize " + tagList.size() + " success " + retidList.size());

		return retidList;
	}

	/**
	 * Removes callback registration for the tags behind the given "node.tag.field" names. Names
	 * that do not parse or are not cached are skipped, and setup or SDK failures are only logged.
	 */
	public void unRegisterTags(List<String> tagList) {
		if (null == tagList) {
			logger.error("unRegisterTags null == tagList");
			return;
		}

		try {
			initIHD();
		} catch (DataProviderException e1) {
			return;
		}

		List<Integer> ihdIdList = new ArrayList<Integer>();

		for (String name : tagList) {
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

		if (ihdIdList.isEmpty()) {
			return;
		}
		try {
			dataConn.getDataProvider().unregister_callback(ihdIdList);

			logger.error("ihd_unregister_callback size " + ihdIdList.size());
		} catch (HDSdkException e) {
			logger.error(e.getMessage());
			e.printStackTrace();
		}

	}
	
	/**
	 * Removes callback registration for the tags behind the given "tag.field" names, sending the
	 * tag id and field id of each. As in the other unregister method, failures are not reported to
	 * the caller.
	 */
	public void unRegisterTags_rest(List<String> tagList) {
		if (null == tagList) {
			logger.error("unRegisterTags null == tagList");
			return;
		}

		try {
			initIHD();
		} catch (DataProviderException e1) {
			return;
		}

		Map<Integer, Integer> unregMap = new HashMap<Integer, Integer>();

		for (String name : tagList) {
			Ntf ntf = getNTF_rest(name);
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

			// When a tag appears more than once, only its last field id is sent, because the map
			// is keyed by tag id.
			unregMap.put(taginfo.getId(),  ntf.getFieldid());
		}

		if (unregMap.isEmpty()) {
			return;
		}
		try {
			dataConn.getDataProvider().unregister_rest(unregMap);

			logger.error("unregMap size " + unregMap.size());
		} catch (HDSdkException e) {
			logger.error(e.getMessage());
			e.printStackTrace();
		}

	}

	/**
	 * Returns the next batch of values for registered tags, and blocks until there is something to
	 * return or quit is set. Queued alarmtest values come first, then queued descriptions, and
	 * only after those the server record feed. Each call returns only one of these sources.
	 */
	public List<com.renrirex.ibp.dataprovider.Tag> readRegisteredRecords() {
		List<com.renrirex.ibp.dataprovider.Tag> ret = new ArrayList<com.renrirex.ibp.dataprovider.Tag>();

		try {

			logger.trace("1readRegisteredRecords start");

			try {
				initIHD();
			} catch (DataProviderException e1) {
				return ret;
			}

			// The loop polls about every millisecond until records arrive. After release sets
			// quit, it exits and returns an empty list.
			while (!quit) {

				// The list is copied and cleared under its lock, so each queued value is delivered
				// exactly once.
				synchronized (listAlarmtagTests) {
					if (!listAlarmtagTests.isEmpty()) {
						// 加完后立马清空
						ret.addAll(listAlarmtagTests);
						logger.info("get alarm tag test, num=" + listAlarmtagTests.size());
						listAlarmtagTests.clear();
						return ret;
					}
				}

				synchronized (listTagDesc) {
					if (!listTagDesc.isEmpty()) {
						// 加完后立马清空
						ret.addAll(listTagDesc);
						logger.info("get tag desc num=" + listTagDesc.size());
						listTagDesc.clear();
						return ret;
					}
				}

				// Each server record becomes three entries, for quality, value and time. Each
				// entry's id is getBigID of the record's tag id and that field's ordinal, so it
				// matches the ids registerTags returned.
				List<HDRecord> listRecord = dataConn.getDataProvider().queryRegisterTagRecords();

				if (listRecord.isEmpty()) {
					// 没有新记录时休眠1ms后重试
					Thread.sleep(1);
					continue;
				}
				logger.debug("2readRegisteredRecords queryRegisterTagRecords num=" + listRecord.size());

				for (HDRecord rec : listRecord) {
					com.renrirex.ibp.dataprovider.Tag tagQ = new com.renrirex.ibp.dataprovider.Tag();
					tagQ.setId(getBigID(rec.getBelongTagID(), IHD_FIELD.IHD_FIELD_QUALITY.ordinal()));
					// A quality of exactly 192 maps to GOOD, and every other quality maps to BAD.
					// readValues and queryHisData use the same rule.
					Integer qualityFlag = (192 == rec.getQuality()) ? DATA_QUALITY.GOOD : DATA_QUALITY.BAD;
					tagQ.setValue(qualityFlag.toString());
					ret.add(tagQ);

					com.renrirex.ibp.dataprovider.Tag tagV = new com.renrirex.ibp.dataprovider.Tag();
					tagV.setId(getBigID(rec.getBelongTagID(), IHD_FIELD.IHD_FIELD_VALUE.ordinal()));
					tagV.setValue(rec.getValueStr());

					// With replacement enabled, the value of a record marked BAD is sent as "!!!"
					// and the real value is not sent.
					if (bReplaceDataQuality) {
						if (qualityFlag == DATA_QUALITY.BAD) {
							tagV.setValue("!!!");
						}
					}
					ret.add(tagV);

					com.renrirex.ibp.dataprovider.Tag tagT = new com.renrirex.ibp.dataprovider.Tag();
					tagT.setId(getBigID(rec.getBelongTagID(), IHD_FIELD.IHD_FIELD_TIME.ordinal()));
					// The time is the record's seconds multiplied by 1000 plus its getMicroSecond
					// value. For example, 10 seconds with 250 gives 10250.
					Long timeMillis = rec.getSecond() * 1000L + rec.getMicroSecond();
					tagT.setValue(timeMillis.toString());
					ret.add(tagT);
				}
				// One non-empty batch of records is converted and returned. Anything that arrives
				// later waits for the next call.
				break;
			}

			logger.trace("3readRegisteredRecords done recsize= " + ret.size());
			return ret;
		} catch (HDSdkException e) {
			logger.error(e.getErrorCode() + e.getMessage());
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Reads current values for "node.tag.field" names and returns one string per input, in order,
	 * with null where a value cannot be read. alarmtest and description fields come from the
	 * caches. The value, time and quality fields each need one snapshot query to the server.
	 */
	public List<String> readValues(List<String> tagList) throws DataProviderException {

		if (null == tagList) {
			logger.error("taglist is null");
			return null;
		}
		List<String> ret = new ArrayList<String>();
		
			logger.debug("readValues1");
		try {
			initIHD();
		} catch (DataProviderException e1) {
			return ret;
		}
		logger.info("readValues: size=" + tagList.size());
		for (String ntfname : tagList) {
			Ntf ntf = getNTF(ntfname);
			if (null == ntf) {
				logger.error("invalid ntf name " + ntfname);
				ret.add(null);
				continue;
			}

			// The alarm tag is looked up first because alarmtest fields are answered from it
			// without any server call.
			HDAlarmTag aTag = null;
			synchronized (mapAlarmTagCache) {
				aTag = mapAlarmTagCache.get(ntf.getTagname());
			}
			// alarmtest fields come from the cached alarm tag and are only used when the tag is an
			// alarm tag. For other tags the name falls through to the normal lookup, which gives null.
			if (ntf.getField().equals("alarmtest1") && (null != aTag)) {
				logger.trace("[debug]3#" + aTag.getM_test1());
				ret.add(aTag.getM_test1());
				continue;
			}
			if (ntf.getField().equals("alarmtest2") && (null != aTag)) {
				ret.add(aTag.getM_test2());
				continue;
			}
			if (ntf.getField().equals("alarmtest3") && (null != aTag)) {
				ret.add(aTag.getM_test3());
				continue;
			}
			if (ntf.getField().equals("alarmtest4") && (null != aTag)) {
				ret.add(aTag.getM_test4());
				continue;
			}

			TagCache taginfo = null;
			synchronized (mapTagCache) {
				taginfo = mapTagCache.get(ntf.getTagname());
			}
			if (null == taginfo) {
				ret.add(null);
				continue;
			}

			// The description is served from the tag cache, so it reflects the last cache reload
			// rather than the server's current state.
			if (ntf.getField().equals(IHD_FIELD.IHD_FIELD_DESC.getFieldName())) {
				ret.add(taginfo.getDesc());
				continue;
			}

			try {
				// Each entry makes its own snapshot call, so reading value, time and quality of
				// one tag queries the same snapshot three times.
				HDRecord rec = dataConn.getDataProvider().querySnapshotByTagID(taginfo.getId());
				if (ntf.getField().equals(IHD_FIELD.IHD_FIELD_VALUE.getFieldName())) {
					// This replacement applies only to the value field. The quality field still
					// reports BAD for the same record.
					if (bReplaceDataQuality) {
						if (rec.getQuality() != 192) {
							ret.add("!!!");
							continue;
						}
					}

					ret.add(rec.getValueStr());
				} else if (ntf.getField().equals(IHD_FIELD.IHD_FIELD_TIME.getFieldName())) {
					Long timeMillis = rec.getSecond() * 1000L + rec.getMicroSecond();
					ret.add(timeMillis.toString());
				} else if (ntf.getField().equals(IHD_FIELD.IHD_FIELD_QUALITY.getFieldName())) {
					Integer qualityFlag = (192 == rec.getQuality()) ? DATA_QUALITY.GOOD : DATA_QUALITY.BAD;
					ret.add(qualityFlag.toString());
				} else {
					ret.add(null);
				}
			} catch (HDSdkException e) {
				logger.error(e.getErrorCode() + e.getMessage());
				ret.add(null);
			}
		}
		logger.debug("readValues3");
		return ret;
	}
	
	
	/**
	 * Works like readValues but parses "tag.field" names and has no alarmtest branch. The result
	 * again has one entry for each input, in order.
	 */
	public List<String> readValues_rest(List<String> tagList) throws DataProviderException {

		if (null == tagList) {
			logger.error("taglist is null");
			return null;
		}
		List<String> ret = new ArrayList<String>();
		
			logger.debug("readValues1");
		try {
			initIHD();
		} catch (DataProviderException e1) {
			return ret;
		}
		logger.info("readValues: size=" + tagList.size());
		for (String ntfname : tagList) {
			Ntf ntf = getNTF_rest(ntfname);
			if (null == ntf) {
				logger.error("invalid ntf name " + ntfname);
				ret.add(null);
				continue;
			}

			TagCache taginfo = null;
			synchronized (mapTagCache) {
				taginfo = mapTagCache.get(ntf.getTagname());
			}
			if (null == taginfo) {
				ret.add(null);
				continue;
			}

			if (ntf.getField().equals(IHD_FIELD.IHD_FIELD_DESC.getFieldName())) {
				ret.add(taginfo.getDesc());
				continue;
			}

			try {
				HDRecord rec = dataConn.getDataProvider().querySnapshotByTagID(taginfo.getId());
				if (ntf.getField().equals(IHD_FIELD.IHD_FIELD_VALUE.getFieldName())) {
					if (bReplaceDataQuality) {
						if (rec.getQuality() != 192) {
							ret.add("!!!");
							continue;
						}
					}

					ret.add(rec.getValueStr());
				} else if (ntf.getField().equals(IHD_FIELD.IHD_FIELD_TIME.getFieldName())) {
					Long timeMillis = rec.getSecond() * 1000L + rec.getMicroSecond();
					ret.add(timeMillis.toString());
				} else if (ntf.getField().equals(IHD_FIELD.IHD_FIELD_QUALITY.getFieldName())) {
					Integer qualityFlag = (192 == rec.getQuality()) ? DATA_QUALITY.GOOD : DATA_QUALITY.BAD;
					ret.add(qualityFlag.toString());
				} else {
					// Fields such as alarmtest1 pass the name parse but match none of the branches
					// above, so they give null here after a snapshot query.
					ret.add(null);
				}
			} catch (HDSdkException e) {
				logger.error(e.getErrorCode() + e.getMessage());
				ret.add(null);
			}
		}
		logger.debug("readValues3");
		return ret;
	}
	
	
	
	/**
	 * Takes plain tag names with no node or field part and returns the raw snapshot record for
	 * each, or null when the name is not cached or the query fails.
	 */
	public List<HDRecord> readValues_VTQ(List<String> tagList) throws DataProviderException {

		if (null == tagList) {
			logger.error("taglist is null");
			return null;
		}
		List<HDRecord> ret = new ArrayList<HDRecord>();
		
			logger.debug("readValues1");
		try {
			initIHD();
		} catch (DataProviderException e1) {
			return ret;
		}
		logger.info("readValues: size=" + tagList.size());
		for (String tagname : tagList) {

			TagCache taginfo = null;
			
			synchronized (mapTagCache) {
				taginfo = mapTagCache.get(tagname);
			}
			if (null == taginfo) {
				ret.add(null);
				continue;
			}

			try {
				HDRecord rec = dataConn.getDataProvider().querySnapshotByTagID(taginfo.getId());
				ret.add(rec);
			} catch (HDSdkException e) {
				logger.error(e.getErrorCode() + e.getMessage());
				ret.add(null);
			}
		}
		logger.debug("readValues3");
		return ret;
	}

	/**
	 * Returns interpolated history for each named tag over [start, end] at the given interval. The
	 * "start", "end" and "interval" values must be Long milliseconds. Names that do not resolve,
	 * and tags whose query fails, map to null. When "extremum" is true, each interval point also
	 * gets the maximum and minimum of the raw values up to its time.
	 */
	public Map<String, List<Record>> queryHisData(List<String> tagList, Map<String, Object> filterMap)
			throws DataProviderException {

	    if(null == tagList) {
            logger.error("queryHisData null == tagList ");
            throw new DataProviderException(-1, "queryHisData tagList == null");
        }

        if(null == filterMap) {
            logger.error("queryHisData filterMap == null");
            throw new DataProviderException(-1, "queryHisData filterMap == null");
        }

		logger.debug("queryHisData1");
		
		initIHD();
		Map<String, List<Record>> returnmap = new HashMap<String, List<Record>>();
		List<Integer> ihdIdList = new ArrayList<Integer>();
        Map<Integer,String> map_id2name = new HashMap<Integer,String>();
		for (String name : tagList) {
			// The value field is appended so that the plain tag name can go through getNTF.
			// Because of this, each name must start with this provider's dsName and a dot.
			Ntf ntf = getNTF(name + "." + IHD_FIELD.IHD_FIELD_VALUE.getFieldName());
			if (null == ntf) {
				returnmap.put(name, null);
                logger.debug("queryHisData getNTF: tag name" + name + "not exist");
				continue;
			}
			TagCache taginfo = null;
			
			synchronized (mapTagCache) {
		   	taginfo = mapTagCache.get(ntf.getTagname());
			}
			if (null == taginfo) {
				returnmap.put(name, null);
                logger.debug("queryHisData mapTagCache.get: tag name" + name + "not exist");
				continue;
			}

			ihdIdList.add(taginfo.getId());
            map_id2name.put(taginfo.getId(),name);
            
		}

		
		// The time keys are checked only after the names are resolved. A missing key still throws
		// before any history query is made.
		Long lstarttime = (Long) filterMap.get("start");
		if (null == lstarttime) {
			logger.error("queryHisData no keyword start");
			throw new DataProviderException(-1, "queryHisData no keyword start");
		}

		Long lendtime = (Long) filterMap.get("end");
		if (null == lendtime) {
			logger.error("queryHisData no keyword end");
			throw new DataProviderException(-1, "queryHisData no keyword end");
		}
		Long linterval = (Long) filterMap.get("interval");
		if (null == linterval) {
			logger.error("queryHisData no keyword interval");
			throw new DataProviderException(-1, "queryHisData no keyword interval");
		}
		
		Date startTime = new Date(lstarttime);
		Date endTime = new Date(lendtime);
		long intervalInMs = linterval;

		for (Integer tagid : ihdIdList) {
			HDErrcode errall = new HDErrcode();
			List<ImmutablePair<HDRecord, Integer>> records = null;
			try {
                logger.debug("queryTagHisInterRecords: tagid:" + tagid + " start time:" + startTime + " end time:" + endTime + " intervalInMs" + intervalInMs);
				records = dataConn.getDataProvider().queryTagHisInterRecords(tagid, startTime, endTime, intervalInMs,
						errall);
			} catch (HDSdkException e) {
				logger.error(e.getMessage());
				e.printStackTrace();
				returnmap.put(map_id2name.get(tagid), null);
				continue;
			}
            // Besides 0, the status 119611 is also treated as a usable result and not as a
            // failure.
            if ((errall.Value != 0) && (errall.Value != 119611)) {
				logger.error("queryHisData query from hdsdk error= " + errall.Value);

				returnmap.put(map_id2name.get(tagid), null);
				continue;
			}

			List<Record> recordlist = new ArrayList<Record>();
			for (ImmutablePair<HDRecord, Integer> recordpair : records) {
				// A right-hand value of 0 marks a usable point. Any other value is kept as a null
				// placeholder, so the list keeps one slot for each interval. The maximum and
				// minimum start out equal to the value.
				if (recordpair.getRight() == 0) {
					Record rec = new Record(recordpair.getLeft().getValueStr(),recordpair.getLeft().getSecond() * 1000L + recordpair.getLeft().getMicroSecond(),(192 == recordpair.getLeft().getQuality()) ? DATA_QUALITY.GOOD : DATA_QUALITY.BAD);
					rec.setMax(rec.getValue());
					rec.setMin(rec.getValue());
					recordlist.add(rec);
				} else {
					recordlist.add(null);
				}
			}
			// The SDK's order is reversed before the list is stored. The extremum pass below
			// indexes this reversed list.
			Collections.reverse(recordlist);
			returnmap.put(map_id2name.get(tagid), recordlist);
		}
		

		
		Boolean bMaxMin = (Boolean) filterMap.get("extremum");
		
		if(bMaxMin!=null&&bMaxMin.booleanValue()){
			try {
				for (Integer tagid : ihdIdList) {
				    logger.trace("Max Min start with id:"+ tagid);
					List<Record> recordlist = returnmap.get(map_id2name.get(tagid));
					if ((recordlist == null)||(recordlist.isEmpty())){
						logger.trace("Invalid recordlist.");
						continue;
					}
				
					List<HDRecord> rawRecs = new ArrayList<HDRecord>();
					// The raw records are fetched in batches of at most 65535. For example, a
					// count of 70000 reads 65535 and then 4465. Each later batch starts 1 ms after
					// the time of the last record already read.
					int leftCount = dataConn.getDataProvider().getRawRecordsCount(tagid, startTime, endTime);
					Date queryTime = startTime;
					while(leftCount > 0)
					{
						int count = 0;
						if(leftCount >= 65535) count = 65535;
						else count = leftCount;
						List<HDRecord> rawRecstemp = dataConn.getDataProvider().queryTagRawRecordsByCount(tagid, queryTime, false, count);
						logger.trace("queryTagRawRecordsByCount.TagID:"+tagid+" queryTime:"+queryTime+" count: "+count);
						rawRecs.addAll(rawRecstemp);
						long lSec = rawRecstemp.get(count-1).getSecond();
						long lMsec= rawRecstemp.get(count-1).getMicroSecond();
						queryTime = new Date(lSec*1000+lMsec+1);
						leftCount -= 65535;
					}
		  		  
					if ((rawRecs == null)||(rawRecs.isEmpty())){
						logger.trace("Invalid rawRecs.");
						continue;
					}
					// j moves through the raw records only forward across the interval points, so
					// each raw record adds to one point at most.
					int j = 0;
					

					for (int i = 0; i < recordlist.size(); i++ ) {

						logger.trace("Get Max&Min start :i = "+i);
						if (j >= rawRecs.size()){
							logger.trace("(1)j > rawRecs.size()");
							break;
						}
						// Point 0 is skipped and keeps the maximum and minimum equal to its own
						// value.
						if (0 == i){
							continue;
						}
						// Point i covers raw records up to start + interval × i. For example, with
						// start 0 and interval 1000, point 3 takes raw records with a time of at
						// most 3000 that earlier points did not use.
						long recTime = lstarttime + linterval * i;
						logger.trace("recTime = "+recTime);
						
						long rawTime = rawRecs.get(j).getSecond() * 1000L + rawRecs.get(j).getMicroSecond();
						logger.trace("rawTime = "+rawTime);
						// The maximum and minimum are seeded from the next unused raw record. Raw
						// values must parse as doubles, otherwise Double.valueOf throws
						// NumberFormatException.
						double max = Double.valueOf(rawRecs.get(j).getValueStr());
						double min = Double.valueOf(rawRecs.get(j).getValueStr());

						double rawValue;
						logger.trace("Reset :max = "+max+"min = "+min);
		 	  
			 			int nNum = 0;
						while(rawTime <= recTime) {
							logger.trace("while begin：rawtime = "+rawTime+"recTime = "+recTime+"nNum = "+nNum);
							nNum ++;
							rawValue = Double.valueOf(rawRecs.get(j).getValueStr());
							logger.trace("rawValue = "+rawValue);
							if (rawValue > max) {
								max = rawValue;
							}
							if (rawValue < min){
								min = rawValue ;
							}
							j ++ ;
							if (j >= rawRecs.size()) {
								logger.trace("(2)j > rawRecs.size()");
								break;
							}
							rawTime = rawRecs.get(j).getSecond() * 1000L + rawRecs.get(j).getMicroSecond();
							logger.trace("rawTime = "+rawTime);
						}
						// If no raw record falls inside the window, or the point is a null
						// placeholder, the point keeps its own maximum and minimum.
						if ((0 == nNum)||(recordlist.get(i) == null))
						{
							continue;
						}
						recordlist.get(i).setMax(Double.toString(max));
						recordlist.get(i).setMin(Double.toString(min));
					
					}
				}
			} catch (HDSdkException e) {
				logger.error(e.getMessage());
				e.printStackTrace();

				throw new DataProviderException(e.getErrorCode().getErrorNum(), e.getMessage());
			}
			logger.debug("queryHisData3");
			return returnmap;

		} else {
			logger.debug("Not use of Max Min");
			return returnmap;
		}
		
	}

	/**
	 * Returns every raw record of each named tag between the Long "start" and "end" times, in
	 * reversed SDK order. Names are resolved through getNTF, as in queryHisData. The first SDK
	 * error throws and discards the results of every tag.
	 */
	public Map<String, List<Record>> queryHisRawData(List<String> tagList, Map<String, Object> filterMap)
			throws DataProviderException {

		if(null == tagList) {
            logger.error("queryHisRawData null == tagList ");
            throw new DataProviderException(-1, "queryHisData tagList == null");
        }

        if(null == filterMap) {
            logger.error("queryHisRawData filterMap == null");
            throw new DataProviderException(-1, "queryHisRawData filterMap == null");
        }

		initIHD();
		Map<String, List<Record>> returnmap = new HashMap<String, List<Record>>();
		List<Integer> ihdIdList = new ArrayList<Integer>();
		Map<Integer,String> map_id2name = new HashMap<Integer,String>();
		for (String name : tagList) {
			Ntf ntf = getNTF(name + "." + IHD_FIELD.IHD_FIELD_VALUE.getFieldName());
			if (null == ntf) {
				returnmap.put(name, null);
				logger.debug("queryHisRawData getNTF: tag name" + name + "not exist");
				continue;
			}
			TagCache taginfo = null;
			
			synchronized (mapTagCache) {
				taginfo = mapTagCache.get(ntf.getTagname());
			}
			if (null == taginfo) {
				returnmap.put(name, null);
				logger.debug("queryHisRawData mapTagCache.get: tag name" + name + "not exist");
				continue;
			}

			ihdIdList.add(taginfo.getId());
			map_id2name.put(taginfo.getId(),name);
            
		}

		
		Long lstarttime = (Long) filterMap.get("start");
		if (null == lstarttime) {
			logger.error("queryHisRawData no keyword start");
			throw new DataProviderException(-1, "queryHisRawData no keyword start");
		}


		Long lendtime = (Long) filterMap.get("end");
		if (null == lendtime) {
			logger.error("queryHisRawData no keyword end");
			throw new DataProviderException(-1, "queryHisRawData no keyword end");
		}


		try {
			for (Integer tagid : ihdIdList) {
				Date startTime = new Date(lstarttime);
			Date endTime = new Date(lendtime);
			
			List<HDRecord> records = dataConn.getDataProvider().queryTagHisRawRecords(tagid, startTime, endTime);

			List<Record> recordlist = new ArrayList<Record>();
			for (HDRecord hdrec : records) {
				// Unlike the interpolated query, this passes the record's raw quality number
				// straight through instead of mapping it to GOOD or BAD.
				Record rec = new Record(hdrec.getValueStr(), hdrec.getSecond() * 1000L + hdrec.getMicroSecond(), hdrec.getQuality());
				recordlist.add(rec);
			}
			Collections.reverse(recordlist);
			returnmap.put(map_id2name.get(tagid), recordlist);
			}

		} catch (HDSdkException e) {
			logger.error(e.getMessage());
			e.printStackTrace();

			throw new DataProviderException(e.getErrorCode().getErrorNum(), e.getMessage());
		}
		return returnmap;
	}

	/**
	 * Returns the number of raw records for each named tag between the Long "start" and "end"
	 * times. Names that do not resolve map to null, and an SDK error throws.
	 */
	public Map<String, Integer> queryHisRawDataCount(List<String> tagList, Map<String, Object> filterMap)
			throws DataProviderException {

		if(null == tagList) {
            logger.error("queryHisRawDataCount null == tagList ");
            throw new DataProviderException(-1, "queryHisRawDataCount tagList == null");
        }

        if(null == filterMap) {
            logger.error("queryHisRawDataCount filterMap == null");
            throw new DataProviderException(-1, "queryHisRawDataCount filterMap == null");
        }

		initIHD();
		Map<String, Integer> returnmap = new HashMap<String, Integer>();
		List<Integer> ihdIdList = new ArrayList<Integer>();
		Map<Integer,String> map_id2name = new HashMap<Integer,String>();
		for (String name : tagList) {
			Ntf ntf = getNTF(name + "." + IHD_FIELD.IHD_FIELD_VALUE.getFieldName());
			if (null == ntf) {
				returnmap.put(name, null);
				logger.debug("queryHisRawDataCount getNTF: tag name" + name + "not exist");
				continue;
			}
			TagCache taginfo = null;
			
			synchronized (mapTagCache) {
				taginfo = mapTagCache.get(ntf.getTagname());
			}
			if (null == taginfo) {
				returnmap.put(name, null);
				logger.debug("queryHisRawDataCount mapTagCache.get: tag name" + name + "not exist");
				continue;
			}

			ihdIdList.add(taginfo.getId());
			map_id2name.put(taginfo.getId(),name);
            
		}

		
		Long lstarttime = (Long) filterMap.get("start");
		if (null == lstarttime) {
			logger.error("queryHisRawDataCount no keyword start");
			throw new DataProviderException(-1, "queryHisRawDataCount no keyword start");
		}


		Long lendtime = (Long) filterMap.get("end");
		if (null == lendtime) {
			logger.error("queryHisRawDataCount no keyword end");
			throw new DataProviderException(-1, "queryHisRawDataCount no keyword end");
		}


		try {
			for (Integer tagid : ihdIdList) {
				Date startTime = new Date(lstarttime);
			Date endTime = new Date(lendtime);
			
			Integer nCount = dataConn.getDataProvider().getRawRecordsCount(tagid, startTime, endTime);
			logger.debug("queryHisRawDataCount getRawRecordsCount: tag id = "+ tagid);
			returnmap.put(map_id2name.get(tagid), nCount);
			}

		} catch (HDSdkException e) {
			logger.error(e.getMessage());
			e.printStackTrace();

			throw new DataProviderException(e.getErrorCode().getErrorNum(), e.getMessage());
		}
		return returnmap;
	}

	/**
	 * Acknowledges each alarm and returns the ids of the ones the SDK rejected. An empty list is
	 * an error.
	 */
	public List<String> confirmAlarms(String nodeName, List<Alarm> alarmList) throws DataProviderException {
		// 确认告警
		initIHD();

		if (alarmList.isEmpty()) {
			logger.debug("alarmIDList is empty");
			throw new DataProviderException(-1, "alarmIDList is empty");
		}

		List<String> failedAlarmTagID = new ArrayList<String>();

		for (Alarm alarm : alarmList) {
			// The alarm id must be the numeric alarm tag id, as set by LoadfromHDAlarmRecord. A
			// value that is not a number throws NumberFormatException and stops the loop.
			int nAlarmTagID = Integer.parseInt(alarm.getAlarmID());
			HDJniTime alarmTime = new HDJniTime();
			long ltime = alarm.getOccurTime();
			// The millisecond time is split into seconds and a millisecond remainder. For example,
			// 5678 gives nSec 5 and nMsec 678.
			alarmTime.nSec = (int)(ltime / 1000);
			alarmTime.nMsec = (short)(ltime % 1000);

			try {
				dataConn.getAlarmManager().acknowledgeAlarm(nAlarmTagID, alarmTime);
			} catch (HDSdkException e) {
				e.printStackTrace();
				failedAlarmTagID.add(alarm.getAlarmID());
			}
		}

		return failedAlarmTagID;
	}

	/**
	 * Builds a priority bit mask with one bit per priority: 1 sets 0x02, 2 sets 0x04, 3 sets 0x08
	 * and 4 sets 0x10. Every priority inside the range sets its bit. The bounds may be given in
	 * either order, so (3, 1) gives 0x02 | 0x04 | 0x08 = 0x0E. Priorities outside 1 to 4 add
	 * nothing.
	 */
	public byte loadFromPriority(int spriority, int epriority) {
		byte nPriorMask = 0;
		int min = Math.min(spriority, epriority);
		int max = Math.max(spriority, epriority);
		if ((1 >= min) && (1 <= max)) {
			nPriorMask |= 0x02;
		}

		if ((2 >= min) && (2 <= max)) {
			nPriorMask |= 0x04;
		}

		if ((3 >= min) && (3 <= max)) {
			nPriorMask |= 0x08;
		}

		if ((4 >= min) && (4 <= max)) {
			nPriorMask |= 0x10;
		}

		return nPriorMask;
	}

	/**
	 * Maps each alarm type to a single bit, and anything else to 0. The default type mask 0x3E
	 * used in preParmHdAlarmQuery is these five bits together: 0x02 + 0x04 + 0x08 + 0x10 + 0x20.
	 */
	public byte AlarmType2Mask(AlarmType alarmType) {
		byte nAlarmMask = 0;
		switch (alarmType) {
		case LOWLOW:
			nAlarmMask = 0x02;
			break;
		case LOW:
			nAlarmMask = 0x04;
			break;
		case HIGH:
			nAlarmMask = 0x10;
			break;
		case HIGHHIGH:
			nAlarmMask = 0x08;
			break;
		case VARIABLEBIT:
			nAlarmMask = 0x20;
			break;
		}
		return nAlarmMask;
	}

	/**
	 * Fills the alarm query and the list of tag ids from the filter map. "start", "end",
	 * "spriority" and "epriority" are required. The confirm status, recover status, alarm type and
	 * tag are optional, and each widens to every value when absent.
	 */
	void preParmHdAlarmQuery(Map<String, Object> filterMap, List<Integer> alarmTagIDs, HdAlarmQuery alarmQuery,
			Integer nAlarmID) throws DataProviderException {
		if (null == filterMap) {
			logger.error("queryHisAlarms filterMap == null");
			throw new DataProviderException(-1, "queryHisAlarms filterMap == null");
		}
		Long start = (Long) filterMap.get("start");
		if (null == start) {
			logger.error("queryHisAlarms no keyword start");
			throw new DataProviderException(-1, "queryHisAlarms no keyword start");
		}

		Long end = (Long) filterMap.get("end");
		if (null == end) {
			logger.error("queryHisAlarms no keyword end");
			throw new DataProviderException(-1, "queryHisAlarms no keyword end");
		}

		Integer alarmConfirmStatus = (Integer) filterMap.get("alarmConfirmStatus");
		if (null == alarmConfirmStatus) {
			// The value 3 sets both the 1 and 2 bits, so both acknowledged and unacknowledged
			// alarms match. The restore mask below follows the same rule.
			alarmQuery.nAckMask = 3;
		} else {
			// CONFIRMED selects 2. Any other status number selects 1.
			alarmQuery.nAckMask = (alarmConfirmStatus.intValue() == AlarmConfirmStatus.CONFIRMED.numberOfStatus()) ? (byte) 2 : (byte) 1;
		}

		Integer alarmRecoverStatus = (Integer) filterMap.get("alarmRecoverStatus");
		if (null == alarmRecoverStatus) {
			alarmQuery.nRestoreMask = 3;
		} else {
			alarmQuery.nRestoreMask = (alarmRecoverStatus.intValue() == AlarmRecoverStatus.RECOVERED.numberOfStatus()) ? (byte) 2 : (byte) 1;
		}

		Integer spriority = (Integer) filterMap.get("spriority");
		if (null == spriority) {
			logger.error("queryHisAlarms no keyword spriority");
			throw new DataProviderException(-1, "queryHisAlarms no keyword spriority");
		}

		Integer epriority = (Integer) filterMap.get("epriority");
		if (null == epriority) {
			logger.error("queryHisAlarms no keyword epriority");
			throw new DataProviderException(-1, "queryHisAlarms no keyword epriority");
		}

		AlarmType alarmType = (AlarmType) filterMap.get("alarmType");
		if (null == alarmType) {
			// With no type filter, all five type bits are set.
			alarmQuery.nTypeMask = 0x3E;
		} else {
			alarmQuery.nTypeMask = AlarmType2Mask(alarmType);
		}

		// An empty or missing alarmTag queries every cached alarm tag id. A named tag that is not
		// in mapTagCache queries no tag.
		String alarmTag = (String) filterMap.get("alarmTag");
		if (null == alarmTag || alarmTag.length() == 0) {
			synchronized (mapAlarmTagname) {
				if (mapAlarmTagname.isEmpty()) {
					logger.error("queryHisAlarms no alarmtag exist ");
				} else {
					for (int id : mapAlarmTagname.keySet()) {
						alarmTagIDs.add(id);
					}
				}
			}
		} else {
			nAlarmID = 0;
			synchronized (mapTagCache) {
				TagCache taginfo = mapTagCache.get(alarmTag);
				if (null == taginfo) {
					logger.error("queryHisAlarms no alarmtag " + alarmTag);
				} else {
					nAlarmID = taginfo.getId();
					alarmTagIDs.add(nAlarmID);
				}
			}
		}

		// The millisecond bounds are split into seconds and millisecond parts. For example, start
		// 5678 gives nStartSec 5 and nStartMsec 678.
		alarmQuery.nStartSec = (int)(start / 1000);
		alarmQuery.nStartMsec =  (short)(start % 1000);
		alarmQuery.nEndSec = (int)(end / 1000);
		alarmQuery.nEndMsec = (short)(end % 1000);
		alarmQuery.nPriorMask = loadFromPriority(spriority, epriority);
	}

	/**
	 * Queries alarm history and returns one page from it. "items" holds alarms from index offset
	 * up to offset + limit in the combined list, and "count" holds the total number of SDK
	 * records. "offset" and "limit" must be Integer values. A failed SDK query returns null
	 * instead of throwing.
	 */
	public Map<String, Object> queryHisAlarms(Map<String, Object> filterMap) throws DataProviderException {
		initIHD();
		HdAlarmQuery alarmQuery = new HdAlarmQuery();
		List<Integer> alarmTagIDs = new ArrayList<Integer>();
		long resultPropMask = 0xFFFFFFFFFFFFFFFFL;

		Integer nAlarmID = 0;
		
        Integer offset = (Integer) filterMap.get("offset");
		if (null == offset) {
			logger.error("queryHisAlarms no keyword offset");
			throw new DataProviderException(-1, "queryHisAlarms no keyword offset");
		}
        Integer limit = (Integer) filterMap.get("limit");
		if (null == limit) {
			logger.error("queryHisAlarms no keyword limit");
			throw new DataProviderException(-1, "queryHisAlarms no keyword limit");
		}
		
		// This call fills alarmQuery and alarmTagIDs in place. It throws if any required filter
		// key is missing.
		preParmHdAlarmQuery(filterMap, alarmTagIDs, alarmQuery, nAlarmID);
		
		Map<Integer, List<HDAlarmRecord>> mapAlarmRec = null;
		
		try {
			mapAlarmRec = dataConn.getAlarmManager().queryAlarmRecords(alarmTagIDs, alarmQuery, resultPropMask);
		} catch (HDSdkException e) {
			e.printStackTrace();
		}
		
		if(null == mapAlarmRec) return null;
		
		int sumCount = 0; //告警总数
		List<Alarm> alarmRec = new ArrayList<Alarm>();
		List<HDAlarmRecord> srcAlarmRecord;
		// The records are combined in the order of alarmTagIDs, and the paging below uses that
		// order.
		for (int id : alarmTagIDs) {
            srcAlarmRecord = mapAlarmRec.get(id);

            if((null == srcAlarmRecord) || (srcAlarmRecord.isEmpty()))
            {
                continue;
            }

			// The count includes every SDK record, including records whose conversion fails below
			// and which are therefore missing from the items.
			sumCount += srcAlarmRecord.size();

            for (int i = 0; i < srcAlarmRecord.size(); i++) {
                try {
                    alarmRec.add(LoadfromHDAlarmRecord(srcAlarmRecord.get(i)));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (HDSdkException e) {
                    e.printStackTrace();
                }
            }
		}
		
		
		Map<String, Object> hisAlarmResult = new HashMap<String, Object>();
		List<Alarm> alarmRecResult = new ArrayList<Alarm>();

		// If offset is past the end, the result has an empty page but still the full count. An
		// offset equal to the size also gives an empty page, through the loop below.
		if (offset > alarmRec.size()) {
			hisAlarmResult.put("count", sumCount);
			hisAlarmResult.put("items", alarmRecResult);
			logger.error("queryHisAlarms Rec size " + alarmRec.size() + " is smaller than offset " + offset);
			return hisAlarmResult;
		}
		
		// The end of the page is clamped. For example, with 12 alarms, offset 10 and limit 5,
		// endNum is min(15, 12) = 12, so items 10 and 11 are returned.
		int endNum = Math.min(offset + limit, alarmRec.size());
		for (int i = offset; i < endNum; i++) {
			alarmRecResult.add(alarmRec.get(i));
		}
		
		hisAlarmResult.put("count", sumCount);
		hisAlarmResult.put("items", alarmRecResult);
		
		
		return hisAlarmResult;
	}
	
	/**
	 * Object, subsystem and template lookups, along with writeValue below, return null.
	 */
	public Map<String, Object> getObjects(Map<String, Object> filterMap) {
		return null;
	}

	public Map<String, Object> getObjectsBySubsys(Map<String, Object> filterMap) {
		return null;
	}

	public Map<String, Object> getObjectsByTemplate(Map<String, Object> filterMap) {
		return null;
	}

	public Map<String, Object> getSubsys(Map<String, Object> filterMap) {
		return null;
	}

	public Map<String, Object> getTemplateProps(Map<String, Object> filterMap) {
		return null;
	}

	public Map<String, Object> getTemplates(Map<String, Object> filterMap) {
		return null;
	}

	public void setConfigCenterInfo(Map<String, String> configCenterInfo) throws DataProviderException {
	}

	public List<String> writeValue(Map<String, String> valueMap) throws DataProviderException {
		return null;
	}
	
	
    /**
     * Converts each of the five server alarm types to its matching AlarmType. Any other type
     * leaves the result null.
     */
    public AlarmType LoadfromHDAlarmType(HDAlarmType amType) {
        AlarmType objamType = null;
        switch(amType){
        case LOLO: objamType = AlarmType.LOWLOW; break;
        case LOW: objamType = AlarmType.LOW; break;
        case HIGH: objamType = AlarmType.HIGH; break;
        case HIHI: objamType = AlarmType.HIGHHIGH; break;
        case CHANGE: objamType = AlarmType.VARIABLEBIT; break;
        }
        return objamType;
    }
	
	/**
	 * Builds an Alarm from a server alarm record. The times are seconds multiplied by 1000 plus
	 * milliseconds, the tag name and group come from the caches, and the description needs a fresh
	 * alarm tag lookup on the server. That lookup can throw HDSdkException, and callers catch it.
	 */
	public Alarm LoadfromHDAlarmRecord(HDAlarmRecord amRec) throws NumberFormatException, HDSdkException {

        long occurTime = amRec.getStartTimeSec();
        occurTime = occurTime * 1000 + amRec.getStartTimeMSec();
        String tagid = String.valueOf(amRec.getAlarmTagID());

        String tagname = null;
        // The tag name is null if the alarm tag is not in the cache yet, for example when it was
        // added on the server after the last reload.
        synchronized (mapAlarmTagname) {
            tagname = mapAlarmTagname.get(amRec.getAlarmTagID());
        }

        HDTagManager tagManager = dataConn.getTagManager();
        // This is one server call for every converted alarm record, so converting a large history
        // makes as many calls as there are records.
        HDAlarmTag alarmTag = tagManager.getAlarmTagById(Integer.parseInt(tagid));

        String alarmtagdes = alarmTag.getDesc();

        Alarm alarmRecord = new Alarm(dsName,tagid,tagname);

        alarmRecord.setDaName(dsName);
        alarmRecord.setOccurTime(occurTime);
        alarmRecord.setPriority(amRec.getPriority().getAlarmPriorityInt());

        HDAlarmType altype = amRec.getAlarmType();
        AlarmType alarmType = LoadfromHDAlarmType(altype);

        alarmRecord.setAlarmType(alarmType);
        alarmRecord.setAlarmTagDesc(alarmtagdes);
        // Only an acked flag of exactly 1 counts as confirmed and sets a confirm time. The
        // restored flag below follows the same rule for the recover time.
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

            long recoverTime = amRec.getEndTimeSec();
            recoverTime = recoverTime * 1000 + amRec.getEndTimeMSec();
            alarmRecord.setRecoverTime(recoverTime);

        } else {
            alarmRecord.setAlarmStatus(AlarmRecoverStatus.UNRECOVERED);

        }
        alarmRecord.setAlarmTagValue(amRec.getSrcValue());
        String groupname = null;
        // The group map is read under the mapAlarmTagname lock because queryNewlyTagList writes
        // the group entries while holding that lock.
        synchronized (mapAlarmTagname) {
            groupname = mapAlarmTagID2GroupName.get(amRec.getAlarmTagID());
        }
        if(groupname!=null){
            alarmRecord.setGroup(groupname);
        }
        logger.debug("alarm tag:"+tagname+" . alarm group:"+groupname);
        return alarmRecord;
    }

    /**
     * Returns the alarms that have arrived since the last call. The snapshot gathered during
     * initialization comes first and is delivered only once, followed by the records from the
     * alarm callback. A record that fails conversion is dropped and the rest are still returned.
     */
    public List<Alarm> readNewAlarms() throws DataProviderException
    {
            initIHD();
            HDAlarmManager manager = dataConn.getAlarmManager();
            List<Alarm> objAlarmlist = new ArrayList<Alarm>();
            // Items are removed through the iterator as they are copied, so the startup snapshot
            // empties after the first successful call.
            if (!snapshotAlarmRec.isEmpty()) {
                Iterator<Alarm> it = snapshotAlarmRec.iterator();
                while (it.hasNext()){
                    objAlarmlist.add(it.next());
                    it.remove();
                }
            }
            List<HDAlarmRecord> srcAlarmlist =null;
            try {
                // A null result from the callback means no new alarms, and only the snapshot
                // alarms, if any, are returned.
                srcAlarmlist = manager.GetAlarmcallback();
                if(srcAlarmlist == null){
                    return objAlarmlist;
                }
                for(int i=0;i<srcAlarmlist.size();i++){
                    try {
                        objAlarmlist.add(LoadfromHDAlarmRecord(srcAlarmlist.get(i)));
                    } catch (HDSdkException e) {
                        e.printStackTrace();
                    }
                }
            } catch (HDSdkException e) {
                e.printStackTrace();
            }
            if(!objAlarmlist.isEmpty())
                logger.debug("read alarm size= "+objAlarmlist.size());

            return objAlarmlist;
    }

}
