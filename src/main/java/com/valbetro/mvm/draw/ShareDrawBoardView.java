/*
 * A zoomable ImageView for a shared drawing board: it keeps a blank bitmap per page, replays
 * received DrawData commands onto it with mPaint and turns local touches into SendDrawData passed
 * to an OnBoardDrawListener. Transmitted coordinates equal bitmap coordinates times mRate, so
 * incoming points are divided by mRate and outgoing points multiplied by it. Touches go from the
 * listener set in init to drawProc, then to touch_start, touch_move and touch_up, which preview
 * the stroke with mDrawPaint, commit it to mCanvas and send the collected points.
 * setImageZoomScrollObject and changeBitmap must run before drawing, since they supply the view
 * matrix, the canvas and the bitmap. Received commands whose agenda differs from mPageCode are
 * ignored.
 */
package com.valbetro.mvm.draw;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.valbetro.Multiview.R;
import com.valbetro.common.util.MVUtil;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.fragment.CanvasFragmenet;
import com.valbetro.mvm.model.DrawData;
import com.valbetro.mvm.model.SendDrawData;
import com.valbetro.mvm.widget.SimpleGestureListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareDrawBoardView extends ImageView {

    /**
     * Applied in bitmap units to both local strokes (touch_move) and received strokes
     * (DrawLineMove); smaller moves add no curve segment, though touch_move still records the
     * point.
     */
    private final static float TOUCH_TOLERANCE = 1.0f; // 터치 인식 상한치_이 값 이상으로 움직여야 그림이 그려지기 시작함.
    /** 그림생성 및 그림상태관리를 위한 격자 */
    private WeakReference<Bitmap> mBitmap = null;
    /**
     * Bound to the bitmap in changeBitmap and null before that; every committed stroke, figure,
     * text and erase is drawn through it, and touch_up does nothing while it is null.
     */
    private Canvas mCanvas = null;
    /**
     * Replay paint for received commands; each draw method changes its style, color, alpha or
     * transfer mode, so a method relies on whatever the previous setup left, e.g. figure fills use
     * the color set by drawFigureStart.
     */
    private Paint mPaint = null;
    private Paint mClearPaint = new Paint();
    /**
     * Local stroke paint; onDraw scales its width for the on-screen preview and sendPointData
     * reads its width as the sent thickness.
     */
    private Paint mDrawPaint; //  라인 그려지는 동안 임시로 그림그리는 페인트(성능)

    /**
     * Copied from the bitmap size in changeBitmap; sendText uses them to stop wrapping text past
     * the right or bottom edge.
     */
    private int mWidth = 0;
    private int mHeight = 0;

    /**
     * Its mDrawDataList is the history of received commands: draw(DrawData) appends to it, and
     * clear commands and sendClear empty it.
     */
    public CanvasFragmenet mCanvasFragment;

    /**
     * Rebuilt for each received line: DrawLineStart or DrawPoint reset it and move to the first
     * point, DrawLineMove adds curves and DrawLine strokes it onto mCanvas.
     */
    private Path mPath = new Path();
    /**
     * Holds the local stroke in bitmap coordinates, so it can be committed to mCanvas unchanged in
     * touch_up.
     */
    private Path mDrawPath = new Path(); //  라인 그려지는 동안 임시로 그림그리는 패스(성능)
    /**
     * onDraw adds mDrawPath mapped through the zoom matrix; drawProc resets it after each move so
     * copies do not pile up between frames.
     */
    private Path mMatrixPath = new Path(); //  라인 그려지는 동안 화면 배율을 적용해 그리는 패스

    /**
     * Last point where a curve segment ended; the pair (-1, -1) marks a stroke cut off by a second
     * finger, which makes touch_move ignore further moves.
     */
    private float startX, startY;
    /**
     * Supplies the matrix used to map the bitmap to the screen in onDraw, drawProc and the marker
     * methods.
     */
    private ImageViewZoomScroll mDrawZoomScroll; //  그림전용 줌스크롤
    /**
     * The image's own zoom scroll; received scroll and zoom commands and zoom-mode touches are
     * forwarded to it.
     */
    private ImageViewZoomScroll mImageZoomScrollRef;
    /**
     * Outgoing commands are tagged with it; changeBitmap replaces it only when given a non-null
     * code.
     */
    private String mPageCode;               // 현재 표시중인 페이지의 코드

    /**
     * Arrow marker position in transmitted coordinates (divided by mRate when drawn); null hides
     * it, and clearBitmap and changeBitmap reset it to null.
     */
    private int[] mPointPoint;
    /**
     * Laser pointer position in transmitted coordinates, set or cleared by each laser command
     * according to isShow; unlike mPointPoint it survives a clear or page change.
     */
    private int[] mLaserPoint;

    public AlertDialog mDialog = null;
    public AlertDialog.Builder alert = null;

    /**
     * Chooses touch handling: pen, highlighter, eraser and text go to drawProc, DRAW_ZOOM goes to
     * the gesture detector and zoom scroll.
     */
    private int mDrawMode = DrawState.DRAW_ZOOM;  //  디폴트로 뷰모드
    private int mDrawColor = Color.parseColor(DrawState.DRAW_COLOR);
    private int mDrawStrokeWidth = DrawState.DRAW_STROKE;
    /**
     * Bitmap coordinate times mRate gives the transmitted coordinate; e.g. with mRate 2 a bitmap
     * point (100, 50) is sent as (200, 100). Methods that divide by it first replace 0 with 1.
     */
    public int mRate = 1;                  //  페이지 변경시마다 새롭게 갱신되는 배수

    private int mInitialRate = 0;

    private Context mContext;

    /**
     * Bitmap coordinates of the last text-mode tap, used by sendText as the top-left of the text.
     */
    private float mTextPointX;
    private float mTextPointY;
    private OnBoardDrawListener mOnBoardDrawListener;

    /**
     * Used as the stroke width for the local eraser and written into every received erase command,
     * replacing its sent thickness.
     */
    private int mEraserWidth = 60;

    public void deleteBitmap() {
        // Drops the reference without recycling; onDraw then draws nothing until changeBitmap
        // creates a new bitmap.
        mBitmap = null;
        invalidate();
    }

    public Bitmap getBitmap() {
        // Returns null both when no bitmap was set and when the weakly held bitmap has been
        // collected.
        if (mBitmap == null) {
            return null;
        }
        return mBitmap.get();
    }

    public void setFragment(CanvasFragmenet canvasFragment) {
        this.mCanvasFragment = canvasFragment;
    }

    /**
     * 지우기용 페인트를 설정하고 비트맵 전체 영역을 반환
     *
     * @return 비트맵 전체 영역을 저장하고 있는 Rect객체
     */
    public Rect clearCanvas() {
        // Sets mClearPaint to fill with CLEAR mode and returns the full bitmap rectangle; throws
        // NullPointerException when mBitmap is null.
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        Rect canvasRect = new Rect();
        canvasRect.left = 0;
        canvasRect.top = 0;
        canvasRect.right = mBitmap.get().getWidth();
        canvasRect.bottom = mBitmap.get().getHeight();

        mClearPaint.setStyle(Style.FILL);
        return canvasRect;
    }

    public void setEraser(boolean isEraser) {
        // CLEAR mode makes every mPaint stroke set pixels to transparent instead of painting
        // color; passing false restores normal drawing.
        if (isEraser) {
            this.mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        else {
            this.mPaint.setXfermode(null);
        }
    }

    /**
     * 상대방의 그림을 현재 캔버스에 그린다.
     *
     * @param receivedDrawData
     */
    public void draw(DrawData receivedDrawData) {
        // Records the command after drawing it even when the page check skipped it; for a clear
        // command the history is emptied first, so afterwards it holds only that clear entry.
        draw(receivedDrawData, true);
        mCanvasFragment.mDrawDataList.add(receivedDrawData);// 상태관리
    }

    /**
     * 상대방의 그림을 현재 캔버스에 그린다.
     *
     * @param receivedDrawData
     */
    public void draw(DrawData receivedDrawData, boolean isImmediately) {
        // Commands for other pages are dropped here without changing any state.
        if (!receivedDrawData.getAgenda().equals(mPageCode)) {
            return;
        }
        // Resets eraser mode first so an earlier erase command does not turn later lines or
        // figures into erasers.
        setEraser(false);
        try {
            switch (receivedDrawData.getDrawType()) {
                case DrawDefines.DRAW_TYPE_CLEAR: // 전체 지우기
                    clearBitmap();
                    mCanvasFragment.mDrawDataList.clear();
                    break;
                case DrawDefines.DRAW_TYPE_POINT: // 포인트 표시
                    // Only the first point is kept; it is drawn in onDraw, so nothing changes in
                    // the bitmap itself.
                    mPointPoint = receivedDrawData.getPoints().get(0);
                    if (isImmediately) {
                        invalidate();
                    }
                    break;
                case DrawDefines.DRAW_TYPE_SCROLL: // 줌 및 스크롤 위치
                    List<int[]> points = receivedDrawData.getPoints();
                    // Only the last point in the list is used as the scroll target.
                    int[] point = points.get(points.size() - 1);

                    // A zoom value of 0 keeps the current zoom; otherwise it is a percent times
                    // mRate, e.g. 150 with mRate 2 gives 1.5 * 2 = 3.0.
                    if (receivedDrawData.getZoomScaleInt() != 0) {
                        float zoom = ((float) receivedDrawData.getZoomScaleInt() / 100) * mRate;

                        mImageZoomScrollRef.restoreZoomScale(zoom);
                    }

                    // The point array is overwritten with the divided values, turning transmitted
                    // into bitmap coordinates before scrolling.
                    point[0] = point[0] / mRate;
                    point[1] = point[1] / mRate;

                    setImageScroll(point[0], point[1]);
                    break;
                case DrawDefines.DRAW_TYPE_ERASE: // 지우개 선
                    // Erase lines replay through mPaint in CLEAR mode, and drawRecvLine replaces
                    // their thickness with mEraserWidth.
                    setEraser(true);
                    drawRecvLine(receivedDrawData, isImmediately);
                    break;
                case DrawDefines.DRAW_TYPE_TEXT: // 텍스트
                    drawText(receivedDrawData);
                    break;
                case DrawDefines.DRAW_TYPE_LINE2: // 선
                    setEraser(false);
                    drawRecvLine(receivedDrawData, isImmediately);
                    break;
                case DrawDefines.DRAW_TYPE_CHECK: // 체크
                    drawCheckImg(receivedDrawData);
                    break;
                case DrawDefines.DRAW_TYPE_FIGURE: // 도형
                    // Sets stroke, thickness, color and miter joins from the data; the figure
                    // methods then fill with that color and outline with a color derived from it.
                    drawFigureStart(receivedDrawData);
                    switch (receivedDrawData.getFigureType()) {
                        case DrawDefines.FIGURE_QUADRANGLE:
                            drawQuadrangle(receivedDrawData, false);
                            break;
                        case DrawDefines.FIGURE_CIRCLE:
                            drawCircle(receivedDrawData, false);
                            break;
                        case DrawDefines.FIGURE_TRIANGLE:
                            drawTriangle(receivedDrawData, false);
                            break;
                        case DrawDefines.FIGURE_FILLED_QUADRANGLE:
                            drawQuadrangle(receivedDrawData, true);
                            break;
                        case DrawDefines.FIGURE_FILLED_CIRCLE:
                            drawCircle(receivedDrawData, true);
                            break;
                        case DrawDefines.FIGURE_FILLED_TRIANGLE:
                            drawTriangle(receivedDrawData, true);
                            break;
                        default:
                            break;
                    }
                    break;
                case DrawDefines.DRAW_TYPE_LASER_POINTER: // 레이저 포인터
                    List<int[]> laserPoints = receivedDrawData.getPoints();
                    // isShow true moves the pointer to the first point, false hides it.
                    if (receivedDrawData.isShow()) {
                        mLaserPoint = laserPoints.get(0);
                    } else {
                        mLaserPoint = null;
                    }
                    //  포인터 이미지 표시
                    if (isImmediately) {
                        invalidate();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // A malformed command, such as one with too few points, is logged and dropped here
            // instead of reaching the caller.
            Log.e("mvm drawboard", e.toString(), e);
        }
    }

    private void drawRecvLine(DrawData drawData) {
        drawRecvLine(drawData, true);
    }

    /**
     * 그림을 그린다.
     *
     * @param drawData
     */
    private void drawRecvLine(DrawData drawData, boolean isImmediately) {
        // One point draws a dot; with more, the first point starts mPath, middle items add curves
        // and the last one closes and strokes the path. E.g. three items: start at item 0, curve
        // through item 1, line to item 2 and draw.
        List<int[]> points = drawData.getPoints();
        int size = points.size();
        // The thickness is written back into the DrawData, so the stored history replays with the
        // eraser width too.
        if (drawData.getDrawType() == DrawDefines.DRAW_TYPE_ERASE) {
            drawData.setThickness(mEraserWidth);
        }
        for (int i = 0; i < size; i++) {
            int[] item = points.get(i);
            if (i == 0) {
                if (size > 1) //	선
                {
                    DrawLineStart(drawData);
                } else    //	점
                {
                    DrawPoint(drawData);
                }
            } else if (i < size - 1) {
                DrawLineMove(item);
            } else {
                DrawLine(item);
            }
        }
        // isImmediately false lets a caller replay many commands and redraw once.
        if (isImmediately) {
            invalidate();
        }
    }

    /**
     * 텍스트를 직접입력후 엔터를 입력받아 캔버스에 저장하고 폰트크기를 지정해주고 캔버스에 뿌려준다.
     *
     * @param receivedDrawData
     */
    private void drawText(DrawData receivedDrawData) {
        // Font size is scaled by 1.5 and divided by mRate, e.g. size 24 with mRate 1 gives 36.
        mRate = mRate == 0 ? 1 : mRate;
        float fontSize = (float) receivedDrawData.getFontSize() * 1.5f / mRate;
        mPaint.setXfermode(null);
        mPaint.setStyle(Style.FILL);
        mPaint.setColor(receivedDrawData.getColor());
        mPaint.setTextSize(fontSize);
        mPaint.setAlpha(255);
        int[] textHead = receivedDrawData.getPoints().get(0);
        int[] textTail = receivedDrawData.getPoints().get(1);
        // The mRate terms cancel, so each line advances by 0.75 of the font spacing.
        float fontHeight = mPaint.getFontSpacing() * (0.75f * mRate) / mRate;

        float usedV = 0.2f;
        float drawWidth = textTail[0] - (float) textHead[0] / mRate;

        // The wrap width is raised to at least one font spacing when the box is narrower.
        if (drawWidth < mPaint.getFontSpacing()) {
            drawWidth = mPaint.getFontSpacing();
        }

        String[] lines = receivedDrawData.getText().replace("\r", "").split("\n");
        int numChars;
        String line2;
        float sizeX, sizeY;

        sizeX = (float) textHead[0] / mRate;
        // Text starts at the head point, raised by 0.2 of a line height; each segment then
        // advances y before drawing, so the first baseline sits below the head.
        sizeY = (textHead[1] - fontHeight * usedV) / mRate;

        for (String line : lines) {
            // Each source line is split by breakText into pieces that fit drawWidth; an empty line
            // still runs once, draws nothing and advances y, so blank lines keep their spacing.
            do {
                numChars = mPaint.breakText(line, true, drawWidth, null);

                line2 = line.substring(0, numChars);

                if (line.trim().length() == 0) {
                    sizeY += fontHeight / 1;
                } else {
                    sizeY += fontHeight / 1;
                }
                mCanvas.drawText(line2, sizeX, sizeY, mPaint);
                line = line.substring(numChars);
            } while (!(line.isEmpty()));
        }
        invalidate();
    }

    /**
     * 포인트 이미지를 화면에 그린다.
     *
     * @param canvas
     */
    private void drawPointImg(Canvas canvas) {
        // Maps the marker from transmitted to screen coordinates: integer-divide by mRate, then
        // apply the zoom scale and translation. E.g. (200, 100) with mRate 2, scale 1 and no
        // translation gives x 100 and y 50 - (0.1 + 1) * 7 = 42.3.
        float matrixValues[] = new float[9];
        Matrix matrix = mDrawZoomScroll.getMatrix();
        matrix.getValues(matrixValues);
        mRate = mRate == 0 ? 1 : mRate;

        float posX = (mPointPoint[0] / mRate) * matrixValues[Matrix.MSCALE_X] + matrixValues[Matrix.MTRANS_X];
        float posY = (mPointPoint[1] / mRate) * matrixValues[Matrix.MSCALE_Y] + matrixValues[Matrix.MTRANS_Y]
                - (matrixValues[Matrix.MSCALE_Y] / 10 + 1) * 7;

        Bitmap bmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.draw_arrow);
        // The arrow is drawn with its right edge at the point; the image is decoded on every
        // onDraw and recycled right after.
        canvas.drawBitmap(bmap, posX - bmap.getWidth(), posY, null);
        bmap.recycle();
        bmap = null;
    }

    /**
     * 레이저 포인터 이미지를 화면에 그린다.
     *
     * @param canvas
     */
    private void drawLaserImg(Canvas canvas) {
        // Same mapping as drawPointImg, with the laser pointer image instead of the arrow.
        float matrixValues[] = new float[9];
        Matrix matrix = mDrawZoomScroll.getMatrix();
        matrix.getValues(matrixValues);
        mRate = mRate == 0 ? 1 : mRate;

        float posX = (mLaserPoint[0] / mRate) * matrixValues[Matrix.MSCALE_X] + matrixValues[Matrix.MTRANS_X];
        float posY = (mLaserPoint[1] / mRate) * matrixValues[Matrix.MSCALE_Y] + matrixValues[Matrix.MTRANS_Y]
                - (matrixValues[Matrix.MSCALE_Y] / 10 + 1) * 7;

        Bitmap bmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.pointer);
        canvas.drawBitmap(bmap, posX - bmap.getWidth(), posY, null);
        bmap.recycle();
        bmap = null;
    }

    /**
     * 체크모양 표시를 화면에 그린다.
     *
     * @param receivedDrawData
     */
    private void drawCheckImg(DrawData receivedDrawData) {
        // The check image is scaled to 10 x 10 pixels and drawn into the bitmap with its top-left
        // corner at the point divided by mRate.
        mRate = mRate == 0 ? 1 : mRate;
        int[] point = receivedDrawData.getPoints().get(0);

        Bitmap bmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.check_img);
        Bitmap checkbm = Bitmap.createScaledBitmap(bmap, 10, 10, true);
        mCanvas.drawBitmap(checkbm, point[0] / mRate, point[1] / mRate, null);

        invalidate();

        bmap.recycle();
        bmap = null;
    }

    /**
     * 사각형을 그린다.
     *
     * @param receivedDrawData //  DrawData
     * @param isfill           //  채움여부
     */
    private void drawQuadrangle(DrawData receivedDrawData, boolean isfill) {
        // The first point array holds left, top, right and bottom in transmitted coordinates, each
        // integer-divided by mRate.
        mRate = mRate == 0 ? 1 : mRate;
        int borderColor = MVUtil.getOutLineColor(mPaint.getColor());

        int[] points = receivedDrawData.getPoints().get(0);
        Rect rect = new Rect(points[0] / mRate, points[1] / mRate, points[2] / mRate, points[3] / mRate);
        // Filled shapes are painted in the current mPaint color and then outlined in the derived
        // border color; unfilled shapes get only that outline.
        if (isfill) {
            mPaint.setStyle(Style.FILL);
            mCanvas.drawRect(rect, mPaint);

            mPaint.setStyle(Style.STROKE);
            mPaint.setColor(borderColor);
            mCanvas.drawRect(rect, mPaint);
        } else {
            mPaint.setStyle(Style.STROKE);
            mPaint.setColor(borderColor);
            mCanvas.drawRect(rect, mPaint);
        }

        invalidate();
    }

    /**
     * 드로우수신 받아서 서클 그리기
     *
     * @param receivedDrawData
     */
    private void drawCircle(DrawData receivedDrawData, boolean isfill) {
        mRate = mRate == 0 ? 1 : mRate;
        int borderColor = MVUtil.getOutLineColor(mPaint.getColor());

        int[] point = receivedDrawData.getPoints().get(0);
        // The oval is inscribed in the rectangle given by the four values, filled and outlined
        // like drawQuadrangle.
        RectF rect = new RectF(point[0] / mRate, point[1] / mRate, point[2] / mRate, point[3] / mRate);

        if (isfill) {
            mPaint.setStyle(Style.FILL);
            mCanvas.drawOval(rect, mPaint);
            mPaint.setColor(borderColor);
            mPaint.setStyle(Style.STROKE);
            mCanvas.drawOval(rect, mPaint);
        } else {
            mPaint.setStyle(Style.STROKE);
            mPaint.setColor(borderColor);
            mCanvas.drawOval(rect, mPaint);
        }

        invalidate();
    }

    /**
     * 드로우수신 받아서 삼각형 그리기
     *
     * @param receivedDrawData
     */
    private void drawTriangle(DrawData receivedDrawData, boolean isfill) {
        mRate = mRate == 0 ? 1 : mRate;
        int[] point = receivedDrawData.getPoints().get(0);
        // The corner values are overwritten in place with bitmap coordinates.
        point[0] = point[0] / mRate;
        point[1] = point[1] / mRate;
        point[2] = point[2] / mRate;
        point[3] = point[3] / mRate;

        // Apex at the top edge's midpoint, base along the bottom edge; e.g. (0, 0, 100, 80) with
        // mRate 1 gives apex (50, 0) and base from (0, 80) to (100, 80).
        int[] pointA = {point[0] + (point[2] - point[0]) / 2, point[1]};
        int borderColor = MVUtil.getOutLineColor(mPaint.getColor());

        Path path = new Path();
        if (isfill) {
            mPaint.setStyle(Style.FILL);
            path.moveTo(pointA[0], pointA[1]);
            path.lineTo(point[0], point[3]);
            path.lineTo(point[2], point[3]);
            path.lineTo(pointA[0], pointA[1]);
            mCanvas.drawPath(path, mPaint);

            mPaint.setStyle(Style.STROKE);
            mPaint.setColor(borderColor);
            path.moveTo(pointA[0], pointA[1]);
            path.lineTo(point[0], point[3]);
            path.lineTo(point[2], point[3]);
            path.lineTo(pointA[0], pointA[1]);
            mCanvas.drawPath(path, mPaint);
        } else {
            mPaint.setStyle(Style.STROKE);
            mPaint.setColor(borderColor);
            mPaint.setStyle(Style.STROKE);
            path.moveTo(pointA[0], pointA[1]);
            path.lineTo(point[0], point[3]);
            path.lineTo(point[2], point[3]);
            path.lineTo(pointA[0], pointA[1]);
            mCanvas.drawPath(path, mPaint);
        }

        invalidate();
    }

    public void drawFigureStart(DrawData receivedDrawData) {
        mPaint.setStyle(Style.STROKE);
        mPaint.setStrokeWidth(receivedDrawData.getThickness());
        mPaint.setColor(receivedDrawData.getColor());
        // Miter joins keep figure corners sharp; clearBitmap sets round joins again.
        mPaint.setStrokeJoin(Paint.Join.MITER);
        mPaint.setAlpha(255);
        mPath.reset();
    }

    /**
     * 비트맵을 지우는 기능이다. 전체 삭제할 경우에 해당한다.
     */
    public void clearBitmap() {
        // With CLEAR mode on, filling the whole bitmap rectangle makes every pixel transparent;
        // mPaint stays in eraser mode until the next draw call resets it.
        setEraser(true);

        Rect canvasRect = new Rect();
        canvasRect.left = 0;
        canvasRect.top = 0;
        canvasRect.right = mBitmap.get().getWidth();
        canvasRect.bottom = mBitmap.get().getHeight();
        mPaint.setStyle(Style.FILL);
        mCanvas.drawRect(canvasRect, mPaint);
        mPaint.setStyle(Style.STROKE);

        // Round joins and caps are restored for freehand lines after figures set miter joins.
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        // Hides the arrow marker; the laser pointer is left as it is.
        mPointPoint = null;
        invalidate();
    }

    public void sendClear() {
        // Sends an empty clear command for the current page, then clears locally, discards the
        // stroke in progress and empties the history. mOnBoardDrawListener must be set.
        SendDrawData sendDrawData = new SendDrawData();
        sendDrawData.setAgenda(mPageCode);
        sendDrawData.setBrush(false);
        sendDrawData.setColor(mDrawColor);
        sendDrawData.setDrawType(DrawDefines.DRAW_TYPE_CLEAR);
        sendDrawData.setPointCount(0);
        int[][] points = new int[0][0];
        sendDrawData.setPoints(points);
        sendDrawData.setThickness(0);
        mOnBoardDrawListener.onSendDraw(sendDrawData);

        clearBitmap();

        mCurrentDrawLineList = null;

        // 그림데이터를 저장하고 있는 리스트도 삭제
        mCanvasFragment.mDrawDataList.clear();
    }

    /**
     * 드로우수신 받아서 시작하는 점을 그리기
     *
     * @param receivedDrawData
     */
    public void DrawLineStart(DrawData receivedDrawData) {
        mRate = mRate == 0 ? 1 : mRate;

        mPaint.setStyle(Style.STROKE);
        mPaint.setStrokeWidth(receivedDrawData.getThickness());
        mPaint.setColor(receivedDrawData.getColor());
        // Brush (highlighter) lines are replayed at alpha 150, other lines fully opaque.
        int alpha = (receivedDrawData.isBrush() == true) ? 150 : 255;
        mPaint.setAlpha(alpha);
        mPath.reset();
        mRate = mRate == 0 ? 1 : mRate;
        int[] point = receivedDrawData.getPoints().get(0);
        mPath.moveTo(point[0] / mRate, point[1] / mRate);
    }

    /**
     * 드로우수신 받아서 드래그직선 그리기
     *
     * @param points
     */
    public void DrawLineMove(int[] points) {
        mRate = mRate == 0 ? 1 : mRate;
        // Each item holds the previous point at indexes 0 and 1 and the current one at 2 and 3,
        // all in transmitted coordinates.
        float dx = Math.abs((points[2] / mRate) - (points[0] / mRate));
        float dy = Math.abs((points[3] / mRate) - (points[1] / mRate));

        // Adds a curve with the previous point as control, ending at the midpoint; e.g. with mRate
        // 1 the item (10, 10, 20, 30) adds a curve through (10, 10) ending at (15, 20).
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            mPath.quadTo(points[0] / mRate, points[1] / mRate,
                    (points[2] / mRate + points[0] / mRate) / 2, (points[3] / mRate + points[1] / mRate) / 2);
        }
    }

    /**
     * 드로우수신 받아서 직선 그리기
     *
     * @param points
     */
    public void DrawLine(int[] points) {
        mRate = mRate == 0 ? 1 : mRate;

        // The path reaches the last point and only now is the whole line stroked onto the bitmap.
        mPath.lineTo(points[2] / mRate, points[3] / mRate);
        mPath.lineTo(points[2] / mRate, points[3] / mRate);
        mCanvas.drawPath(mPath, mPaint);
    }

    /**
     * 드로우수신 받아서 포인트 그리기
     *
     * @param receivedDrawData
     */
    public void DrawPoint(DrawData receivedDrawData) {
        // Draws a single dot whose size is the thickness; its shape follows mPaint's cap.
        mRate = mRate == 0 ? 1 : mRate;
        mPaint.setStrokeWidth(receivedDrawData.getThickness());
        mPaint.setColor(receivedDrawData.getColor());
        int alpha = (receivedDrawData.isBrush() == true) ? 150 : 255;
        mPaint.setAlpha(alpha);
        mPath.reset();
        int[] point = receivedDrawData.getPoints().get(0);
        mPath.moveTo(point[0] / mRate, point[1] / mRate);
        mCanvas.drawPoint(point[0] / mRate, point[1] / mRate, mPaint);
        invalidate();
    }

    // 선을 그을 때마다 해당 드로우 데이터를 차곡차곡 저장해두고 터치업 이벤트가 발생된 시점에 상대방에게 전송하기 위함이다.
    private List<int[]> mCurrentDrawLineList; // 현재 그려지고 있는 드로우라인 좌표

    /**
     * 현재 그려지고 있는 드로우라인정보 초기화한다
     */
    public void makeDrawLineStart() {
        mCurrentDrawLineList = null;
        // Started by touch_start only when the touch lands inside the image; the touch-down point
        // itself is not added.
        mCurrentDrawLineList = new ArrayList<int[]>();
    }

    /**
     * 현재 그려지고 있는 드로우라인정보를 생산함
     */
    public void makeDrawLine(float x, float y) {
        // Requires makeDrawLineStart to have run, since the list is null otherwise.
        int[] item = {Math.round(x), Math.round(y)};
        mCurrentDrawLineList.add(item);
    }

    /**
     * 발신드로우일때 데이터송수신 처리
     */
    public void sendPointData(int type, boolean isBrush) {
        // Null means the stroke was already sent or never started, so repeated touch_up calls send
        // nothing.
        if (mCurrentDrawLineList == null) {
            return;
        }

        SendDrawData sendDrawData = new SendDrawData();

        sendDrawData.setAgenda(mPageCode);
        sendDrawData.setBrush(isBrush);
        sendDrawData.setColor(mDrawColor);
        sendDrawData.setDrawType(type);
        // A tap with no movement sends a command with zero points, because only move points are
        // recorded.
        sendDrawData.setPointCount(mCurrentDrawLineList.size());

        mRate = mRate == 0 ? 1 : mRate;
        int[][] points = new int[sendDrawData.getPointCount()][2];
        for (int j = 0; j < sendDrawData.getPointCount(); j++) {
            int[] item = mCurrentDrawLineList.get(j);

            // Bitmap coordinates are multiplied by mRate; e.g. with mRate 2, (12, 7) is sent as
            // (24, 14).
            points[j][0] = item[0] * mRate;
            points[j][1] = item[1] * mRate;
        }
        sendDrawData.setPoints(points);
        // touch_up resets mDrawPaint to the unscaled stroke width before calling here, so the sent
        // thickness is mDrawStrokeWidth rather than the zoomed preview width.
        sendDrawData.setThickness(Math.round(mDrawPaint.getStrokeWidth()));
        mOnBoardDrawListener.onSendDraw(sendDrawData);
        
        // Clearing the list makes the next move or touch_up start a new stroke instead of
        // resending this one.
        mCurrentDrawLineList = null;
    }

    /**
     * 텍스트 전송
     *
     * @param inputText
     */
    public void sendText(String inputText) {
        // Text is measured and sent with a fixed size of 24 and the current pen color.
        mDrawPaint.setTextSize(24);
        mDrawPaint.setColor(mDrawColor);
        mDrawPaint.setStyle(Style.FILL);

        float drawWidth = mWidth * mRate - mTextPointX;
        // Line height is the font spacing plus 3 pixels, truncated to an int.
        int fontHeight = (int) mDrawPaint.getFontSpacing() + 3;

        inputText = inputText.replace("\r", "");  // \r 제거
        String[] lines = inputText.split("\n"); // 한 줄씩 나눈다

        int numChars;
        String line2;
        int h = 0;
        float sizeY;

        StringBuilder sb = new StringBuilder();

        // Each source line is wrapped into pieces joined by CRLF and ends with CRLF; once a
        // baseline passes mHeight, or the start x lies past mWidth, the remaining lines add only
        // their CRLF.
        for (String line : lines) {
            do {
                numChars = mDrawPaint.breakText(line, true, drawWidth, null);

                line2 = line.substring(0, numChars);

                // Estimated baseline of the h-th output line below the tap point.
                sizeY = mTextPointY + fontHeight / 1.4f + h * fontHeight;
                if (mTextPointX > mWidth || sizeY > mHeight) {
                    break;
                }
                sb.append(line2);
                h++;

                line = line.substring(numChars);

                // 끝나지 않았음 \r\n을 붙여주자.
                if (!line.isEmpty()) sb.append("\r\n");

            } while (!(line.isEmpty()));
            // 끝났으면 \r\n을 붙여주자.
            sb.append("\r\n");
        }

        SendDrawData sendDrawData = new SendDrawData();
        sendDrawData.setAgenda(mPageCode);
        sendDrawData.setBrush(false);
        sendDrawData.setColor(mDrawColor);
        sendDrawData.setDrawType(DrawDefines.DRAW_TYPE_TEXT);

        int[][] points = new int[2][2];
        // The cast binds before the multiplication, so x is truncated first; e.g. 10.7 with mRate
        // 2 gives 20.
        points[0][0] = (int) mTextPointX * mRate;
        points[0][1] = (int) mTextPointY * mRate;
        points[1][0] = (int) (mTextPointX + drawWidth) * mRate;
        points[1][0] = Math.min(points[1][0], mWidth);
        points[1][1] = (int) (mTextPointY + fontHeight * h) * mRate;
        points[1][1] = Math.min(points[1][1], mHeight);
        sendDrawData.setPointCount(points.length);
        sendDrawData.setPoints(points);
        sendDrawData.setThickness(Math.round(mDrawPaint.getStrokeWidth()));
        sendDrawData.setText(sb.toString());
        sendDrawData.setFontSize(24);

        // After sending, the same text and points are drawn locally through drawText, which
        // divides them by mRate back into bitmap coordinates.
        mOnBoardDrawListener.onSendDraw(sendDrawData);

        // 지금 보낸 데이터를 실제로 화면에 그린다(자기 것이라도)
        final DrawData drawData = new DrawData();
        drawData.setFontSize(24);
        drawData.setColor(mDrawColor);
        drawData.setText(sb.toString());
        final List<int[]> pointList = Arrays.asList(points);
        drawData.setPoints(pointList);
        drawText(drawData);
    }

    /**
     * Only this constructor stores the context; the others rely on init(Context) to set mContext.
     */
    public ShareDrawBoardView(Context context) {
        this(context, null, 0);
        mContext = context;
    }

    public ShareDrawBoardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initPaint runs here and again in init, so paint setup does not depend on which is called.
     */
    public ShareDrawBoardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until changeBitmap has created a bitmap, or after the weak reference is
        // cleared.
        if (mBitmap == null) return;
        if (mBitmap.get() == null) return;
        try {
            if (mDrawMode != DrawState.DRAW_ZOOM) {
                Matrix matrix = mDrawZoomScroll.getMatrix();
                float matrixValues[] = new float[9];

                matrix.getValues(matrixValues);

                // In drawing modes the bitmap is drawn through the zoom matrix and the stroke
                // preview is drawn on top in screen coordinates.
                canvas.drawBitmap(mBitmap.get(), matrix, null);

                mMatrixPath.addPath(mDrawPath, matrix);

                float imsx = matrixValues[Matrix.MSCALE_X];
                // The preview width is scaled by the zoom so it matches the committed width; e.g.
                // stroke 5 at scale 2 draws 10 pixels wide.
                float strokeWidth = mDrawStrokeWidth * imsx;
                strokeWidth = (mDrawMode == DrawState.DRAW_ERASER) ? (mEraserWidth * 1.0f) : strokeWidth;
                mDrawPaint.setStrokeWidth(strokeWidth);

                // The eraser has no preview because touch_move erases directly into the bitmap.
                if (mDrawMode != DrawState.DRAW_ERASER) {
                    canvas.drawPath(mMatrixPath, mDrawPaint);
                }
            } else if ((mBitmap != null) && (mBitmap.get() != null)) {
                Matrix matrix = mDrawZoomScroll.getMatrix();
                canvas.drawBitmap(mBitmap.get(), matrix, null);
            }

            // Markers are drawn on the screen canvas, above the bitmap, so they never change the
            // drawing itself.
            if (mPointPoint != null) {
                drawPointImg(canvas);
            }
            if (mLaserPoint != null) {
                drawLaserImg(canvas);
            }

        } catch (Exception e) {
            // Errors during drawing, such as a missing zoom scroll, are logged and the frame is
            // left partly drawn.
            Log.d("mvm drawboard", e.toString());
        }
    }

    /**
     * 그림용 페인트를 초기화한다.
     */
    public void initPaint() {
        // Both paints start as 3-pixel red strokes with round joins and caps.
        mPaint = new Paint(Paint.DITHER_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(0xFFFF0000);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(3.0f);

        mDrawPaint = new Paint(Paint.DITHER_FLAG);
        mDrawPaint.setAntiAlias(true);
        // setFlags replaces the dither flag from the constructor, so dither is switched on again
        // on the next line.
        mDrawPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mDrawPaint.setDither(true);

        mDrawPaint.setColor(0xFFFF0000);
        mDrawPaint.setStyle(Paint.Style.STROKE);
        mDrawPaint.setStrokeJoin(Paint.Join.ROUND);
        mDrawPaint.setStrokeCap(Paint.Cap.ROUND);
        mDrawPaint.setStrokeWidth(3.0f);
    }

    /**
     * 페이지가 변경될 때마다 해당 페이지 크기의 빈 그림 비트맵을 새로 만든다.
     *
     * @param m        그림 줌스크롤에 맞출 매트릭스
     * @param width    비트맵 폭
     * @param height   비트맵 높이
     * @param pageCode 현재 표시되는 페이지의 코드
     * @param rate     드로우(수신 및 발신) 시 썸네일에서 드래그 되는 좌표에 대한 서버에서의 좌표로 변환할 때 필요한 값(배수)
     */
    public void changeBitmap(final Matrix m, final int width, final int height, String pageCode, int rate) {
        // Replaces the drawing bitmap with a blank ARGB_8888 one of the page size, syncs the draw
        // matrix to it, binds mCanvas and records size, page code and rate. A zero width or height
        // makes Bitmap.createBitmap throw; the error is logged and mBitmap stays null, so onDraw
        // draws nothing.
        try {
            if (mCanvas != null) {
                // The canvas is detached before the old bitmap is recycled so it no longer points
                // at it.
                mCanvas.setBitmap(null);
            }

            if (mBitmap != null) {
                Bitmap oldBitmap = mBitmap.get();
                if (oldBitmap != null && !oldBitmap.isRecycled()) {
                    oldBitmap.recycle();
                }
                mBitmap.clear();
                System.gc();
            }
            mBitmap = null;
            mCanvas = null;

            mCanvas = new Canvas();
            Bitmap bmp = Bitmap.createBitmap(width, height, Config.ARGB_8888);
            mBitmap = new WeakReference<Bitmap>(Bitmap.createBitmap(bmp, 0, 0, width, height, null, true));
            bmp.recycle();

            mDrawZoomScroll.syncMatrix(m, mBitmap.get().getWidth(), mBitmap.get().getHeight());
            mCanvas.setBitmap(mBitmap.get());

            mWidth = mBitmap.get().getWidth();
            mHeight = mBitmap.get().getHeight();

            invalidate();

            if (pageCode != null) {
                mPageCode = pageCode;
            }

            mRate = rate;
            // The arrow marker belongs to the previous page, so it is hidden; the laser pointer is
            // kept.
            mPointPoint = null;

        } catch (Exception e) {
            Log.d("mvm drawboard", "changeBitmap " + e.toString(), e);
        }
    }

    private GestureDetector gestureDetector;

    /**
     * 드로잉 뷰를 초기화하기 위한 함수.
     */
    public void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        mContext = context;
        initPaint();

        // SimpleGestureListener receives zoom-mode gestures through this detector.
        gestureDetector = new GestureDetector(mContext, new SimpleGestureListener(ShareDrawBoardView.this));

        // The listener returns true for every event, so this view consumes all touches in all
        // modes.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (mDrawMode) {
                    case DrawState.DRAW_LINE: // 펜
                    case DrawState.DRAW_LINE_HIGHLIGHTER: // 형광펜
                    case DrawState.DRAW_ERASER: // 지우개
                    case DrawState.DRAW_TEXT: // 텍스트
                        drawProc(event);
                        break;
                    case DrawState.DRAW_ZOOM: // 보기
                        // In view mode the gesture detector and the image zoom scroll both see
                        // each event.
                        gestureDetector.onTouchEvent(event);
                        if (mImageZoomScrollRef != null) {
                            mImageZoomScrollRef.onTouch(event);
                        }
                        invalidate();
                        break;
                    default:
                        break;
                }

                return true;
            }
        });
    }

    /**
     * 드로우 처리하는 함수
     */
    public void drawProc(MotionEvent event) {
        try {
            // When the fragment reports its drawing data full, a dialog is shown and the touch is
            // ignored.
            if (mCanvasFragment.isDrawDataFull()) {
                mCanvasFragment.showDrawFullDialog();
                return;
            }
            Matrix matrix = mDrawZoomScroll.getMatrix();
            float _matrixVal[] = new float[9];
            matrix.getValues(_matrixVal);

            // Inverts the zoom matrix to get bitmap coordinates; e.g. touch (220, 140) with
            // translation (20, 40) and scale 2 gives (100, 50).
            float current_x = (event.getX() - _matrixVal[Matrix.MTRANS_X]) / _matrixVal[Matrix.MSCALE_X];
            float current_y = (event.getY() - _matrixVal[Matrix.MTRANS_Y]) / _matrixVal[Matrix.MSCALE_Y];

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // The draw zoom scroll also sees the down event so it can track a following
                    // zoom gesture.
                    mDrawZoomScroll.onTouch(event); //  이벤트를 줌이미지 onTouch 메소드에 전달해서 확대축소 관련 수행
                    touch_start(current_x, current_y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    if ((mDrawMode != DrawState.DRAW_ZOOM) && (mDrawMode != DrawState.DRAW_TEXT)) {
                        touch_up();
                        invalidate();
                    }
                    // A text-mode tap only records its position and asks the listener for input
                    // when it lies inside the bitmap; the text is sent later through sendText.
                    if (mDrawMode == DrawState.DRAW_TEXT) {
                        mTextPointX = current_x;
                        mTextPointY = current_y;
                        if ((current_x < 0) || (current_y < 0) || (current_x > mBitmap.get().getWidth()) || (current_y > mBitmap.get().getHeight())) {
                            return;
                        }
                        mOnBoardDrawListener.onText();
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A second finger ends drawing: the stroke so far is committed and sent, the
                    // preview cleared, the stroke marked cancelled, and the view switched to zoom
                    // mode before the image zoom scroll gets the event to begin a pinch.
                    if (mDrawMode == DrawState.DRAW_ZOOM) return;

                    touch_up();
                    mMatrixPath.reset();
                    mDrawPath.reset();
                    startX = -1;
                    startY = -1;
                    mDrawMode = DrawState.DRAW_ZOOM;
                    mOnBoardDrawListener.onZoom();
                    invalidate();
                    mImageZoomScrollRef.onTouch(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mDrawMode != DrawState.DRAW_ZOOM) {
                        // 좌표가 300개를 넘으면 지금까지의 선을 끊어서 전송한다.
                        if (mCurrentDrawLineList.size() > 300) {

                            touch_up();
                            touch_start(current_x, current_y);
                            invalidate();

                        } else {

                            touch_move(current_x, current_y);
                            // The matrix path is reset so onDraw rebuilds it once from mDrawPath.
                            mMatrixPath.reset();
                            invalidate();
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a stroke only inside the image: the pen uses the color at full opacity, the
     * highlighter alpha 70 and the eraser CLEAR mode with mEraserWidth. Each case opens a new
     * point list and preview path.
     */
    private void touch_start(float x, float y) {
        switch (mDrawMode) {
            case DrawState.DRAW_LINE: // 펜
                if (isDrawingOutside(x, y)) {
                    return;
                } else {
                    this.startX = x;
                    this.startY = y;
                    makeDrawLineStart();

                    mDrawPaint.setXfermode(null);
                    int color = mDrawColor;
                    mDrawPaint.setStyle(Style.STROKE);
                    mDrawPaint.setColor(color);
                    mDrawPaint.setAlpha(255);
                    mDrawPaint.setStrokeWidth(mDrawStrokeWidth);
                    mDrawPaint.setStyle(Style.STROKE);

                    mDrawPath.reset();
                    mDrawPath.moveTo(x, y);
                }
                break;
            case DrawState.DRAW_LINE_HIGHLIGHTER: // 형광펜
                if (isDrawingOutside(x, y)) {
                    return;
                } else {
                    this.startX = x;
                    this.startY = y;
                    makeDrawLineStart();

                    int color = mDrawColor;
                    mDrawPaint.setStyle(Style.STROKE);
                    mDrawPaint.setColor(color);

                    mDrawPaint.setXfermode(null);
                    mDrawPaint.setStrokeWidth(mDrawStrokeWidth);
                    mDrawPaint.setAlpha(70);

                    mDrawPath.reset();
                    mDrawPath.moveTo(x, y);
                }
                break;
            case DrawState.DRAW_ERASER: // 지우개
                if (isDrawingOutside(x, y)) {
                    return;
                } else {
                    this.startX = x;
                    this.startY = y;
                    makeDrawLineStart();

                    mDrawPaint.setStyle(Style.STROKE);
                    mDrawPaint.setAlpha(0);
                    mDrawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    mDrawPaint.setStyle(Style.STROKE);

                    mDrawPaint.setStrokeWidth(mEraserWidth);

                    mDrawPath.reset();
                    mDrawPath.moveTo(x, y);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 드래그 감지될때 제스쳐에서 받은좌표값으로 드로우 라인을 그림
     */
    private void touch_move(float x, float y) {

        // Every move point is recorded for sending, but the path gets a curve only when the finger
        // moved at least TOUCH_TOLERANCE; e.g. from (10, 10) to (14, 10) adds a curve through (10,
        // 10) ending at (12, 10).
        Log.d("mvm drawBoard", "touch_move...");
        switch (mDrawMode) {
            case DrawState.DRAW_LINE: // 펜
                if ((this.startX == -1) && (this.startY == -1)) {
                    break;
                }
                makeDrawLine(x, y);
                float dx = Math.abs(x - this.startX);
                float dy = Math.abs(y - this.startY);
                if ((dx >= TOUCH_TOLERANCE) || (dy >= TOUCH_TOLERANCE)) {
                    mDrawPath.quadTo(this.startX, this.startY, (x + this.startX) / 2, (y + this.startY) / 2);
                    this.startX = x;
                    this.startY = y;
                }
                break;
            case DrawState.DRAW_LINE_HIGHLIGHTER: // 형광펜
                if ((this.startX == -1) && (this.startY == -1)) {
                    break;
                }
                makeDrawLine(x, y);
                dx = Math.abs(x - this.startX);
                dy = Math.abs(y - this.startY);
                if ((dx >= TOUCH_TOLERANCE) || (dy >= TOUCH_TOLERANCE)) {
                    mDrawPath.quadTo(this.startX, this.startY, (x + this.startX) / 2, (y + this.startY) / 2);
                    this.startX = x;
                    this.startY = y;
                }
                break;
            case DrawState.DRAW_ERASER: // 지우개
                if ((this.startX == -1) && (this.startY == -1)) {
                    break;
                }

                makeDrawLine(x, y);

                dx = Math.abs(x - this.startX);
                dy = Math.abs(y - this.startY);
                if ((dx >= TOUCH_TOLERANCE) || (dy >= TOUCH_TOLERANCE)) {
                    mDrawPath.quadTo(this.startX, this.startY, (x + this.startX) / 2, (y + this.startY) / 2);
                    this.startX = x;
                    this.startY = y;
                }
                // 지우개는 캔버스에서 바로 지운다.
                mCanvas.drawPath(mDrawPath, mDrawPaint);
                break;
            default:
                break;
        }
    }

    /**
     * 드래그 라인 종료될때 드로우 라인을 캔버스에 최종적으로 그려줌
     */
    private void touch_up() {
        if (mCanvas == null) {
            return;
        }
        // onDraw left a zoom-scaled width on mDrawPaint; resetting it commits the stroke at its
        // base width in bitmap coordinates.
        mDrawPaint.setStrokeWidth(mDrawStrokeWidth);
        switch (mDrawMode) {
            case DrawState.DRAW_LINE: // 펜
                mCanvas.drawPath(mDrawPath, mDrawPaint);
                mMatrixPath.reset();
                mDrawPath.reset();
                this.sendPointData(DrawDefines.DRAW_TYPE_LINE2, false);
                break;
            case DrawState.DRAW_LINE_HIGHLIGHTER: // 형광펜
                mCanvas.drawPath(mDrawPath, mDrawPaint);
                mMatrixPath.reset();
                mDrawPath.reset();
                // The highlighter is sent as a brush line, which receivers draw at alpha 150
                // instead of the local alpha 70.
                this.sendPointData(DrawDefines.DRAW_TYPE_LINE2, true);
                break;
            case DrawState.DRAW_ERASER: // 지우개
                mMatrixPath.reset();
                mDrawPath.reset();
                this.sendPointData(DrawDefines.DRAW_TYPE_ERASE, false);
                break;
            default:
                break;
        }
    }

    /**
     * 비트맵 해제
     */
    public void close() {
        // Recycles the bitmap only if it is still held and not recycled, then drops the reference.
        if (mBitmap != null && mBitmap.get() != null && !mBitmap.get().isRecycled()) {
            mBitmap.get().recycle();
        }
        mBitmap = null;
    }

    /**
     * 드로우 모드를 설정한다. 보기 모드로 바뀌면 그리던 선을 마무리한다.
     */
    public void setMode(int mode) {
        // Switching to view mode while drawing commits and sends the stroke in progress.
        if (mode == DrawState.DRAW_ZOOM) {
            if (mDrawMode != DrawState.DRAW_ZOOM) {
                touch_up();
            }
        }
        mDrawMode = mode;
    }

    public void setStrokeWidth(int StrokeWidth) {
        this.mDrawStrokeWidth = StrokeWidth;
    }

    public void setColor(int color) {
        this.mDrawColor = color;
    }

    public void DrawZoom(String direction) {
    }

    public void setOnBoardDrawListener(OnBoardDrawListener boardDrawListener) {
        mOnBoardDrawListener = boardDrawListener;
    }

    public void handleMenuToggle(boolean showChatMenu) {
        // mContext must be a ConferenceRoomActivity, or the cast throws ClassCastException.
        if (mDrawMode == DrawState.DRAW_ZOOM || !showChatMenu) {
            ((ConferenceRoomActivity) mContext).mHandler.sendEmptyMessage(ConferenceRoomActivity.HANDLE_ZOOM_TOGGLE);
        }
    }

    /**
     * 드로잉 모드일 때, 드로잉 이미지를 벗어나는지 여부를 확인하는 함수.
     *
     * @param current_x
     * @param current_y
     * @return 맞으면 true, 아니면 false
     */
    private boolean isDrawingOutside(float current_x, float current_y) {
        // Each axis is checked only when the matrix translation on it is positive; e.g. with
        // translation x 30 a start at x -5 is outside, toggles the menu and returns true.
        Matrix matrix = mDrawZoomScroll.getMatrix();
        float _matrixVal[] = new float[9];
        matrix.getValues(_matrixVal);

        int srcWidth = mDrawZoomScroll.getImageWidth();
        int srcHeight = mDrawZoomScroll.getImageHeight();

        if (_matrixVal[Matrix.MTRANS_X] > 0) {
            if (current_x < 0 || current_x > srcWidth) {
                handleMenuToggle(false);
                return true;
            }
        }
        if (_matrixVal[Matrix.MTRANS_Y] > 0) {
            if (current_y < 0 || current_y > srcHeight) {
                handleMenuToggle(false);
                return true;
            }
        }

        return false;
    }

    /**
     * 비율을 가져온다.
     */
    public int getRatio() {
        return mInitialRate;
    }

    /**
     * onText asks for text input after a text-mode tap, onZoom reports the automatic switch to
     * view mode and onSendDraw receives each outgoing command.
     */
    public interface OnBoardDrawListener {
        public void onText();

        public void onZoom();

        public void onSendDraw(SendDrawData data);
    }

    /**
     * 그림 전용 줌스크롤 객체를 만들고 이미지 줌스크롤 객체를 참조로 저장한다.
     */
    public void setImageZoomScrollObject(ImageViewZoomScroll imgZoomObj) {
        // Only the first call creates the draw zoom scroll and stores the image reference; later
        // calls change nothing.
        if (mDrawZoomScroll == null) {
            mDrawZoomScroll = new ImageViewZoomScroll(this);
            mImageZoomScrollRef = imgZoomObj;
        }
    }

    /**
     * 이미지의 자식클래스 drawBoardView도 줌 값 변경됐을때 새로고침을 해야한다.
     */
    public void refresh() {
        mImageZoomScrollRef.refresh();
        invalidate();
    }

    /**
     * 화면폭에 맞춤
     */
    public void setWidthFit() {
        mImageZoomScrollRef.setWidthFit();
        invalidate();
    }

    /**
     * 페이지 전체에 맞춤
     */
    public void setPageFit() {
        mImageZoomScrollRef.setPageFit();
        invalidate();
    }

    public void setImageZoomScale(float scale) {
        // Both zoom scrolls get the scale even when there is no bitmap; the image is resized to
        // the bitmap size only when mBitmap is set.
        mDrawZoomScroll.setCurrentZoomScale(scale);
        mImageZoomScrollRef.setCurrentZoomScale(scale);

        if (mBitmap == null) {
            return;
        }

        mImageZoomScrollRef.setImageScale(mBitmap.get().getWidth(), mBitmap.get().getHeight(), scale, true);

        invalidate();
    }

    // 이미지를 스크롤하기 위해서 이미지줌스크롤 참조하기.
    public void setImageScroll(int x, int y) {
        // Takes bitmap coordinates; draw divides received scroll points by mRate before calling.
        mImageZoomScrollRef.setImageScroll(x, y);
        invalidate();
    }

    public void reImagePit() {
    }
}
