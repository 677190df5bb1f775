/*
 * Holds one of four transfer states and shows its text. idle and preparing show string resources,
 * setProgress shows the number with a percent sign, and complete shows its own text and forces the
 * progress to 100.
 */
package com.velravik.cloud.ui.widget.progressButton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.velravik.cloud.R;

/**
 * A transfer's button: idle (tap to start), preparing, its progress in percent, or complete.
 */
public class ProgressButton extends Button {
    private ProgressState mState = ProgressState.IDLE;
    private int mProgress;

    public enum ProgressState {
        IDLE, PREPARING, PROGRESS, COMPLETE
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A new button starts idle with its idle text.
        idle();
    }

    public ProgressState getState() {
        return mState;
    }

    public int getProgress() {
        return mProgress;
    }

    public void idle() {
        mState = ProgressState.IDLE;
        setText(R.string.velravik_cloud_progress_idle);
    }

    public void preparing() {
        mState = ProgressState.PREPARING;
        setText(R.string.velravik_cloud_progress_preparing);
    }

    /**
     * The value is not clamped; for example 42 shows "42%".
     */
    public void setProgress(int progress) {
        mProgress = progress;
        mState = ProgressState.PROGRESS;
        setText(progress + "%");
    }

    public void complete() {
        // complete forces the progress to 100, while idle and preparing keep the last progress
        // value.
        mProgress = 100;
        mState = ProgressState.COMPLETE;
        setText(R.string.velravik_cloud_progress_complete);
    }
}
