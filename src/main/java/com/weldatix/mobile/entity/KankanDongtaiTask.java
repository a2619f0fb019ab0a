/*
 * Holds one task record as a mutable serializable bean with two ways in. The no-argument
 * constructor leaves every data field null or 0 so that setters can fill it. The long constructor
 * sets all forty-two data fields in one call. Times appear both as Date fields and as preformatted
 * strings. The four list fields take raw List values stored by reference, so a list passed in or
 * read out is the same object the task holds. Counters such as ChildNum, FinishNum and NoReadNum
 * are stored as given, and nothing here derives one from another or checks that they agree.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class KankanDongtaiTask implements Serializable{
	private final long serialVersionUID;

	/**
	 * Stored and returned by reference, so adding to the list from getAttachList changes this
	 * task's attachments directly.
	 */
	private List AttachList ;
	private String AccountID;

	/**
	 * AlertBefore is text while Alerted is an int; the class does not link them, so setting one
	 * leaves the other as it was.
	 */
	private String AlertBefore;
	private int Alerted;
	private String AppID;
	/**
	 * BeginTime and EndTime are Dates with no string twins, unlike CreateTime and LastUpdateTime,
	 * and nothing checks that BeginTime comes before EndTime.
	 */
	private Date BeginTime;
	private String BreakDay;
	/**
	 * ChildNum, FinishNum and NoReadNum are plain counts set from outside; no code here compares
	 * them or recomputes one from the lists.
	 */
	private int ChildNum;
	private int CloseType;
	private Date CreateTime;
	private String CreateTimeString;
	private String Creater;
	private String CycleID;
	private String Description;
	private Date EndTime;
	private int FinishNum;
	private String ID;
	private Date LastUpdateTime;
	private String LastUpdateTimeString;
	/**
	 * Materiality, Priority and Score are plain ints with no range check, so any value, including
	 * a negative one, is kept.
	 */
	private int Materiality;
	private String Name;
	private int NoReadNum;
	/**
	 * Owner and OwnerName are set separately, so changing one through its setter leaves the other
	 * stale unless the caller updates both.
	 */
	private String Owner;
	private String OwnerName;
	/**
	 * ParentID, PreTaskID, ReferID, SubID and CycleID refer to other records only as String IDs;
	 * no object is resolved or checked here.
	 */
	private String ParentID;
	/**
	 * PartList is a raw list and Participant a single String; they are separate fields and no code
	 * here derives one from the other, so both must be set to stay consistent.
	 */
	private List PartList;
	private String Participant;
	private String PreTaskID;
	private int Priority;
	private String ReferID;
	private int ResultType;
	private String Reviewer;
	private int Score;
	/**
	 * Status, Type, CloseType and ResultType are raw int codes; this class defines no constants
	 * for them, so their meaning lives entirely in the code that sets and reads them.
	 */
	private int Status;
	private String SubID;
	private int TaskSerial;
	private int Type;
	private int WorkflowNum;
	private String ResultContent;
	/**
	 * ResultFlowList and ResultList are raw lists kept by reference alongside the ResultContent
	 * and ResultDesc strings; none of the four is built from the others.
	 */
	private List ResultFlowList;
	private List ResultList;
	private String ResultDesc;
	/**
	 * Leaves every object field null and every int field 0, so getters such as getAttachList
	 * return null until a setter or the full constructor supplies a value.
	 */
	public KankanDongtaiTask(){
		serialVersionUID = -1270432637897374546L;
	}
	
	
	/**
	 * Parameters come in an order unrelated to the field order, for example Reviewer first and
	 * ResultContent last, with many neighbouring ints and Strings of the same type, so a swapped
	 * argument still compiles; callers passing by position must match this signature exactly.
	 * Lists are stored by reference and no argument is checked.
	 */
	public KankanDongtaiTask(String Reviewer, int ChildNum, List resultList, int Type, String LastUpdateTimeString,
			Date LastUpdateTime, String BreakDay, String Creater, String resultDesc, List attachList, String ID,
			String CreateTimeString, List resultFlowList, String SubID, int Alerted, int NoReadNum, List partList,
			String CycleID, int Score, String OwnerName, String AlertBefore, int ResultType, int Materiality,
			String Owner, String Description, String PreTaskID, String AccountID, int WorkflowNum,
			String Participant, int FinishNum, String AppID, int TaskSerial, String ParentID, int Priority,
			String ReferID, String Name, int Status, int CloseType, Date BeginTime, Date CreateTime, Date EndTime,
			String ResultContent) {
		serialVersionUID = -1270432637897374546L;

		this.AccountID = AccountID;
		this.AlertBefore = AlertBefore;
		this.Alerted = Alerted;
		this.AppID = AppID;
		this.BeginTime = BeginTime;
		this.BreakDay = BreakDay;
		this.ChildNum = ChildNum;
		this.CloseType = CloseType;
		this.CreateTime = CreateTime;
		this.CreateTimeString = CreateTimeString;
		this.Creater = Creater;
		this.CycleID = CycleID;
		this.Description = Description;
		this.EndTime = EndTime;
		this.FinishNum = FinishNum;
		this.ID = ID;
		this.LastUpdateTime = LastUpdateTime;
		this.LastUpdateTimeString = LastUpdateTimeString;

		this.Materiality = Materiality;
		this.Name = Name;
		this.NoReadNum = NoReadNum;
		this.Owner = Owner;
		this.OwnerName = OwnerName;
		this.ParentID = ParentID;
		this.Participant = Participant;
		this.PreTaskID = PreTaskID;
		this.Priority = Priority;
		this.ReferID = ReferID;
		this.ResultType = ResultType;
		this.Reviewer = Reviewer;
		this.Score = Score;
		this.Status = Status;
		this.SubID = SubID;
		this.TaskSerial = TaskSerial;
		this.Type = Type;
		this.AttachList = attachList;
		this.PartList = partList;
		this.ResultFlowList = resultFlowList;
		this.ResultList = resultList;
		this.WorkflowNum = WorkflowNum;
		this.ResultContent = ResultContent;
		this.ResultDesc = resultDesc;
	}


	public String getAccountID() {
		return AccountID;
	}


	public String getAlertBefore() {
		return AlertBefore;
	}


	public int getAlerted() {
		return Alerted;
	}


	public String getAppID() {
		return AppID;
	}


	public List getAttachList() {
		return AttachList;
	}


	public Date getBeginTime() {
		return BeginTime;
	}


	public String getBreakDay() {
		return BreakDay;
	}


	public int getChildNum() {
		return ChildNum;
	}


	public int getCloseType() {
		return CloseType;
	}


	public Date getCreateTime() {
		return CreateTime;
	}


	public String getCreateTimeString() {
		return CreateTimeString;
	}


	public String getCreater() {
		return Creater;
	}


	public String getCycleID() {
		return CycleID;
	}


	public String getDescription() {
		return Description;
	}


	public Date getEndTime() {
		return EndTime;
	}


	public int getFinishNum() {
		return FinishNum;
	}


	public String getID() {
		return ID;
	}


	public Date getLastUpdateTime() {
		return LastUpdateTime;
	}


	public String getLastUpdateTimeString() {
		return LastUpdateTimeString;
	}


	public int getMateriality() {
		return Materiality;
	}


	public String getName() {
		return Name;
	}


	public int getNoReadNum() {
		return NoReadNum;
	}


	public String getOwner() {
		return Owner;
	}


	public String getOwnerName() {
		return OwnerName;
	}


	public String getParentID() {
		return ParentID;
	}


	public List getPartList() {
		return PartList;
	}


	public String getParticipant() {
		return Participant;
	}


	public String getPreTaskID() {
		return PreTaskID;
	}


	public int getPriority() {
		return Priority;
	}


	public String getReferID() {
		return ReferID;
	}


	public String getResultContent() {
		return ResultContent;
	}


	public String getResultDesc() {
		return ResultDesc;
	}


	/**
	 * Returns the stored list itself, not a copy, so a caller that edits it changes this task.
	 */
	public List getResultFlowList() {
		return ResultFlowList;
	}


	public List getResultList() {
		return ResultList;
	}


	public int getResultType() {
		return ResultType;
	}


	public String getReviewer() {
		return Reviewer;
	}


	public int getScore() {
		return Score;
	}


	public int getStatus() {
		return Status;
	}


	public String getSubID() {
		return SubID;
	}


	public int getTaskSerial() {
		return TaskSerial;
	}


	public int getType() {
		return Type;
	}


	public int getWorkflowNum() {
		return WorkflowNum;
	}


	public void setAccountID(String accountID) {
		AccountID = accountID;
	}


	public void setAlertBefore(String alertBefore) {
		AlertBefore = alertBefore;
	}


	public void setAlerted(int alerted) {
		Alerted = alerted;
	}


	public void setAppID(String appID) {
		AppID = appID;
	}


	public void setAttachList(List attachList) {
		AttachList = attachList;
	}


	public void setBeginTime(Date beginTime) {
		BeginTime = beginTime;
	}


	public void setBreakDay(String breakDay) {
		BreakDay = breakDay;
	}


	public void setChildNum(int childNum) {
		ChildNum = childNum;
	}


	public void setCloseType(int closeType) {
		CloseType = closeType;
	}


	public void setCreateTime(Date createTime) {
		CreateTime = createTime;
	}


	public void setCreateTimeString(String createTimeString) {
		CreateTimeString = createTimeString;
	}


	public void setCreater(String creater) {
		Creater = creater;
	}


	public void setCycleID(String cycleID) {
		CycleID = cycleID;
	}


	public void setDescription(String description) {
		Description = description;
	}


	public void setEndTime(Date endTime) {
		EndTime = endTime;
	}


	public void setFinishNum(int finishNum) {
		FinishNum = finishNum;
	}


	public void setID(String iD) {
		ID = iD;
	}


	public void setLastUpdateTime(Date lastUpdateTime) {
		LastUpdateTime = lastUpdateTime;
	}


	public void setLastUpdateTimeString(String lastUpdateTimeString) {
		LastUpdateTimeString = lastUpdateTimeString;
	}


	public void setMateriality(int materiality) {
		Materiality = materiality;
	}


	public void setName(String name) {
		Name = name;
	}


	public void setNoReadNum(int noReadNum) {
		NoReadNum = noReadNum;
	}


	public void setOwner(String owner) {
		Owner = owner;
	}


	public void setOwnerName(String ownerName) {
		OwnerName = ownerName;
	}


	public void setParentID(String parentID) {
		ParentID = parentID;
	}


	public void setPartList(List partList) {
		PartList = partList;
	}


	public void setParticipant(String participant) {
		Participant = participant;
	}


	public void setPreTaskID(String preTaskID) {
		PreTaskID = preTaskID;
	}


	public void setPriority(int priority) {
		Priority = priority;
	}


	public void setReferID(String referID) {
		ReferID = referID;
	}


	public void setResultContent(String resultContent) {
		ResultContent = resultContent;
	}


	public void setResultDesc(String resultDesc) {
		ResultDesc = resultDesc;
	}


	public void setResultFlowList(List resultFlowList) {
		ResultFlowList = resultFlowList;
	}


	public void setResultList(List resultList) {
		ResultList = resultList;
	}


	public void setResultType(int resultType) {
		ResultType = resultType;
	}


	public void setReviewer(String reviewer) {
		Reviewer = reviewer;
	}


	public void setScore(int score) {
		Score = score;
	}


	public void setStatus(int status) {
		Status = status;
	}


	public void setSubID(String subID) {
		SubID = subID;
	}


	public void setTaskSerial(int taskSerial) {
		TaskSerial = taskSerial;
	}


	public void setType(int type) {
		Type = type;
	}


	public void setWorkflowNum(int workflowNum) {
		WorkflowNum = workflowNum;
	}
	

}
