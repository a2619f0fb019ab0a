package com.weldatix.mobile.imgcache;

/**
 * Decoding progress callback: parseOk reports a status together with the index of the frame it
 * refers to.
 */
public interface GifAction {
	/**
	 * 解码过程中处理的函数
	 * @param parseStatus 解码的状态
	 * @param frameIndex 帧顺序
	 */
	public void parseOk(boolean parseStatus,int frameIndex);
}
