/*
 * Builds a title bar entirely in code: a left text and left image, a centred group of title text
 * plus an optional arrow, a right text, two right images, a wait indicator and a one-pixel-tall
 * bottom divider. The constructor reads the XML attributes into fields first, then builds the
 * child views from those fields, then applies the mode, so that order must be kept. Every child
 * click goes through the single onClick, which maps the child to a TitleBarView value for
 * OnTitleViewClickListener. In list mode a tap on the centred group toggles a PopupWindow holding
 * a four-column grid fed by the supplied adapter. Grid item clicks and each show or hide of that
 * popup are forwarded to their own listeners.
 */
package com.velravik.cloud.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velravik.cloud.R;
import com.velravik.cloud.utils.DensityConverter;

/**
 * The bar is its own click handler for the child views and its own item click handler for the
 * drop-down grid, so all routing lives in onClick and onItemClick.
 */
public class VelravikCloudTitleBar extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Identifies a child view in click callbacks and in setVisibility/getVisibility; BACK_BUTTON
     * and LEFT_IMAGE_VIEW both refer to the same left ImageView.
     */
    public enum TitleBarView {
        BACK_BUTTON, LEFT_TEXT_VIEW, LEFT_IMAGE_VIEW, TITLE_VIEW, RIGHT_TEXT_VIEW, RIGHT_IMAGE_VIEW, RIGHT_SECOND_IMAGE_VIEW
    }

    public static final int MODE_NORMAL = 0;
    public static final int MODE_LIST = 1;
    /**
     * Sentinel for a colour attribute that was not set. Because it is 0, a colour attribute
     * explicitly set to fully transparent black (#00000000) is also treated as unset and replaced
     * by the default title colour in initView.
     */
    public static final int NONE_COLOR = 0;

    /**
     * Id for the right image so the second right image can be placed LEFT_OF it. It is read only
     * while initView runs during construction, so changing it later does not move anything.
     */
    public int RIGHT_IMAGEVIEW_ID = 10;
    /**
     * Any value other than MODE_LIST behaves as MODE_NORMAL in setTitleBarMode and onClick.
     */
    private int mMode = MODE_NORMAL;

    private int mTitleColor;
    private int mLeftColor;
    private int mRightColor;
    private boolean mShowDivide;

    /**
     * Set by showBackButton and never cleared in this class, so from then on every left image
     * click is reported as BACK_BUTTON.
     */
    private boolean mIsBackButtonShowing = false;
    /**
     * Drives the show/hide toggle in onClick. It is reset by hideTitleList and by the popup's
     * dismiss listener, so it also goes false when the popup closes from an outside touch.
     */
    private boolean mIsDropDownListShowing = false;

    private TextView mTitleTextView;
    private String mTitleStr;
    private ImageView mArrowImageView;
    private ImageView mWaitImageView;
    private OnTitleViewClickListener mTitleBarListener;
    private LinearLayout mMiddleLayout;
    private PopupWindow window;
    private ImageView mRightImageView;
    private ImageView mLeftImageView;
    private String mLeftStr;
    private String mRightStr;
    private TextView mLeftTextView;
    private TextView mRightTextView;
    private View mDivideView;
    private Drawable mLeftImageDrawable;
    private Drawable mRightImageDrawable;
    private BaseAdapter mAdapter;
    private ImageView mSecondRightImageView;
    private OnDropDownItemClickListener mItemClickListener;
    private OnDropDownViewStatusChangedListener mDropDownViewStatusListener;

    public VelravikCloudTitleBar(Context context) {
        this(context, null);
    }

    public VelravikCloudTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VelravikCloudTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // These three defaults are overwritten by initFields, which stores NONE_COLOR when an
        // attribute is absent; the real fallback colour is applied later in initView.
        mTitleColor = getResources().getColor(R.color.velravik_cloud_new_title_txt_color);
        mLeftColor = getResources().getColor(R.color.velravik_cloud_new_title_txt_color);
        mRightColor = getResources().getColor(R.color.velravik_cloud_new_title_txt_color);
        mShowDivide = false;
        // initView reads mLeftStr, the colours, the drawables and mShowDivide, so initFields must
        // run first. setTitleBarMode needs mArrowImageView, so it must run after initView.
        initFields(context, attrs);
        initView();
        setTitleBarMode(mMode);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * With null attrs (the one-argument constructor) every read returns its default. showDivide
     * defaults to true, so the false set in the constructor never survives and the divider is
     * shown unless XML turns it off.
     */
    public void initFields(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VelravikCloudTitleBar);
        mMode = a.getInt(R.styleable.VelravikCloudTitleBar_velravik_cloud_mode, MODE_NORMAL);
        mLeftStr = a.getString(R.styleable.VelravikCloudTitleBar_velravik_cloud_leftText);
        mTitleStr = a.getString(R.styleable.VelravikCloudTitleBar_velravik_cloud_titleText);
        mRightStr = a.getString(R.styleable.VelravikCloudTitleBar_velravik_cloud_rightText);
        mLeftColor = a.getColor(R.styleable.VelravikCloudTitleBar_velravik_cloud_leftTextColor, NONE_COLOR);
        mTitleColor = a.getColor(R.styleable.VelravikCloudTitleBar_velravik_cloud_titleTopTextColor, NONE_COLOR);
        mRightColor = a.getColor(R.styleable.VelravikCloudTitleBar_velravik_cloud_rightTextColor, NONE_COLOR);
        mLeftImageDrawable = a.getDrawable(R.styleable.VelravikCloudTitleBar_velravik_cloud_leftImageSrc);
        mRightImageDrawable = a.getDrawable(R.styleable.VelravikCloudTitleBar_velravik_cloud_rightImageSrc);
        mShowDivide = a.getBoolean(R.styleable.VelravikCloudTitleBar_velravik_cloud_showDivide, true);
        // The TypedArray is recycled only after every attribute has been copied into a field.
        a.recycle();
    }

    public void initView() {
        // This height is also used as the width of the left and right image views, giving them a
        // square tap area as tall as the bar.
        int mTitleBarHeight = getContext().getResources().getDimensionPixelSize(R.dimen.velravik_cloud_titlebar_height);
        mLeftTextView = new TextView(getContext());
        RelativeLayout.LayoutParams leftTextViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftTextViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mLeftTextView.setPadding(DensityConverter.dp2px(getContext(), 10), 0, 0, 0);
        mLeftTextView.setLayoutParams(leftTextViewParams);
        mLeftTextView.setVisibility(GONE);
        mLeftTextView.setSingleLine(true);
        // This grey is always replaced by the colour block further down, which sets the left text
        // colour in both of its branches.
        mLeftTextView.setTextColor(getContext().getResources().getColor(R.color.velravik_cloud_text_grey));
        mLeftTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        addView(mLeftTextView);
        mLeftImageView = new ImageView(getContext());
        // MATCH_PARENT height makes the whole bar height tappable, while CENTER scale type keeps
        // the icon at its own size.
        RelativeLayout.LayoutParams leftImageViewParams = new RelativeLayout.LayoutParams(mTitleBarHeight, LayoutParams.MATCH_PARENT);
        leftImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftImageViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mLeftImageView.setPadding(DensityConverter.dp2px(getContext(), 8), DensityConverter.dp2px(getContext(), 5), DensityConverter.dp2px(getContext(), 10),
                DensityConverter.dp2px(getContext(), 5));
        mLeftImageView.setLayoutParams(leftImageViewParams);
        mLeftImageView.setVisibility(GONE);
        mLeftImageView.setScaleType(ImageView.ScaleType.CENTER);
        addView(mLeftImageView);
        mMiddleLayout = new LinearLayout(getContext());
        RelativeLayout.LayoutParams middleLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        middleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mMiddleLayout.setLayoutParams(middleLayoutParams);
        mMiddleLayout.setOrientation(LinearLayout.HORIZONTAL);
        // A fixed id is needed so the wait image's LEFT_OF rule can refer to the centred group.
        mMiddleLayout.setId(100);

        mWaitImageView = new ImageView(getContext());
        RelativeLayout.LayoutParams waitImageViewViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Puts the wait indicator just left of the centred title group; it stays GONE until
        // toggleWaitView(true).
        waitImageViewViewParams.addRule(RelativeLayout.LEFT_OF, mMiddleLayout.getId());
        waitImageViewViewParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        waitImageViewViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        mWaitImageView.setLayoutParams(waitImageViewViewParams);
        mWaitImageView.setImageResource(R.drawable.velravik_cloud_animation_list);
        addView(mWaitImageView);
        mWaitImageView.setVisibility(View.GONE);

        mTitleTextView = new TextView(getContext());
        LinearLayout.LayoutParams titleTextViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleTextViewParams.gravity = Gravity.CENTER_VERTICAL;
        // Long titles are cut in the middle and limited to the dp200 dimension so they do not run
        // under the left or right views.
        mTitleTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        mTitleTextView.setSingleLine();
        mTitleTextView.setLayoutParams(titleTextViewParams);
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        mTitleTextView.setMaxWidth(getContext().getResources().getDimensionPixelSize(R.dimen.velravik_cloud_dp200));
        // Like the left text, this green is always overwritten by the title colour block below.
        mTitleTextView.setTextColor(getContext().getResources().getColor(R.color.velravik_cloud_text_green));
        mMiddleLayout.addView(mTitleTextView);

        mArrowImageView = new ImageView(getContext());
        LinearLayout.LayoutParams arrowImageViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        arrowImageViewParams.leftMargin = DensityConverter.dp2px(getContext(), 10);
        mArrowImageView.setLayoutParams(arrowImageViewParams);
        mArrowImageView.setVisibility(GONE);
        mArrowImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Starts pointing down; setArrowImageRes swaps it to up while the popup is shown and back
        // on hide or dismiss.
        mArrowImageView.setImageResource(R.drawable.velravik_cloud_ic_title_arrow_down);
        mMiddleLayout.addView(mArrowImageView);

        // The centred group is added after its two children are in place and before the right
        // views, which lay themselves out against the parent, not against it.
        addView(mMiddleLayout);

        mRightTextView = new TextView(getContext());
        RelativeLayout.LayoutParams rightTextViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightTextViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mRightTextView.setLayoutParams(rightTextViewParams);
        mRightTextView.setPadding(0, 0, DensityConverter.dp2px(getContext(), 10), 0);
        mRightTextView.setVisibility(GONE);
        mRightTextView.setSingleLine(true);
        mRightTextView.setTextColor(getContext().getResources().getColor(R.color.velravik_cloud_text_grey));
        mRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(mRightTextView);

        mRightImageView = new ImageView(getContext());
        // The id has to be set before the next view's LEFT_OF rule reads it through getId().
        mRightImageView.setId(RIGHT_IMAGEVIEW_ID);
        RelativeLayout.LayoutParams rightImageViewParams = new RelativeLayout.LayoutParams(mTitleBarHeight, LayoutParams.MATCH_PARENT);
        rightImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightImageViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mRightImageView.setPadding(DensityConverter.dp2px(getContext(), 8), DensityConverter.dp2px(getContext(), 5), DensityConverter.dp2px(getContext(), 8),
                DensityConverter.dp2px(getContext(), 5));
        mRightImageView.setLayoutParams(rightImageViewParams);
        mRightImageView.setVisibility(GONE);
        mRightImageView.setScaleType(ImageView.ScaleType.CENTER);
        addView(mRightImageView);

        mSecondRightImageView = new ImageView(getContext());
        RelativeLayout.LayoutParams secondRightImageViewParams = new RelativeLayout.LayoutParams(mTitleBarHeight, LayoutParams.MATCH_PARENT);
        secondRightImageViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        secondRightImageViewParams.addRule(RelativeLayout.LEFT_OF, mRightImageView.getId());
        // When the right image is GONE, alignWithParent makes RelativeLayout align the second
        // right image to the parent's right edge instead, keeping the 10 dp right margin.
        secondRightImageViewParams.alignWithParent = true;
        secondRightImageViewParams.rightMargin = DensityConverter.dp2px(getContext(), 10);
        mSecondRightImageView.setLayoutParams(secondRightImageViewParams);
        mSecondRightImageView.setVisibility(GONE);
        mSecondRightImageView.setScaleType(ImageView.ScaleType.CENTER);
        addView(mSecondRightImageView);

        mDivideView = new View(getContext());
        // Divider is 1 dp tall and spans the full width at the bottom; showDivide decides whether
        // it takes up space.
        RelativeLayout.LayoutParams divideViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityConverter.dp2px(getContext(), 1));
        divideViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mDivideView.setLayoutParams(divideViewParams);
        mDivideView.setBackgroundResource(R.color.velravik_cloud_bg_gray_title_line);
        addView(mDivideView);

        // The title text and arrow get no listener of their own, so taps on them are handled by
        // the clickable centred group.
        mLeftTextView.setOnClickListener(this);
        mLeftImageView.setOnClickListener(this);
        mMiddleLayout.setOnClickListener(this);
        mRightTextView.setOnClickListener(this);
        mRightImageView.setOnClickListener(this);
        mSecondRightImageView.setOnClickListener(this);

        // TextUtils.isEmpty already covers null; a missing or empty attribute leaves the side text
        // hidden. The title view starts visible, so only its text is set.
        if (mLeftStr != null && !TextUtils.isEmpty(mLeftStr)) {
            mLeftTextView.setText(mLeftStr);
            mLeftTextView.setVisibility(View.VISIBLE);
        }
        if (mTitleStr != null && !TextUtils.isEmpty(mTitleStr)) {
            mTitleTextView.setText(mTitleStr);
        }
        if (mRightStr != null && !TextUtils.isEmpty(mRightStr)) {
            mRightTextView.setText(mRightStr);
            mRightTextView.setVisibility(View.VISIBLE);
        }

        // Each colour falls back to the shared title colour resource when the attribute was
        // absent, and the field is updated so it matches what is shown.
        if (mLeftColor != NONE_COLOR) {
            mLeftTextView.setTextColor(mLeftColor);
        } else {
            mLeftColor = getResources().getColor(R.color.velravik_cloud_new_title_txt_color);
            mLeftTextView.setTextColor(mLeftColor);
        }

        if (mTitleColor != NONE_COLOR) {
            mTitleTextView.setTextColor(mTitleColor);
        } else {
            mTitleColor = getResources().getColor(R.color.velravik_cloud_new_title_txt_color);
            mTitleTextView.setTextColor(mTitleColor);
        }

        if (mRightColor != NONE_COLOR) {
            mRightTextView.setTextColor(mRightColor);
        } else {
            mRightColor = getResources().getColor(R.color.velravik_cloud_new_title_txt_color);
            mRightTextView.setTextColor(mRightColor);
        }

        // An image attribute both sets the drawable and reveals the view; without one the view
        // stays GONE.
        if (mLeftImageDrawable != null) {
            mLeftImageView.setImageDrawable(mLeftImageDrawable);
            mLeftImageView.setVisibility(View.VISIBLE);
        }
        if (mRightImageDrawable != null) {
            mRightImageView.setImageDrawable(mRightImageDrawable);
            mRightImageView.setVisibility(View.VISIBLE);
        }
        showDivide(mShowDivide);
    }

    /**
     * Setting a colour also forces the divider visible, even if XML or an earlier call hid it.
     */
    public void setDivideViewColor(int color) {
        mDivideView.setBackgroundColor(color);
        showDivide(true);
    }

    /**
     * MODE_LIST shows the arrow and lets a tap on the centred group toggle the popup; any other
     * value hides the arrow and makes that tap do nothing.
     */
    public void setTitleBarMode(int mode) {
        mMode = mode;
        if (mMode == MODE_LIST) {
            mArrowImageView.setVisibility(View.VISIBLE);
        } else {
            mArrowImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Also makes the title visible again if it was hidden through setVisibility(TITLE_VIEW, ...).
     */
    public void setTitle(CharSequence titleStr) {
        mTitleTextView.setText(titleStr);
        if (mTitleTextView.getVisibility() != View.VISIBLE)
            mTitleTextView.setVisibility(View.VISIBLE);
    }

    public void setTitle(int titleRes) {
        mTitleTextView.setText(titleRes);
        if (mTitleTextView.getVisibility() != View.VISIBLE)
            mTitleTextView.setVisibility(View.VISIBLE);
    }

    public void setTitleColor(int titleColor) {
        mTitleTextView.setTextColor(titleColor);
    }

    public void setLeftTextColor(int leftTextColor) {
        mLeftTextView.setTextColor(leftTextColor);
    }

    public void setRightTextColor(int rightTextColor) {
        mRightTextView.setTextColor(rightTextColor);
    }

    /**
     * Falls back to an empty string if the title view has not been built yet.
     */
    public CharSequence getTitle() {
        if (mTitleTextView != null) {
            return mTitleTextView.getText();
        } else {
            return "";
        }
    }

    /**
     * Chooses the arrow drawable; called with true on show and false on hide or dismiss, so it
     * replaces any image set through setArrowImageResource.
     */
    private void setArrowImageRes(boolean isUpArrow) {
        if (isUpArrow) {
            mArrowImageView.setImageResource(R.drawable.velravik_cloud_ic_title_arrow_up);
        } else {
            mArrowImageView.setImageResource(R.drawable.velravik_cloud_ic_title_arrow_down);
        }
    }

    /**
     * Text setters also reveal their view, since the side views start GONE unless XML gave them
     * text.
     */
    public void setLeftText(CharSequence leftTextStr) {
        mLeftTextView.setText(leftTextStr);
        if (mLeftTextView.getVisibility() != View.VISIBLE)
            mLeftTextView.setVisibility(View.VISIBLE);
    }

    public void setLeftText(int leftTextRes) {
        mLeftTextView.setText(leftTextRes);
        if (mLeftTextView.getVisibility() != View.VISIBLE)
            mLeftTextView.setVisibility(View.VISIBLE);
    }

    public void setRightText(CharSequence rightTextStr) {
        mRightTextView.setText(rightTextStr);
        if (mRightTextView.getVisibility() != View.VISIBLE)
            mRightTextView.setVisibility(View.VISIBLE);
    }

    public void setRightText(int rightTextRes) {
        mRightTextView.setText(rightTextRes);
        if (mRightTextView.getVisibility() != View.VISIBLE)
            mRightTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Does not clear mIsBackButtonShowing, so after showBackButton clicks on the new image are
     * still reported as BACK_BUTTON.
     */
    public void setLeftImageResource(int resId) {
        mLeftImageView.setImageResource(resId);
        if (mLeftImageView.getVisibility() != View.VISIBLE)
            mLeftImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the back arrow in the left image view. While the back button is
     * showing, clicks on the left image are reported to the
     * OnTitleViewClickListener as TitleBarView.BACK_BUTTON.
     */
    public void showBackButton() {
        mIsBackButtonShowing = true;
        mLeftImageView.setImageResource(R.drawable.velravik_cloud_back_black);
        if (mLeftImageView.getVisibility() != View.VISIBLE)
            mLeftImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Reveals the arrow even in MODE_NORMAL, but the popup toggle still depends on mMode alone.
     */
    public void setArrowImageResource(int resId) {
        mArrowImageView.setImageResource(resId);
        if (mArrowImageView.getVisibility() != View.VISIBLE)
            mArrowImageView.setVisibility(View.VISIBLE);
    }

    public void setRightImageResource(int resId) {
        mRightImageView.setImageResource(resId);
        if (mRightImageView.getVisibility() != View.VISIBLE)
            mRightImageView.setVisibility(View.VISIBLE);
    }

    public void setSecondRightImageResource(int resId) {
        mSecondRightImageView.setImageResource(resId);
        if (mSecondRightImageView.getVisibility() != VISIBLE) {
            mSecondRightImageView.setVisibility(VISIBLE);
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden divider takes no space.
     */
    public void showDivide(boolean showDivide) {
        mShowDivide = showDivide;
        if (mShowDivide) {
            mDivideView.setVisibility(View.VISIBLE);
        } else {
            mDivideView.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter is read only when the popup is first built; once the window exists, a new
     * adapter passed here is not attached to the grid.
     */
    public void setAdapterData(BaseAdapter mAdapter) {
        this.mAdapter = mAdapter;
    }

    /**
     * Builds the popup on first use and reuses it afterwards, then shows it under the bar. The
     * showing flag is set and the arrow flips up even when no adapter was given, so the next tap
     * on the centred group takes the hide path.
     */
    private void showTitleList() {
        mIsDropDownListShowing = true;
        if (mAdapter != null) {
            if (window == null) {
                // Height is fixed from the item count at first build: 5 items give (5+3)/4 = 2
                // rows, 2*52+20 = 124 dp; 8 items give 2 rows too, 9 items give 3 rows and 176 dp;
                // 0 items give 20 dp. The width is the bar's width at that moment.
                int itemCount = mAdapter.getCount();
                RelativeLayout containerLayout = new RelativeLayout(getContext());
                LayoutParams containerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                containerLayout.setLayoutParams(containerLayoutParams);
                int paddingSize = DensityConverter.dp2px(getContext(), 10);
                containerLayout.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
                containerLayout.setBackgroundResource(R.color.velravik_cloud_main_bg);
                GridView gridView = new GridView(getContext());
                LayoutParams gridParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                gridView.setLayoutParams(gridParams);
                gridView.setNumColumns(4);
                gridView.setAdapter(mAdapter);
                gridView.setBackgroundResource(android.R.color.transparent);
                containerLayout.addView(gridView);
                gridView.setSelector(android.R.color.transparent);
                // Grid item clicks go to this class's onItemClick, which forwards them to
                // OnDropDownItemClickListener.
                gridView.setOnItemClickListener(this);
                // four columns per row, 52dp per row plus 20dp of padding
                window = new PopupWindow(containerLayout, getWidth(), DensityConverter
                        .dp2px(getContext(), (itemCount + 3) / 4 * 52 + 20));
            }
            // Re-set on every show. It runs for outside touches and for hideTitleList alike, so
            // all closes reset the flag and arrow and report false to the status listener.
            window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mIsDropDownListShowing = false;
                    setArrowImageRes(false);
                    if (mDropDownViewStatusListener != null) {
                        mDropDownViewStatusListener.onDropDownViewStatusChanged(false);
                    }
                }
            });
            // A background drawable together with outside-touchable lets a touch outside the popup
            // dismiss it; focusable lets it take key events such as back.
            window.setBackgroundDrawable(getContext().getResources().getDrawable(android.R.color.transparent));
            window.setFocusable(true);
            window.setOutsideTouchable(true);
            window.update();
            window.setAnimationStyle(R.style.velravik_cloud_up_to_down);
            // Anchored to the bar itself, so the grid opens directly beneath it; the true status
            // is reported only after this call.
            window.showAsDropDown(this);
            if (mDropDownViewStatusListener != null) {
                mDropDownViewStatusListener.onDropDownViewStatusChanged(true);
            }
        }
        setArrowImageRes(true);
    }

    /**
     * Clears the flag before dismissing. The status listener hears false only through the dismiss
     * listener, so nothing is reported if the popup was never built.
     */
    private void hideTitleList() {
        mIsDropDownListShowing = false;
        if (window != null) {
            window.dismiss();
        }
        setArrowImageRes(false);
    }

    /**
     * Lets callers close the popup, for example from their drop-down item click handler, since
     * onItemClick does not close it.
     */
    public void hideDropDownPage() {
        hideTitleList();
    }

    /**
     * BACK_BUTTON and LEFT_IMAGE_VIEW both act on the left ImageView; RIGHT_SECOND_IMAGE_VIEW
     * matches no case, so this call leaves that view unchanged.
     */
    public void setVisibility(TitleBarView viewType, int visibility) {
        switch (viewType) {
            case BACK_BUTTON:
                mLeftImageView.setVisibility(visibility);
                break;
            case LEFT_TEXT_VIEW:
                mLeftTextView.setVisibility(visibility);
                break;
            case TITLE_VIEW:
                mTitleTextView.setVisibility(visibility);
                break;
            case LEFT_IMAGE_VIEW:
                mLeftImageView.setVisibility(visibility);
                break;
            case RIGHT_IMAGE_VIEW:
                mRightImageView.setVisibility(visibility);
                break;
            case RIGHT_TEXT_VIEW:
                mRightTextView.setVisibility(visibility);
                break;
        }
    }

    /**
     * Starts from INVISIBLE, which is what RIGHT_SECOND_IMAGE_VIEW gets, since no case reads that
     * view.
     */
    public int getVisibility(TitleBarView viewType) {
        int visibility = INVISIBLE;
        switch (viewType) {
            case BACK_BUTTON:
                visibility = mLeftImageView.getVisibility();
                break;
            case LEFT_TEXT_VIEW:
                visibility = mLeftTextView.getVisibility();
                break;
            case TITLE_VIEW:
                visibility = mTitleTextView.getVisibility();
                break;
            case LEFT_IMAGE_VIEW:
                visibility = mLeftImageView.getVisibility();
                break;
            case RIGHT_IMAGE_VIEW:
                visibility = mRightImageView.getVisibility();
                break;
            case RIGHT_TEXT_VIEW:
                visibility = mRightTextView.getVisibility();
                break;
        }
        return visibility;
    }

    public void setOnTitleViewClickListener(OnTitleViewClickListener mTitleBarListener) {
        this.mTitleBarListener = mTitleBarListener;
    }

    public interface OnTitleViewClickListener {
        void onTitleBarClick(TitleBarView view);
    }

    /**
     * Finds the clicked child by comparing it with each stored view. Only the centred group acts
     * on its own; every other branch just reports to mTitleBarListener and does nothing when none
     * is set.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(mLeftTextView)) {
            if (mTitleBarListener != null) {
                mTitleBarListener.onTitleBarClick(TitleBarView.LEFT_TEXT_VIEW);
            }
        } else if (v.equals(mLeftImageView)) {
            if (mTitleBarListener != null) {
                if (mIsBackButtonShowing) {
                    mTitleBarListener.onTitleBarClick(TitleBarView.BACK_BUTTON);
                } else {
                    mTitleBarListener.onTitleBarClick(TitleBarView.LEFT_IMAGE_VIEW);
                }
            }
        } else if (v.equals(mMiddleLayout)) {
            // In MODE_NORMAL taps on the centred group are ignored and nothing is reported to the
            // title listener.
            if (mMode == MODE_LIST) {
                if (mIsDropDownListShowing) {
                    hideTitleList();
                } else {
                    showTitleList();
                }
            }
        } else if (v.equals(mRightTextView)) {
            if (mTitleBarListener != null) {
                mTitleBarListener.onTitleBarClick(TitleBarView.RIGHT_TEXT_VIEW);
            }
        } else if (v.equals(mRightImageView)) {
            if (mTitleBarListener != null) {
                mTitleBarListener.onTitleBarClick(TitleBarView.RIGHT_IMAGE_VIEW);
            }
        } else if (v.equals(mSecondRightImageView)) {
            if (mTitleBarListener != null) {
                mTitleBarListener.onTitleBarClick(TitleBarView.RIGHT_SECOND_IMAGE_VIEW);
            }
        }
    }

    public void setOnDropDownItemClickListener(OnDropDownItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Forwards grid clicks with the grid's own position and id, which come from the adapter given
     * to setAdapterData. The popup stays open afterwards.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mItemClickListener != null) {
            mItemClickListener.onDropDownItemClick(parent, view, position, id);
        }
    }

    public interface OnDropDownItemClickListener {
        public void onDropDownItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public void setOnDropDownViewStatusChangedListener(OnDropDownViewStatusChangedListener mDropDownViewStatusListener) {
        this.mDropDownViewStatusListener = mDropDownViewStatusListener;
    }

    /**
     * Called with true after the popup is shown and with false from its dismiss listener.
     */
    public interface OnDropDownViewStatusChangedListener {
        public void onDropDownViewStatusChanged(boolean isShowing);
    }


    /**
     * Shows or hides the indicator to the left of the title; GONE when hidden so it takes no
     * space.
     */
    public void toggleWaitView(boolean show) {
        if (show) {
            mWaitImageView.setVisibility(View.VISIBLE);
        } else {
            mWaitImageView.setVisibility(View.GONE);
        }
    }


}
