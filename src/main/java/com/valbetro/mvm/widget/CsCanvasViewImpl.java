/*
 * Implements a finger-drawing view with pen, highlighter and eraser strokes, taps as points,
 * clearing, undo/redo and one- or two-finger pan and zoom. Strokes, taps and clears are recorded
 * as Draw entries in a history list. onDraw commits every entry except the newest onto an
 * offscreen bitmap and paints the newest one live, so a growing stroke is only committed once a
 * later entry arrives. Undo and redo move entries between the history and redo lists, then rebuild
 * or advance the bitmap. In zoom mode touches edit a transform that matrixTurning clamps, and
 * lifting the last finger at scale 1 returns to drawing.
 */
package com.valbetro.mvm.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class CsCanvasViewImpl extends CsCanvasView {
    /**
     * draw sends touches to stroke handling; zoom and zooming send them to zoomEvent, and only an
     * ACTION_UP at scale 1 switches back to draw.
     */
    private enum TouchMode {
        draw,
        zoom,
        zooming,
    }

    /**
     * start means ACTION_DOWN has happened with no move yet, drawing means a move or tap has
     * followed, and stop means the stroke is closed; an ACTION_UP still in start is treated as a
     * tap.
     */
    private enum DrawMode {
        stop,
        start,
        drawing,
        reDraw
    }

    /**
     * Renders into bitmap; onDraw briefly points it at the screen canvas so drawProc can paint the
     * newest entry without committing it.
     */
    private Canvas canvas_draw;
    private Bitmap bitmap;
    private int canvasWidth, canvasHeight;
    private Paint drawPaint;
    /**
     * paint is whichever of drawPaint or eraserPaint is active, and reference comparison against
     * them tells pen mode from eraser mode.
     */
    private Paint paint, eraserPaint;
    private Path path;
    /**
     * pointX/pointY is the latest touch point and pointX_b/pointY_b the one before it; they serve
     * as the curve control point and the start of the dirty rectangle.
     */
    private float pointX_b, pointX, pointY_b, pointY;
    private Rect currRect;
    private boolean initCanvas = false;
    private DrawMode drawMode = DrawMode.stop;
    private TouchMode touchMode = TouchMode.draw;

    /**
     * Last values returned by matrixTurning; the zoom ACTION_UP reads its scale to decide whether
     * drawing can resume.
     */
    private float[] drawMatrixValue = new float[9];
    private Matrix drawMatrix;
    /**
     * Holds the clamped transform after each zoom event; each event restarts from it and applies
     * only the change since the previous event.
     */
    private Matrix drawSavedMatrix;
    private PointF point_mid = new PointF();
    private float zoomDrawStartX, zoomDrawStartY, zoomOldDist, zoomNewDist;

    private int lastDrawHistoryIndex = 0;//적용된 마지막 draw 이력번호를 가리킨다.
    private Draw currentDraw;
    /**
     * Entries whose index is below lastDrawHistoryIndex are already painted into bitmap.
     */
    private List<Draw> historyPathList = new ArrayList<>();
    /**
     * Entries taken off by undo, most recently undone last; starting any new stroke empties it.
     */
    private List<Draw> redoPathList = new ArrayList<>();

    public CsCanvasViewImpl(Context context) {
        super(context);
        init();
    }

    public CsCanvasViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CsCanvasViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        drawPaint = new Paint();
        drawPaint.setAntiAlias(true);
        drawPaint.setDither(true);
        drawPaint.setColor(Color.BLUE);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeWidth(10.0f);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
        drawPaint.setPathEffect(new CornerPathEffect(10));

        paint = drawPaint;

        // The CLEAR transfer mode makes eraser strokes turn the bitmap's pixels transparent
        // instead of adding color.
        eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeWidth(drawPaint.getStrokeWidth());
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        currRect = new Rect();
    }

    //이 안의 코드는 canvas 할당 후 실행되어야 함.
    private void initCanvas(Canvas canvas) {
        // Runs only on the first onDraw, because the bitmap must match the canvas size, which is
        // only known once a canvas is handed in.
        if (initCanvas) {
            return;
        } else {
            initCanvas = true;
        }

        canvasWidth = canvas.getWidth();
        canvasHeight = canvas.getHeight();
        Bitmap base = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        drawMatrix = new Matrix();
        drawSavedMatrix = new Matrix();
        // With an identity matrix this copy has the same size as base, and canvas_draw then
        // renders into it.
        bitmap = Bitmap.createBitmap(base, 0, 0, canvasWidth, canvasHeight, drawMatrix, true);
        canvas_draw = new Canvas(bitmap);

    }


    @Override
    public Paint getPaint() {
        return paint;
    }

    public void setPaint(Paint useSet) {
        // Replaces whichever stored paint is active, so a later setPen or setEraser returns to the
        // new object; if paint matches neither, only paint changes.
        if (paint == drawPaint) drawPaint = useSet;
        else if (paint == eraserPaint) eraserPaint = useSet;
        paint = useSet;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        initCanvas(canvas);

        canvas.getClipBounds(currRect);

        if (touchMode == TouchMode.draw) {
            // undo can leave this below zero, so it is clamped back to zero here.
            if (lastDrawHistoryIndex < 0) lastDrawHistoryIndex = 0;

            // Worked case: with five entries and lastDrawHistoryIndex 2, entries 2 and 3 are
            // painted into bitmap and the index becomes 4, leaving entry 4 pending.
            int size = historyPathList.size();
            int endIndex = size - 1;

            //coating 최적화 - 매번할 필요없고 lastDrawHistoryIndex가 endIndex면 pass
            if (lastDrawHistoryIndex < endIndex) {//historyPathList가 처음 만들어진 경우고 lastDrawHistoryIndex가 0이면 낮으므로 ㅇㅋ
                for (int i = lastDrawHistoryIndex; i < endIndex; i++)
                    drawProc(historyPathList.get(i), false);

                lastDrawHistoryIndex = endIndex;
            }

            //drawProc 최적화 - 매번 안그리고 마지막 eraser type만 그림.
            boolean needDraw = false;
            if (size > 0) {
                // An erase stroke only works against the bitmap's own pixels, so the newest erase
                // entry is painted into bitmap on each frame; repainting the same path with CLEAR
                // gives the same result.
                Draw draw = historyPathList.get(endIndex);
                needDraw = draw.type == Draw.Type.erase;

                if (needDraw)
                    drawProc(draw, false);
            }

            // Hardware-accelerated canvases get the whole bitmap; software ones copy only the clip
            // area, which onTouchEvent narrows through invalidate(Rect).
            if (canvas.isHardwareAccelerated()) {
                canvas.drawBitmap(bitmap, 0, 0, null);
            } else {
                canvas.getClipBounds(currRect);
                canvas.drawBitmap(bitmap, currRect, currRect, null);
            }

            // Any other newest entry goes straight onto the screen canvas by swapping canvas_draw,
            // so the bitmap does not hold it until a later entry lets onDraw commit it.
            if (!needDraw && size > 0) {
                Canvas prevCanvas = canvas_draw;
                canvas_draw = canvas;

                for (int i = endIndex; i < size; i++)
                    drawProc(historyPathList.get(i), false);

                canvas_draw = prevCanvas;
            }
        } else {
            // Zoom modes show only the committed bitmap through drawMatrix, while draw mode paints
            // it unscaled at 0,0.
            canvas.drawBitmap(bitmap, drawMatrix, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed by returning true; in draw mode a second finger passes control
        // to zoomEvent, which closes the stroke.
        if (touchMode == TouchMode.draw) {
            float x = event.getX();
            float y = event.getY();
            boolean isReDraw = false;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    drawLineStart(x, y, paint, true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    drawLine(x, y, paint);
                    isReDraw = true;
                    break;
                case MotionEvent.ACTION_UP:
                    // Still being in start means no ACTION_MOVE followed ACTION_DOWN, so the tap
                    // is recorded as a point entry after the path entry that drawLineStart added.
                    if (drawMode == DrawMode.start) drawPoint(x, y, paint, true);

                    drawEnd();
                    isReDraw = true;
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    zoomEvent(event);
                    break;

                default:
                    logD("action : " + event.getActionMasked());
                    break;
            }

            if (isReDraw) {
                if (isHardwareAccelerated()) {
                    invalidate();
                } else {
                    // Software rendering repaints only the box around the latest segment.
                    currRect = getLineRect(pointX_b, pointY_b, x, y);
                    invalidate(currRect);
                }
            }
        } else if (touchMode == TouchMode.zoom || touchMode == TouchMode.zooming) {
            zoomEvent(event);
        }
        return true;
    }

    /**
     * Pads the segment's bounding box by the stroke width plus 50 pixels on each side; from
     * (100,100) to (120,90) with width 10 it gives left 40, top 30, right 180 and bottom 160.
     */
    private Rect getLineRect(float startX, float startY, float stopX, float stopY) {
        Rect bounds = new Rect();
        bounds.set((int) Math.min(startX, stopX) - (int) paint.getStrokeWidth() - 50, (int) Math.min(startY, stopY) - (int) paint.getStrokeWidth() - 50,
                (int) Math.max(startX, stopX) + (int) paint.getStrokeWidth() + 50, (int) Math.max(startY, stopY) + (int) paint.getStrokeWidth() + 50);
        return bounds;
    }

    private void setPoints(float newX, float newY) {
        setPoints(newX, newY, false);
    }

    /**
     * With is_b_Set both points become the new one, as at a stroke start; otherwise the old
     * current point moves into the _b pair.
     */
    private void setPoints(float newX, float newY, boolean is_b_Set) {
        //기선좌표 설정
        if (is_b_Set) {
            pointX_b = newX;
            pointY_b = newY;
        } else {
            pointX_b = pointX;
            pointY_b = pointY;
        }

        pointX = newX;
        pointY = newY;
    }

    /**
     * 선과 점 이력 추가용 라인 그림 시작
     *
     * @param newX
     * @param newY
     * @param paint  이력 리스트에  넣을 용도임. 그리기에는 영향 없다.
     * @param record
     */
    private void drawLineStart(float newX, float newY, Paint paint, boolean record) {
        if (drawMode != DrawMode.stop)
            drawEnd();//현재의 drawPath가 drawEnd 호출 없이 drawLineStart가 호출되었으면 기존 라인을 마무리함.

        drawMode = DrawMode.start;//시작상태 설정
        touchMode = TouchMode.draw;

        //기선좌표 설정
        setPoints(newX, newY, true);

        path = new Path();
        path.moveTo(newX, newY);

        // A new stroke drops the redo entries, so redo cannot put them back after it.
        redoPathList.clear();
        if (record) {
            // The entry keeps the live path object, so later quadTo calls in drawLine extend the
            // recorded stroke in place.
            currentDraw = new Draw(isEraser() ? Draw.Type.erase : Draw.Type.path, drawMatrix, paint);
            currentDraw.path = path;

            addHistory(currentDraw);
        }
    }

    private void drawPoint(float x, float y, Paint paint, boolean record) {
        // These mode changes also happen when a point entry is replayed from onDraw or reDraw.
        drawMode = DrawMode.drawing;//시작상태 설정
        touchMode = TouchMode.draw;

        if (record) {
            // A recorded point is only added to history and onDraw paints it; the unrecorded
            // branch is the replay route used by drawProc.
            addHistory(new Draw(Draw.Type.point, x, y, paint));
        } else canvas_draw.drawPoint(x, y, paint);
    }

    private void drawLine(float newX, float newY, Paint paint) {//paint는 전체 설정용이고 drawPath는 전용임.
        // A move with no open stroke starts a new recorded one at this point.
        if (drawMode == DrawMode.stop)
            drawLineStart(newX, newY, paint, true);

        drawMode = DrawMode.drawing;//시작상태 설정
        touchMode = TouchMode.draw;

        // Example: previous point (10,40) and new point (30,20) curve toward (10,40) and end at
        // (20,30), so successive segments join smoothly.
        path.quadTo(pointX, pointY, newX - (newX - pointX) / 2, newY - (newY - pointY) / 2);//새 좌표와 기선좌표의 중간으로 곡선을 만듬.
        drawPath(path, paint);

        setPoints(newX, newY);
    }


    //모든 path는 이 함수 통해서.
    public void drawPath(Path path, Paint paint) {
        drawPath(path, paint, true);
    }

    private void drawPath(Path path, Paint paint, boolean record) {
        if (record) {
            currentDraw.path = path;//실제 그리는것은 ACTION_MOVE에서 계속 호출해서.
        } else canvas_draw.drawPath(path, paint);
    }

    /**
     * Only drawMode is reset; the path stays in its history entry, and the next drawLineStart
     * creates a fresh Path.
     */
    private void drawEnd() {
        drawMode = DrawMode.stop;

    }

    private void zoomEvent(MotionEvent event) {
        // The first zoom event closes any open stroke, so later finger moves no longer extend it.
        if (touchMode == TouchMode.draw) {
            touchMode = TouchMode.zoom;

            //현재 path 끝 내기
            drawEnd();
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new first finger restarts from the saved transform and becomes the drag
                // origin.
                drawMatrix.set(drawSavedMatrix);
                zoomDrawStartX = event.getX();
                zoomDrawStartY = event.getY();
                break;

            case MotionEvent.ACTION_POINTER_DOWN://두 손가락을 접촉시점
                //ACTION_POINTER_DOWN과 ACTION_MOVE 길이에서 차이 적용량 계산
                zoomOldDist = getSpacingPoint(event);
                if (zoomOldDist > 10f) {
                    setMidPoint(point_mid, event);
                }
            // ACTION_POINTER_DOWN falls through to here; with two fingers the new spacing equals
            // zoomOldDist, so the ratio is 1 and nothing scales yet.
            case MotionEvent.ACTION_MOVE://터치해서 이동할 때!
                touchMode = TouchMode.zooming;

                if (event.getPointerCount() == 1) {
                    //단일 터치일 경우 드래그

                    drawMatrix.set(drawSavedMatrix);
                    // Shifts only by the movement since the last event, then makes this point the
                    // new origin, because drawSavedMatrix already holds the earlier moves.
                    drawMatrix.postTranslate(event.getX() - zoomDrawStartX, event.getY() - zoomDrawStartY);

                    zoomDrawStartX = event.getX();
                    zoomDrawStartY = event.getY();

                } else {
                    zoomNewDist = getSpacingPoint(event);
                    if (zoomNewDist > 10f) {
                        drawMatrix.set(drawSavedMatrix);
                        //확대 비
                        float eval = zoomNewDist / zoomOldDist;
                        logD("zoomScale : " + eval);

                        drawMatrix.postScale(eval, eval, point_mid.x, point_mid.y);
                        zoomOldDist = zoomNewDist;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Dragging continues from the finger that stays down, so the image does not jump
                // when one finger lifts; if pointer 0 lifts, pointer 1 is used.
                zoomDrawStartX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
                zoomDrawStartY = event.getY(event.getActionIndex() == 0 ? 1 : 0);
                break;

            case MotionEvent.ACTION_UP:
                // Drawing resumes only if the last clamped scale is exactly 1; otherwise the view
                // stays in zoom mode and later touches keep panning or scaling.
                if (drawMatrixValue[Matrix.MSCALE_X] == 1) {
                    zoomEnd();
                }

                break;

            default:
                break;
        }

        drawMatrixValue = matrixTurning(drawMatrix, drawSavedMatrix, canvasWidth, canvasHeight);
        invalidate();

    }

    private void zoomEnd() {
        touchMode = TouchMode.draw;
    }

    //두 손가락의 거리 구하는 함수
    private float getSpacingPoint(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    //중간값 좌표 구하기
    private void setMidPoint(PointF point, MotionEvent event) {
        float[] loc = getMidPoint(event.getX(0), event.getX(1), event.getY(0), event.getY(1));
        point.set(loc[0], loc[1]);
    }

    /**
     * Keeps a scaled bitmap covering the view by holding the translation between w minus the
     * scaled width and 0; at w 1000 and scale 2 the scaled width is 2000, so x translation stays
     * within -1000 to 0.
     */
    private float[] matrixTurning(Matrix matrix, Matrix saved, int w, int h) {
        float[] newValues = new float[9];
        float[] savedValues = new float[9];

        matrix.getValues(newValues);
        saved.getValues(savedValues);


        int bmpW = (int) (newValues[Matrix.MSCALE_X] * w);
        int bmpH = (int) (newValues[Matrix.MSCALE_Y] * h);
        if (newValues[Matrix.MTRANS_X] < w - bmpW)
            newValues[Matrix.MTRANS_X] = w - bmpW;
        if (newValues[Matrix.MTRANS_X] > 0) newValues[Matrix.MTRANS_X] = 0;

        if (newValues[Matrix.MTRANS_Y] < h - bmpH)
            newValues[Matrix.MTRANS_Y] = h - bmpH;
        if (newValues[Matrix.MTRANS_Y] > 0) newValues[Matrix.MTRANS_Y] = 0;

        // A scale above 5 is rejected by restoring the saved scale and translation, which
        // overrides the clamps above.
        if (newValues[Matrix.MSCALE_X] > 5 || newValues[Matrix.MSCALE_Y] > 5) {
            newValues[Matrix.MSCALE_X] = savedValues[Matrix.MSCALE_X];
            newValues[Matrix.MSCALE_Y] = savedValues[Matrix.MSCALE_Y];
            newValues[Matrix.MTRANS_X] = savedValues[Matrix.MTRANS_X];
            newValues[Matrix.MTRANS_Y] = savedValues[Matrix.MTRANS_Y];
        }
        // When both dimensions shrink below the view, the transform snaps back to identity.
        if (bmpW < w && bmpH < h) {
            newValues[Matrix.MSCALE_Y] = newValues[Matrix.MSCALE_X] = 1;
            newValues[Matrix.MTRANS_X] = 0;
            newValues[Matrix.MTRANS_Y] = 0;
        }

        // A dimension whose truncated scaled size is still below the view is centered at half the
        // view size minus half the scaled size.
        if ((int) (newValues[Matrix.MSCALE_X] * w) < w)
            newValues[Matrix.MTRANS_X] = w / 2f - (int) (newValues[Matrix.MSCALE_X] * w) / 2f;
        if ((int) (newValues[Matrix.MSCALE_Y] * h) < h)
            newValues[Matrix.MTRANS_Y] = h / 2f - (int) (newValues[Matrix.MSCALE_Y] * h) / 2f;

        // Both matrices get the same values, so the next event starts from the clamped result.
        matrix.setValues(newValues);
        saved.setValues(newValues);

        return newValues;
    }

    //초기화(다 지우기)
    @Override
    public void clearCanvas() {
        clearCanvas(true, true);
    }

    private void clearCanvas(boolean isInvalidate, boolean record) {
        //canvas 그림만 지우기 용임.bitmap은 재활용함.
        Paint eraser = new Paint();
        // Drawing the bitmap through CLEAR wipes every pixel it covers; when canvas_draw points at
        // the screen during onDraw, the screen area is wiped instead.
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // The catch covers a clear requested before the first onDraw has created canvas_draw.
        try {
            canvas_draw.drawBitmap(bitmap, 0, 0, eraser);
        } catch (NullPointerException ignored) {
        }

        if (record) {
            // Moving the index past the pending entry keeps onDraw from painting it onto the
            // freshly wiped bitmap: with three entries and index 2, the clear becomes entry 3 and
            // the index becomes 3, so entry 2 is skipped.
            lastDrawHistoryIndex++;
            addHistory(new Draw(Draw.Type.clear));
        }

        if (isInvalidate)
            invalidate();
    }


    //펜으로 설정
    @Override
    public void setPen() {
        // Coming from the eraser brings its width back to the pen, so both tools keep the last
        // chosen width.
        if (paint == eraserPaint)
            drawPaint.setStrokeWidth(paint.getStrokeWidth());
        drawPaint.setAlpha(255);//달라질 수 있기 때문에 초기화해줌.
        paint = drawPaint;
    }

    @Override
    public void setHighlighter() {
        setPen();
        // This changes drawPaint itself, so the pen stays translucent until setPen resets alpha;
        // recorded entries keep their own paint copies.
        paint.setAlpha(100);//alpha 값이 0에 가까울수록 투명. color.TRANSPARENT 또한 0임.
    }

    //지우개로 설정
    @Override
    public void setEraser() {
        if (paint == drawPaint)
            eraserPaint.setStrokeWidth(paint.getStrokeWidth());
        paint = eraserPaint;
    }


    //지우개인지 확인
    private boolean isEraser() {
        return paint == eraserPaint;
    }

    //history 내역 추가용
    public void addHistory(Draw draw) {
        historyPathList.add(draw);
    }

    //history drawing. undo redo 발생시 everything draw
    public void reDraw() {
        // Rebuilds the bitmap without recording: it is wiped, then every entry except the newest
        // is replayed, leaving the newest for onDraw as usual.
        clearCanvas(false, false);

        int size = historyPathList.size();
        if (size > 1) {
            for (int i = 0; i < size - 1; i++) {
                drawProc(historyPathList.get(i), false);
            }
        }

        invalidate();

    }

    /**
     * One history record: point entries use x, y and paint; path and erase entries use paint plus
     * a path set after construction; clear entries carry only the type.
     */
    public static class Draw {
        public enum Type {
            point,
            path,
            erase,
            clear
        }

        Type type;
        float x, y;
        Matrix matrix;
        Paint paint;
        Path path;

        public Draw(Type type, float x, float y, Paint paint) {
            this.type = type;
            this.x = x;
            this.y = y;
            // The paint is copied, so later tool changes leave this record as drawn.
            this.paint = new Paint(paint);
        }

        public Draw(Type type) {
            this.type = type;
        }

        public Draw(Type type, Matrix matrix, Paint paint) {
            this.type = type;
            this.matrix = matrix;
            this.paint = new Paint(paint);
        }
    }

    /**
     * Each call in this class passes record as false, so each branch paints onto canvas_draw
     * rather than adding history.
     */
    private void drawProc(Draw draw, boolean record) {
        if (draw.type == Draw.Type.path || draw.type == Draw.Type.erase) {
            drawPath(draw.path, draw.paint, record);
        } else if (draw.type == Draw.Type.point) {
            drawPoint(draw.x, draw.y, draw.paint, record);
        } else if (draw.type == Draw.Type.clear) {
            clearCanvas(false, record);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
    }

    @Override
    public void undo(int stage) {
        // Moves up to stage of the newest entries onto the redo list, stopping early once history
        // is empty; lastDrawHistoryIndex then points at the new newest entry, which reDraw leaves
        // uncommitted.
        if (stage < 1) return;
        if (historyPathList.isEmpty()) return;

        for (int i = 0; i < stage; i++) {
            redoPathList.add(historyPathList.remove(historyPathList.size() - 1));

            if (historyPathList.isEmpty()) break;
        }

        lastDrawHistoryIndex = historyPathList.size() - 1;
        reDraw();
    }

    @Override
    public void redo(int stage) {
        if (stage < 1) return;
        if (redoPathList.isEmpty()) return;

        // Puts back up to stage entries, the most recently undone first; no rebuild is needed
        // because onDraw commits the restored entries from lastDrawHistoryIndex onward.
        for (int i = 0; i < stage; i++) {
            Draw draw = redoPathList.remove(redoPathList.size() - 1);
            historyPathList.add(draw);


            if (redoPathList.isEmpty()) break;
        }

        invalidate();
    }

    @Override
    public void close() {
        // Releases the bitmap's pixel memory; the null check makes a second close do nothing.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }


    //중간값 좌표 구하기
    private float[] getMidPoint(float x1, float x2, float y1, float y2) {
        // Arguments are both x values and then both y values, and the result is {x, y}.
        return new float[]{(x1 + x2) / 2, (y1 + y2) / 2};
    }
}
