/*
 * Abstract BaseView subclass that forwards the three standard constructors and declares the
 * drawing operations each concrete canvas must implement.
 */
package com.valbetro.mvm.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 그리기 캔버스 뷰의 공통 틀 (펜/형광펜/지우개, undo/redo).
 */
public abstract class CsCanvasView extends BaseView {

	public CsCanvasView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CsCanvasView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CsCanvasView(Context context) {
		super(context);
	}

	public abstract Paint getPaint();

	public abstract void clearCanvas();

	public abstract void setPen();

	public abstract void setHighlighter();

	public abstract void setEraser();

	/**
	 * undo and redo each take a stage argument whose meaning is left to the implementing class.
	 */
	public abstract void undo(int stage);

	public abstract void redo(int stage);

	public abstract void close();
}
