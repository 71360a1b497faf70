/*
 * Stand-in for the IHD client SDK, which is the maker's and cannot be had here. Written from
 * what IHDDataProvider calls; it serves an in-memory historian read from a data file.
 */
package com.renrirex.hdsdk;

import com.renrirex.hdsdk.domain.data.HDDataConnection;
import com.renrirex.hdsdk.domain.data.HDDataServer;
import com.renrirex.hdsdk.exception.HDSdkException;

/**
 * Connects to a server. The stand-in connects to the historian of the data file that the system
 * property ihd.data names, whatever the address.
 */
public class HDConnectionFactory {

	private static final int NO_DATA_FILE = 1;

	public static HDDataConnection getHDDataConnection(HDDataServer server) throws HDSdkException {
		String path = System.getProperty("ihd.data");
		if (path == null) {
			throw new HDSdkException(NO_DATA_FILE, "the system property ihd.data names no data file");
		}
		return new HDDataConnection(server, Historian.open(path));
	}
}
