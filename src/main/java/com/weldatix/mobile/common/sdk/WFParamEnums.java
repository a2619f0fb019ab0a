/*
 * Turns workflow enum constants into Chinese display labels. The labels live in four static maps
 * that the static initializer fills once when the class loads, so they are ready before any getter
 * runs. The four getters only read those maps. Each nested enum wraps a string code that both its
 * getter and toString return. WorkItemStatus and ProcInstStatus can also be resolved back from
 * that code through their get method.
 */
package com.weldatix.mobile.common.sdk;

import java.util.HashMap;
import java.util.Map;

public class WFParamEnums {
	/**
	 * This map is created where it is declared; the other three are created inside the static
	 * block. Since the block runs in source order, all of them exist before their first put.
	 */
	private static Map<SortField, String> SortFieldText = new HashMap<SortField,String>();
	private static Map<OrderBy, String> OrderByText;
	private static Map<ProcInstStatus, String> ProcInstStatusText;
	private static Map<WorkItemStatus, String> WorkItemStatusText;
	
	static {
		//WFParamEnums.SortField
		SortFieldText.put(SortField.Default, "默认排序");
		SortFieldText.put(SortField.CreateDate, "发起时间");		
		SortFieldText.put(SortField.ApprovalDate, "审批时间");
		SortFieldText.put(SortField.Originator, "发起人");
		SortFieldText.put(SortField.LastUpdateDate, "最近更新时间");

		//WFParamEnums.OrderBy
		OrderByText = new HashMap<OrderBy, String>();
		OrderByText.put(OrderBy.Asc, "正序");
		OrderByText.put(OrderBy.Desc, "倒序");
		
		//WFParamEnums.ProcInstStatus
		ProcInstStatusText = new HashMap<ProcInstStatus, String>();
		ProcInstStatusText.put(ProcInstStatus.New, "新增");
		ProcInstStatusText.put(ProcInstStatus.Active, "审批中");
		ProcInstStatusText.put(ProcInstStatus.Completed, "审批通过");		
		ProcInstStatusText.put(ProcInstStatus.Stopped, "审批未通过");
		ProcInstStatusText.put(ProcInstStatus.Error, "错误");
		
		//WFParamEnums.WorkItemStatus
		WorkItemStatusText = new HashMap<WorkItemStatus, String>();
		WorkItemStatusText.put(WorkItemStatus.Active, "未读");
		WorkItemStatusText.put(WorkItemStatus.Completed, "已读");
		WorkItemStatusText.put(WorkItemStatus.Suspend, "挂起");
	}	
	
	/**
	 * HashMap.get returns null for a null argument or a constant that has no entry, so callers
	 * must handle a null label.
	 */
	public static String getSortFieldText(SortField SortField) {
		return WFParamEnums.SortFieldText.get(SortField);
	}
	public static String getOrderByText(OrderBy OrderBy) {	
		return WFParamEnums.OrderByText.get(OrderBy);
	}
	public static String getProcInstStatusText(ProcInstStatus ProcInstStatus) {	
		return WFParamEnums.ProcInstStatusText.get(ProcInstStatus);
	}
	public static String getWorkItemStatusText(WorkItemStatus WorkItemStatus) {	
		return WFParamEnums.WorkItemStatusText.get(WorkItemStatus);
	}
	
	/**
	 * 审批状态
	 */
	public enum WorkItemStatus {
		Active("0"),
		Completed("1"),
		Suspend("2");
		
		private String WorkItemStatus;
		
		private WorkItemStatus(String WorkItemStatus) {
			this.WorkItemStatus = WorkItemStatus;
		}

		public String getWorkItemStatus() {
			return WorkItemStatus;
		}
		
		/**
		 * Returns the numeric code, not the constant name, so Completed prints as "1".
		 * Enum.valueOf matches names, so turning a code back into a constant needs get.
		 */
		public String toString() {
			return this.WorkItemStatus;
		}
		
		/**
		 * Scans the constants in order and compares type with each code. For example, "2" returns
		 * Suspend, while an unknown code such as "9" falls through to null. A null type throws
		 * NullPointerException because equals is called on it.
		 */
		public static WorkItemStatus get(String type) {
      	  WorkItemStatus[] arr = values();
      	  for (WorkItemStatus e : arr) {
      		  if (type.equals(e.toString())) {
      			  return e;
      		  }
      	  }
      	  
      	  return null;
        }
	}
	
	/**
	 * 流程状态 
	 */
	public enum ProcInstStatus {
		New("0"),
		Active("1"),
		Completed("2"),
		Stopped("3"),
		Error("4");
		
		private String ProcInstStatus;
		
		private ProcInstStatus(String ProcInstStatus) {
			this.ProcInstStatus = ProcInstStatus;
		}

		public String getProcInstStatus() {
			return ProcInstStatus;
		}
		
		/**
		 * As in WorkItemStatus, the code is a digit string, so Stopped prints as "3" rather than
		 * its name.
		 */
		public String toString() {
			return this.ProcInstStatus;
		}
		
		/**
		 * Same linear match as WorkItemStatus.get: "4" gives Error, unmatched input gives null,
		 * and null input throws NullPointerException.
		 */
		public static ProcInstStatus get(String type) {
      	  ProcInstStatus[] arr = values();
      	  for (ProcInstStatus e : arr) {
      		  if (type.equals(e.toString())) {
      			  return e;
      		  }
      	  }
      	  
      	  return null;
        }
	}
		
	/**
	 *排序方式
	 */
	public enum OrderBy {
		Asc("Asc"),
		Desc("Desc");
		
		private String OrderBy;
		
		private OrderBy(String OrderBy) {
			this.OrderBy = OrderBy;
		}

		public String getOrderBy() {
			return OrderBy;
		}
		
		/**
		 * Each code matches its constant name, so toString gives the same text as name().
		 */
		public String toString() {
			return this.OrderBy;
		}
	}
		
	/**
	 * 排序字段 
	 */
	public enum SortField {
		Default("Default"),
		CreateDate("CreateDate"),
		ApprovalDate("ApprovalDate"),
		Originator("Originator"),
		LastUpdateDate("LastUpdateDate");
		
		private String SortField;
		
		private SortField(String SortField) {
			this.SortField = SortField;
		}

		public String getSortField() {
			return SortField;
		}
		
		public String toString() {
			return this.SortField;
		}
	}
	
	/**
	 * 操作节点初始化的审批操作
	 */
	public enum ApproveAction {
		//发起时所有者，审批时被审批者
		Create("Create"),  
		//发起时发起节点
		Start("Start"),
		//结束
		End("End"),
		
		//审批时审批节点
		//1、	评论
		Advice("Advice"),
		
		//2、	同意（并继续）
		Agree("Agree"),
		
		//3、	拒绝（并继续）
		Deny_continue("Deny_continue"),
		
		//4、	判断（表达式跳转）
		Judgment("Judgment"),
		
		//5、	指定（子流程跳转）
		Superdirector("Superdirector"),
		
		//6、	改派（指定某人处理）
		Redirect("Redirect"),
		
		//7、	加签（点协作人作为并发分支）
		Join("Join"),
		
		//回退（回到指定点）
		Back("Back"),
		//挂起
		Suspend("Suspend")
		;		
		
		/**
		 * The code equals the constant name. Unlike the status enums, this enum has no reverse
		 * lookup and no label map.
		 */
		private String ApproveAction;
		
		private ApproveAction(String ApproveAction) {
			this.ApproveAction = ApproveAction;
		}

		public String getApproveAction() {
			return ApproveAction;
		}
		
		public String toString() {
			return this.ApproveAction;
		}
					
	}
}
