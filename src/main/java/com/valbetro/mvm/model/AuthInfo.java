/*
 * Holds one set of feature permissions as ten boolean flags plus a channel number. The copy
 * constructor duplicates every flag from another instance, and setPresiderAuth turns all of them
 * on.
 */
package com.valbetro.mvm.model;

public class AuthInfo {

	/**
	 * Sentinel for the ch argument of the copy constructor: passing it makes the copy's channel 1.
	 */
	public final static int ROOM_AUTH_CHANNEL = -1;
	private int channel;
	private boolean audio;
	private boolean board;
	private boolean media;
	private boolean share;
	private boolean shareControl;
	private boolean text_chat;
	private boolean record;
	private boolean framerate_change;
	private boolean doc_save_print;
	private boolean erase_all;

	public AuthInfo() {}
	
	/**
	 * ch is only compared with ROOM_AUTH_CHANNEL; any other value is ignored and the source's
	 * channel is kept. A null info throws NullPointerException.
	 */
	public AuthInfo(AuthInfo info, int ch) {
		if(ch == ROOM_AUTH_CHANNEL)
			this.channel = 1;
		else
			this.channel = info.getChannel();
		this.audio = info.isAudio();
		this.board = info.isBoard();
		this.media = info.isMedia();
		this.share = info.isShare();
		this.shareControl = info.isShareControl();
		this.text_chat = info.isText_chat();
		this.record = info.isRecord();
		this.framerate_change = info.isFramerate_change();
		this.doc_save_print = info.isDoc_save_print();
		this.erase_all = info.isErase_all();
	}

	public boolean isShareControl() {
		return shareControl;
	}

	public void setShareControl(boolean shareControl) {
		this.shareControl = shareControl;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public boolean isAudio() {
		return audio;
	}

	public void setAudio(boolean audio) {
		this.audio = audio;
	}

	public boolean isBoard() {
		return board;
	}

	public void setBoard(boolean board) {
		this.board = board;
	}

	public boolean isMedia() {
		return media;
	}

	public void setMedia(boolean media) {
		this.media = media;
	}

	public boolean isShare() {
		return share;
	}

	public void setShare(boolean share) {
		this.share = share;
	}

	public boolean isText_chat() {
		return text_chat;
	}

	public void setText_chat(boolean text_chat) {
		this.text_chat = text_chat;
	}

	public boolean isRecord() {
		return record;
	}

	public void setRecord(boolean record) {
		this.record = record;
	}

	public boolean isFramerate_change() {
		return framerate_change;
	}

	public void setFramerate_change(boolean framerate_change) {
		this.framerate_change = framerate_change;
	}

	public boolean isDoc_save_print() {
		return doc_save_print;
	}

	public void setDoc_save_print(boolean doc_save_print) {
		this.doc_save_print = doc_save_print;
	}

	public boolean isErase_all() {
		return erase_all;
	}

	public void setErase_all(boolean erase_all) {
		this.erase_all = erase_all;
	}

	/**
	 * Sets all ten flags to true and leaves channel unchanged.
	 */
	public void setPresiderAuth(){
		this.audio = true;
		this.board = true;
		this.media = true;
		this.share = true;
		this.shareControl = true;
		this.text_chat = true;
		this.record = true;
		this.framerate_change = true;
		this.doc_save_print = true;
		this.erase_all = true;
	}
	/**
	 * Lists the channel and all ten flags.
	 */
	@Override
	public String toString() {
		return "AuthInfo [channel=" + channel + ", audio=" + audio + ", board="
				+ board + ", media=" + media +", share=" + share + ", shareControl="
				+ shareControl + ", text_chat=" + text_chat + ", record="
				+ record + ", framerate_change=" + framerate_change
				+ ", doc_save_print=" + doc_save_print + ", erase_all="
				+ erase_all + "]";
	}
}
