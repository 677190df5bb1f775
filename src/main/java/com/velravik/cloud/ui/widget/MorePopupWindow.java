/*
 * A drop-down popup with four command views, each routed to its own method of one
 * OnCmdClickListener. The constructor inflates the layout and wires the clicks. showPopupWindow
 * places the popup beside its anchor, and onClick dispatches by view id. Clicks do not dismiss the
 * popup.
 */
package com.velravik.cloud.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.velravik.cloud.R;

/**
 * The file list's "more" menu: upload, new folder, edit, upgrade.
 */
public class MorePopupWindow extends PopupWindow implements View.OnClickListener {
    private OnCmdClickListener mListener;

    public interface OnCmdClickListener {
        void onUpLoad();

        void onReBuild();

        void onEdit();

        void onUpGrade();
    }

    public MorePopupWindow(Context context) {
        // The final true makes the popup focusable, so it takes key input such as back.
        super(View.inflate(context, R.layout.velravik_cloud_more_popup, null), ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background together with outside touchability lets a touch outside the
        // popup dismiss it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        View view = getContentView();
        view.findViewById(R.id.velravik_cloud_more_upload).setOnClickListener(this);
        view.findViewById(R.id.velravik_cloud_more_rebuild).setOnClickListener(this);
        view.findViewById(R.id.velravik_cloud_more_edit).setOnClickListener(this);
        view.findViewById(R.id.velravik_cloud_more_upgrade).setOnClickListener(this);
    }

    public void setOnCmdClickListener(OnCmdClickListener listener) {
        mListener = listener;
    }

    public void showPopupWindow(View anchor) {
        // An x offset of the anchor's width puts the popup's left edge at the anchor's right edge,
        // just below it.
        showAsDropDown(anchor, anchor.getWidth(), 0);
    }

    @Override
    public void onClick(View v) {
        // Without a listener, clicks do nothing and the popup stays open.
        if (mListener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.velravik_cloud_more_upload) {
            mListener.onUpLoad();
        } else if (id == R.id.velravik_cloud_more_rebuild) {
            mListener.onReBuild();
        } else if (id == R.id.velravik_cloud_more_edit) {
            mListener.onEdit();
        } else if (id == R.id.velravik_cloud_more_upgrade) {
            mListener.onUpGrade();
        }
    }
}
