/*
 * Stand-in for the IHD client SDK, which is the maker's and cannot be had here. Written from
 * what IHDDataProvider calls; it serves an in-memory historian read from a data file.
 */
package com.renrirex.hdsdk.domain.data;

/**
 * The address of a server, and of its standby where there is one. The stand-in keeps them but
 * never dials them: the data file named by the system property ihd.data is the server.
 */
public class HDDataServer {

	private final String masterIP;

	private final int masterPort;

	private final String slaveIP;

	private final int slavePort;

	public HDDataServer(String masterIP, int masterPort, String slaveIP, int slavePort) {
		this.masterIP = masterIP;
		this.masterPort = masterPort;
		this.slaveIP = slaveIP;
		this.slavePort = slavePort;
	}
}
