/*
 * Stand-in for the BeyondAR engine's BeyondarObject, which no registry here serves. Nothing is
 * rendered, so its image is not kept.
 */
package com.beyondar.android.world;

public class BeyondarObject {

    private int worldListType;

    public BeyondarObject(long id) {
    }

    public void setImageResource(int imageResource) {
    }

    void setWorldListType(int worldListType) {
        this.worldListType = worldListType;
    }

    public int getWorldListType() {
        return worldListType;
    }
}
