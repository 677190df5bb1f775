/*
 * Row view for a device setting. It inflates a fixed layout into itself, then uses XML attributes
 * to choose the left label's string resource and which right-side widgets are visible: text,
 * arrow-less text, switch and arrow. Public setters later change the texts and the switch state,
 * and register a click listener on the switch.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;

public class DeviceSettingItemView extends RelativeLayout {

    private TextView leftText;
    private int leftTextId;
    private TextView rightText;
    private SwitchButton rightCheck;
    private TextView rightNoArrowText;
    private ImageView rightArrow;
    /**
     * Governs the visibility of rightText.
     */
    private boolean showReftText;
    private boolean showRightCheck;
    private boolean showRightArrow;
    private boolean showRightNoArrowText;

    public DeviceSettingItemView(Context context) {
        super(context);
        init(context, null);
    }

    public DeviceSettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DeviceSettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Attaching to this view makes the layout's children its own, so the findViewById calls in
        // initViews find them.
        LayoutInflater.from(context).inflate(R.layout.view_device_setting_item, this, true);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DeviceSettingItemView);
        // Attributes are read by position, so these indices must follow the attribute order in the
        // DeviceSettingItemView styleable. Defaults: right text shown, arrow shown, arrow-less
        // text hidden, switch hidden.
        leftTextId = ta.getResourceId(0, 0);
        showReftText = ta.getBoolean(1, true);
        showRightArrow = ta.getBoolean(2, true);
        showRightNoArrowText = ta.getBoolean(3, false);
        showRightCheck = ta.getBoolean(4, false);
        // Recycling is done only after every value has been copied into a field.
        ta.recycle();
        initViews();
    }

    private void initViews() {
        leftText = findViewById(R.id.leftText);
        rightText = findViewById(R.id.rightText);
        rightNoArrowText = findViewById(R.id.rightNoArrowText);
        rightCheck = findViewById(R.id.rightCheck);
        rightArrow = findViewById(R.id.rightArrow);
        rightText.setVisibility(showReftText ? VISIBLE : GONE);
        rightNoArrowText.setVisibility(showRightNoArrowText ? VISIBLE : GONE);
        rightCheck.setVisibility(showRightCheck ? VISIBLE : GONE);
        rightArrow.setVisibility(showRightArrow ? VISIBLE : GONE);
        // Zero means no label resource was given, so the layout's own text stays.
        if (leftTextId != 0) {
            leftText.setText(leftTextId);
        }
    }

    /**
     * Each setter checks for null, so a layout without that view id is skipped instead of
     * throwing.
     */
    public void setLeftText(String text){
        if(leftText != null){
            leftText.setText(text);
        }
    }

    public void setRightText(String text) {
        if (rightText != null) {
            rightText.setText(text);
        }
    }

    public void setRightNoArrowText(String text) {
        if (rightNoArrowText != null) {
            rightNoArrowText.setText(text);
        }
    }

    public void setRightCheck(boolean isCheck) {
        if (rightCheck != null) {
            rightCheck.setIsOn(isCheck, true);
        }
    }

    /**
     * The listener is registered on the switch itself rather than on the whole row.
     */
    public void setOnRightCheckListener(View.OnClickListener onRightCheckListener){
        if(rightCheck != null){
            rightCheck.setOnClickListener(onRightCheckListener);
        }
    }
}
