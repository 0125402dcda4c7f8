/*
 * Holds one drawing record (brush flag, thickness, figure type, points, color, font size and text)
 * and converts it into a DrawData with toDrawData. Color is set once as an int and stored both as
 * that int and as a byte array. When a point array is present, its length takes the place of the
 * stored point count.
 */
package com.valbetro.mvm.model;

import com.valbetro.common.util.MVUtil;

import java.util.Arrays;

public class SendDrawData {
	private String agenda;
	private int drawType;
	private boolean isBrush;
	private int thickness;
	
	private int pointCount;
	private byte[] color;
	
	private int figureType;
	private int[][] points;
	
	private int fontSize;
	private String text;
	private int colorInt;

	/**
	 * Copies the scalar fields and the int color. The points array and the byte-array color are
	 * not carried over, and pointCount comes from the stored field, not from the points-length
	 * value that getPointCount reports.
	 */
	public DrawData toDrawData() {
		DrawData drawData = new DrawData();
		
		drawData.setDrawType(drawType);	
		drawData.setFigureType(figureType);	
		drawData.setBrush(isBrush);	
		drawData.setThickness(thickness);	
		drawData.setPointCount(pointCount);	
		drawData.setColor(colorInt);

		drawData.setFontSize(fontSize);
		drawData.setText(text);
		
		drawData.setAgenda(agenda);														

		return drawData;
	}
	
	public String getAgenda() {
		return agenda;
	}
	public void setAgenda(String agenda) {
		this.agenda = agenda;
	}
	
	public int getDrawType() {
		return drawType;
	}
	public void setDrawType(int drawType) {
		this.drawType = drawType;
	}
	public boolean isBrush() {
		return isBrush;
	}
	public void setBrush(boolean isBrush) {
		this.isBrush = isBrush;
	}
	public int getThickness() {
		return thickness;
	}
	public void setThickness(int thickness) {
		this.thickness = thickness;
	}

	/**
	 * Prefers the array length once points is set. With 5 points and pointCount 3 it returns 5;
	 * with points null it returns 3.
	 */
	public int getPointCount() {
		return points != null ? points.length : pointCount;
	}

	public void setPointCount(int pointCount) {
		this.pointCount = pointCount;
	}

	public byte[] getColor() {
		return color;
	}

	/**
	 * This is the only color setter, and it keeps colorInt and the byte array in step. The array
	 * cannot be set on its own.
	 */
	public void setColor(int color) {
		this.colorInt = color;
		this.color = MVUtil.rgbToByteArray(color);
	}
	
	public int getFigureType() {
		return figureType;
	}
	
	public void setFigureType(int figureType) {
		this.figureType = figureType;
	}

	public int[][] getPoints() {
		return points;
	}

	public void setPoints(int[][] points) {
		this.points = points;
	}
	
	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}
	
	/**
	 * Maps a null text to "", while toString prints the raw field.
	 */
	public String getText() {
		return text == null ? "" : text;
	}

	public void setText(String text) {
		this.text = text;
	}
	
	@Override
	public String toString() {
		return "SendDrawData [agenda=" + agenda + ", drawType=" + drawType + ", isBrush=" + isBrush + ", thickness=" + thickness + ", pointCount="
				+ pointCount + ", color=" + Arrays.toString(color) + ", figureType=" + figureType + ", points=" + Arrays.deepToString(points)
				+ ", fontSize=" + fontSize + ", text=" + text + "]";
	}
}
