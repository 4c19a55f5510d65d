package com.igexin.assist.action;

import com.igexin.assist.MessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host push SDK's message queue (the host is its maker's and is not rebuilt
 * here): keeps what the plug-in adds, in order, until the host takes it.
 */
public class MessageManger {
	private static final MessageManger instance = new MessageManger();
	private final List<MessageBean> messages = new ArrayList<>();

	public static MessageManger getInstance() {
		return instance;
	}

	public synchronized void addMessage(MessageBean bean) {
		messages.add(bean);
	}

	/** Returns the queued messages, oldest first, and empties the queue. */
	public synchronized List<MessageBean> takeMessages() {
		List<MessageBean> taken = new ArrayList<>(messages);
		messages.clear();
		return taken;
	}
}
