/*
 * Checks that looking up a department by id leaves the organisation tree in the local store. After
 * logging in, the test reads the department, then the account's root organisation, and finally
 * counts the organisation rows stored for the logged-in passport.
 */
package com.weldatix.mobile.datahandler;

import static org.junit.Assert.assertEquals;

import com.weldatix.mobile.AppTestBase;
import com.weldatix.mobile.activity.ContactListCheckableTest;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.db.MobileProvider;
import com.weldatix.mobile.entity.OrgEntity;

import android.database.Cursor;

import org.junit.Test;

public class CommonOrgsTest extends AppTestBase {

	/**
	 * Account id that the department's parent id must equal. It is also looked up directly as the
	 * root organisation.
	 */
	static final String ACCOUNT = "a1000000-0000-0000-0000-000000000001";

	@Test
	public void aDepartmentMissingLocallySyncsTheWholeTree() throws Exception {
		ContactListCheckableTest.logIn("zhangwei@weldatix.example");
		// As the approval screens look up an applicant's department.
		OrgEntity org = CommonOrgs.queryOrgByOrgId("d1000000-0000-0000-0000-000000000002");
		assertEquals("研发部", org.getOrgName());
		assertEquals(ACCOUNT, org.getParentOrgID());
		assertEquals(";p1000000-0000-0000-0000-000000000002;p1000000-0000-0000-0000-000000000008;", org.getMembers());
		assertEquals(2, org.getTotal());
		OrgEntity root = CommonOrgs.queryOrgByOrgId(ACCOUNT);
		assertEquals("焊达科技有限公司", root.getOrgName());
		assertEquals(5, root.getTotal());
		try (Cursor rows = MyApplication.nowApplication.getContentResolver().query(MobileProvider.ORG_URI, null,
				"passport=?", new String[] { MyApplication.mContactId }, null)) {
			// Four organisation rows are stored for the logged-in contact after the two lookups.
			assertEquals(4, rows.getCount());
		}
	}
}
