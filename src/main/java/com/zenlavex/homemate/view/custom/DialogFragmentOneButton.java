package com.zenlavex.homemate.view.custom;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.R;

/**
 * 一个按钮的对话框：标题、内容和一个按钮，点击按钮后关闭。
 */
public class DialogFragmentOneButton extends DialogFragment implements View.OnClickListener {
    private String title;
    private String content;
    private String buttonText;
    private OnButtonClickListener onButtonClickListener;
    private DialogInterface.OnCancelListener onCancelListener;

    public interface OnButtonClickListener {
        void onButtonClick(View view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_one_button, container, false);
        setText((TextView) view.findViewById(R.id.dialog_title_tv), title);
        setText((TextView) view.findViewById(R.id.dialog_content_tv), content);
        TextView button = (TextView) view.findViewById(R.id.dialog_button_tv);
        if (!TextUtils.isEmpty(buttonText)) {
            button.setText(buttonText);
        }
        button.setOnClickListener(this);
        return view;
    }

    /**
     * 文字为空时隐藏
     */
    static void setText(TextView textView, String text) {
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
        if (onButtonClickListener != null) {
            onButtonClickListener.onButtonClick(v);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialog);
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }
}
