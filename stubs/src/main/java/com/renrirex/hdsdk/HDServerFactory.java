/*
 * Stand-in for the IHD client SDK, which is the maker's and cannot be had here. Written from
 * what IHDDataProvider calls; it serves an in-memory historian read from a data file.
 */
package com.renrirex.hdsdk;

import com.renrirex.hdsdk.domain.data.HDDataServer;

/** Makes the address of a server, alone or with its standby. */
public class HDServerFactory {

	public static HDDataServer getHDDataServer(String masterIP, int masterPort) {
		return new HDDataServer(masterIP, masterPort, null, 0);
	}

	public static HDDataServer getHDDataServer(String masterIP, int masterPort, String slaveIP, int slavePort) {
		return new HDDataServer(masterIP, masterPort, slaveIP, slavePort);
	}
}
