/*
 * Holds integer codes for the drawing code. Twelve operation types are numbered one after another
 * from 0xA1 to 0xAC, and six figure shapes run from 0x07 to 0x0C.
 */
package com.valbetro.mvm.draw;

public class DrawDefines
{
	public static final int DRAW_TYPE_CLEAR = 0xA1;//161
	public static final int DRAW_TYPE_POINT = 0xA2;//162
	public static final int DRAW_TYPE_SCROLL = 0xA3;//163
	public static final int DRAW_TYPE_ERASE = 0xA4;//164
	public static final int DRAW_TYPE_TEXT = 0xA5;//165
	public static final int DRAW_TYPE_ZOOM = 0xA6;//166
	public static final int DRAW_TYPE_LINE = 0xA7;//167
	public static final int DRAW_TYPE_URL = 0xA8;//168
	public static final int DRAW_TYPE_LINE2 = 0xA9;//169
	public static final int DRAW_TYPE_CHECK = 0xAA;//170
	public static final int DRAW_TYPE_FIGURE = 0xAB;//171
	public static final int DRAW_TYPE_LASER_POINTER = 0xAC;//172
	public static final int FIGURE_QUADRANGLE = 0x07;//사각형
	public static final int FIGURE_CIRCLE = 0x08;//원
	public static final int FIGURE_TRIANGLE = 0x09;//삼각형
	/**
	 * Each filled shape code is its outline code plus 3. For example, quadrangle 0x07 becomes
	 * filled quadrangle 0x0A.
	 */
	public static final int FIGURE_FILLED_QUADRANGLE = 0x0A;//채운 사각형
	public static final int FIGURE_FILLED_CIRCLE = 0x0B;//채운 원
	public static final int FIGURE_FILLED_TRIANGLE = 0x0C;//채운 삼각형
}
