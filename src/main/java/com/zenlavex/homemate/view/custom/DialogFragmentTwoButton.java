/*
 * Shows a two-button dialog whose title, content, button texts, left text color and listener come
 * from setters. onCreateView reads those fields once, so call the setters before the view is
 * built. An empty button text keeps the layout's label, and a zero color keeps the layout's left
 * color. A click first dismisses the dialog, then tells the listener which side was pressed.
 */
package com.zenlavex.homemate.view.custom;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.R;

/**
 * 两个按钮的对话框：标题、内容、左右按钮，点击任一按钮后关闭。
 */
public class DialogFragmentTwoButton extends DialogFragment implements View.OnClickListener {
    private String title;
    private String content;
    private String leftButtonText;
    private String rightButtonText;
    private int leftTextColor;
    private OnTwoButtonClickListener onTwoButtonClickListener;

    public interface OnTwoButtonClickListener {
        void onLeftButtonClick(View v);

        void onRightButtonClick(View v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the window's title bar, since the layout shows the title in its own
        // view.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_two_button, container, false);
        DialogFragmentOneButton.setText((TextView) view.findViewById(R.id.dialog_title_tv), title);
        DialogFragmentOneButton.setText((TextView) view.findViewById(R.id.dialog_content_tv), content);
        TextView leftButton = (TextView) view.findViewById(R.id.dialog_left_tv);
        TextView rightButton = (TextView) view.findViewById(R.id.dialog_right_tv);
        if (!TextUtils.isEmpty(leftButtonText)) {
            leftButton.setText(leftButtonText);
        }
        if (!TextUtils.isEmpty(rightButtonText)) {
            rightButton.setText(rightButtonText);
        }
        // Zero means unset because the field defaults to 0, so a fully transparent color cannot be
        // applied.
        if (leftTextColor != 0) {
            leftButton.setTextColor(leftTextColor);
        }
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // dismissAllowingStateLoss avoids the exception that dismiss() throws when the state is
        // already saved.
        dismissAllowingStateLoss();
        if (onTwoButtonClickListener != null) {
            if (v.getId() == R.id.dialog_left_tv) {
                onTwoButtonClickListener.onLeftButtonClick(v);
            } else {
                onTwoButtonClickListener.onRightButtonClick(v);
            }
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLeftButtonText(String leftButtonText) {
        this.leftButtonText = leftButtonText;
    }

    public void setRightButtonText(String rightButtonText) {
        this.rightButtonText = rightButtonText;
    }

    /**
     * @param color 颜色值
     */
    public void setLeftTextColor(int color) {
        // A resolved ARGB color, not a resource id, since it goes straight to setTextColor(int).
        this.leftTextColor = color;
    }

    public void setOnTwoButtonClickListener(OnTwoButtonClickListener onTwoButtonClickListener) {
        this.onTwoButtonClickListener = onTwoButtonClickListener;
    }
}
