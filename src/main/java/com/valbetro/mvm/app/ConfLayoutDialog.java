/*
 * Lets the user pick a conference video layout from image grids split into three picture-quality
 * tabs. The caller passes numeric layout codes to setLayoutList. convertLayoutCode sorts them into
 * three drawable-id lists in a fixed slot order, and the put*LayoutList methods inflate one tagged
 * ImageView per drawable into each tab's GridLayout, plus a second landscape grid on non-tablet
 * devices. Tapping an image stores its code in tempSelectedVideo and shows the pressed drawable;
 * OK copies it to mSelectedVideo and reports it through ConfLayoutDialogListener. show() and the
 * orientation methods unpress every image, then search the grids for mSelectedVideo's drawable to
 * select its tab and press it.
 */
package com.valbetro.mvm.app;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbetro.Multiview.R;
import com.valbetro.android.common.util.AndroidUtil;

import java.util.ArrayList;

/**
 * 기본 Layout에 대한 지정 화면구성
 */
public class ConfLayoutDialog extends BaseDialog implements View.OnClickListener{
    /* 화면 구성 */
    private final static int MENU_DEFAULT_LAYOUT = 0;
    private final static int MENU_HIGH_LAYOUT = 1;
    private final static int MENU_HD_LAYOUT = 2;
    /**
     * Column count set by setCols. It divides the screen sides into cell widths, so it must be
     * nonzero before any grid is filled; with 0 the division throws ArithmeticException.
     */
    private int cols;
    /**
     * Row count shared by all three groups. It is computed only while it is still 0, from the
     * first list filled, and nothing shown resets it, so later groups and later refills reuse that
     * first value.
     */
    private int rows;

    /**
     * Chooses between the portrait and landscape grid of the selected tab in switchVisibility. It
     * only has an effect on non-tablets, the only devices where landscape grids are bound.
     */
    private boolean isLandscape;
    /**
     * Selected tab, one of the MENU_ values. switchVisibility reads it to decide which tab's grid
     * to show, so each tab setter assigns it before calling switchVisibility.
     */
    private int currentMenu;

    /* LayoutType 정의 */
    /* 기본화질 */
    public static final int CONFTYPE_SEMINAR_VIDEO = 1;
    /**
     * Each code in these groups is mapped to a drawable in three switches: convertLayoutCode gives
     * its grid slot, converLayoutCode its highlight lookup, and setImageSelected its pressed image
     * and code. A code added to only some of them will appear without being selectable or
     * highlighted, or the reverse.
     */
    public static final int CONFTYPE_009_VIDEO = 4;
    public static final int CONFTYPE_043_VIDEO = 7;
    public static final int CONFTYPE_DOC_VIDEO = 8;
    public static final int CONFTYPE_025_VIDEO = 17;
    public static final int CONFTYPE_030_VIDEO = 18;
    public static final int CONFTYPE_036_VIDEO = 19;
    public static final int CONFTYPE_019_VIDEO = 28;
    public static final int CONFTYPE_022_VIDEO = 29;
    public static final int CONFTYPE_033_VIDEO = 32;
    public static final int CONFTYPE_046_VIDEO = 33;
    public static final int CONFTYPE_049_VIDEO = 34;
    public static final int CONFTYPE_058_VIDEO = 36;
    public static final int CONFTYPE_061_VIDEO = 37;
    public static final int CONFTYPE_064_VIDEO = 38;
    public static final int CONFTYPE_014_VIDEO = 42;
    public static final int CONFTYPE_072_VIDEO = 43;

    /* 고화질 (VGA) */
    public static final int CONFTYPE_VGA_004_VIDEO = 2;
    /**
     * Codes of this group fill mHighLayoutList and are shown under the high-definition tab, in
     * slot order rather than numeric order.
     */
    public static final int CONFTYPE_VGA_002_VIDEO = 10;
    public static final int CONFTYPE_VGA_003_VIDEO = 11;
    public static final int CONFTYPE_VGA_001_VIDEO = 13;
    public static final int CONFTYPE_VGA_006_VIDEO = 14;
    public static final int CONFTYPE_VGA_010_VIDEO = 15;
    public static final int CONFTYPE_VGA_013_VIDEO = 16;
    public static final int CONFTYPE_VGA_005_VIDEO = 30;
    public static final int CONFTYPE_VGA_007_VIDEO = 31;
    public static final int CONFTYPE_VGA_021_VIDEO = 39;
    public static final int CONFTYPE_VGA_019_VIDEO = 40;
    public static final int CONFTYPE_VGA_012_VIDEO = 41;

    /**
     * The PIP code also belongs to the high-definition group and takes slot 12 of mHighLayoutList,
     * the last one that group uses.
     */
    public static final int CONFTYPE_VGA_PIP_VIDEO = 50;

    /* HD */
    public static final int CONFTYPE_HD_002_VIDEO = 20;
    /**
     * HD codes fill mHdLayoutList. HD_010 maps to the drawable btn_hd_010_01 and HD_010_2 to
     * btn_hd_010, so the drawable names do not line up with the code names here.
     */
    public static final int CONFTYPE_HD_010_VIDEO = 21;
    public static final int CONFTYPE_HD_001_VIDEO = 22;
    public static final int CONFTYPE_HD_010_2_VIDEO = 23;

    /**
     * Receives the confirmed code on OK. When it is null, OK only dismisses the dialog and
     * mSelectedVideo is left unchanged.
     */
    private ConfLayoutDialogListener mListener;

    /* view 설정 */
    private RelativeLayout mDefaultDefinitionBtn;
    /**
     * All three tab buttons share mMenuClickListener, which tells them apart by view id.
     */
    private RelativeLayout mHighDefinitionBtn;
    private RelativeLayout mHdDefinitionBtn;

    /**
     * Tab labels. Their background and text color are the only visual mark of which tab is
     * selected.
     */
    private TextView mDefaultDefinitionTxt;
    private TextView mHighDefinitionTxt;
    private TextView mHdDefinitionTxt;

    /**
     * Holds the ImageViews, not the inflated item roots, added to each portrait grid, in the same
     * order as the matching drawable-id list. The reset loops index both lists with the same i, so
     * the two must always be rebuilt together.
     */
    private ArrayList<View> mDefaultViewList;
    private ArrayList<View> mHighViewList;
    private ArrayList<View> mHdViewList;

    /**
     * Landscape copies, created only on non-tablets and left null otherwise. Every access to them
     * is wrapped in an isTablet check for that reason.
     */
    private ArrayList<View> mDefaultLandscapeViewList;
    private ArrayList<View> mHighLandscapeViewList;
    private ArrayList<View> mHdLandscapeViewList;

    /**
     * Portrait grids, one per tab, bound in initLayout. They are filled by the put methods and
     * emptied only by setLayoutList.
     */
    private GridLayout mDefaultLayout;
    private GridLayout mHighLayout;
    private GridLayout mHdLayout;

    /**
     * Landscape grids, bound only on non-tablets, where the mobile layout is inflated.
     */
    private GridLayout mDefaultLandscapeLayout;
    private GridLayout mHighLandscapeLayout;
    private GridLayout mHdLandscapeLayout;

    private Button mCancelBtn;
    private Button mOkBtn;

    /* default layout list 설정 */
    private ArrayList<Integer> mDefaultLayoutList = new ArrayList<Integer>();
    /**
     * Drawable-id lists per quality group, built by convertLayoutCode. The grids are filled from
     * them, and the reset methods restore unpressed images and tags from them by index.
     */
    private ArrayList<Integer> mHighLayoutList = new ArrayList<Integer>();
    private ArrayList<Integer> mHdLayoutList = new ArrayList<Integer>();

    /* 사용자 설정 데이터 */
    private int mSelectedVideo = -1;
    /**
     * Code picked by the latest tap, or set by the highlight search to match the current layout;
     * it becomes mSelectedVideo only on OK. It starts at 0 and show() does not clear it, so OK
     * without a tap reports whatever it last held. mSelectedVideo itself starts at -1, meaning
     * nothing set yet.
     */
    private int tempSelectedVideo;

    /**
     * Portrait and landscape reference widths in pixels, used to split each grid row into cols
     * equal cells.
     */
    private int screenWidth;
    private int screenHeight;


    /**
     * 생성자, 기본 layout을 설정
     */
    public ConfLayoutDialog(Context context) {
        super(context);
        // Tablets use a fixed-size layout and take the sizes from its root view's declared layout
        // params. Phones stretch the window to the full screen and use the display size.
        if(isTablet()) {
            setContentView(R.layout.dialog_conf_layout);
            screenWidth = findViewById(R.id.dialog_conf_layout).getLayoutParams().width;
            screenHeight = findViewById(R.id.dialog_conf_layout).getLayoutParams().height;
        } else {
            setContentView(R.layout.dialog_conf_layout_mobile);
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            // The shorter display side becomes the portrait width and the longer one the landscape
            // width, so the result does not depend on the orientation at construction. A display
            // reporting 1920x1080 or 1080x1920 both give 1080 and 1920.
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
            screenHeight = Math.max(dm.widthPixels, dm.heightPixels);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setCols has to be called before this runs. initLayout fills the grids from the layout
        // lists and divides by cols; a later setLayoutList refills them.
        initLayout();
    }

    /**
     * 기본 layout 화면 구성 설정
     */
    private void initLayout() {
        /* bind view */
        mDefaultDefinitionBtn = findViewById(R.id.btn_default_definition);
        mHighDefinitionBtn = findViewById(R.id.btn_high_definition);
        mHdDefinitionBtn = findViewById(R.id.btn_hd_definition);

        mDefaultDefinitionBtn.setOnClickListener(mMenuClickListener);
        mHighDefinitionBtn.setOnClickListener(mMenuClickListener);
        mHdDefinitionBtn.setOnClickListener(mMenuClickListener);

        mDefaultDefinitionTxt = findViewById(R.id.text_default_definition);
        mHighDefinitionTxt = findViewById(R.id.text_high_definition);
        mHdDefinitionTxt = findViewById(R.id.text_hd_definition);

        mDefaultLayout = findViewById(R.id.default_definition);
        mHighLayout = findViewById(R.id.high_definition);
        mHdLayout = findViewById(R.id.hd_definition);

        // Landscape grids are looked up only on non-tablets, where the mobile layout is inflated;
        // on tablets these fields stay null.
        if(!isTablet()) {
            mDefaultLandscapeLayout = findViewById(R.id.default_definition_landscape);
            mHighLandscapeLayout = findViewById(R.id.high_definition_landscape);
            mHdLandscapeLayout = findViewById(R.id.hd_definition_landscape);
        }

        // OK and Cancel both go to this class's onClick, not to the menu or image listeners.
        mCancelBtn = findViewById(R.id.conf_layout_cancel_btn);
        mOkBtn = findViewById(R.id.conf_layout_ok_btn);

        mCancelBtn.setOnClickListener(this);
        mOkBtn.setOnClickListener(this);

        /* 기본 메뉴 설정 */
        currentMenu = MENU_DEFAULT_LAYOUT;
        // The grids are filled here and in setLayoutList; show() only resets and highlights them.
        putLayoutList();
    }

    /**
     * 메뉴 버튼 배경 원상복귀 및 리스트 레이아웃 gone 설정
     */
    private void setDefaultMenuImage() {
        // Clears every tab to the unselected look (no background, blue text) and hides every grid,
        // landscape ones included on phones. Callers then select one tab, and that tab's setter
        // calls switchVisibility to show its grid again.
        mDefaultDefinitionTxt.setBackground(null);
        mDefaultDefinitionTxt.setTextColor(Color.rgb(0, 122, 255));
        mHighDefinitionTxt.setBackground(null);
        mHighDefinitionTxt.setTextColor(Color.rgb(0, 122, 255));
        mHdDefinitionTxt.setBackground(null);
        mHdDefinitionTxt.setTextColor(Color.rgb(0, 122, 255));

        mDefaultLayout.setVisibility(View.GONE);
        mHighLayout.setVisibility(View.GONE);
        mHdLayout.setVisibility(View.GONE);

        if(!isTablet()) {
            mDefaultLandscapeLayout.setVisibility(View.GONE);
            mHighLandscapeLayout.setVisibility(View.GONE);
            mHdLandscapeLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Layout 종류에 따라 빈 레이아웃을 채워 넣음
     */
    public void putLayoutList() {
        /* default menu view 설정 */
        mDefaultViewList = new ArrayList<View>();
        // Fresh view lists, so their index-parallel relation with the drawable lists starts over.
        // The grids must already be empty at this point, which setLayoutList ensures with
        // removeAllViews before calling this.
        mHighViewList = new ArrayList<View>();
        mHdViewList = new ArrayList<View>();

        if(!isTablet()) {
            mDefaultLandscapeViewList = new ArrayList<View>();
            mHighLandscapeViewList = new ArrayList<View>();
            mHdLandscapeViewList = new ArrayList<View>();
        }

        // The order matters for rows. The default group is filled first, so while rows is still 0
        // it is sized from the default list, and the high and HD grids reuse that count.
        putDefalutLayoutList();
        putHighLayoutList();
        putHdLayoutList();
    }

    /**
     * 기본화질 layout 데이터를 layout에 설정
     */
    private void putDefalutLayoutList() {
        // Fills the default-quality grids from mDefaultLayoutList, one image per drawable id in
        // list order.
        ArrayList<Integer> layoutList = mDefaultLayoutList;
        int layoutMaxCount = layoutList.size();

        // With 17 default drawables and cols 4, rows = 17/4 + 1 = 5. An exact multiple such as 16
        // also gives 16/4 + 1 = 5, one row more than the images fill. An empty list gives 1.
        if(rows == 0) {
            rows = layoutMaxCount/cols + 1;
        }

        /* 화면 너비 폭에 따른 레이아웃 크기 결정 */
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();

        // Portrait cells split the shorter side and landscape cells the longer one. For example,
        // screenWidth 1080, screenHeight 1920 and cols 4 give 270 and 480 pixels; the remainder of
        // the integer division is left unused.
        int cellWidth = screenWidth / cols;
        int landscapeCellWidth = screenHeight / cols;
        mDefaultLayout.setColumnCount(cols);
        mDefaultLayout.setRowCount(rows);

        if(!isTablet()) {
            mDefaultLandscapeLayout.setColumnCount(cols);
            mDefaultLandscapeLayout.setRowCount(rows);
        }

        // Fixed 80dp cell height converted to pixels for the current density; at density 3.0 that
        // is 240.
        int cellHeight = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, dm));

        /* 레이아웃 데이터를 레이아웃에 설정 */
        for (int i=0; i<layoutMaxCount; i++) {
            // Inflated with no parent, so addView below supplies the cell width and height.
            View v = getLayoutInflater().inflate(R.layout.item_layoutlist, null);
            ImageView image = v.findViewById(R.id.confLayoutImage);

            /* 데이터가 없을경우 설정 중지 */
            if(layoutList.get(i) == null) break;

            /* 이미지 설정 및 클릭이벤트 처리 및 이미지 태그 설정 */
            image.setImageResource(layoutList.get(i));
            // The tag holds the unpressed drawable id as an Integer. Click and highlight code read
            // it back with Integer.parseInt(getTag().toString()) to find out which layout an image
            // stands for.
            image.setTag(layoutList.get(i));
            image.setOnClickListener(mOnClickListener);
            // The inflated root goes into the grid, but only its ImageView is kept in the view
            // list, since that is what the reset and highlight code changes.
            mDefaultLayout.addView(v, cellWidth, cellHeight);
            mDefaultViewList.add(image);

            // Phones get a second, independent ImageView for the landscape grid. Both copies carry
            // the same drawable, tag and listener, so either one can be tapped.
            if(!isTablet()) {
                v = getLayoutInflater().inflate(R.layout.item_layoutlist, null);
                image = v.findViewById(R.id.confLayoutImage);

                /* 데이터가 없을경우 설정 중지 */
                if (layoutList.get(i) == null) break;

                /* 이미지 설정 및 클릭이벤트 처리 및 이미지 태그 설정 */
                image.setImageResource(layoutList.get(i));
                image.setTag(layoutList.get(i));
                image.setOnClickListener(mOnClickListener);
                // Landscape cells use the longer screen side divided by cols, so a phone in
                // landscape gets wider cells with the same 80dp height.
                mDefaultLandscapeLayout.addView(v, landscapeCellWidth, cellHeight);
                mDefaultLandscapeViewList.add(image);
            }
        }
    }

    /**
     * 고화질 layout 데이터를 layout에 설정
     */
    private void putHighLayoutList() {
        // Fills the high-definition grids from mHighLayoutList, following the same steps as the
        // default group.
        ArrayList<Integer> layoutList = mHighLayoutList;
        int layoutMaxCount = layoutList.size();

        // rows is shared. Once the default group has set it, this group keeps that count even when
        // its own list is longer or shorter.
        if(rows == 0) {
            rows = layoutMaxCount/cols + 1;
        }

        /* 화면 너비 폭에 따른 레이아웃 크기 결정 */
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();

        int cellWidth = screenWidth / cols;
        int landscapeCellWidth = screenHeight / cols;
        mHighLayout.setColumnCount(cols);
        mHighLayout.setRowCount(rows);

        if(!isTablet()) {
            mHighLandscapeLayout.setColumnCount(cols);
            mHighLandscapeLayout.setRowCount(rows);
        }

        int cellHeight = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, dm));

        /* 레이아웃 데이터를 레이아웃에 설정 */
        for (int i=0; i<layoutMaxCount; i++) {
            View v = getLayoutInflater().inflate(R.layout.item_layoutlist, null);
            ImageView image = v.findViewById(R.id.confLayoutImage);

            /* 데이터가 없을경우 설정 중지 */
            if(layoutList.get(i) == null) break;

            /* 이미지 설정 및 클릭이벤트 처리 및 이미지 태그 설정 */
            image.setImageResource(layoutList.get(i));
            image.setTag(layoutList.get(i));
            image.setOnClickListener(mOnClickListener);

            // Each image is added in list order, so GridLayout places them row by row across cols
            // columns.
            mHighLayout.addView(v, cellWidth, cellHeight);
            mHighViewList.add(image);

            if(!isTablet()) {
                v = getLayoutInflater().inflate(R.layout.item_layoutlist, null);
                image = v.findViewById(R.id.confLayoutImage);

                /* 데이터가 없을경우 설정 중지 */
                if (layoutList.get(i) == null) break;

                /* 이미지 설정 및 클릭이벤트 처리 및 이미지 태그 설정 */
                image.setImageResource(layoutList.get(i));
                image.setTag(layoutList.get(i));
                image.setOnClickListener(mOnClickListener);

                mHighLandscapeLayout.addView(v, landscapeCellWidth, cellHeight);
                mHighLandscapeViewList.add(image);
            }
        }
    }

    /**
     * Fills the HD grids from mHdLayoutList, following the same steps as the other two groups.
     */
    private void putHdLayoutList() {
        ArrayList<Integer> layoutList = mHdLayoutList;
        int layoutMaxCount = layoutList.size();

        if(rows == 0) {
            rows = layoutMaxCount/cols + 1;
        }

        /* 화면 너비 폭에 따른 레이아웃 크기 결정 */
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();

        int cellWidth = screenWidth / cols;
        int landscapeCellWidth = screenHeight / cols;
        mHdLayout.setColumnCount(cols);
        mHdLayout.setRowCount(rows);

        if(!isTablet()) {
            mHdLandscapeLayout.setColumnCount(cols);
            mHdLandscapeLayout.setRowCount(rows);
        }

        int cellHeight = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, dm));

        /* 레이아웃 데이터를 레이아웃에 설정 */
        for (int i=0; i<layoutMaxCount; i++) {
            View v = getLayoutInflater().inflate(R.layout.item_layoutlist, null);
            ImageView image = v.findViewById(R.id.confLayoutImage);

            /* 데이터가 없을경우 설정 중지 */
            if(layoutList.get(i) == null) break;

            /* 이미지 설정 및 클릭이벤트 처리 및 이미지 태그 설정 */
            image.setImageResource(layoutList.get(i));
            image.setTag(layoutList.get(i));
            image.setOnClickListener(mOnClickListener);
            // An empty HD list skips this loop, leaving the HD grid without images while its tab
            // still works.
            mHdLayout.addView(v, cellWidth, cellHeight);
            mHdViewList.add(image);

            if(!isTablet()) {
                v = getLayoutInflater().inflate(R.layout.item_layoutlist, null);
                image = v.findViewById(R.id.confLayoutImage);

                /* 데이터가 없을경우 설정 중지 */
                if (layoutList.get(i) == null) break;

                /* 이미지 설정 및 클릭이벤트 처리 및 이미지 태그 설정 */
                image.setImageResource(layoutList.get(i));
                image.setTag(layoutList.get(i));
                image.setOnClickListener(mOnClickListener);
                mHdLandscapeLayout.addView(v, landscapeCellWidth, cellHeight);
                mHdLandscapeViewList.add(image);
            }
        }
    }

    /**
     * 메뉴버튼의 클릭 이벤트 처리 리스너
     */
    View.OnClickListener mMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // All tabs are reset and all grids hidden before the switch, so only one tab ends up
            // highlighted. An id not handled below leaves every grid hidden.
            setDefaultMenuImage();

            switch (v.getId()) {
                /* 기본 화질 */
                case R.id.btn_default_definition:
                    setDefaultDefinitionMenu();
                    break;

                /* 고화질 */
                case R.id.btn_high_definition:
                    setHighDefinitionMenu();
                    break;

                /* HD */
                case R.id.btn_hd_definition:
                    setHdDefinitionMenu();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 기본 화질버튼 배경 설정 및 리스트 설정
     */
    private void setDefaultDefinitionMenu() {
        // The left tab uses a corner-shaped background drawable, the middle tab a plain blue fill
        // and the right tab another corner drawable, so together they read as one segmented
        // control.
        mDefaultDefinitionTxt.setBackgroundResource(R.drawable.corner_presider_conf_config_tab_left);
        mDefaultDefinitionTxt.setTextColor(Color.WHITE);
        // currentMenu must be set before switchVisibility, which reads it to choose the grid to
        // show.
        currentMenu = MENU_DEFAULT_LAYOUT;
        switchVisibility();
    }

    /**
     * 고화질 버튼 배경 설정 및 리스트 설정
     */
    private void setHighDefinitionMenu() {
        // A plain fill of the same blue used for unselected tab text.
        mHighDefinitionTxt.setBackgroundColor(Color.rgb(0, 122, 255));
        mHighDefinitionTxt.setTextColor(Color.WHITE);

        currentMenu = MENU_HIGH_LAYOUT;
        switchVisibility();
    }

    /**
     * HD 버튼 배경 설정 및 리스트 설정
     */
    private void setHdDefinitionMenu() {
        mHdDefinitionTxt.setBackgroundResource(R.drawable.corner_presider_conf_config_tab_right);
        mHdDefinitionTxt.setTextColor(Color.WHITE);

        currentMenu = MENU_HD_LAYOUT;
        switchVisibility();
    }

    @Override
    public void onClick(View v) {
        // Cancel dismisses without touching mSelectedVideo, so a tap that was never confirmed is
        // lost and the next show() highlights the earlier selection again.
        switch (v.getId()) {
            /* 취소 */
            case R.id.conf_layout_cancel_btn:
                dismiss();
                break;

            /* 확인 */
            case R.id.conf_layout_ok_btn:
                // The pending pick becomes the confirmed one only when a listener is registered;
                // the dialog is dismissed either way.
                if(mListener != null) {
                    mSelectedVideo = tempSelectedVideo;
                    mListener.onConfirm(mSelectedVideo);
                }
                dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * 사용자가 레이아웃 버튼클릭시 이미지 체크버튼으로 변경
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only grid ImageViews register this listener, so the cast holds. Every image in every
            // group and orientation is unpressed before this one is pressed, which keeps at most
            // one pressed image in the whole dialog.
            ImageView imageView = (ImageView)v;

            /* 이미지 태그를 받아 낸다. */
            int id = Integer.parseInt(imageView.getTag().toString());

            /* 설정된 이미지를 초기화 한다. */
            setDefaultImage();

            /* 사용자의 이미지 설정결과를 이미지 버튼에 반영한다 . */
            setImageSelected(imageView, id);
        }
    };

    /**
     * 이미지 버튼의 이미지속성 설정
     * @param imageView 이미지 버튼
     * @param id 이미지 태그(drawable id)
     */
    private void setImageSelected(ImageView imageView, int id) {
        // Maps an unpressed drawable id to its pressed drawable and its layout code, the inverse
        // of converLayoutCode. The tag is not changed, so the image still carries its unpressed
        // id. An id not listed leaves the image and tempSelectedVideo unchanged. Example: an image
        // tagged btn_high_004 shows btn_high_004_press and sets tempSelectedVideo to 2.
        switch (id) {
            case R.drawable.btn_regular_009:
                imageView.setImageResource(R.drawable.btn_regular_009_press);
                tempSelectedVideo = CONFTYPE_009_VIDEO;
                break;
            case R.drawable.btn_regular_014:
                imageView.setImageResource(R.drawable.btn_regular_014_press);
                tempSelectedVideo = CONFTYPE_014_VIDEO;
                break;
            case R.drawable.btn_regular_019_01:
                imageView.setImageResource(R.drawable.btn_regular_019_01_press);
                tempSelectedVideo = CONFTYPE_019_VIDEO;
                break;
            case R.drawable.btn_regular_022:
                imageView.setImageResource(R.drawable.btn_regular_022_press);
                tempSelectedVideo = CONFTYPE_022_VIDEO;
                break;
            case R.drawable.btn_regular_025:
                imageView.setImageResource(R.drawable.btn_regular_025_press);
                tempSelectedVideo = CONFTYPE_025_VIDEO;
                break;
            case R.drawable.btn_regular_030:
                imageView.setImageResource(R.drawable.btn_regular_030_press);
                tempSelectedVideo = CONFTYPE_030_VIDEO;
                break;
            case R.drawable.btn_regular_033:
                imageView.setImageResource(R.drawable.btn_regular_033_press);
                tempSelectedVideo = CONFTYPE_033_VIDEO;
                break;
            case R.drawable.btn_regular_036:
                imageView.setImageResource(R.drawable.btn_regular_036_press);
                tempSelectedVideo = CONFTYPE_036_VIDEO;
                break;
            case R.drawable.btn_regular_043:
                imageView.setImageResource(R.drawable.btn_regular_043_press);
                tempSelectedVideo = CONFTYPE_043_VIDEO;
                break;
            case R.drawable.btn_regular_046:
                imageView.setImageResource(R.drawable.btn_regular_046_press);
                tempSelectedVideo = CONFTYPE_046_VIDEO;
                break;
            case R.drawable.btn_regular_049:
                imageView.setImageResource(R.drawable.btn_regular_049_press);
                tempSelectedVideo = CONFTYPE_049_VIDEO;
                break;
            case R.drawable.btn_regular_seminar:
                imageView.setImageResource(R.drawable.btn_regular_seminar_press);
                tempSelectedVideo = CONFTYPE_SEMINAR_VIDEO;
                break;
            case R.drawable.btn_regular_docu:
                imageView.setImageResource(R.drawable.btn_regular_docu_press);
                tempSelectedVideo = CONFTYPE_DOC_VIDEO;
                break;
            case R.drawable.btn_regular_058:
                imageView.setImageResource(R.drawable.btn_regular_058_press);
                tempSelectedVideo = CONFTYPE_058_VIDEO;
                break;
            case R.drawable.btn_regular_061:
                imageView.setImageResource(R.drawable.btn_regular_061_press);
                tempSelectedVideo = CONFTYPE_061_VIDEO;
                break;
            case R.drawable.btn_regular_064:
                imageView.setImageResource(R.drawable.btn_regular_064_press);
                tempSelectedVideo = CONFTYPE_064_VIDEO;
                break;
            case R.drawable.btn_regular_072:
                imageView.setImageResource(R.drawable.btn_regular_072_press);
                tempSelectedVideo = CONFTYPE_072_VIDEO;
                break;

            // High-definition cases follow; each pairs a btn_high drawable with the VGA code that
            // convertLayoutCode placed in mHighLayoutList.
            case R.drawable.btn_high_001:
                imageView.setImageResource(R.drawable.btn_high_001_press);
                tempSelectedVideo = CONFTYPE_VGA_001_VIDEO;
                break;
            case R.drawable.btn_high_002:
                imageView.setImageResource(R.drawable.btn_high_002_press);
                tempSelectedVideo = CONFTYPE_VGA_002_VIDEO;
                break;
            case R.drawable.btn_high_003:
                imageView.setImageResource(R.drawable.btn_high_003_press);
                tempSelectedVideo = CONFTYPE_VGA_003_VIDEO;
                break;
            case R.drawable.btn_high_004:
                imageView.setImageResource(R.drawable.btn_high_004_press);
                tempSelectedVideo = CONFTYPE_VGA_004_VIDEO;
                break;
            case R.drawable.btn_high_005:
                imageView.setImageResource(R.drawable.btn_high_005_press);
                tempSelectedVideo = CONFTYPE_VGA_005_VIDEO;
                break;
            case R.drawable.btn_high_006:
                imageView.setImageResource(R.drawable.btn_high_006_press);
                tempSelectedVideo = CONFTYPE_VGA_006_VIDEO;
                break;
            case R.drawable.btn_high_007:
                imageView.setImageResource(R.drawable.btn_high_007_press);
                tempSelectedVideo = CONFTYPE_VGA_007_VIDEO;
                break;
            case R.drawable.btn_high_010:
                imageView.setImageResource(R.drawable.btn_high_010_press);
                tempSelectedVideo = CONFTYPE_VGA_010_VIDEO;
                break;
            case R.drawable.btn_high_013:
                imageView.setImageResource(R.drawable.btn_high_013_press);
                tempSelectedVideo = CONFTYPE_VGA_013_VIDEO;
                break;
            case R.drawable.btn_high_021:
                imageView.setImageResource(R.drawable.btn_high_021_press);
                tempSelectedVideo = CONFTYPE_VGA_021_VIDEO;
                break;
            case R.drawable.btn_high_019:
                imageView.setImageResource(R.drawable.btn_high_019_press);
                tempSelectedVideo = CONFTYPE_VGA_019_VIDEO;
                break;
            case R.drawable.btn_high_012:
                imageView.setImageResource(R.drawable.btn_high_012_press);
                tempSelectedVideo = CONFTYPE_VGA_012_VIDEO;
                break;
            case R.drawable.btn_high_pip:
                imageView.setImageResource(R.drawable.btn_high_pip_press);
                tempSelectedVideo = CONFTYPE_VGA_PIP_VIDEO;
                break;

            case R.drawable.btn_hd_001:
                imageView.setImageResource(R.drawable.btn_hd_001_press);
                tempSelectedVideo = CONFTYPE_HD_001_VIDEO;
                break;
            case R.drawable.btn_hd_002:
                imageView.setImageResource(R.drawable.btn_hd_002_press);
                tempSelectedVideo = CONFTYPE_HD_002_VIDEO;
                break;
            // btn_hd_010_01 belongs to HD_010 (21) and btn_hd_010 to HD_010_2 (23), matching
            // convertLayoutCode and converLayoutCode.
            case R.drawable.btn_hd_010_01:
                imageView.setImageResource(R.drawable.btn_hd_010_01_press);
                tempSelectedVideo = CONFTYPE_HD_010_VIDEO;
                break;
            case R.drawable.btn_hd_010:
                imageView.setImageResource(R.drawable.btn_hd_010_press);
                tempSelectedVideo = CONFTYPE_HD_010_2_VIDEO;
                break;

            default:
                break;
        }
    }

    /**
     * 다이얼로그 show
     */
    @Override
    public void show() {
        // super.show() runs first. After that every tab and grid is reset, every image unpressed,
        // and the current layout looked up in the portrait lists; a match selects its tab and
        // grid. If mSelectedVideo matches no image, no tab is highlighted and no grid is made
        // visible here.
        super.show();
        setDefaultMenuImage();
        setDefaultImage();
        setHighlightLayout();
    }

    /**
     * 화면 회전값에 따른 레이아웃 리스트 선택 및 화면 표시
     * @param landscape 화면 회전값
     */
    public void show(int landscape) {

        // Any value other than the four Surface rotations leaves isLandscape as it was.
        switch(landscape) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                isLandscape = false;
                break;

            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                isLandscape = true;
                break;
        }

        // show() highlights through the portrait lists, and its tab setter already picks the grid
        // for the current orientation. switchVisibility is applied again for the selected tab, and
        // the landscape search then also presses the matching landscape copy on phones.
        show();
        switchVisibility();
        setHighlightLandscapeLayout();
    }

    public void setHighlightLayout() {
        // Searches the default, high and HD lists in that order and stops at the first image whose
        // tag equals the drawable id. The matching tab setter shows its grid, and setImageSelected
        // presses the image and resets tempSelectedVideo to the current code. Other tabs are not
        // cleared here, so callers run setDefaultMenuImage first. Example: mSelectedVideo 22 gives
        // btn_hd_001, found in the HD list.
        int drawableId = converLayoutCode(mSelectedVideo);

        /* default */
        for(int i=0; i<mDefaultViewList.size(); i++) {
            ImageView imageView = (ImageView)mDefaultViewList.get(i);
            int id = Integer.parseInt(imageView.getTag().toString());

            if(id == drawableId) {
                setDefaultDefinitionMenu();
                setImageSelected(imageView, id);
                return;
            }
        }

        /* high */
        for(int i=0; i<mHighViewList.size(); i++) {
            ImageView imageView = (ImageView)mHighViewList.get(i);
            int id = Integer.parseInt(imageView.getTag().toString());

            if(id == drawableId) {
                setHighDefinitionMenu();
                setImageSelected(imageView, id);
                return;
            }
        }

        for(int i=0; i<mHdViewList.size(); i++) {
            ImageView imageView = (ImageView)mHdViewList.get(i);
            int id = Integer.parseInt(imageView.getTag().toString());

            if(id == drawableId) {
                setHdDefinitionMenu();
                setImageSelected(imageView, id);
                return;
            }
        }
    }

    /**
     * 가로모드 회전시 현재 레이아웃 하이라이트하게 다시 설정
     */
    public void setHighlightLandscapeLayout() {
        // Same search over the landscape copies. On a tablet those lists are null, so the whole
        // search is skipped and nothing is highlighted or shown by this method.
        int drawableId = converLayoutCode(mSelectedVideo);

        if(!isTablet()) {
            /* default */
            for (int i = 0; i < mDefaultLandscapeViewList.size(); i++) {
                ImageView imageView = (ImageView) mDefaultLandscapeViewList.get(i);
                int id = Integer.parseInt(imageView.getTag().toString());

                if (id == drawableId) {
                    setDefaultDefinitionMenu();
                    setImageSelected(imageView, id);
                    return;
                }
            }

            /* high */
            for (int i = 0; i < mHighLandscapeViewList.size(); i++) {
                ImageView imageView = (ImageView) mHighLandscapeViewList.get(i);
                int id = Integer.parseInt(imageView.getTag().toString());

                if (id == drawableId) {
                    setHighDefinitionMenu();
                    setImageSelected(imageView, id);
                    return;
                }
            }

            for (int i = 0; i < mHdLandscapeViewList.size(); i++) {
                ImageView imageView = (ImageView) mHdLandscapeViewList.get(i);
                int id = Integer.parseInt(imageView.getTag().toString());

                if (id == drawableId) {
                    setHdDefinitionMenu();
                    setImageSelected(imageView, id);
                    return;
                }
            }
        }
    }

    /**
     * 레이아웃 이미지를 모두 기본 이미지로 초기화
     */
    private void setDefaultImage() {
        // Restores every group, in both orientations, to unpressed images; tempSelectedVideo is
        // left as it is.
        setDefaultLayoutTypeImage();
        setDefaultHighTypeImage();
        setDefaultHdTypeImage();
    }

    /**
     * Default Layout Type id 설정
     */
    private void setDefaultLayoutTypeImage() {
        // Index i addresses both the view list and the drawable list. This relies on both being
        // built together from the same list, which putLayoutList and setLayoutList maintain.
        for(int i=0; i<mDefaultViewList.size(); i++) {
            /* 이미지 초기화를 한다. */
            ImageView imageView = (ImageView)mDefaultViewList.get(i);
            imageView.setImageResource(mDefaultLayoutList.get(i));
            imageView.setTag(mDefaultLayoutList.get(i));
        }

        if(!isTablet()) {
            for (int i = 0; i < mDefaultLandscapeViewList.size(); i++) {
                /* 이미지 초기화를 한다. */
                ImageView imageView = (ImageView) mDefaultLandscapeViewList.get(i);
                imageView.setImageResource(mDefaultLayoutList.get(i));
                imageView.setTag(mDefaultLayoutList.get(i));
            }
        }
    }

    /**
     * High Layout Type id 설정
     */
    private void setDefaultHighTypeImage() {
        // Same restore for the high-definition images and their landscape copies.
        for(int i=0; i<mHighViewList.size(); i++) {
            /* 이미지 초기화를 한다. */
            ImageView imageView = (ImageView)mHighViewList.get(i);
            imageView.setImageResource(mHighLayoutList.get(i));
            imageView.setTag(mHighLayoutList.get(i));
        }

        if(!isTablet()) {
            for (int i = 0; i < mHighLandscapeViewList.size(); i++) {
                /* 이미지 초기화를 한다. */
                ImageView imageView = (ImageView) mHighLandscapeViewList.get(i);
                imageView.setImageResource(mHighLayoutList.get(i));
                imageView.setTag(mHighLayoutList.get(i));
            }
        }
    }

    /**
     * HD Layout Type id 설정
     */
    private void setDefaultHdTypeImage() {
        // Same restore for the HD images and their landscape copies.
        for(int i=0; i<mHdViewList.size(); i++) {
            /* 이미지 초기화를 한다. */
            ImageView imageView = (ImageView)mHdViewList.get(i);
            imageView.setImageResource(mHdLayoutList.get(i));
            imageView.setTag(mHdLayoutList.get(i));
        }

        if(!isTablet()) {
            for (int i = 0; i < mHdLandscapeViewList.size(); i++) {
                /* 이미지 초기화를 한다. */
                ImageView imageView = (ImageView) mHdLandscapeViewList.get(i);
                imageView.setImageResource(mHdLayoutList.get(i));
                imageView.setTag(mHdLayoutList.get(i));
            }
        }
    }

    /**
     * 기본 레이아웃에 맞게 화질에 따른 id로 설정
     * @param layoutList layout 리스트 id
     */
    private void convertLayoutCode(ArrayList<Integer> layoutList) {

        /* 빈 공간을 null로 채움(이후에 ArrayList에서 삭제) */
        for(int i=0; i<20; i++) {
            // Twenty null slots are appended to each list. Each known code then writes its
            // drawable into a fixed slot, so grid order follows the slot numbers below, not the
            // order of the input. setLayoutList clears the lists first, so the slots start at
            // index 0. A code listed twice writes the same slot twice and yields one image; an
            // unknown code is ignored.
            mDefaultLayoutList.add(null);
            mHighLayoutList.add(null);
            mHdLayoutList.add(null);
        }

        /* 화질을 분리한다. */
        for(int i=0; i<layoutList.size(); i++) {

            // Unboxes each element, so a null entry in the input throws NullPointerException, as
            // does a null input list at size() above.
            switch(layoutList.get(i)) {
                /*--------------------------------------------*/
                /* 기본화질 */
                /*--------------------------------------------*/
                /* 009 */
                case CONFTYPE_009_VIDEO:
                    mDefaultLayoutList.set(0, R.drawable.btn_regular_009);
                    break;

                /* 014 */
                case CONFTYPE_014_VIDEO:
                    mDefaultLayoutList.set(1, R.drawable.btn_regular_014);
                    break;

                /* 019 */
                case CONFTYPE_019_VIDEO:
                    mDefaultLayoutList.set(2, R.drawable.btn_regular_019_01);
                    break;

                /* 022 */
                case CONFTYPE_022_VIDEO:
                    mDefaultLayoutList.set(3, R.drawable.btn_regular_022);
                    break;

                /* 025 */
                case CONFTYPE_025_VIDEO:
                    mDefaultLayoutList.set(4, R.drawable.btn_regular_025);
                    break;

                /* 030 */
                case CONFTYPE_030_VIDEO:
                    mDefaultLayoutList.set(5, R.drawable.btn_regular_030);
                    break;

                /* 033 */
                case CONFTYPE_033_VIDEO:
                    mDefaultLayoutList.set(6, R.drawable.btn_regular_033);
                    break;

                /* 036 */
                case CONFTYPE_036_VIDEO:
                    mDefaultLayoutList.set(7, R.drawable.btn_regular_036);
                    break;

                /* 043 */
                case CONFTYPE_043_VIDEO:
                    mDefaultLayoutList.set(8, R.drawable.btn_regular_043);
                    break;

                /* 046 */
                case CONFTYPE_046_VIDEO:
                    mDefaultLayoutList.set(9, R.drawable.btn_regular_046);
                    break;

                /* 049 */
                case CONFTYPE_049_VIDEO:
                    mDefaultLayoutList.set(10, R.drawable.btn_regular_049);
                    break;

                /* 058 */
                case CONFTYPE_058_VIDEO:
                    mDefaultLayoutList.set(11, R.drawable.btn_regular_058);
                    break;

                /* 061 */
                case CONFTYPE_061_VIDEO:
                    mDefaultLayoutList.set(12, R.drawable.btn_regular_061);
                    break;

                /* 064 */
                case CONFTYPE_064_VIDEO:
                    mDefaultLayoutList.set(13, R.drawable.btn_regular_064);
                    break;

                /* 072 */
                case CONFTYPE_072_VIDEO:
                    mDefaultLayoutList.set(14, R.drawable.btn_regular_072);
                    break;

                /* 세미나 */
                case CONFTYPE_SEMINAR_VIDEO:
                    // Default slots 15 to 17 are never written here and stay null, so seminar and
                    // document-sharing images follow directly after the highest numbered layout
                    // present.
                    mDefaultLayoutList.set(18, R.drawable.btn_regular_seminar);
                    break;

                /* 문서공유 */
                case CONFTYPE_DOC_VIDEO:
                    mDefaultLayoutList.set(19, R.drawable.btn_regular_docu);
                    break;
                /*--------------------------------------------*/
                /*--------------------------------------------*/




                /*--------------------------------------------*/
                /* 고화질 부분화면 */
                /*--------------------------------------------*/
                /* 001 */
                case CONFTYPE_VGA_001_VIDEO:
                    // High-definition slots 0 to 12 follow the numeric order of the drawable
                    // names, with PIP last.
                    mHighLayoutList.set(0, R.drawable.btn_high_001);
                    break;

                /* 002 */
                case CONFTYPE_VGA_002_VIDEO:
                    mHighLayoutList.set(1, R.drawable.btn_high_002);
                    break;

                /* 003 */
                case CONFTYPE_VGA_003_VIDEO:
                    mHighLayoutList.set(2, R.drawable.btn_high_003);
                    break;

                /* 004 */
                case CONFTYPE_VGA_004_VIDEO:
                    mHighLayoutList.set(3, R.drawable.btn_high_004);
                    break;

                /* 005 */
                case CONFTYPE_VGA_005_VIDEO:
                    mHighLayoutList.set(4, R.drawable.btn_high_005);
                    break;

                /* 006 */
                case CONFTYPE_VGA_006_VIDEO:
                    mHighLayoutList.set(5, R.drawable.btn_high_006);
                    break;

                /* 007 */
                case CONFTYPE_VGA_007_VIDEO:
                    mHighLayoutList.set(6, R.drawable.btn_high_007);
                    break;

                /* 010 */
                case CONFTYPE_VGA_010_VIDEO:
                    mHighLayoutList.set(7, R.drawable.btn_high_010);
                    break;

                /* 012 */
                case CONFTYPE_VGA_012_VIDEO:
                    mHighLayoutList.set(8, R.drawable.btn_high_012);
                    break;

                /* 013 */
                case CONFTYPE_VGA_013_VIDEO:
                    mHighLayoutList.set(9, R.drawable.btn_high_013);
                    break;

                /* 019 */
                case CONFTYPE_VGA_019_VIDEO:
                    mHighLayoutList.set(10, R.drawable.btn_high_019);
                    break;

                /* 021 */
                case CONFTYPE_VGA_021_VIDEO:
                    mHighLayoutList.set(11, R.drawable.btn_high_021);
                    break;

                /* pip */
                case CONFTYPE_VGA_PIP_VIDEO:
                    mHighLayoutList.set(12, R.drawable.btn_high_pip);
                    break;
                /*--------------------------------------------*/
                /*--------------------------------------------*/





                /*--------------------------------------------*/
                /* HD 화질 */
                /*--------------------------------------------*/
                /* 001 */
                case CONFTYPE_HD_001_VIDEO:
                    // HD slots 0 to 3; when no HD code is present all four stay null and the HD
                    // list ends up empty.
                    mHdLayoutList.set(0, R.drawable.btn_hd_001);
                    break;

                /* 002 */
                case CONFTYPE_HD_002_VIDEO:
                    mHdLayoutList.set(1, R.drawable.btn_hd_002);
                    break;

                /* 010 */
                case CONFTYPE_HD_010_VIDEO:
                    mHdLayoutList.set(2, R.drawable.btn_hd_010_01);
                    break;

                /* 010-2 */
                case CONFTYPE_HD_010_2_VIDEO:
                    mHdLayoutList.set(3, R.drawable.btn_hd_010);
                    break;
                /*--------------------------------------------*/
                /*--------------------------------------------*/

            }
        }

        int countLayout;
        // Declared as Integer so that remove selects remove(Object), which deletes the first null
        // element, instead of remove(int index).
        Integer nullValue = null;

        /* null 값은 ArrayList에서 제거한다. */
        countLayout = mDefaultLayoutList.size();
        // One removal per original slot is enough to delete every null; calls after the last null
        // find none and return false. Example: input [4, 13, 2, 37] leaves default
        // [btn_regular_009, btn_regular_061], high [btn_high_001, btn_high_004] and an empty HD
        // list.
        for(int i=0; i<countLayout; i++) {
            mDefaultLayoutList.remove(nullValue);
        }

        countLayout = mHighLayoutList.size();
        for(int i=0; i<countLayout; i++) {
            mHighLayoutList.remove(nullValue);
        }

        countLayout = mHdLayoutList.size();
        for(int i=0; i<countLayout; i++) {
            mHdLayoutList.remove(nullValue);
        }
    }

    /**
     * 가로모드로 전환하여 가로 레이아웃 리스트를 표시
     */
    public void setLandscapeMode() {
        // switchVisibility runs before setDefaultMenuImage hides all grids, so the grid that stays
        // visible is the one the landscape highlight selects. A pick not yet confirmed is replaced
        // by the image for mSelectedVideo. On a tablet the landscape search is skipped and every
        // grid stays hidden.
        isLandscape = true;
        switchVisibility();
        setDefaultMenuImage();
        setDefaultImage();
        setHighlightLandscapeLayout();
    }

    /**
     * 세로모드로 전환하여 세로 레이아웃 리스트를 다시 활성화
     */
    public void setPortraitMode() {
        // Works like setLandscapeMode but highlights through the portrait lists, which exist on
        // every device, so a tablet also ends with the selected tab's grid visible.
        isLandscape = false;
        switchVisibility();
        setDefaultMenuImage();
        setDefaultImage();
        setHighlightLayout();
    }

    /**
     * 현재 선택된 레이아웃 그룹에 따라 레이아웃 리스트 GONE, VISIBLE 설정
     */
    private void switchVisibility() {
        // Touches only the selected tab's grids. On phones one of its portrait/landscape pair is
        // shown and the other hidden; on tablets its single grid is shown. Grids of other tabs
        // keep their visibility, which is why callers hide them first with setDefaultMenuImage.
        switch(currentMenu) {
            case MENU_DEFAULT_LAYOUT:
                if(!isTablet()) {
                    if(isLandscape) {
                        mDefaultLayout.setVisibility(View.GONE);
                        mDefaultLandscapeLayout.setVisibility(View.VISIBLE);
                    } else {
                        mDefaultLayout.setVisibility(View.VISIBLE);
                        mDefaultLandscapeLayout.setVisibility(View.GONE);
                    }
                } else {
                    mDefaultLayout.setVisibility(View.VISIBLE);
                }
                break;

            case MENU_HIGH_LAYOUT:
                if(!isTablet()) {
                    if (isLandscape) {
                        mHighLayout.setVisibility(View.GONE);
                        mHighLandscapeLayout.setVisibility(View.VISIBLE);
                    } else {
                        mHighLayout.setVisibility(View.VISIBLE);
                        mHighLandscapeLayout.setVisibility(View.GONE);
                    }
                } else {
                    mHighLayout.setVisibility(View.VISIBLE);
                }
                break;

            case MENU_HD_LAYOUT:
                if(!isTablet()) {
                    if (isLandscape) {
                        mHdLayout.setVisibility(View.GONE);
                        mHdLandscapeLayout.setVisibility(View.VISIBLE);
                    } else {
                        mHdLayout.setVisibility(View.VISIBLE);
                        mHdLandscapeLayout.setVisibility(View.GONE);
                    }
                } else {
                    mHdLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    public void setCols(int cols) {
        // Stored only; grids already built keep their column count until setLayoutList refills
        // them through putLayoutList.
        this.cols = cols;
    }

    public void setLayoutList(ArrayList<Integer> layoutList) {
        // A later list replaces the earlier one, and grids already filled in onCreate are refilled.
        mDefaultLayoutList.clear();
        mHighLayoutList.clear();
        mHdLayoutList.clear();
        convertLayoutCode(layoutList);
        // mDefaultViewList is null only before onCreate has run initLayout. The grids are not
        // bound yet at that point, and onCreate later fills them from these new lists.
        if (mDefaultViewList != null) {
            // The old item views are removed first; otherwise putLayoutList would add the new set
            // after them in the same grid.
            mDefaultLayout.removeAllViews();
            mHighLayout.removeAllViews();
            mHdLayout.removeAllViews();
            if (!isTablet()) {
                mDefaultLandscapeLayout.removeAllViews();
                mHighLandscapeLayout.removeAllViews();
                mHdLandscapeLayout.removeAllViews();
            }
            putLayoutList();
        }
    }

    public void setConfLayoutDialogListener(ConfLayoutDialogListener listener) {
        mListener = listener;
    }

    /**
     * Callback for OK. selectedVideo is whatever tempSelectedVideo held: a CONFTYPE_ code, or 0 if
     * no image was ever tapped or highlighted.
     */
    public interface ConfLayoutDialogListener {
        void onConfirm(int selectedVideo);
    }

    public void setLayoutType(int videoType) {
        // Stored only. Images are not pressed until show or an orientation method runs the
        // highlight search.
        mSelectedVideo = videoType;
    }

    public int getLayoutType() {
        // Returns the code confirmed with OK or preset by setLayoutType, or -1 if neither
        // happened.
        return mSelectedVideo;
    }

    private boolean isTablet() {
        // Asked again on each call rather than cached. The landscape fields are bound only when it
        // returns false, so every landscape access depends on it giving the same answer for the
        // dialog's whole life.
        return AndroidUtil.isTablet(getContext());
    }

    private int converLayoutCode(int videoType) {
        // Turns a layout code into its unpressed drawable id so it can be matched against image
        // tags. Unknown codes, including the initial -1, keep -1, which no image tag equals, so
        // nothing is highlighted for them.
        int drawableId = -1;
        switch(videoType) {
            /*--------------------------------------------*/
            /*--------------------------------------------*/
            /* 고화질 */
            /*--------------------------------------------*/
            /*--------------------------------------------*/
            /* 001 */
            case CONFTYPE_VGA_001_VIDEO:
                drawableId = R.drawable.btn_high_001;
                break;

            /* 002 */
            case CONFTYPE_VGA_002_VIDEO:
                drawableId = R.drawable.btn_high_002;
                break;

            /* 003 */
            case CONFTYPE_VGA_003_VIDEO:
                drawableId = R.drawable.btn_high_003;
                break;

            /* 004 */
            case CONFTYPE_VGA_004_VIDEO:
                drawableId = R.drawable.btn_high_004;
                break;

            /* 005 */
            case CONFTYPE_VGA_005_VIDEO:
                drawableId = R.drawable.btn_high_005;
                break;

            /* 006 */
            case CONFTYPE_VGA_006_VIDEO:
                drawableId = R.drawable.btn_high_006;
                break;

            /* 007 */
            case CONFTYPE_VGA_007_VIDEO:
                drawableId = R.drawable.btn_high_007;
                break;

            /* 010 */
            case CONFTYPE_VGA_010_VIDEO:
                drawableId = R.drawable.btn_high_010;
                break;

            /* 012 */
            case CONFTYPE_VGA_012_VIDEO:
                drawableId = R.drawable.btn_high_012;
                break;

            /* 013 */
            case CONFTYPE_VGA_013_VIDEO:
                drawableId = R.drawable.btn_high_013;
                break;

            /* 019 */
            case CONFTYPE_VGA_019_VIDEO:
                drawableId = R.drawable.btn_high_019;
                break;

            /* 021 */
            case CONFTYPE_VGA_021_VIDEO:
                drawableId = R.drawable.btn_high_021;
                break;

            /* pip */
            case CONFTYPE_VGA_PIP_VIDEO:
                drawableId = R.drawable.btn_high_pip;
                break;

            /*--------------------------------------------*/
            /*--------------------------------------------*/
            /* 기본화질 */
            /*--------------------------------------------*/
            /*--------------------------------------------*/
            /* 009 */
            case CONFTYPE_009_VIDEO:
                drawableId = R.drawable.btn_regular_009;
                break;

            /* 014 */
            case CONFTYPE_014_VIDEO:
                drawableId = R.drawable.btn_regular_014;
                break;

            /* 019 */
            case CONFTYPE_019_VIDEO:
                drawableId = R.drawable.btn_regular_019_01;
                break;

            /* 022 */
            case CONFTYPE_022_VIDEO:
                drawableId = R.drawable.btn_regular_022;
                break;

            /* 025 */
            case CONFTYPE_025_VIDEO:
                drawableId = R.drawable.btn_regular_025;
                break;

            /* 030 */
            case CONFTYPE_030_VIDEO:
                drawableId = R.drawable.btn_regular_030;
                break;

            /* 033 */
            case CONFTYPE_033_VIDEO:
                drawableId = R.drawable.btn_regular_033;
                break;

            /* 036 */
            case CONFTYPE_036_VIDEO:
                drawableId = R.drawable.btn_regular_036;
                break;

            /* 043 */
            case CONFTYPE_043_VIDEO:
                drawableId = R.drawable.btn_regular_043;
                break;

            /* 046 */
            case CONFTYPE_046_VIDEO:
                drawableId = R.drawable.btn_regular_046;
                break;

            /* 049 */
            case CONFTYPE_049_VIDEO:
                drawableId = R.drawable.btn_regular_049;
                break;

            /* 058 */
            case CONFTYPE_058_VIDEO:
                drawableId = R.drawable.btn_regular_058;
                break;

            /* 061 */
            case CONFTYPE_061_VIDEO:
                drawableId = R.drawable.btn_regular_061;
                break;

            /* 064 */
            case CONFTYPE_064_VIDEO:
                drawableId = R.drawable.btn_regular_064;
                break;

            /* 072 */
            case CONFTYPE_072_VIDEO:
                drawableId = R.drawable.btn_regular_072;
                break;

            /* 세미나 */
            case CONFTYPE_SEMINAR_VIDEO:
                drawableId = R.drawable.btn_regular_seminar;
                break;

            /* 문서공유 */
            case CONFTYPE_DOC_VIDEO:
                drawableId = R.drawable.btn_regular_docu;
                break;

            /*--------------------------------------------*/
            /*--------------------------------------------*/
            /* HD 화질 */
            /*--------------------------------------------*/
            /*--------------------------------------------*/
            /* 001 */
            case CONFTYPE_HD_001_VIDEO:
                drawableId = R.drawable.btn_hd_001;
                break;

            /* 002 */
            case CONFTYPE_HD_002_VIDEO:
                drawableId = R.drawable.btn_hd_002;
                break;

            /* 010 */
            case CONFTYPE_HD_010_VIDEO:
                drawableId = R.drawable.btn_hd_010_01;
                break;

            /* 010-2 */
            case CONFTYPE_HD_010_2_VIDEO:
                drawableId = R.drawable.btn_hd_010;
                break;
        }

        return drawableId;
    }
}
