/*
 * Stand-in for the device location service's listener (com.baidu.location), which no registry
 * here serves: the three callbacks the app overrides.
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);

    /** hotSpotState is 1 when the active network is Wi-Fi, else 0. */
    public void onConnectHotSpotMessage(String networkType, int hotSpotState) {
    }

    public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
    }
}
