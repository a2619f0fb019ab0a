package com.weldatix.mobile.common.sdk;

public enum Method 
{
	//核心类接口
	GetAccountContract("GetAccountContract"),
	UpdateAccountContract("UpdateAccountContract"),//修改联系人和常用联系人
	jsonpostlogin("jsonpostlogin"),
	jsonpostloginex("jsonpostloginex"),
	jsonloginbytokensn("jsonloginbytokensn"),
	GetNoticeList("GetNoticeList"),			//获取顶部通知
	GetUserRelation("GetUserRelation"),		//获取用户关联账号(获取默认账号列表)
	ClearNotice("ClearNotice"),				//清除通知
	ResetNotificationCount("ResetNotificationCount"),//重置消息计数
	GetContractList("GetContractList"),		//获取常用联系人列表
	SelectRelationList("SelectRelationList"),//根据名字，获取关联账号列表
	GetListByAccount("GetListByAccount"),
	//流程处理类接口
	ProcessParser_GetNextActivity("GetNextActivity"),//根据活动实例ID，获取活动实例的下个活动
	GetEntityFromAccount("GetEntityFromAccount"),//根据账号ID，获取账号所在的流程用户的实例ID
	Employee_GetEmployeeAccount("GetEmployeeAccount"), //根据员工实例ID和名称，获取员工实例上的员工对应的账号
	Employee_GetProcessApprover("GetProcessApprover"), //根据实例ID获取经理
	Employee_IsDimission("IsDimission"),		//根据实例ID判断员工是否离职
	Employee_GetEmployeeLevel("GetEmployeeLevel"),		//根据实例ID获取员工的职等
	
	RoleManager_GetProcessRole("GetProcessRole"), //根据流程实例ID，外键对象实例ID，以及流程的当前活动实例ID，对能够访问该对象数据的角色列表取得相应的主数据行的值
	RoleManager_GetRole("GetRole"),//获取用户角色及权限信息
	RoleManager_GetCompanyRoleList("GetCompanyRoleList"),//获取角色列表
	RoleManager_GetProcessRoleList("GetProcessRoleList"),//获取流程角色信息
	
	//邮件类接口
	MailSender_SendMail("SendMail"),//发送邮件
	
	//通知接口
	Notice_Send("ProcessNotice"),//流程通知
	ProcTaskRecords("ProcTaskRecords"),//查询流程任务记录
	ProcApplicationRecords("ProcApplicationRecords"),//查询流程发起记录
	ProcApproveRecords("ProcApproveRecords"),//查询流程审批记录
	ProcReceiveRecords("ProcReceiveRecords"),//查询流程接收记录
	//获取流程实例列表
	GetInBoxList("GetInBoxList"),//获取收件箱 
	GetOutBoxList("GetOutBoxList"),//获取发件箱 
	ChangeState("ChangeState"),//更改流程状态
	GetProcessList("GetProcessList"),//获取流程列表
	LoadProcessInfo("LoadProcessInfo"),//获取流程主数据
	OpenWorkItem("OpenWorkItem"),// 打开工作项
	ReadReceive("ReadReceive"),//设置当前节点已完成
	Approve("Approve"),// 同意审批(或驳回)
	ApproveForAdd("ApproveForAdd"),//加签(加签时createEntityByAction和deleteEntityByAction起作用)
	ApproveForRedirect("ApproveForRedirect"),//重定向(转办)
	GetFavProcessList("GetFavProcessList"),//获取常用流程
	SaveFavProcessList("SaveFavProcessList"),//保存常用流程
	GetProcessCreateDetail("GetProcessCreateDetail"),//获取发起流程的表单
	StartProcess("StartProcess"),//发起流程
	GetRelationProcList("GetRelationProcList"),//查询可关联的流程实例
	LOGIN("jsonpostlogin"),
	defaultMethod(""),
	
	//看看接口
	GetVMail("GetVMail"),//获取公告
	AddMsg("AddMsg"),
	ReplyMsg("ReplyMsg"),//评论请求
	GetKankanData("GetData"),//获取查看信息
	Mygourps("Mygourps"),//获取我的圈子
	ChangeAttention("ChangeAttention"),//关注/取消关注用户
	//联系人接口
	CreateContract("CreateContract"),// 添加到常用联系人
	CancelContractByID("CancelContractByID"),//删除常用联系人
	GetMyRelation("GetMyRelation"),// 获取我的关联用户
	SearchTopic("SearchTopic"),
	//话题改版接口
	Delete("Delete"),
	Favorites("Favorites"),
	AddFeedBack("AddFeedBack") ,
	AtMe("AtMe"),// 提到我的话题
	MyComments("MyComments"), // 获取我主动评论过的说说
	UpdatePersonInfo("UpdatePersonInfo"),//修改个人信息
	UploadLog("UploadLog"),//上传日志
	GetNoReadNum("GetNoReadNum"),//获取未读计数
	
	PubKanKanNew("PubKanKanNew"),// 发布看看
	
	CheckVersion("checkversion"),
	//群组接口
	GetWholeOrgTree("GetWholeOrgTree"),
	GetAccountList("GetAccountList"),//获取联系人
	GetJoinedAccountList("GetJoinedAccountList"),//获取联系人
	
	JoinAccount("JoinAccount"),//加入组织

	SetDefaultAccount("SetDefaultAccount"),//设置公司
	QueryInvitations("QueryInvitations"),// 获取邀请列表
	AcceptInvitation("AcceptInvitation"),// 接受邀请
	RejectInvitation("RejectInvitation"),// 拒绝邀请
	//部门、群组、邀请（新版界面）
	GetOrgTreeList("GetOrgTreeList"),// 部门树及各部门人数
	AddOrg("AddOrg"),// 新建部门
	RenameOrg("RenameOrg"),// 部门改名
	UpdateMyDepartment("UpdateMyDepartment"),// 设置我的部门
	GetMyGroups("GetMyGroups"),// 我管理和加入的群组
	CreateGroup("CreateGroup"),// 新建群组
	AddGroupMembers("AddGroupMembers"),// 添加群组成员
	RemoveGroupMember("RemoveGroupMember"),// 移除群组成员
	UpdateGroup("UpdateGroup"),// 保存群组描述和保密类型
	CloseGroup("CloseGroup"),// 关闭群组
	QuitGroup("QuitGroup"),// 退出群组
	StepDownGroupManager("StepDownGroupManager"),// 撤销群组管理员
	Invite("Invite"),// 邀请同事
	GetJoinedPhones("GetJoinedPhones"),// 已加入的手机号
	GetPositions("GetPositions"),// 岗位列表
	SetManagers("SetManagers"),// 设置企业管理员并发送邀请信息

	GetReportList("GetReportList"),//汇报列表
	GetReportSharePersons("GetReportSharePersons"),//向我共享汇报的人
	GetReportDefaultShares("GetReportDefaultShares"),//默认共享人
	GetReport("GetReport"),//汇报详情
	AddReport("AddReport"),//新建汇报
	EditReport("EditReport"),//修改汇报
	DeleteReport("DeleteReport"),//删除汇报
	AddReportFile("AddReportFile"),//汇报添加附件
	DeleteReportFile("DeleteReportFile"),//汇报删除附件
	
	IsSenior("IsSenior"),//是否是管理员
	UpdateScheduleReadState("UpdateScheduleReadState"),//更新日程未读状态
	GetSchedule("GetSchedule"),//获取日程
	GetScheduleList("GetScheduleList"),//获取日程列表
	GetScheduleFocus("GetScheduleFocus"),//获取焦点人列表 
	DeleteScheduleFile("DeleteScheduleFile"),//删除文件
	CheckPermission("CheckPermission"),//检查权限
	AddSchedule("AddSchedule"),//添加日程
	EditSchedule("EditSchedule"),//编辑日程
	DeleteSchedule("DeleteSchedule"),//删除日程
	UpdateRemindTime("UpdateRemindTime"),//修改提醒
	
	AfterTimes("AfterTimes"),//邀请后再提醒
	IKonws("IKonws"),//我知道了
	jsonloginbytokensnex("jsonloginbytokensnex"),
	getruntimeconfig("getruntimeconfig"),
	getShareScheduleList("getShareScheduleList"),
	GetProcApproveLinks("GetProcApproveLinks"),
	
	GetTaskList("GetTaskList"),//任务列表
	GetTaskDetail("GetTaskDetail"),//任务详情
	AddTask("AddTask"),//新建任务
	EditTask("EditTask"),//编辑任务
	DeleteTask("DeleteTask"),//删除任务
	FinishTask("FinishTask"),//完成任务
	JudgeTask("JudgeTask"),//评审任务
	RestartTask("RestartTask"),//重启任务
	GetSubTaskList("GetSubTaskList"),//子任务列表
	AddSubTask("AddSubTask"),//添加子任务
	EditSubTask("EditSubTask"),//编辑子任务
	FinishSubTask("FinishSubTask"),//完成子任务
	RedoSubTask("RedoSubTask"),//恢复子任务
	DeleteSubTask("DeleteSubTask"),//删除子任务
	AddTaskAttachment("AddTaskAttachment"),//任务附件
	GetPersonContract("GetPersonContract"); //获取联系人详细信息
	
	private String method;
	
	private Method(String method){
		
		this.method = method;
	}
	
	/**
	 * @return the method
	 */
	public String getMethod() {
		return method;
	}
	
	@Override
	public String toString() {
		return this.method;
	}
	
}
