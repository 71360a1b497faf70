/*
 * Checks initialize and release. A full setup with a standby and a login connects until release;
 * release after a failed connect throws nothing; and any connection map that is incomplete or bad
 * is refused with DataProviderException.
 */
package com.renrirex.ibp.dataprovider.ihdimpl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Map;

import org.junit.Test;

import com.renrirex.ibp.dataprovider.DataProviderException;

public class ConnectTest extends ProviderTestBase {

	@Test
	public void initializeConnectsWithAStandbyAndALoginUntilRelease() throws Exception {
		IHDDataProvider provider = provider(DATA);
		Map<String, String> connection = connection();
		connection.put("slaveIP", "127.0.0.2");
		connection.put("slavePort", "5674");
		connection.put("username", "alice");
		connection.put("password", "pw1");

		provider.initialize(connection);
		provider.setTimeout(2500);

		// isConnected is asked by the dsName given in the connection map.
		assertTrue(provider.isConnected("ds"));
		provider.release();
		assertFalse(provider.isConnected("ds"));
	}

	@Test
	public void releaseAfterAFailedConnectThrowsNothing() throws Exception {
		IHDDataProvider provider = provider(DATA);
		System.setProperty("ihd.data", data.getPath() + ".missing");
		// Any DataProviderException from the failed connect is ignored; only the later release is
		// under test.
		try {
			provider.initialize(connection());
		} catch (DataProviderException thrownBy003) {
		}

		provider.release();
	}

	@Test
	public void initializeRefusesAMissingKeyABadPortOrHalfAPair() throws Exception {
		serve(DATA);
		// Each change alone must make initialize throw: a removed masterPort or dsName, a port
		// that is not a number, or only one half of the standby address or of the login pair.
		String[][] changes = { { "masterPort", null }, { "dsName", null }, { "masterPort", "x" },
				{ "slaveIP", "127.0.0.2" }, { "slavePort", "5674" }, { "username", "alice" }, { "password", "pw1" } };
		for (String[] change : changes) {
			Map<String, String> connection = connection();
			if (change[1] == null) {
				connection.remove(change[0]);
			} else {
				connection.put(change[0], change[1]);
			}
			try {
				// These providers are made directly, so releaseAll does not release them after the
				// test.
				new IHDDataProvider().initialize(connection);
				fail("initialize took " + connection);
			} catch (DataProviderException expected) {
			}
		}
	}
}
