/*
 * Stand-in for the BeyondAR engine's GeoObject, which no registry here serves: an object placed
 * by latitude and longitude. Every object is seen at mid-height, so the altitude is not kept.
 */
package com.beyondar.android.world;

public class GeoObject extends BeyondarObject {

    private double latitude;
    private double longitude;

    public GeoObject(long id) {
        super(id);
    }

    public void setGeoPosition(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void setGeoPosition(double latitude, double longitude, double altitude) {
        setGeoPosition(latitude, longitude);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
