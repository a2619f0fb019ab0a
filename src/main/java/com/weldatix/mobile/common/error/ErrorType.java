package com.weldatix.mobile.common.error;

/**
 * 调用失败的类别：本地（网络、参数、处理返回值）或服务端拒绝
 */
public enum ErrorType {
	/** 网络不可用、连接或请求超时 */
	NETWORK,
	/** 服务端返回失败 */
	SERVER,
	/** 本地处理出错 */
	LOCAL
}
