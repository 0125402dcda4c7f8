package com.valbetro.mvm.model;

/**
 * One text chat line (onTextChat JSON, built by Gson). color is a BGR hex string.
 */
public class ChatMessage {
	private int userIndex;
	private String text;
	private String color;

	public int getUserIndex() {
		return userIndex;
	}

	public String getText() {
		return text;
	}

	public String getColor() {
		return color;
	}

	public void setUserIndex(int userIndex) {
		this.userIndex = userIndex;
	}

	public void setText(String text) {
		this.text = text;
	}
}
