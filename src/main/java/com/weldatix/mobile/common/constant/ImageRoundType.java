package com.weldatix.mobile.common.constant;

/**
 * 图片显示时的圆角方式
 */
public enum ImageRoundType {
	/** 不做圆角 */
	ROUND_NONE
}
