/*
 * Stand-in for the BeyondAR radar view, which no registry here serves. Drawing the radar is
 * rendering, so this plain View draws nothing.
 */
package com.beyondar.android.plugin.radar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RadarView extends View {

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
