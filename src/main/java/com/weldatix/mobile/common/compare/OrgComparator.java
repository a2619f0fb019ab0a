/*
 * Orders departments by sort group, smaller first, then by name within a group.
 */
package com.weldatix.mobile.common.compare;

import com.weldatix.mobile.entity.OrgTreeEntity;

import java.util.Comparator;

/**
 * 部门排序：先按分组，同组按部门名称
 */
public class OrgComparator implements Comparator<OrgTreeEntity> {

	@Override
	public int compare(OrgTreeEntity lhs, OrgTreeEntity rhs) {
		if (lhs.getSortGroup() != rhs.getSortGroup()) {
			return lhs.getSortGroup() < rhs.getSortGroup() ? -1 : 1;
		}
		// A null name counts as empty, so it sorts ahead of any named department in the same
		// group.
		String l = lhs.getOrgName() == null ? "" : lhs.getOrgName();
		String r = rhs.getOrgName() == null ? "" : rhs.getOrgName();
		return l.compareTo(r);
	}
}
