/*
 * Holds one organisation node that points to other nodes by ID string, not by object reference: a
 * parent ID, a root ID and a list of direct lower IDs. Walking the tree therefore means looking
 * each ID up somewhere else. The same node also carries a depth number, a list of direct person
 * IDs and a separate person count. The full constructor fills every field except ManagerID and
 * principalName, which stay null until their setters run.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class OrgTreeEntity implements Serializable {
	
	private final long serialVersionUID = 4369875488676199042L;
	/**
	 * 组织结构/部门
	 * 
	 */
		private String OrgName;//部门名称
		private String ParentOrgID;//隶属上级（组织结构ID）
		private String RootOrgID;//组织root
		private int Type;//部门类型
		private String CreateBy;//创建者
		private int Deepth;//层级
		private int OrganType;//框架类别
		private int SortGroup;//分组
		/**
		 * PersonsNumber is a separate int that nothing here derives from
		 * DirectPersonsIDList.size(), so the two agree only if whoever fills them keeps them in
		 * step.
		 */
		private int PersonsNumber;//组织中人员列表数量
		/**
		 * The constructor and the setter keep the caller's list itself, so later changes to that
		 * list show up in this node.
		 */
		private List<String> DirectLowerOrgID;//直属下级（组织结构ID）
		private List<String> DirectPersonsIDList;//直属关系层（人员表ID）
		private String ID;
		private String ManagerID;
		private String AccountID;
		/**
		 * Both time stamps are java.util.Date objects here, unlike the string time stamps of
		 * OrgTopLevelEntity and PositionEntity.
		 */
		private Date CreateTime;
		private Date LastUpdateTime;
		private String principalName;
		
		/**
		 * The no-argument form leaves strings and lists null and ints zero, for code that fills
		 * the node through setters.
		 */
		public OrgTreeEntity(){}
		
		/**
		 * Assigns each argument to its field without checks; a null list stays null, since no
		 * empty list is put in its place, and ManagerID and principalName are not among the
		 * parameters.
		 */
		public OrgTreeEntity(String orgName, String parentOrgID,
				String rootOrgID, int type, String createBy, int deepth,
				int organType, int sortGroup, int personsNumber,
				List<String> directLowerOrgID,
				List<String> directPersonsIDList, String iD,
				String accountID, Date createTime, Date lastUpdateTime) {
			super();
			OrgName = orgName;
			ParentOrgID = parentOrgID;
			RootOrgID = rootOrgID;
			Type = type;
			CreateBy = createBy;
			Deepth = deepth;
			OrganType = organType;
			SortGroup = sortGroup;
			PersonsNumber = personsNumber;
			DirectLowerOrgID = directLowerOrgID;
			DirectPersonsIDList = directPersonsIDList;
			ID = iD;
			AccountID = accountID;
			CreateTime = createTime;
			LastUpdateTime = lastUpdateTime;
		}


		public String getAccountID() {
			return AccountID;
		}
		public String getCreateBy() {
			return CreateBy;
		}
		public Date getCreateTime() {
			return CreateTime;
		}
		public int getDeepth() {
			return Deepth;
		}
		public List<String> getDirectLowerOrgID() {
			return DirectLowerOrgID;
		}
		public List<String> getDirectPersonsIDList() {
			return DirectPersonsIDList;
		}
		public String getID() {
			return ID;
		}
		public Date getLastUpdateTime() {
			return LastUpdateTime;
		}
		public String getManagerID() {
			return ManagerID;
		}
		public String getOrgName() {
			return OrgName;
		}
		public int getOrganType() {
			return OrganType;
		}
		public String getParentOrgID() {
			return ParentOrgID;
		}
		public int getPersonsNumber() {
			return PersonsNumber;
		}
		public String getPrincipalName() {
			return principalName;
		}
		public String getRootOrgID() {
			return RootOrgID;
		}
		public int getSortGroup() {
			return SortGroup;
		}
		public int getType() {
			return Type;
		}
		public void setAccountID(String accountID) {
			AccountID = accountID;
		}
		public void setCreateBy(String createBy) {
			CreateBy = createBy;
		}
		public void setCreateTime(Date createTime) {
			CreateTime = createTime;
		}
		public void setDeepth(int deepth) {
			Deepth = deepth;
		}
		public void setDirectLowerOrgID(List<String> directLowerOrgID) {
			DirectLowerOrgID = directLowerOrgID;
		}
		public void setDirectPersonsIDList(List<String> directPersonsIDList) {
			DirectPersonsIDList = directPersonsIDList;
		}
		public void setID(String iD) {
			ID = iD;
		}
		public void setLastUpdateTime(Date lastUpdateTime) {
			LastUpdateTime = lastUpdateTime;
		}
		public void setManagerID(String managerID) {
			ManagerID = managerID;
		}
		public void setOrgName(String orgName) {
			OrgName = orgName;
		}
		public void setOrganType(int organType) {
			OrganType = organType;
		}
		public void setParentOrgID(String parentOrgID) {
			ParentOrgID = parentOrgID;
		}
		public void setPersonsNumber(int personsNumber) {
			PersonsNumber = personsNumber;
		}
		public void setPrincipalName(String principalName) {
			this.principalName = principalName;
		}
		public void setRootOrgID(String rootOrgID) {
			RootOrgID = rootOrgID;
		}
		public void setSortGroup(int sortGroup) {
			SortGroup = sortGroup;
		}
		public void setType(int type) {
			Type = type;
		}

		
}
