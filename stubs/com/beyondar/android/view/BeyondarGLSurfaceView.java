/*
 * Stand-in for the BeyondAR engine's AR view, which no registry here serves. It is a plain View
 * with no OpenGL. Its camera stands at the world's position and faces north with a 60 degree
 * field of view across the view's width; every object sits at mid-height and covers the square
 * of a 1 m wide image at its distance.
 */
package com.beyondar.android.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.beyondar.android.world.BeyondarObject;
import com.beyondar.android.world.GeoObject;
import com.beyondar.android.world.World;

import java.util.ArrayList;
import java.util.Comparator;

public class BeyondarGLSurfaceView extends View {

    private static final double FIELD_OF_VIEW = Math.toRadians(60);
    private static final double EARTH_RADIUS = 6371000;

    private World world;
    private float distanceFactor = 1;
    private OnTouchBeyondarViewListener touchListener;

    public BeyondarGLSurfaceView(Context context) {
        super(context);
    }

    public void setWorld(World world) {
        this.world = world;
    }

    /** Objects are seen as if they were this many times closer. */
    public void setDistanceFactor(float distanceFactor) {
        this.distanceFactor = distanceFactor;
    }

    public void setOnTouchBeyondarViewListener(OnTouchBeyondarViewListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && touchListener != null) {
            touchListener.onTouchBeyondarView(event, this);
        }
        return true;
    }

    /** Adds to beyondarObjects, nearest first, the world's objects seen at (x, y). */
    public void getBeyondarObjectsOnScreenCoordinates(float x, float y,
            ArrayList<BeyondarObject> beyondarObjects) {
        if (world == null) {
            return;
        }
        double focalLength = getWidth() / 2.0 / Math.tan(FIELD_OF_VIEW / 2);
        ArrayList<GeoObject> seen = new ArrayList<>();
        for (BeyondarObject beyondarObject : world.getBeyondarObjects()) {
            if (!(beyondarObject instanceof GeoObject)) {
                continue;
            }
            GeoObject geoObject = (GeoObject) beyondarObject;
            double north = north(geoObject);
            if (north <= 0) {
                continue; // behind the camera
            }
            double halfSize = focalLength * 0.5 * distanceFactor / distance(geoObject);
            double screenX = getWidth() / 2.0 + focalLength * east(geoObject) / north;
            if (Math.abs(screenX - x) <= halfSize && Math.abs(getHeight() / 2.0 - y) <= halfSize) {
                seen.add(geoObject);
            }
        }
        seen.sort(Comparator.comparingDouble(this::distance));
        beyondarObjects.addAll(seen);
    }

    private double north(GeoObject geoObject) {
        return Math.toRadians(geoObject.getLatitude() - world.getLatitude()) * EARTH_RADIUS;
    }

    private double east(GeoObject geoObject) {
        return Math.toRadians(geoObject.getLongitude() - world.getLongitude()) * EARTH_RADIUS
                * Math.cos(Math.toRadians(world.getLatitude()));
    }

    private double distance(GeoObject geoObject) {
        return Math.hypot(north(geoObject), east(geoObject));
    }
}
