/*
 * Draws pen, highlighter, point and eraser input from touch onto a SurfaceView, with undo, redo,
 * pan and pinch-zoom. Touch handlers add Draw records to a history list. A daemon thread started
 * in surfaceCreated does the drawing: it locks the surface, calls onDrawCanvas, posts the frame,
 * then waits on the surface canvas until nofitySurface wakes it. onDrawCanvas bakes finished
 * history entries into an offscreen bitmap and draws the newest entry straight onto the surface,
 * unless that entry is an erase or a clear. onDrawCanvas, reDraw, undo, redo and close synchronize
 * on the view while they work on the history and the baked index.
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
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

public class CsSurfaceCanvasView extends BaseSurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder mHolder;
    /**
     * Set by the draw thread to each canvas it locks. Its monitor is what that thread waits on and
     * what nofitySurface notifies.
     */
    private Canvas mSurfaceCanvas;
    private Thread mDrawThread;

    /**
     * Null until setBackgroundColor is called, and frames get no background fill while it is null.
     */
    private Integer mBackgroundColor;

    private Rect currRect;
    private Bitmap bitmap;
    /**
     * Canvas over bitmap. drawProc and its helpers draw into whatever this field holds, and
     * onDrawCanvas briefly swaps in the surface canvas.
     */
    private Canvas canvas_draw;

    /**
     * Entry for the stroke in progress. Its path is the same Path object that drawLine keeps
     * extending, so the history entry grows with the stroke.
     */
    private Draw currentDraw;

    /**
     * pointX, pointY is the last touch point, used as the control point for the next quadTo.
     */
    private float pointX, pointY, pointX_b, pointY_b;
    private Path path;

    private boolean initCanvas = false;

    private DrawMode drawMode = DrawMode.stop;
    private TouchMode touchMode = TouchMode.draw;

    private Paint paint;
    private Paint drawPaint;
    private Paint eraserPaint;

    private int canvasWidth;
    private int canvasHeight;
    private Matrix drawMatrix;
    private Matrix drawSavedMatrix;
    private float zoomOldDist;
    private float zoomNewDist;
    private float zoomDrawStartX;
    private float zoomDrawStartY;
    /**
     * Last values returned by matrixTurning. In zoom mode, ACTION_UP reads the scale from here.
     */
    private float[] drawMatrixValue = new float[9];
    private PointF point_mid = new PointF();

    /**
     * History entries below this index are already baked into bitmap. onDrawCanvas advances it,
     * and undo and close reset it.
     */
    private int lastDrawHistoryIndex = 0;
    private List<Draw> historyPathList = new ArrayList<>();
    /**
     * Filled by undo, and emptied by redo or by starting a new stroke.
     */
    private List<Draw> redoPathList = new ArrayList<>();


    public CsSurfaceCanvasView(Context context) {
        super(context);
        init();
    }

    public CsSurfaceCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CsSurfaceCanvasView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mHolder = getHolder();
        mHolder.addCallback(this);

        drawPaint = new Paint();
        drawPaint.setAntiAlias(true);
        drawPaint.setDither(true);
        drawPaint.setColor(Color.BLUE);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeWidth(10f);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
        drawPaint.setPathEffect(new CornerPathEffect(10));

        // The active tool. setPen, setHighlighter and setEraser switch it by identity between
        // drawPaint and eraserPaint.
        paint = drawPaint;

        eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeWidth(drawPaint.getStrokeWidth());
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        // CLEAR makes the erased pixels transparent, so erase entries have to act on the bitmap's
        // own pixels.
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        currRect = new Rect();
    }

    /**
     * Runs once per surface. It sizes the offscreen bitmap to the first surface canvas and wraps
     * it in canvas_draw. close() resets the flag, so a recreated surface gets a new bitmap.
     */
    private void initCanvas(Canvas canvas) {
        if (initCanvas) {
            return;
        }
        initCanvas = true;

        canvasWidth = canvas.getWidth();
        canvasHeight = canvas.getHeight();

        Bitmap bmp = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);

        drawMatrix = new Matrix();
        drawSavedMatrix = new Matrix();

        bitmap = Bitmap.createBitmap(bmp, 0, 0, canvasWidth, canvasHeight, drawMatrix, true);
        canvas_draw = new Canvas(bitmap);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Only stores the color; it is painted at the start of every frame in onDrawCanvas.
        mBackgroundColor = color;
    }

    public int getBackgroundColor() {
        return mBackgroundColor != null ? mBackgroundColor : Color.TRANSPARENT;
    }

    public Paint getPaint() {
        return paint;
    }

    public void setPaint(Paint paint) {
        // Replaces whichever of pen or eraser is active, so switching tools later leads back to
        // the new object.
        if (this.paint==drawPaint) {
            drawPaint = paint;
        } else if (this.paint==eraserPaint) {
            eraserPaint = paint;
        }
        this.paint = paint;
    }

    /**
     * Runs on the draw thread while holding the view's lock, so changes to the history from undo,
     * redo and reDraw can't interleave with a frame.
     */
    protected synchronized void onDrawCanvas(Canvas canvas) {
        initCanvas(canvas);

        if (mBackgroundColor!=null) {
            canvas.drawColor(mBackgroundColor);
        }

        if (touchMode==TouchMode.draw) {
            // undo() sets the index to size-1, which is -1 for an empty history, so it is clamped here.
            if (lastDrawHistoryIndex<0) {
                lastDrawHistoryIndex = 0;
            }

            int drawHistoryCnt = historyPathList.size();
            // This local shadows the field and holds the newest entry's index; that entry stays
            // out of the bitmap because it may still grow. Example: with 5 entries and the field
            // at 2, entries 2 and 3 are baked, the field becomes 4, and entry 4 is drawn live.
            int lastDrawHistoryIndex = drawHistoryCnt-1;

            // bake all but the last history entry into the bitmap
            if (this.lastDrawHistoryIndex < lastDrawHistoryIndex) {
                for (int i = this.lastDrawHistoryIndex; i < lastDrawHistoryIndex; i++) {
                    Draw draw = historyPathList.get(i);
                    drawProc(draw, false);
                }
                this.lastDrawHistoryIndex = lastDrawHistoryIndex;
            }

            Draw draw = null;
            boolean justErase = false;
            if (drawHistoryCnt>0) {
                draw = historyPathList.get(drawHistoryCnt - 1);
                justErase = draw.type == Draw.Type.erase
                        || draw.type == Draw.Type.clear;
                // Erase and clear must act on the bitmap's pixels, so they are applied there on
                // every frame. Repeating them gives the same transparent result.
                if (justErase) {
                    drawProc(draw, false);
                }
            }

            canvas.drawBitmap(bitmap, 0f, 0f, null);

            // the stroke in progress is drawn straight onto the surface canvas
            if (!justErase && drawHistoryCnt>0) {
                // Swapping canvas_draw lets drawProc target the surface through the same code
                // path. Restoring it keeps later baking on the bitmap.
                Canvas saved = canvas_draw;
                canvas_draw = canvas;
                for (int i = lastDrawHistoryIndex; i < drawHistoryCnt; i++) {
                    draw = historyPathList.get(i);
                    drawProc(draw, false);
                }
                canvas_draw = saved;
            }
        } else {
            // In zoom mode the bitmap is shown through drawMatrix, and the live entry is not drawn
            // separately.
            canvas.drawBitmap(bitmap, drawMatrix, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Set only for events that change visible ink; the down event just opens an empty path.
        boolean draw = false;
        if (touchMode==TouchMode.draw) {
            float x = event.getX();
            float y = event.getY();

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    drawLineStart(x, y, paint, true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    draw = true;
                    drawLine(x, y, paint);
                    break;
                case MotionEvent.ACTION_UP:
                    draw = true;
                    // If drawMode is still start, no move followed the down, so the tap is also
                    // recorded as a point entry.
                    if (drawMode== DrawMode.start) {
                        drawPoint(x, y, paint, true);
                    }
                    drawEnd();
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A second finger ends the stroke and sends this event, and the later ones, to
                    // zoomEvent.
                    zoomEvent(event);
                    break;
                default:
                    logD("action : " + event.getActionMasked());
            }

            if (draw) {
                nofitySurface();
            }
        } else if (touchMode==TouchMode.zoom || touchMode==TouchMode.zooming) {
            zoomEvent(event);
        }
        // Always consumes the event, so the view keeps receiving the rest of the gesture.
        return true;
    }

    private Rect getLineRect(float x, float y, float curr_x, float curr_y) {
        Rect rect = new Rect();
        rect.set((int)Math.min(x, curr_x) - (int)paint.getStrokeWidth(),
                (int)Math.min(y, curr_y) - (int)paint.getStrokeWidth(),
                (int)Math.max(x, curr_x) + (int)paint.getStrokeWidth(),
                (int)Math.max(y, curr_y) + (int)paint.getStrokeWidth());
        return rect;
    }

    private void setPoints(float x, float y) {
        setPoints(x, y, false);
    }

    /**
     * With init, the previous point is set to the new point. Otherwise the current point shifts
     * into pointX_b and pointY_b.
     */
    private void setPoints(float x, float y, boolean init) {
        if (init) {
            pointX_b = x;
            pointY_b = y;
        } else {
            pointX_b = pointX;
            pointY_b = pointY;
        }
        pointX = x;
        pointY = y;
    }

    private void drawLineStart(float x, float y, Paint paint, boolean history) {
        // Closes any stroke that is still open before starting another.
        if (drawMode!= DrawMode.stop) {
            drawEnd();
        }
        drawMode = DrawMode.start;
        touchMode = TouchMode.draw;

        setPoints(x, y, true);
        path = new Path();
        path.moveTo(x, y);

        // A new stroke throws away everything that could be redone.
        redoPathList.clear();
        if (history) {
            // Records an erase entry when the eraser is active, and a path entry otherwise.
            currentDraw = new Draw(isEraser() ? Draw.Type.erase : Draw.Type.path, drawMatrix, paint);
            currentDraw.path = path;
            addHistory(currentDraw);
        }
    }

    private void drawPoint(final float x, final float y, Paint paint, boolean history) {
        drawMode= DrawMode.drawing;
        touchMode = TouchMode.draw;

        if (history) {
            addHistory(new Draw(Draw.Type.point, x, y, paint));
        } else {
            canvas_draw.drawPoint(x, y, paint);
        }
    }

    private void drawLine(float x, float y, Paint paint) {
        // A move that arrives while no stroke is open starts a new stroke at this point.
        if (drawMode== DrawMode.stop) {
            drawLineStart(x, y, paint, true);
        }
        drawMode= DrawMode.drawing;
        touchMode = TouchMode.draw;

        // Each segment ends halfway between the previous and the current touch, with the previous
        // touch as its control point, which smooths the line. Example: previous (0,0) and current
        // (10,20) give control (0,0) and end (5,10).
        float cx = x - (x-pointX)/2.0f;
        float cy = y - (y-pointY)/2.0f;
        path.quadTo(pointX, pointY, cx, cy);

        drawPath(path, paint);
        setPoints(x, y);
    }

    /**
     * Needs a stroke in progress, because it writes into currentDraw, which is null until the
     * first down event.
     */
    public void drawPath(Path path, Paint paint) {
        drawPath(path, paint, true);
    }

    private void drawPath(Path path, Paint paint, boolean history) {
        if (history) {
            // The path is already the one held by currentDraw. Only the non-history branch draws
            // anything.
            currentDraw.path = path;
        } else {
            canvas_draw.drawPath(path, paint);
        }
    }

    private void drawEnd() {
        drawMode= DrawMode.stop;
    }

    private void zoomEvent(MotionEvent event) {
        // Leaving draw mode closes the open stroke. The entry made by the down event stays in
        // history.
        if (touchMode==TouchMode.draw) {
            touchMode = TouchMode.zoom;

            drawEnd();
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: // 1st finger
                // Drag and zoom always start from drawSavedMatrix, which matrixTurning keeps equal
                // to drawMatrix, so each event applies only the change since the previous one.
                drawMatrix.set(drawSavedMatrix);
                zoomDrawStartX = event.getX();
                zoomDrawStartY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                zoomOldDist = getSpacingPoint(event);
                // If the spacing is 10 px or less, the previous midpoint is kept.
                if (zoomOldDist > 10f) {
                    setMidPoint(point_mid, event);
                }
            // The pointer-down case runs on into this one. There the new spacing equals the old
            // one, so the scale is 1.
            case MotionEvent.ACTION_MOVE:
                touchMode = TouchMode.zooming;

                if (event.getPointerCount() == 1) {

                    float dx = event.getX() - zoomDrawStartX;
                    float dy = event.getY() - zoomDrawStartY;
                    drawMatrix.set(drawSavedMatrix);
                    drawMatrix.postTranslate(dx, dy);
                    zoomDrawStartX = event.getX();
                    zoomDrawStartY = event.getY();

                } else {
                    zoomNewDist = getSpacingPoint(event);
                    if (zoomNewDist > 10f) {
                        drawMatrix.set(drawSavedMatrix);

                        // The scale is the ratio of the current finger spacing to the previous
                        // one; a spacing going from 200 to 220 scales by 1.1 around the midpoint.
                        // Storing the new spacing keeps the next event relative.
                        float zoomScale = zoomNewDist / zoomOldDist;
                        logD("zoomScale : " + zoomScale);
                        drawMatrix.postScale(zoomScale, zoomScale, point_mid.x, point_mid.y);
                        zoomOldDist = zoomNewDist;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Returns to drawing only when the clamped scale is back at exactly 1.
                if (drawMatrixValue[Matrix.MSCALE_X]==1f) {
                    zoomEnd();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one of two fingers lifts, the remaining finger's position becomes the drag
                // origin, so the image doesn't jump.
                int keepIndex = event.getActionIndex() == 0 ? 1 : 0;
                zoomDrawStartX = event.getX(keepIndex);
                zoomDrawStartY = event.getY(keepIndex);
                break;
            default:
                logD("zoom action : " + event.getActionMasked());
        }
        // Every zoom event clamps the matrix and copies the result into both matrices before it
        // asks for a frame.
        drawMatrixValue = matrixTurning(this.drawMatrix, this.drawSavedMatrix, canvasWidth, canvasHeight);
        nofitySurface();
    }

    private void zoomEnd() {
        touchMode = TouchMode.draw;
    }

    private float getSpacingPoint(MotionEvent e) {
        float x = e.getX(0) - e.getX(1);
        float y = e.getY(0) - e.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void setMidPoint(PointF point, MotionEvent e) {
        float[] s = getMidPoint(e.getX(0), e.getX(1), e.getY(0), e.getY(1));
        point.set(s[0], s[1]);
    }

    /**
     * Clamps a pan/zoom matrix and writes the result into both d and s. Translation is kept within
     * [w - w*scale, 0] so the scaled bitmap covers the view; with w 1000 at scale 2, that allows
     * -1000 to 0.
     */
    private float[] matrixTurning(Matrix d, Matrix s, int w, int h){
        float[] drawMatrixValue = new float[9];    // for drawMatrix(zoom/drag)
        float[] drawSavedMatrixValue = new float[9];    // for drawSavedMatrix(zoom/drag)
        d.getValues(drawMatrixValue);
        s.getValues(drawSavedMatrixValue);

        int dx = (int)(w * (drawMatrixValue[Matrix.MSCALE_X]));
        int dy = (int)(h * (drawMatrixValue[Matrix.MSCALE_Y]));
        drawMatrixValue[Matrix.MTRANS_X] = Math.max(w - dx, drawMatrixValue[Matrix.MTRANS_X]);
        drawMatrixValue[Matrix.MTRANS_X] = Math.min(0, drawMatrixValue[Matrix.MTRANS_X]);
        drawMatrixValue[Matrix.MTRANS_Y] = Math.max(h - dy, drawMatrixValue[Matrix.MTRANS_Y]);
        drawMatrixValue[Matrix.MTRANS_Y] = Math.min(0, drawMatrixValue[Matrix.MTRANS_Y]);

        // Above 5x, the scale and translation go back to the saved matrix.
        if (drawMatrixValue[Matrix.MSCALE_X] > 5f || drawMatrixValue[Matrix.MSCALE_Y] > 5f){
            drawMatrixValue[Matrix.MSCALE_X] = drawSavedMatrixValue[Matrix.MSCALE_X];
            drawMatrixValue[Matrix.MSCALE_Y] = drawSavedMatrixValue[Matrix.MSCALE_Y];
            drawMatrixValue[Matrix.MTRANS_X] = drawSavedMatrixValue[Matrix.MTRANS_X];
            drawMatrixValue[Matrix.MTRANS_Y] = drawSavedMatrixValue[Matrix.MTRANS_Y];
        }
        // Zooming out below 1 on both axes snaps back to identity; scale 0.8 with w 1000 gives dx
        // 800, which is less than 1000.
        if (dx < w && dy < h) {
            drawMatrixValue[Matrix.MSCALE_X] = 1f;
            drawMatrixValue[Matrix.MSCALE_Y] = 1f;

            drawMatrixValue[Matrix.MTRANS_X] = 0f;
            drawMatrixValue[Matrix.MTRANS_Y] = 0f;
        }

        dx = (int)(w * (drawMatrixValue[Matrix.MSCALE_X]));
        dy = (int)(h * (drawMatrixValue[Matrix.MSCALE_Y]));
        // Any dimension still smaller than the view is centered in it.
        if(dx < w){
            drawMatrixValue[Matrix.MTRANS_X] = (w/2f) - (dx/2f);
        }
        if(dy < h){
            drawMatrixValue[Matrix.MTRANS_Y] = (h/2f) - (dy/2f);
        }
        d.setValues(drawMatrixValue);
        s.setValues(drawMatrixValue);

        return drawMatrixValue;
    }

    public void clearCanvas() {
        clearCanvas(true, true);
    }

    private void clearCanvas(boolean refresh, boolean history) {
        Paint clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        try {
            // Drawing the bitmap onto itself with CLEAR makes every pixel transparent. Before the
            // first frame, canvas_draw is null and the exception is ignored.
            canvas_draw.drawBitmap(bitmap, 0f, 0f, clearPaint);
        } catch (NullPointerException e) {

        }
        if (history) {
            lastDrawHistoryIndex++;
            addHistory(new Draw(Draw.Type.clear));
        }
        if (refresh) {
            nofitySurface();
        }
    }

    public void setPen() {
        // Coming from the eraser, the pen takes over the eraser's width. Alpha 255 undoes an
        // earlier highlighter setting.
        if (paint==eraserPaint) {
            drawPaint.setStrokeWidth(paint.getStrokeWidth());
        }
        drawPaint.setAlpha(255);
        paint = drawPaint;
    }

    public void setHighlighter() {
        setPen();
        // Pen and highlighter share drawPaint and differ only in alpha: 100 instead of 255.
        paint.setAlpha(100);
    }

    public void setEraser() {
        if (paint==drawPaint) {
            eraserPaint.setStrokeWidth(paint.getStrokeWidth());
        }
        paint = eraserPaint;
    }

    private boolean isEraser() {
        return paint==eraserPaint?true:false;
    }

    public void addHistory(Draw draw) {
        historyPathList.add(draw);
    }

    public void reDraw() {
        synchronized (this) {
            // Replays all but the newest entry into an emptied bitmap, and leaves the newest for
            // onDrawCanvas to draw live. A clear entry in the replay wipes everything replayed
            // before it.
            clearCanvas(false, false);

            int historyCnt = historyPathList.size();
            if (historyCnt > 1) {
                for (int i = 0; i < historyCnt - 1; i++) {
                    drawProc(historyPathList.get(i), false);
                }
            }
        }
        nofitySurface();
    }

    private void drawProc(Draw draw, boolean history) {
        if (draw.type == Draw.Type.path
                || draw.type == Draw.Type.erase) {
            drawPath(draw.path, draw.paint, history);
        } else if (draw.type == Draw.Type.point) {
            drawPoint(draw.x, draw.y, draw.paint, history);
        } else if (draw.type == Draw.Type.clear) {
            clearCanvas(false, history);
        }
    }

    /**
     * Moves up to count entries to the redo list. The baked index is set to the last entry, and
     * the bitmap is rebuilt.
     */
    public void undo(int count) {
        if (count < 1) {
            return;
        }
        if (historyPathList.isEmpty()) {
            return;
        }

        synchronized (this) {
            // Pops the newest entry first and stops early when the history runs out. An emptied
            // history sets the index to -1, which onDrawCanvas clamps.
            while (count-->0 && !historyPathList.isEmpty()) {
                redoPathList.add(historyPathList.remove(historyPathList.size() - 1));
            }
            lastDrawHistoryIndex = historyPathList.size() - 1;
        }
        reDraw();
    }

    public void redo(int count) {
        if (count < 1) {
            return;
        }
        if (redoPathList.isEmpty()) {
            return;
        }

        Draw draw;
        synchronized (this) {
            // Restores the most recently undone entry first. The bitmap isn't rebuilt, because the
            // restored entries lie at or past the baked index and the next frame bakes them.
            for (int i=0;i<count;i++) {
                draw = redoPathList.remove(redoPathList.size() - 1);
                historyPathList.add(draw);
                if (redoPathList.isEmpty()) {
                    break;
                }
            }
        }
        nofitySurface();
    }

    public synchronized void close() {
        // Resetting the flag and the index makes the next surface build a new bitmap and replay
        // the whole history, which is kept.
        initCanvas = false;
        lastDrawHistoryIndex = 0;
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        try {
            // The interrupt wakes the draw thread from wait with InterruptedException, which ends
            // its loop. The catch also covers a thread that was never created.
            mDrawThread.interrupt();
        } catch (Exception err) {
        }
    }

    /**
     * Wakes the draw thread for one frame. Does nothing until that thread has set
     * mSurfaceCanvas.
     */
    private void nofitySurface() {
        // Read once, so the null check and the lock use the same canvas even if the draw thread
        // replaces the field.
        Canvas surfaceCanvas = mSurfaceCanvas;
        if (surfaceCanvas == null) {
            return;
        }
        synchronized(surfaceCanvas) {
            surfaceCanvas.notify();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mDrawThread = new Thread(new Runnable() {
            @Override
            public void run() {
                final Thread drawThread = Thread.currentThread();

                while(!drawThread.isInterrupted()) {
                    // Each pass renders one frame and then blocks in wait, which releases the
                    // canvas monitor so nofitySurface can wake it.
                    mSurfaceCanvas = mHolder.lockCanvas();
                    if (mSurfaceCanvas != null) {
                        synchronized (mSurfaceCanvas) {
                            onDrawCanvas(mSurfaceCanvas);
                            mHolder.unlockCanvasAndPost(mSurfaceCanvas);
                            try {
                                mSurfaceCanvas.wait();
                            } catch (InterruptedException err) {
                                logD("stop thread : " + drawThread.getName());
                                break;
                            }
                        }
                    }
                }
            }
        });
        mDrawThread.setName("CS_SURFACE_CANVAS@" + Thread.currentThread().getId());
        mDrawThread.setDaemon(true);
        mDrawThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        close();
    }

    private float[] getMidPoint(float x0, float x1, float y0, float y1) {
        float px = (x0 + x1) / 2;
        float py = (y0 + y1) / 2;
        return new float[]{px, py};
    }

    /**
     * One history entry. A point uses x, y and paint; a path or erase uses path and paint; a clear
     * uses only its type.
     */
    public static class Draw {
        public enum Type {
            point,
            path,
            erase,
            clear
        }

        Type type;
        float x;
        float y;
        Paint paint;
        Path path;
        Matrix matrix;

        public Draw(Type type, float x, float y, Paint paint) {
            this.type = type;
            this.x = x;
            this.y = y;
            // Copies the paint, so later tool changes don't alter recorded entries.
            this.paint = new Paint(paint);
        }

        public Draw(Type type) {
            this.type = type;
        }

        public Draw(Type type, Matrix matrix, Paint paint) {
            this.type = type;
            // Holds the view's drawMatrix object itself, not a copy.
            this.matrix = matrix;
            this.paint = new Paint(paint);
        }
    }

    /**
     * zoom is set when a second finger lands, and zooming once a drag or scale has been applied.
     */
    private enum TouchMode {
        draw,
        zoom,
        zooming
    }

    private enum DrawMode {
        stop,
        start,
        drawing,
        reDraw
    }

}
