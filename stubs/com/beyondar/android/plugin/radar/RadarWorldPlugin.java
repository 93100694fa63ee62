/*
 * Stand-in for the BeyondAR radar plugin, which no registry here serves. It keeps its radar view;
 * the radar draws nothing, so the distance, colour and dot settings are not kept.
 */
package com.beyondar.android.plugin.radar;

import android.content.Context;

public class RadarWorldPlugin {

    private RadarView radarView;

    public RadarWorldPlugin(Context context) {
    }

    public void setRadarView(RadarView radarView) {
        this.radarView = radarView;
    }

    public RadarView getRadarView() {
        return radarView;
    }

    public void setMaxDistance(double maxDistance) {
    }

    public void setListColor(int worldListType, int color) {
    }

    public void setListDotRadius(int worldListType, float radius) {
    }
}
