/*
 * Stand-in for the IHD client SDK, which is the maker's and cannot be had here. Written from
 * what IHDDataProvider calls; it serves an in-memory historian read from a data file.
 */
package com.renrirex.hdsdk.domain.data;

import java.util.Map;

import com.renrirex.hdjni.LongWrapper;
import com.renrirex.hdsdk.HDAlarmManager;
import com.renrirex.hdsdk.HDTagManager;
import com.renrirex.hdsdk.Historian;
import com.renrirex.hdsdk.exception.HDSdkException;

/**
 * One client connection to a server. Its managers keep this connection's own registrations and
 * queues; after dispose, every call through it fails.
 */
public class HDDataConnection {

	private static final int DISPOSED = 3;

	private static final int EMPTY_SETTINGS = 4;

	private final HDDataServer server;

	private final Historian historian;

	private final HDTagManager tagManager = new HDTagManager(this);

	private final HDAlarmManager alarmManager = new HDAlarmManager(this);

	private final HDDataProvider dataProvider = new HDDataProvider(this);

	private int requestCacheCapacity;

	private int timeoutSec;

	private volatile boolean disposed;

	public HDDataConnection(HDDataServer server, Historian historian) {
		this.server = server;
		this.historian = historian;
	}

	/** The historian behind this connection, or HDSdkException once the connection is disposed. */
	public Historian historian() throws HDSdkException {
		if (disposed) {
			throw new HDSdkException(DISPOSED, "the connection is disposed");
		}
		return historian;
	}

	public HDTagManager getTagManager() {
		return tagManager;
	}

	public HDAlarmManager getAlarmManager() {
		return alarmManager;
	}

	public HDDataProvider getDataProvider() {
		return dataProvider;
	}

	public void setRequestCacheCapacity(int requestCacheCapacity) {
		this.requestCacheCapacity = requestCacheCapacity;
	}

	public void setTimeoutSec(int timeoutSec) throws HDSdkException {
		historian();
		this.timeoutSec = timeoutSec;
	}

	public void loginToServer(String userName, String password) throws HDSdkException {
		historian().login(userName, password);
	}

	public boolean checkConnect() throws HDSdkException {
		return !disposed;
	}

	/** Fills in the server's tag version, which rises with each tag added; returns 0, or an error number. */
	public int getNewlyTagVersion(LongWrapper version) {
		try {
			version.Value = historian().tagVersion();
			return 0;
		} catch (HDSdkException e) {
			return e.getErrorCode().getErrorNum();
		}
	}

	/** Keeps the RabbitMQ settings on the server; returns 0, or an error number for no settings. */
	public int sendRabbitmqInfo(Map<String, String> settings) throws HDSdkException {
		if (settings == null || settings.isEmpty()) {
			return EMPTY_SETTINGS;
		}
		historian().keepRabbitmq(settings);
		return 0;
	}

	public void dispose() throws HDSdkException {
		disposed = true;
	}
}
