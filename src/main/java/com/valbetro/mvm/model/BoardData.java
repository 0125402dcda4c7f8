/*
 * Gson fills the private fields by reflection, so field names must match the JSON keys; a missing
 * key leaves an int at 0 and a String at null.
 */
package com.valbetro.mvm.model;

/**
 * A document board event (onBoardData JSON, built by Gson).
 */
public class BoardData {
	private int eventType;
	private String agenda;
	private String title;
	private String folder;
	private int fileIndex;
	private int fileType;
	private int dataLen;
	private int fileCount;
	private int zoom;

	public int getEventType() {
		return eventType;
	}

	public String getAgenda() {
		return agenda;
	}

	public String getTitle() {
		return title;
	}

	public String getFolder() {
		return folder;
	}

	public int getFileIndex() {
		return fileIndex;
	}

	public int getFileType() {
		return fileType;
	}

	public int getDataLen() {
		return dataLen;
	}

	public int getFileCount() {
		return fileCount;
	}

	/**
	 * The only setter, so fileType is the one value that can be overridden after parsing.
	 */
	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	/**
	 * Unlike the other accessors, this one has no get prefix.
	 */
	public int zoom() {
		return zoom;
	}
}
