/*
 * Stand-in for the outside camera SDK's OpenGL video view: a plain view, black until the player sets the current
 * frame as its background.
 */
package com.velravik.video.view.opengl;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class VelravikGlSurfaceView extends View {
    public VelravikGlSurfaceView(Context context) {
        super(context);
    }

    public VelravikGlSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        setBackgroundColor(Color.BLACK);
    }
}
