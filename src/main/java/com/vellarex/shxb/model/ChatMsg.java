package com.vellarex.shxb.model;

/**
 * A pushed chat message.
 */
public class ChatMsg {
	/**
	 * The pushed text as delivered, which is null when the push carried none.
	 */
	public String content;

	public ChatMsg(String content) {
		this.content = content;
	}
}
