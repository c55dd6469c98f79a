/*
 * Checks UserDao against a Robolectric application context: one user is inserted twice, read back
 * as the last row, counted, and then deleted so that no last row is left.
 */
package com.peldelia.gamelunesdk.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.peldelia.gamelunesdk.bean.User;
import com.peldelia.gamelunesdk.db.dao.UserDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class DaoTest {

	@Test
	public void userIsSavedOnceAndReadBackUnderBothNames() {
		UserDao dao = UserDao.getInstance(RuntimeEnvironment.getApplication());
		User user = new User();
		user.setUId("10001");
		user.setNickName("Hero");
		user.setAccessExpires(3600);
		dao.insertData(user);
		// The second insert of the same user is expected not to add a row, which the count of one
		// below checks.
		dao.insertData(user);
		User last = dao.getLast();
		// Values set through setUId and setNickName are expected back from getUserId and
		// getNickname, so both spellings must reach the same stored fields.
		assertEquals("10001", last.getUserId());
		assertEquals("Hero", last.getNickname());
		assertEquals(3600, last.getAccessExpires());
		assertEquals(1, dao.selectAll().size());
		dao.deleteByLast();
		assertNull(dao.getLast());
		dao.close();
	}
}
