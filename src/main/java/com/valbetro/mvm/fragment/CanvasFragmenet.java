/*
 * Shows a shared drawing board over an image during a video conference and drives it from a
 * toolbar of tools, an eraser menu, and line-width and colour submenus. Strokes drawn here go to
 * the hosting ConferenceRoomActivity through the board listener. Incoming strokes arrive through
 * drawProc and drawAgendaAll, and drawAgendaAll also replaces mDrawDataList, which decides when
 * the board counts as full. The board and image views are retained with the fragment and moved
 * into each newly inflated phone layout on rotation. The host must be a ConferenceRoomActivity,
 * the fragment must be built by newInstance, and setOnLoadListener must be called before the view
 * is created.
 */
package com.valbetro.mvm.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbetro.Multiview.R;
import com.valbetro.common.MvConstants;
import com.valbetro.common.listener.OnLoadListener;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.app.BaseFragment;
import com.valbetro.mvm.app.ConfirmDialog;
import com.valbetro.mvm.app.DrawFullDialog;
import com.valbetro.mvm.app.TextInputDialog;
import com.valbetro.mvm.draw.DrawState;
import com.valbetro.mvm.draw.ShareDrawBoardView;
import com.valbetro.mvm.draw.ShareImgViewCtrl;
import com.valbetro.mvm.model.ConferenceUser;
import com.valbetro.mvm.model.DrawData;
import com.valbetro.mvm.model.ReqConfWebParam;
import com.valbetro.mvm.model.SendDrawData;

import java.util.ArrayList;
import java.util.List;

/**
 * 화상회의 중에 캔버스를 위한 Fragment
 */
public class CanvasFragmenet extends BaseFragment implements View.OnClickListener, View.OnTouchListener {
    /**
     * Sentinel values for setZoomScaleInt that select fit-width or fit-page instead of a
     * percentage, so a zoom of exactly 4096 or 8192 percent can never be requested.
     */
    public static final int     BOARD_WIDTH_FIT = 0x1000;
    public static final int     BOARD_PAGE_FIT = 0x2000;

    private static final String TAG = CanvasFragmenet.class.getName();

    /**
     * isDrawDataFull compares against this with >=, so the board counts as full at the 900th
     * entry.
     */
    public final int            DRAW_DATA_MAX_NUM = 900;
    /**
     * 60000 ms during which isDrawDataFull keeps answering false after the user dismisses the full
     * alert.
     */
    public final int            DRAW_FULL_ALERT_DELAY = 1000 * 60;

    private ShareImgViewCtrl    mImgCtrl;
    private ShareDrawBoardView  mCvs;
    private ViewGroup           mContainer;
    private View                mView;
    private View                mToolLayout;
    private ImageButton         mBtnHand;
    private ImageButton         mBtnPen;
    private ImageButton         mBtnBrush;
    private ImageButton         mBtnText;
    private ImageButton         mBtnImg;
    private ImageButton         mBtnEraser;
    private ImageButton         mBtnLine;
    private ImageButton         mBtnEraserLine;
    private ImageButton         mBtnEraserAll;
    private ImageButton         mBtnLine1;
    private ImageButton         mBtnLine2;
    private ImageButton         mBtnLine3;
    private ImageButton         mBtnLine4;
    private ImageButton         mBtnColor;
    private View                mEraserMenuLayer;
    private View                mLineMenuLayer;
    private View                mColorMenuLayer;
    private ImageButton         mCurrentLineWidth;
    private ImageButton         mCurrentLineColor;
    private ImageButton         mCurrentTool;
    private LayoutInflater      mInflater;
    /**
     * Replaced by reference in drawAgendaAll, and only its size is read here, in isDrawDataFull.
     */
    public List<DrawData>       mDrawDataList = new ArrayList<>();
    private OnLoadListener      mOnLoadListener;
    /**
     * While true, onClick returns before looking at the button, so every toolbar and submenu
     * button is inert.
     */
    private boolean             mClickDisabled;
    private TextInputDialog     mTextInputDialog;
    /**
     * Last size applied by resizeCanvas, which returns early on a repeated size; since both start
     * at 0, a first call of resizeCanvas(0, 0) does nothing.
     */
    private int                 mReserveWidth = 0;
    private int                 mReserveHeight = 0;
    /**
     * Remembered so populateViewForOrientation can apply it again to the freshly inflated toolbar.
     */
    private boolean             mDrawPermission = false;
    /**
     * Set during the suppression window started by drawFullShowDelay, and while set isDrawDataFull
     * reports false whatever the list size.
     */
    private boolean             isCancled = false;

    private ReqConfWebParam     mReqConfParam;
    private DrawFullDialog      mDrawFullDialog;
    private ImageView           mImageView;
    /**
     * Held so resizeCanvas can remove the previous listener before adding a new one, keeping at
     * most one on mView.
     */
    private View.OnLayoutChangeListener mLayoutChangeListener;

    /**
     * OK handler for the text dialog, which sends the entered text to the board only when getText
     * returned non-null.
     */
    ConfirmDialog.OnOkListener okListener = new ConfirmDialog.OnOkListener() {
        @Override
        public void onOk(DialogInterface dialog) {
            String str = ((TextInputDialog)dialog).getText();
            if (str != null) {
                mCvs.sendText(str);
            }
        }
    };

    /**
     * Connects the board back to this fragment: outgoing strokes go to the activity, a zoom
     * gesture switches the toolbar to the hand tool, and text mode opens the input dialog.
     */
    ShareDrawBoardView.OnBoardDrawListener onBoardDrawListener = new ShareDrawBoardView.OnBoardDrawListener() {
        @Override
        public void onSendDraw(SendDrawData data) {
            ((ConferenceRoomActivity)getActivity()).sendDrawData(data);
        }

        @Override
        public void onZoom() {
            setTool(R.id.canvas_btn_hand);
        }

        @Override
        public void onText() {
            mTextInputDialog.show();
        }
    };

    /**
     * Stores the parameter under "reqConfParam", which initLayout reads back on every call, so a
     * fragment built without these arguments fails in initLayout.
     */
    public final static CanvasFragmenet newInstance(ReqConfWebParam param) {
        CanvasFragmenet frag = new CanvasFragmenet();
        Bundle b = new Bundle();
        b.putParcelable("reqConfParam", param);
        frag.setArguments(b);
        return frag;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        mOnLoadListener = onLoadListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps mCvs, mImageView and mImgCtrl across activity recreation,
        // which is why initLayout reuses those views instead of taking new ones.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Phones and tablets use different layouts, and only the phone layout is rebuilt on
        // configuration change.
        int res = R.layout.fragment_canvas;
        if (isTablet()) {
            res = R.layout.fragment_canvas_tablet;
        }
        mView = inflater.inflate(res, container, false);

        mInflater = inflater;
        // Kept so populateViewForOrientation can re-inflate into the same container.
        mContainer = container;
        initLayout();

        return mView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // 태블릿간 레이아웃이 서로 변경이 안된다.
        if (isTablet()) {
            return;
        }

        // Phones re-inflate the layout so the orientation-specific resource is picked up.
        populateViewForOrientation();
    }

    /**
     * Detaches the retained board and image views from their old parents before re-inflating,
     * because addView in initLayout would otherwise reject a child that already has a parent. With
     * attachToRoot true the inflate call returns the container itself, so mView afterwards refers
     * to mContainer.
     */
    private void populateViewForOrientation() {
        mContainer.removeAllViewsInLayout();
        ViewGroup vg = (ViewGroup) mCvs.getParent();
        vg.removeView(mCvs);
        vg = (ViewGroup) mImageView.getParent();
        vg.removeView(mImageView);

        mView = mInflater.inflate(R.layout.fragment_canvas, mContainer, true);
        initLayout();

        // The new toolbar starts in its layout default, so the saved permission and the image are
        // applied again.
        setDrawPermission(mDrawPermission);
        reDraw();
    }

    /**
     * Full alpha with the button enabled, or alpha 100 with it disabled so it shows dimmed and
     * ignores clicks.
     */
    public void setAuthEraseAll(boolean bAble) {
        if (bAble) {
            mBtnEraserAll.setImageAlpha(255);
            mBtnEraserAll.setEnabled(true);
        } else {
            mBtnEraserAll.setImageAlpha(100);
            mBtnEraserAll.setEnabled(false);
        }
    }

    /**
     * On the first call, adopts the image and board views from the layout. On later calls, swaps
     * the retained instances in for the new placeholders so drawings and zoom state survive.
     * Button lookups, listeners, the text dialog and the default width and colour are redone every
     * time.
     */
    private void initLayout() {
        if (mImageView == null) {
            mImageView = mView.findViewById(R.id.canvas_image_view);
        } else {
            ImageView imageView = mView.findViewById(R.id.canvas_image_view);
            if (mImageView.getParent() != null) {
                ((ViewGroup) mImageView.getParent()).removeView(mImageView);
            }
            // The retained view takes the placeholder's layout params, and the placeholder is then
            // removed; addView appends, so the retained view ends up as the parent's last child
            // rather than at the placeholder's index.
            mImageView.setLayoutParams(imageView.getLayoutParams());
            ((ViewGroup) imageView.getParent()).addView(mImageView);
            ((ViewGroup) imageView.getParent()).removeView(imageView);
        }

        if (mCvs == null) {
            mCvs = mView.findViewById(R.id.canvas_board_view);
            mCvs.setOnBoardDrawListener(onBoardDrawListener);
        } else {
            ShareDrawBoardView view = mView.findViewById(R.id.canvas_board_view);
            if (mCvs.getParent() != null) {
                ((ViewGroup) mCvs.getParent()).removeView(mCvs);
            }
            mCvs.setLayoutParams(view.getLayoutParams());
            ((ViewGroup) view.getParent()).addView(mCvs);
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Rebinds the board to this fragment on every layout pass.
        mCvs.setFragment(this);

        // Created once and bound to the retained image and board views, so it stays valid across
        // re-inflation.
        if (mImgCtrl == null) {
            mImgCtrl = new ShareImgViewCtrl(getActivity(), mImageView, mCvs);
        }

        mReqConfParam = getArguments().getParcelable("reqConfParam");

        final TextView conftitleText = mView.findViewById(R.id.canvas_confTitle);
        conftitleText.setText(mReqConfParam.getConftitle());

        mToolLayout = mView.findViewById(R.id.canvas_tool_layout);
        mBtnHand = mView.findViewById(R.id.canvas_btn_hand);
        mBtnPen = mView.findViewById(R.id.canvas_btn_pen);
        mBtnBrush = mView.findViewById(R.id.canvas_btn_brush);
        mBtnText = mView.findViewById(R.id.canvas_btn_text);
        mBtnEraser = mView.findViewById(R.id.canvas_btn_eraser);
        mBtnLine = mView.findViewById(R.id.canvas_btn_line);
        mBtnColor = mView.findViewById(R.id.canvas_btn_color);
        mBtnImg = mView.findViewById(R.id.canvas_btn_img);

        // The image picker button is hidden when ENABLE_DOCLIST is on.
        if(MvConstants.ENABLE_DOCLIST) {
            mBtnImg.setVisibility(View.GONE);
        } else {
            mBtnImg.setVisibility(View.VISIBLE);
        }


        mEraserMenuLayer = mView.findViewById(R.id.canvas_eraser_menu);
        mLineMenuLayer = mView.findViewById(R.id.canvas_line_menu);
        mColorMenuLayer = mView.findViewById(R.id.canvas_color_menu);

        mBtnEraserLine = mView.findViewById(R.id.canvas_btn_eraser_line);
        mBtnEraserAll = mView.findViewById(R.id.canvas_btn_eraser_all);
        mBtnLine1 = mView.findViewById(R.id.canvas_btn_line1);
        mBtnLine2 = mView.findViewById(R.id.canvas_btn_line2);
        mBtnLine3 = mView.findViewById(R.id.canvas_btn_line3);
        mBtnLine4 = mView.findViewById(R.id.canvas_btn_line4);

        mView.setOnTouchListener(this);
        mBtnHand.setOnClickListener(this);
        mBtnPen.setOnClickListener(this);
        mBtnBrush.setOnClickListener(this);
        mBtnText.setOnClickListener(this);
        mBtnEraser.setOnClickListener(this);
        mView.findViewById(R.id.canvas_btn_eraser_line).setOnClickListener(this);
        mView.findViewById(R.id.canvas_btn_eraser_all).setOnClickListener(this);
        mBtnEraserLine.setOnClickListener(this);
        mBtnEraserAll.setOnClickListener(this);
        mBtnLine.setOnClickListener(this);
        mBtnLine1.setOnClickListener(this);
        mBtnLine2.setOnClickListener(this);
        mBtnLine3.setOnClickListener(this);
        mBtnLine4.setOnClickListener(this);
        mBtnColor.setOnClickListener(this);
        // Only children whose class is exactly ImageButton get the listener, so subclasses and
        // other views in the colour menu are skipped.
        int cnt = ((LinearLayout) mColorMenuLayer).getChildCount();
        for (int i = 0; i < cnt; i++) {
            View ctrl = ((LinearLayout) mColorMenuLayer).getChildAt(i);
            if(ctrl.getClass() == ImageButton.class) {
                ctrl.setOnClickListener(this);
            }
        }
        mBtnImg.setOnClickListener(this);

        // A new dialog is built on each layout pass and limited to 3 lines and 50 characters; its
        // OK goes to okListener.
        mTextInputDialog = new TextInputDialog(getActivity(),
                getString(R.string.msg_text_dialog_input_txt));
        mTextInputDialog.setOnOkListener(okListener);
        mTextInputDialog.setEditTextMaxLines(3);
        mTextInputDialog.setEditTextMaxLength(50);

        // Defaults of width 3 (line2) and black, which also run after each rotation; setLineColor
        // then reapplies the current tool if one was already chosen.
        setLineWidth(mBtnLine2.getId());
        setLineColor(R.id.canvas_btn_color_black);
    }

    /**
     * mDrawDataList의 사이즈가 900 이상이고
     * 알림 유예 중이 아닌 경우에만 true
     * @return 그리기 데이터가 가득 찼는지 여부
     */
    public boolean isDrawDataFull() {
        logD("isDrawDataFull mDrawDataList : " + mDrawDataList.size());

        // For example, 900 entries with no suppression active returns true, while 899 entries, or
        // any size during the 60 s window, returns false.
        if(mDrawDataList.size() >= DRAW_DATA_MAX_NUM &&  isCancled == false) {
            return  true;
        }

        return false;
    }

    /**
     * Each call posts its own reset on the activity's handler, so the first pending runnable to
     * fire clears the flag.
     */
    private void drawFullShowDelay() {
        isCancled = true;
        ((ConferenceRoomActivity) getActivity()).mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isCancled = false;
            }
        }, DRAW_FULL_ALERT_DELAY);
    }

    /**
     * Does nothing while a full dialog is already showing. A presider, or a user holding erase-all
     * authority, gets a dialog whose first callback clears the board for everyone and whose second
     * starts the 60 s suppression. Anyone else gets a single callback that starts suppression, and
     * the message tells them to ask the presider or the teacher depending on CONFERENCE_TEXT.
     */
    public void showDrawFullDialog() {
        if(mDrawFullDialog != null && mDrawFullDialog.isShowing()) {
            return;
        }

        String content;
        ConferenceUser user = ((ConferenceRoomActivity)getActivity()).mMyConfUser;
        String tempStr = getString(R.string.msg_draw_full);

        if(user.isPresider() == true || user.getAuthInfo().isErase_all()) {
            content = tempStr + "\n" + getString(R.string.msg_erase_all);
            mDrawFullDialog = new DrawFullDialog(getActivity(), content,
                    dialog -> mCvs.sendClear(),
                    dialog -> drawFullShowDelay());
        } else {
            content = tempStr + "\n" + getString(MvConstants.CONFERENCE_TEXT
                    ? R.string.msg_ask_your_presider : R.string.msg_ask_your_teacher);
            mDrawFullDialog = new DrawFullDialog(getActivity(), content,
                    dialog -> drawFullShowDelay(), null);
        }

        mDrawFullDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("TTT", "canvasFragment onResume");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Tells the owner the view exists; mOnLoadListener must already be set, or this throws.
        mOnLoadListener.onLoad();
    }

    /**
     * Both branches reset to the hand tool. Granting shows the toolbar and hides the tool
     * rectangle while keeping its space. Revoking also dismisses any open text dialog and removes
     * the rectangle from layout with GONE.
     */
    public void setDrawPermission(boolean drawPermission) {
        mDrawPermission = drawPermission;

        if(drawPermission) {
            setTool(R.id.canvas_btn_hand);
            mToolLayout.setVisibility(View.VISIBLE);
            View view = mView.findViewById(R.id.canvas_toolrect);
            view.setVisibility(View.INVISIBLE);
        } else {
            setTool(R.id.canvas_btn_hand);

            mTextInputDialog.dismiss();
            mToolLayout.setVisibility(View.INVISIBLE);
            View view = mView.findViewById(R.id.canvas_toolrect);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Image bytes and agenda are handed to the image controller unchanged.
     */
    public void changeImage(byte[] data, String agenda) {
        logD("changeImage data : " + agenda);
        mImgCtrl.changeImageBitmap(data, agenda);
    }

    /**
     * Page number and agenda are forwarded to the image controller.
     */
    public void changeImage(int page, String agenda) {
        logD("changeImageAct resId / agenda : " + page + " / " + agenda);
        mImgCtrl.changeImageBitmap(page, agenda);
    }

    /**
     * Draws one incoming item without adding it to mDrawDataList, so it does not count toward the
     * full limit.
     */
    public void drawProc(DrawData dd) {
        mCvs.draw(dd);
    }

    /**
     * Clears the old list, then adopts the caller's list by reference and draws each item. The
     * board is invalidated once at the end rather than once per item.
     */
    public void drawAgendaAll(List<DrawData> drawList) {
        if(mDrawDataList != null) {
            mDrawDataList.clear();
        }

        mDrawDataList = drawList;
        for (DrawData dd : drawList) {
            mCvs.draw(dd, false);
        }
        mCvs.invalidate();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Releases both the board and the image controller; the fragment is not usable for drawing
     * afterwards.
     */
    public void close() {
        mCvs.close();
        mImgCtrl.close();
    }

    /**
     * Sets or clears the selected state on each given view, which drives the highlighted look of
     * toolbar buttons.
     */
    void setPaletteButton(boolean on, View... ctrl) {
        for(View b: ctrl) {
            if (on) {
                b.setSelected(true);
            } else {
                b.setSelected(false);
            }
        }
    }

    /**
     * Same selection toggle, used for the width and colour choices inside submenus.
     */
    void setPaletteSubButton (boolean on, View... ctrl) {
        for(View b: ctrl) {
            if (on) {
                b.setSelected(true);
            } else {
                b.setSelected(false);
            }
        }
    }

    /**
     * Redraws the image through the controller, for example after the layout is rebuilt.
     */
    public void reDraw() {
        mImgCtrl.drawImagePit();
    }

    /**
     * Deselects the current tool and the eraser, sets the board mode for the chosen id, and closes
     * every submenu except for the eraser, which toggles its own menu. Only the five tool ids are
     * handled.
     */
    void setTool(int id) {
        ImageButton btn = null;
        boolean bHidePaletteSubMenu = true;

        if (mCurrentTool != null) {
            setPaletteButton(false, mCurrentTool);
        }
        setPaletteButton(false, mBtnEraser);

        switch(id) {
            case R.id.canvas_btn_hand:
                btn = mBtnHand;
                mCvs.setMode(DrawState.DRAW_ZOOM);
                break;
            case R.id.canvas_btn_pen:
                btn = mBtnPen;
                mCvs.setMode(DrawState.DRAW_LINE);
                break;
            case R.id.canvas_btn_brush:
                btn = mBtnBrush;
                mCvs.setMode(DrawState.DRAW_LINE_HIGHLIGHTER);
                break;
            case R.id.canvas_btn_text:
                btn = mBtnText;
                mCvs.setMode(DrawState.DRAW_TEXT);
                break;
            case R.id.canvas_btn_eraser:
                btn = mBtnEraser;
                mCvs.setMode(DrawState.DRAW_ERASER);
                if(mEraserMenuLayer.getVisibility() == View.VISIBLE) {
                    mEraserMenuLayer.setVisibility(View.INVISIBLE);
                } else {
                    showPaletteSubMenu(id);
                }
                bHidePaletteSubMenu = false;

                break;
            default :
                break;
        }

        if (bHidePaletteSubMenu) {
            hidePaletteSubMenu();
        }

        setPaletteButton(true, btn);
        mCurrentTool = btn;
    }

    /**
     * Same as choosing the hand tool, except the eraser button's selection is left as it is.
     */
    public void setHand() {
        if (mCurrentTool != null) {
            setPaletteButton(false, mCurrentTool);
        }

        ImageButton btn = mBtnHand;
        mCvs.setMode(DrawState.DRAW_ZOOM);

        hidePaletteSubMenu();

        setPaletteButton(true, btn);
        mCurrentTool = btn;
    }

    /**
     * Hides every submenu first so at most one is open, then highlights the owning button and
     * shows its menu.
     */
    void showPaletteSubMenu(int id) {
        hidePaletteSubMenu();
        setPaletteButton(false, mBtnLine, mBtnColor);

        switch(id) {
            case R.id.canvas_btn_eraser:
                setPaletteButton(true, mBtnEraser);
                if(isTablet()){
                    // On tablets the eraser menu is padded by the button's left offset within its
                    // parent so the menu lines up under the button.
                    int paddingLeft = mBtnEraser.getLeft();
                    mEraserMenuLayer.setPadding(paddingLeft,
                            mEraserMenuLayer.getPaddingTop(),
                            mEraserMenuLayer.getPaddingRight(),
                            mEraserMenuLayer.getPaddingBottom());
                }
                mEraserMenuLayer.setVisibility(View.VISIBLE);
                break;
            case R.id.canvas_btn_line:
                setPaletteButton(true, mBtnLine);
                mLineMenuLayer.setVisibility(View.VISIBLE);
                break;
            case R.id.canvas_btn_color:
                setPaletteButton(true, mBtnColor);
                mColorMenuLayer.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Closes all three submenus and clears the line and colour highlights; the current tool's
     * selection is kept.
     */
    void hidePaletteSubMenu() {
        setPaletteButton(false, mBtnLine);
        setPaletteButton(false, mBtnColor);

        mEraserMenuLayer.setVisibility(View.INVISIBLE);
        mLineMenuLayer.setVisibility(View.INVISIBLE);
        mColorMenuLayer.setVisibility(View.INVISIBLE);
    }


    /**
     * Line erase switches the board to eraser mode. Erase-all first reapplies the current tool to
     * restore its mode and highlight, then sends a clear to every participant. The eraser menu is
     * closed in both cases.
     */
    void setEraser(int id) {
        switch (id) {
            case R.id.canvas_btn_eraser_line:
                mCurrentTool = mBtnEraser;
                mCvs.setMode(DrawState.DRAW_ERASER);
                break;
            case R.id.canvas_btn_eraser_all:
                setTool(mCurrentTool.getId());
                mCvs.sendClear();
                break;
            default:
                break;
        }

        mEraserMenuLayer.setVisibility(View.INVISIBLE);
    }

    /**
     * Maps a width button to a stroke width, for example line3 gives 5. Any other id falls back to
     * 10. The chosen button stays highlighted and the line menu closes.
     */
    void setLineWidth(int id) {
        int width = 10;

        if (mCurrentLineWidth != null) {
            setPaletteSubButton(false, mCurrentLineWidth);
        }

        switch (id) {
            case R.id.canvas_btn_line1:
                width = 1;
                break;
            case R.id.canvas_btn_line2:
                width = 3;
                break;
            case R.id.canvas_btn_line3:
                width = 5;
                break;
            case R.id.canvas_btn_line4:
                width = 10;
                break;
            default:
                break;
        }

        mCurrentLineWidth = mView.findViewById(id);
        setPaletteSubButton(true, mCurrentLineWidth);
        setPaletteButton(false, mBtnLine);
        mLineMenuLayer.setVisibility(View.INVISIBLE);

        mCvs.setStrokeWidth(width);
    }

    /**
     * Maps a colour button to a colour, with orange parsed from a hex string and black for any
     * other id. It then reapplies the current tool so the board mode is restored and submenus
     * close; the extra hide covers the eraser case, where setTool would otherwise toggle the
     * eraser menu open.
     */
    void setLineColor(int id) {
        int color = Color.BLACK;

        if (mCurrentLineColor != null) {
            setPaletteSubButton(false, mCurrentLineColor);
        }

        switch (id) {
            case R.id.canvas_btn_color_black:
                color = Color.BLACK;
                break;
            case R.id.canvas_btn_color_white:
                color = Color.WHITE;
                break;
            case R.id.canvas_btn_color_blue:
                color = Color.BLUE;
                break;
            case R.id.canvas_btn_color_green:
                color = Color.GREEN;
                break;
            case R.id.canvas_btn_color_yellow:
                color = Color.YELLOW;
                break;
            case R.id.canvas_btn_color_orange:
                color = Color.parseColor("#FFA000");
                break;
            case R.id.canvas_btn_color_red:
                color = Color.RED;
                break;
            default:
                break;
        }

        mCurrentLineColor = mView.findViewById(id);
        setPaletteSubButton(true, mCurrentLineColor);
        setPaletteButton(false, mBtnColor);
        mColorMenuLayer.setVisibility(View.INVISIBLE);

        mCvs.setColor(color);

        if (mCurrentTool != null) {
            setTool(mCurrentTool.getId());
            hidePaletteSubMenu();
        }
    }

    /**
     * The line and colour buttons toggle their submenu open or closed. Choices inside a submenu
     * apply and close it. The image button starts a system content picker.
     */
    @Override
    public void onClick(View v) {
        if (mClickDisabled) return;

        int id = v.getId();

        switch (id) {
            case R.id.canvas_btn_hand:
            case R.id.canvas_btn_pen:
            case R.id.canvas_btn_brush:
            case R.id.canvas_btn_text:
            case R.id.canvas_btn_eraser:
                setTool(id);
                break;
            case R.id.canvas_btn_eraser_line:
            case R.id.canvas_btn_eraser_all:
                setEraser(id);
                break;
            case R.id.canvas_btn_line:
                if (mLineMenuLayer.getVisibility() == View.VISIBLE) {
                    setPaletteButton(false, mBtnLine);
                    mLineMenuLayer.setVisibility(View.INVISIBLE);
                } else {
                    showPaletteSubMenu(id);
                }
                break;
            case R.id.canvas_btn_line1:
            case R.id.canvas_btn_line2:
            case R.id.canvas_btn_line3:
            case R.id.canvas_btn_line4:
                setLineWidth(id);
                break;
            case R.id.canvas_btn_color:
                if (mColorMenuLayer.getVisibility() == View.VISIBLE) {
                    setPaletteButton(false, mBtnColor);
                    mColorMenuLayer.setVisibility(View.INVISIBLE);
                } else {
                    showPaletteSubMenu(id);
                }
                break;
            case R.id.canvas_btn_color_black:
            case R.id.canvas_btn_color_white:
            case R.id.canvas_btn_color_blue:
            case R.id.canvas_btn_color_green:
            case R.id.canvas_btn_color_yellow:
            case R.id.canvas_btn_color_orange:
            case R.id.canvas_btn_color_red:
                setLineColor(id);
                break;
            case R.id.canvas_btn_img:

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // Start the Intent
                getActivity().startActivityForResult(intent, 1);

                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();

        // Both branches return true, so every touch on the root view is consumed whatever its id.
        if (id != R.id.canvas_tool_layout) {  // 제스쳐 못하도록 터치를 소비함
            return true;
        } else {
            return true;
        }
    }

    /**
     * The toolbar view is exposed so the host can position or measure it.
     */
    public View getDrawToolMenu() {
        return mToolLayout;
    }

    /**
     * Repeating the last size returns early, so (800, 600) twice resizes once. Otherwise the
     * root's layout params are set and a layout is requested, and a fresh layout listener
     * refreshes the image controller only when a later layout really changes width or height.
     */
    public void resizeCanvas(int w, int h) {
        if (mReserveWidth == w && mReserveHeight == h) {
            return;
        }

        mReserveWidth = w;
        mReserveHeight = h;
        ViewGroup.LayoutParams lp = mView.getLayoutParams();
        Log.e(TAG, "resizeCanvas before "+lp.width + " " + lp.height);
        lp.height = h;
        lp.width = w;
        mView.invalidate();
        mView.requestLayout();
        Log.e(TAG, "resizeCanvas after "+lp.width + " " + lp.height + " " + mView.getWidth() + " " + mView.getHeight());

        if (mLayoutChangeListener != null) {
            mView.removeOnLayoutChangeListener(mLayoutChangeListener);
        }
        mLayoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                try {
                    int oldW = Math.abs(oldRight - oldLeft);
                    int newW = Math.abs(right - left);
                    int oldH = Math.abs(oldBottom - oldTop);
                    int newH = Math.abs(bottom - top);
                    if((oldW != newW) || (oldH != newH)) {
                        mImgCtrl.refresh();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mView.addOnLayoutChangeListener(mLayoutChangeListener);
    }

    /**
     * Used by the host to block toolbar input, for example while other UI is active.
     */
    public void disableClick(boolean disabled) {
        mClickDisabled = disabled;
    }

    /**
     * rate is a percentage scaled by the board's mRate, for example rate 150 with mRate 0.5 gives
     * a scale of 0.75; the two sentinel values select a fit mode instead.
     */
    public void setZoomScaleInt(int rate) {
        if (rate == BOARD_WIDTH_FIT) {
            mImgCtrl.setWidthFit();
            return;
        }

        if (rate == BOARD_PAGE_FIT) {
            mImgCtrl.setPageFit();
            return;
        }

        float scale = rate / 100.0f * mCvs.mRate;
        mImgCtrl.setImageZoomScale(scale);
    }

    /**
     * Scroll offsets go straight to the image controller, which moves the image and board
     * together.
     */
    public void setImageScroll(int x, int y) {
        mImgCtrl.setImageScroll(x, y);
    }
}
