/*
 * Takes a snapshot of each current network's type, connection and roaming state as wrappers, and
 * answers mobile roaming and connection questions by scanning such a list. Callers fetch the list
 * once and can pass it to both checks so they see the same snapshot.
 */
package com.velnenor.assist.realtime.context;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

public class NetworkInfoProvider
{
    private final ConnectivityManager connectivityManager;

    public NetworkInfoProvider(Context context)
    {
        this.connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Networks with no NetworkInfo are left out, so the list can be shorter than the network
     * array.
     */
    public List<NetworkInfoWrapper> getNetworkInfos()
    {
        Network[] networks = connectivityManager.getAllNetworks();
        List<NetworkInfoWrapper> networkInfos = new ArrayList<>(networks.length);
        for (Network network : networks)
        {
            if (connectivityManager.getNetworkInfo(network) != null)
            {
                networkInfos.add(new NetworkInfoWrapper(connectivityManager.getNetworkInfo(network)));
            }
        }
        return networkInfos;
    }

    /**
     * True only if some mobile-type entry is roaming; an empty list gives false.
     */
    public boolean hasRoamingMobile(List<NetworkInfoWrapper> networkInfos)
    {
        for (NetworkInfoWrapper networkInfo : networkInfos)
        {
            if (networkInfo.type == ConnectivityManager.TYPE_MOBILE && networkInfo.roaming)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks if the device has mobile data connection
     * @return true if a mobile network is connected
     */
    public boolean hasConnectedMobile(List<NetworkInfoWrapper> networkInfos)
    {
        // An empty list gives false, as does a list whose only connected networks are not mobile.
        for (NetworkInfoWrapper networkInfo : networkInfos)
        {
            if (networkInfo.type == ConnectivityManager.TYPE_MOBILE && networkInfo.connected)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Copies the three values at construction, so later changes to the network are not reflected.
     */
    public static class NetworkInfoWrapper
    {
        public final int type;
        public final boolean connected;
        public final boolean roaming;

        public NetworkInfoWrapper(NetworkInfo networkInfo)
        {
            this(networkInfo.getType(), networkInfo.isConnected(), networkInfo.isRoaming());
        }

        /**
         * Lets a wrapper be built from plain values without a NetworkInfo.
         */
        public NetworkInfoWrapper(int type, boolean connected, boolean roaming)
        {
            this.type = type;
            this.connected = connected;
            this.roaming = roaming;
        }

        @Override
        public String toString()
        {
            return "NetworkInfoWrapper{"
                + "type=" + type
                + ", isConnected=" + connected
                + ", isRoaming=" + roaming
                + '}';
        }
    }
}
