/*
 * Describes one drawing element as plain fields: draw and figure type ints, brush flag, thickness,
 * color, font size, a list of int-array points, text, agenda, visibility and a zoom scale int.
 * Accessors store and return values as given, with no validation and no link between fields.
 */
package com.valbetro.mvm.model;

import java.util.List;

public class DrawData {
	private int drawType;
	private int figureType;
	private boolean isBrush;
	private int thickness;
	/**
	 * Kept separately from points; neither setter updates the other, so it can differ from
	 * points.size().
	 */
	private int pointCount;
	private int color;
	private double fontSize;
	/**
	 * Stored and returned by reference, so changes to the list or its arrays show here too.
	 */
	private List<int[]> points;
	private String text;
	private String agenda;
	private boolean isShow;
	/**
	 * The explicit 0 equals Java's default for an int field.
	 */
	private int zoomScaleInt = 0;
	
	public int getZoomScaleInt() {
		return zoomScaleInt;
	}
	public void setZoomScaleInt(int zoomScaleInt) {
		this.zoomScaleInt = zoomScaleInt;
	}
	public int getDrawType() {
		return drawType;
	}
	public void setDrawType(int drawType) {
		this.drawType = drawType;
	}
	public int getFigureType() {
		return figureType;
	}
	public void setFigureType(int figureType) {
		this.figureType = figureType;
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
	public int getPointCount() {
		return pointCount;
	}
	public void setPointCount(int pointCount) {
		this.pointCount = pointCount;
	}
	public int getColor() {
		return color;
	}
	public void setColor(int color) {
		this.color = color;
	}
	public double getFontSize() {
		return fontSize;
	}
	public void setFontSize(double fontSize) {
		this.fontSize = fontSize;
	}
	public List<int[]> getPoints() {
		return points;
	}
	public void setPoints(List<int[]> points) {
		this.points = points;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getAgenda() {
		return agenda;
	}
	public void setAgenda(String agenda) {
		this.agenda = agenda;
	}
	public boolean isShow() {
		return isShow;
	}
	public void setShow(boolean show) {
		this.isShow = show;
	}
	
	/**
	 * points prints through List.toString, which shows each int[] as an array identity string
	 * rather than its coordinates.
	 */
	@Override
	public String toString() {
		return "DrawData [drawType=" + drawType + ", figureType=" + figureType
				+ ", isBrush=" + isBrush + ", thickness=" + thickness
				+ ", pointCount=" + pointCount + ", color=" + color
				+ ", fontSize=" + fontSize + ", points=" + points
				+ ", text=" + text+ ", agenda=" + agenda + ", isShow=" + isShow 
				+", zoomScaleInt=" + zoomScaleInt +"]";
	}
}
