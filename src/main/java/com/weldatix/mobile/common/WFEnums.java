/*
 * Pairs each workflow form control type with its string name; toString returns that name, so
 * printing or concatenating a constant yields it.
 */
package com.weldatix.mobile.common;

/**
 * 工作流相关枚举
 */
public class WFEnums {

	/**
	 * 表单控件类型
	 */
	public enum FormControl {
		/** 人员控件 **/
		UserKey("UserKey"), 
		/** 组织树 **/
		orgKey("orgKey"),
		/** 多行文本 **/
		Text("Text"), 
		/** 部门列表 **/
		List("List"),
		Grid("Grid"),
		/** 子表 **/
		Subset("Subset"), 
		/** 假期控件 **/
		VacationSummaryComponent("VacationSummaryComponent"),
		/** 编辑器 **/
		Kdeditor("Kdeditor"), 
		/** 人员组件 **/
		userinfocomponent("userinfocomponent");
		
		/**
		 * Equal to the constant's own name in every case, e.g. orgKey keeps its lower-case first
		 * letter.
		 */
		private String formControl;

		private FormControl(String formControl) {
			this.formControl = formControl;
		}

		public String getFormControl() {
			return formControl;
		}
		
		@Override
		public String toString() {
			return formControl; 
		}
	}
	
}
