/*
 * Stand-in for the BeyondAR radar plugin, which no registry here serves. It keeps the radar's
 * settings for its view; nothing is drawn.
 */
package com.beyondar.android.plugin.radar;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class RadarWorldPlugin {

    private final Context context;
    private final Map<Integer, Integer> listColors = new HashMap<>();
    private final Map<Integer, Float> listDotRadius = new HashMap<>();
    private RadarView radarView;
    private double maxDistance;

    public RadarWorldPlugin(Context context) {
        this.context = context;
    }

    public void setRadarView(RadarView radarView) {
        this.radarView = radarView;
    }

    public RadarView getRadarView() {
        return radarView;
    }

    public void setMaxDistance(double maxDistance) {
        this.maxDistance = maxDistance;
    }

    public void setListColor(int worldListType, int color) {
        listColors.put(worldListType, color);
    }

    public void setListDotRadius(int worldListType, float radius) {
        listDotRadius.put(worldListType, radius);
    }
}
