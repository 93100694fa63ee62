/*
 * Stand-in for the BeyondAR engine's touch listener, which no registry here serves.
 */
package com.beyondar.android.view;

import android.view.MotionEvent;

public interface OnTouchBeyondarViewListener {

    void onTouchBeyondarView(MotionEvent event, BeyondarGLSurfaceView beyondarView);
}
