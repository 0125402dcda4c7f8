package com.valbetro.mvm.draw;

/**
* Explain: 판서의 상태값을 저장하여준다
*/
public class DrawState
{
	/**
	 * Each mode is an offset from DRAW_ZOOM, which keeps the values distinct. DRAW_STATE, colour
	 * and stroke are static, so every view shares one current value.
	 */
	public static final int DRAW_ZOOM = 12000;								//장표 확대상태
	public static final int DRAW_LINE = DRAW_ZOOM + 100;			//선긋기
	public static final int DRAW_LINE_HIGHLIGHTER =  DRAW_ZOOM + 110; // 판서 하이라이터
	public static final int DRAW_ERASER = DRAW_ZOOM + 200;		//지우개상태
	public static final int DRAW_CLEAR = DRAW_ZOOM + 300; 			//전부지우기
	public static final int MOUSE_CONTROL = DRAW_ZOOM + 400; 	//마우스 조종기능
	public static final int DRAW_TEXT = DRAW_ZOOM + 500; 			//문자판서
	public static int DRAW_STATE = DRAW_ZOOM;								//현재 판서 상태
	public static String DRAW_COLOR = "#000000";						//색 팔레트에서 지정한 색상
	public static int DRAW_STROKE = 5;										//펜굵기
	public static int IMG_WIDTH = 2048;
	public static int IMG_HEIGHT = 2048;
}
