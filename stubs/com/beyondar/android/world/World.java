/*
 * Stand-in for the BeyondAR engine's World, which no registry here serves. It keeps the player's
 * position, the objects with their list types and the plugins; nothing is rendered.
 */
package com.beyondar.android.world;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class World {

    private final List<BeyondarObject> beyondarObjects = new ArrayList<>();
    private final List<Object> plugins = new ArrayList<>();
    private double latitude;
    private double longitude;

    public World(Context context) {
    }

    /** Nothing is rendered, so there is no image to default to. */
    public void setDefaultImage(int defaultImage) {
    }

    /** The player's position. */
    public void setGeoPosition(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void addBeyondarObject(BeyondarObject beyondarObject) {
        addBeyondarObject(beyondarObject, 0);
    }

    public void addBeyondarObject(BeyondarObject beyondarObject, int worldListType) {
        beyondarObject.setWorldListType(worldListType);
        beyondarObjects.add(beyondarObject);
    }

    /** Removals take effect at once, so forceProcessRemoveQueue has nothing left to do. */
    public boolean remove(BeyondarObject beyondarObject) {
        return beyondarObjects.remove(beyondarObject);
    }

    public void forceProcessRemoveQueue() {
    }

    public void clearWorld() {
        beyondarObjects.clear();
    }

    public void addPlugin(Object plugin) {
        plugins.add(plugin);
    }

    public List<Object> getPlugins() {
        return plugins;
    }

    /** Every object in the world; each tells its list through getWorldListType. */
    public List<BeyondarObject> getBeyondarObjects() {
        return beyondarObjects;
    }
}
