/*
 * A worker thread takes messages off a shared ArrayBlockingQueue one at a time and passes each to
 * MessageQueueHandler, along with the most recent Context given to offer. When the queue is empty
 * it marks itself inactive and waits on obj until setActive wakes it. setMessageQueue and
 * setNotify must be called before start.
 */
package com.weldatix.mobile.service;

import android.content.Context;

import com.weldatix.mobile.entity.MessageEntity;

import java.util.concurrent.ArrayBlockingQueue;

public class MessageQueueThread extends Thread  {
	private ArrayBlockingQueue<MessageEntity> messageQueue;
	private MessageQueueHandler notify;
	private volatile Context ct;
	private volatile boolean isActive=true;
	private Object obj = new Object();
	
	public void setNotify(MessageQueueHandler notify) {
		this.notify = notify;
	}

	public void run() {
		while (true) {
			ArrayBlockingQueue<MessageEntity> queue = getMessageQueue();
			if (queue != null && queue.size() > 0) {
				MessageEntity event = queue.poll();
				dispatch(event);
			}
			synchronized (obj) {
				if (queue.size() == 0)
					isActive = false;
				if (!isActive) {
					try {
						obj.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public ArrayBlockingQueue<MessageEntity> getMessageQueue() {
		return messageQueue;
	}

	public void setMessageQueue(ArrayBlockingQueue<MessageEntity> messageQueue) {
		this.messageQueue = messageQueue;
	}
	
	public void offer(MessageEntity e,Context ct) {
		messageQueue.offer(e);
		this.ct=ct;
	}

	public boolean isActive() {
		return isActive;
	}

	/**
	 * Only an inactive thread is changed and woken, so a call made while the worker is running has
	 * no effect.
	 */
	public void setActive(boolean isActive) {
		synchronized (obj) {
			if (!this.isActive) {
				this.isActive = isActive;
				obj.notifyAll();
			}
		}
	}
	
	/**
	 * Anything thrown is swallowed, so one failing message cannot end the run loop.
	 */
	private void dispatch(MessageEntity msg) {
		try {
			notify.doDispatch(msg,ct);
		} catch (Throwable t) {
			
		}
	}
}
