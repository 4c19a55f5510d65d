package com.igexin.assist;

import android.content.Context;

/**
 * Stand-in for the host push SDK's message (the host is its maker's and is not rebuilt here):
 * what a plug-in hands the host, a type ("token", "payload") and its content.
 */
public class MessageBean {
	private final String messageType;
	private final String content;
	private String messageSource;

	public MessageBean(Context context, String messageType, String content) {
		this.messageType = messageType;
		this.content = content;
	}

	public String getMessageType() {
		return messageType;
	}

	public String getContent() {
		return content;
	}

	public String getMessageSource() {
		return messageSource;
	}

	public void setMessageSource(String messageSource) {
		this.messageSource = messageSource;
	}
}
