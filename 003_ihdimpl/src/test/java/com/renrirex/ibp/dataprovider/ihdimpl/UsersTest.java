/*
 * Checks the user side of IHDDataProvider: users, groups, users by group, groups by user,
 * authority items, control levels and login. users and groups print each entry as one comparable
 * line.
 */
package com.renrirex.ibp.dataprovider.ihdimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.renrirex.ibp.dataprovider.AuthItem;
import com.renrirex.ibp.dataprovider.ControlLevel;
import com.renrirex.ibp.dataprovider.DataProviderException;
import com.renrirex.ibp.dataprovider.User;
import com.renrirex.ibp.dataprovider.UserGroup;

public class UsersTest extends ProviderTestBase {

	static List<String> users(List<User> users) {
		List<String> ret = new ArrayList<String>();
		for (User user : users) {
			// The groups print as a bracketed list, so a user with none prints [].
			ret.add(user.getUserName() + " " + user.getPassword() + " " + user.getDesc() + " " + groups(user.getUserGroup()));
		}
		return ret;
	}

	static List<String> groups(List<UserGroup> groups) {
		List<String> ret = new ArrayList<String>();
		for (UserGroup group : groups) {
			ret.add(group.getGroupName() + " " + group.getDesc());
		}
		return ret;
	}

	@Test
	public void usersGroupsAndRightsComeFromTheServer() throws Exception {
		IHDDataProvider provider = connect(DATA);
		// Logs in as alice with her password from DATA.
		provider.login("alice", "pw1");
		// Only the group name is set, and the lookup must match on it alone. The Users below
		// likewise carry only a name, with a null password.
		UserGroup ops = new UserGroup();
		ops.setGroupName("ops");
		AuthItem valve = new AuthItem("valve");

		assertEquals(list("alice pw1 Alice [ops operators]", "bob pw2 Bob []"), users(provider.getUsers()));
		assertEquals(list("ops operators"), groups(provider.getGroups()));
		assertEquals(list("alice pw1 Alice [ops operators]"), users(provider.getUsersByGroup(ops)));
		assertEquals(list("ops operators"), groups(provider.getGroupsByUser(new User("alice", null))));
		List<AuthItem> items = provider.getAuthItems();
		assertEquals(1, items.size());
		assertEquals("valve open valves", items.get(0).getName() + " " + items.get(0).getDesc());
		// The grant line gives group ops the valve item, so alice, who is in ops, gets VISIBLE;
		// bob has no group and gets INVISIBLE.
		assertEquals(ControlLevel.VISIBLE, provider.getControlLevel(new User("alice", null), valve));
		assertEquals(ControlLevel.INVISIBLE, provider.getControlLevel(new User("bob", null), valve));
	}

	@Test
	public void loginWithAWrongPasswordFails() throws Exception {
		IHDDataProvider provider = connect(DATA);
		try {
			// A password that does not match DATA must throw DataProviderException.
			provider.login("alice", "wrong");
			fail("login took a wrong password");
		} catch (DataProviderException expected) {
		}
	}
}
