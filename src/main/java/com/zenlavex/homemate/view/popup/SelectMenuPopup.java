/*
 * A PopupWindow whose content is a vertical LinearLayout built in code. addAction appends one
 * padded TextView per SelectMenu, in call order, and show places the window below an anchor view.
 */
package com.zenlavex.homemate.view.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenlavex.homemate.R;

/**
 * 在锚点下方弹出的菜单，点击某一项后关闭并回调OnItemOnClickListener。
 */
public class SelectMenuPopup extends PopupWindow {
    private final LinearLayout menuLayout;
    private OnItemOnClickListener itemOnClickListener;

    public interface OnItemOnClickListener {
        void onItemClick(SelectMenu item, int position);
    }

    public SelectMenuPopup(Context context, int width, int height) {
        super(width, height);
        menuLayout = new LinearLayout(context);
        menuLayout.setOrientation(LinearLayout.VERTICAL);
        menuLayout.setBackgroundResource(R.color.dialog_bg);
        setContentView(menuLayout);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void addAction(final SelectMenu menu) {
        // The position is the child count before this item is added, so entries are numbered 0, 1,
        // 2 in the order addAction was called. It is captured now rather than looked up at click
        // time.
        final int position = menuLayout.getChildCount();
        TextView textView = new TextView(menuLayout.getContext());
        // 12 dp converted to pixels, so a density of 2.0 gives 24 px; the cast drops any fraction.
        int padding = (int) (12 * textView.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(textView.getResources().getColor(R.color.dialog_text));
        textView.setText(menu.title);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any item tap closes the menu, even when no listener is set.
                dismiss();
                if (itemOnClickListener != null) {
                    itemOnClickListener.onItemClick(menu, position);
                }
            }
        });
        menuLayout.addView(textView);
    }

    public void setItemOnClickListener(OnItemOnClickListener itemOnClickListener) {
        // The listener is read at click time, so it can be set before or after the items are
        // added.
        this.itemOnClickListener = itemOnClickListener;
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }
}
