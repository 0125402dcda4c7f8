/*
 * Mutable holder for one channel's frame, set through its setters and read back through its
 * getters.
 */
package com.valbetro.mvm.model;

/**
 * Screen frame of one mixer channel.
 */
public class VideoPosition {
	private int channel;
	/**
	 * Position and size are doubles, so fractional values are kept; nothing here rounds them or
	 * checks their signs.
	 */
	private double left;
	private double top;
	private double width;
	private double height;

	public int getChannel() {
		return channel;
	}

	public double getLeft() {
		return left;
	}

	public double getTop() {
		return top;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public void setLeft(double left) {
		this.left = left;
	}

	public void setTop(double top) {
		this.top = top;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public void setHeight(double height) {
		this.height = height;
	}
}
