/*
 * Robolectric test that sets the Wi-Fi and mobile states on the shadow ConnectivityManager, sends
 * a connectivity-change broadcast and reads ConnectivityBradcastReceiver's static connected flag.
 * The three cases expect the flag to be true when either network is connected or connecting, and
 * false when both are disconnected.
 */
package co.telvefen.shootnlearn.words.receivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;

import co.telvefen.shootnlearn.words.GameHost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * runFor, used in the helper, is inherited from GameHost.
 */
public class ConnectivityBradcastReceiverTest extends GameHost {

    @Test
    public void aBroadcastSetsTheSharedFlagFromWifiOrMobile() {
        assertEquals(true, connectedAfterBroadcast(State.CONNECTED, State.DISCONNECTED));
        assertEquals(false, connectedAfterBroadcast(State.DISCONNECTED, State.DISCONNECTED));
        // A mobile network that is only CONNECTING is expected to count as connected.
        assertEquals(true, connectedAfterBroadcast(State.DISCONNECTED, State.CONNECTING));
    }

    private static boolean connectedAfterBroadcast(State wifi, State mobile) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both network types are set on every call because the system service is shared, so states
        // from an earlier case would otherwise remain.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(wifi, ConnectivityManager.TYPE_WIFI));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(mobile, ConnectivityManager.TYPE_MOBILE));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The flag is read only after runFor(50), which gives the broadcast time to reach the
        // receiver.
        runFor(50);
        // The getter is static, so it reports whatever the most recent broadcast set.
        return ConnectivityBradcastReceiver.getIsConnected();
    }

    private static NetworkInfo network(State state, int type) {
        // The detailed state is taken by name from State, so CONNECTED maps to
        // DetailedState.CONNECTED. The subtype is 0 and the network is marked available.
        return ShadowNetworkInfo.newInstance(DetailedState.valueOf(state.name()), type, 0, true, state);
    }
}
