/*
 * Names the server services; each constant's name is used in the URL, so renaming one changes the
 * path requested.
 */
package com.weldatix.mobile.common.sdk;

/**
 * 服务端接口服务名，toString()即URL中的服务段
 */
public enum Service {
	AccountHttpService,
	BeHaviorServiceHttp,
	ContractServiceHttp,
	FeedBackServiceHttp,
	GroupServiceHttp,
	LogServiceHttp,
	NoticeServiceHttp,
	OrgServiceHttp,
	PBIHttpService,
	PassportHttpService,
	PersonInfoServiceHttp,
	ReportServiceHttp,
	ScheduleServiceHttp,
	VMailServiceHttp,
	WorkflowService,
	TaskServiceHttp
}
