/*
 * A SeekBar whose steps are the entries of a string list, with each entry's text drawn beneath its
 * step. setAdapter sets the maximum so that progress is an entry index. onDraw spaces the labels
 * evenly across the padded width. Releasing the thumb reports the current index to an
 * AdapterView.OnItemClickListener.
 */
package com.velravik.cloud.ui.widget.comboSeekBar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.SeekBar;

import com.velravik.cloud.utils.DensityConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * A seek bar that stops on its entries only, with their texts under it; choosing an entry tells
 * the item click listener its position.
 */
public class VelravikCloudComboSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> mItems = new ArrayList<>();
    private AdapterView.OnItemClickListener mListener;

    public VelravikCloudComboSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setTextSize(DensityConverter.dp2px(context, 12));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // The 20 dp bottom padding reserves room for the labels drawn along the bottom edge.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), DensityConverter.dp2px(context, 20));
        // The bar listens to itself; another OnSeekBarChangeListener set from outside would
        // replace it and stop item callbacks.
        setOnSeekBarChangeListener(this);
    }

    public void setColor(int color) {
        setProgressTintList(ColorStateList.valueOf(color));
        setThumbTintList(ColorStateList.valueOf(color));
        mTextPaint.setColor(color);
    }

    public void setAdapter(List<String> items) {
        mItems = items;
        // A maximum of size minus one makes each progress step one entry; an empty list gives a
        // maximum of 0.
        setMax(Math.max(0, items.size() - 1));
        setProgress(0);
        invalidate();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < mItems.size(); i++) {
            // Example: a width of 300 with 4 entries puts labels at 0, 100, 200 and 300 past the
            // left padding; a single entry sits at the left.
            float x = getPaddingLeft() + (mItems.size() == 1 ? 0 : width * i / (float) (mItems.size() - 1));
            // Subtracting the descent keeps letters with descenders inside the bottom of the view.
            canvas.drawText(mItems.get(i), x, getHeight() - mTextPaint.descent(), mTextPaint);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mListener != null) {
            // There is no parent AdapterView, so null is passed, and the index serves as both
            // position and id.
            mListener.onItemClick(null, this, getProgress(), getProgress());
        }
    }
}
