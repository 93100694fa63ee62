/*
 * Stand-in for the BeyondAR engine's BeyondarObject, which no registry here serves.
 */
package com.beyondar.android.world;

public class BeyondarObject {

    private final long id;
    private int imageResource;
    private int worldListType;

    public BeyondarObject(long id) {
        this.id = id;
    }

    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }

    public int getImageResource() {
        return imageResource;
    }

    void setWorldListType(int worldListType) {
        this.worldListType = worldListType;
    }

    public int getWorldListType() {
        return worldListType;
    }
}
