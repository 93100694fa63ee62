package co.telvefen.shootnlearn.words.receivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;

import co.telvefen.shootnlearn.words.GameHost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

public class ConnectivityBradcastReceiverTest extends GameHost {

    @Test
    public void aBroadcastSetsTheSharedFlagFromWifiOrMobile() {
        assertEquals(true, connectedAfterBroadcast(DetailedState.CONNECTED, DetailedState.DISCONNECTED));
        assertEquals(false, connectedAfterBroadcast(DetailedState.DISCONNECTED, DetailedState.DISCONNECTED));
        assertEquals(true, connectedAfterBroadcast(DetailedState.DISCONNECTED, DetailedState.CONNECTING));
    }

    private static boolean connectedAfterBroadcast(DetailedState wifi, DetailedState mobile) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(wifi, ConnectivityManager.TYPE_WIFI));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(mobile, ConnectivityManager.TYPE_MOBILE));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        runFor(50);
        return ConnectivityBradcastReceiver.getIsConnected();
    }

    private static NetworkInfo network(DetailedState state, int type) {
        NetworkInfo.State simple = state == DetailedState.CONNECTED ? NetworkInfo.State.CONNECTED
                : state == DetailedState.CONNECTING ? NetworkInfo.State.CONNECTING : NetworkInfo.State.DISCONNECTED;
        return ShadowNetworkInfo.newInstance(state, type, 0, true, simple);
    }
}
