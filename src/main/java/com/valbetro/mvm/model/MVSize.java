package com.valbetro.mvm.model;

/**
 * A video size from the media engine (JSON built by Gson).
 */
public class MVSize {
	private int width;
	private int height;

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
