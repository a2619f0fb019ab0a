/*
 * Mutable outcome flags for one processing step, all false when constructed.
 */
package com.weldatix.mobile.signala.transport;

public class ProcessResult
{		
	public boolean timedOut;
	public boolean disconnected;
	public boolean processingFailed;
	
	public ProcessResult()
	{
		timedOut = false;
		disconnected = false;
		processingFailed = false;
	}
}
