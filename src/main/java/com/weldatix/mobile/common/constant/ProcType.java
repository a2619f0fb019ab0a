/*
 * Process kind whose value is its ordinal, from PersonalDesign 0 to Develop 3.
 */
package com.weldatix.mobile.common.constant;

/**
 * 流程的类型：个人设计（审批链由发起人设置）、个人设置环节、独立设计（按设计的环节流转）、开发的流程（手机上不能发起）。
 * 服务端给出值，提交时发送名字
 */
public enum ProcType {
	PersonalDesign, PersonalSetActivity, IndependentDesign, Develop;

	public int getValue() {
		return ordinal();
	}
}
