/*
 * Stand-in for the BeyondAR engine's support-library fragment, which no registry here serves. Its
 * view is a BeyondarGLSurfaceView filling the fragment; settings made before the view exists are
 * handed to it when it is created.
 */
package com.beyondar.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beyondar.android.view.BeyondarGLSurfaceView;
import com.beyondar.android.view.OnTouchBeyondarViewListener;
import com.beyondar.android.world.World;

public class BeyondarFragmentSupport extends Fragment {

    private World world;
    private float distanceFactor = 1;
    private OnTouchBeyondarViewListener touchListener;
    private BeyondarGLSurfaceView beyondarView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Only the AR view is returned, with no camera preview behind it, unlike BeyondAR, whose
        // fragment stacks a camera view under the AR view in a FrameLayout.
        beyondarView = new BeyondarGLSurfaceView(getActivity());
        beyondarView.setWorld(world);
        beyondarView.setDistanceFactor(distanceFactor);
        beyondarView.setOnTouchBeyondarViewListener(touchListener);
        return beyondarView;
    }

    public void setWorld(World world) {
        this.world = world;
        if (beyondarView != null) {
            beyondarView.setWorld(world);
        }
    }

    public World getWorld() {
        return world;
    }

    public void setDistanceFactor(float distanceFactor) {
        this.distanceFactor = distanceFactor;
        if (beyondarView != null) {
            beyondarView.setDistanceFactor(distanceFactor);
        }
    }

    public void setOnTouchBeyondarViewListener(OnTouchBeyondarViewListener touchListener) {
        this.touchListener = touchListener;
        if (beyondarView != null) {
            beyondarView.setOnTouchBeyondarViewListener(touchListener);
        }
    }
}
