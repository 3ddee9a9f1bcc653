/*
 * Stand-in for the device location service's client (com.baidu.location), which no registry here
 * serves and which needs its maker's server and the device. It hands the work on to Android's
 * LocationManager: fixes reach the registered listeners on the main thread.
 */
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private static boolean agreePrivacy;

    private final Context context;
    private final LocationManager locationManager;
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final LocationListener fixListener = this::deliver;
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private WebView assistantWebView;

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    /** Refuses until setAgreePrivacy(true) has been called. */
    public LocationClient(Context context) {
        if (!agreePrivacy) {
            throw new IllegalStateException("setAgreePrivacy(true) must come first");
        }
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    /** Takes effect at the next start(). */
    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        List<String> providers = providers();
        if (providers == null) return;
        for (String provider : providers) {
            // Android keeps sending fixes at this span in milliseconds, so a span of 0 sends them
            // as often as each provider gives them, unlike the real client, which takes 0 to mean
            // a single fix. Every enabled provider is asked, so GPS and network fixes both arrive.
            locationManager.requestLocationUpdates(provider, Math.max(option.getScanSpan(), 0), 0f,
                    fixListener, Looper.getMainLooper());
        }
    }

    public void stop() {
        locationManager.removeUpdates(fixListener);
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    /** Delivers the last known fix at once. */
    public void requestLocation() {
        List<String> providers = providers();
        if (providers == null) return;
        for (String provider : providers) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null) {
                deliver(last);
                return;
            }
        }
        diagnose(62, 4, "没有可用的定位结果");
    }

    /**
     * This is a fixed string here, unlike the real client, which reports its SDK version.
     */
    public String getVersion() {
        return "stand-in 1.0";
    }

    public void enableAssistantLocation(WebView webView) {
        webView.getSettings().setGeolocationEnabled(true);
        assistantWebView = webView;
    }

    public void disableAssistantLocation() {
        if (assistantWebView != null) {
            assistantWebView.getSettings().setGeolocationEnabled(false);
            assistantWebView = null;
        }
    }

    /** Answers through onConnectHotSpotMessage; false when the network state cannot be asked. */
    public boolean requestHotSpotState() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        boolean wifi = info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
        for (BDAbstractLocationListener listener : listeners) {
            listener.onConnectHotSpotMessage(info == null ? "" : info.getTypeName(), wifi ? 1 : 0);
        }
        return true;
    }

    /**
     * The providers to ask, GPS first when GNSS is on; null, after telling the listeners why, when
     * no fix can be had.
     */
    private List<String> providers() {
        boolean permitted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        if (!permitted || !LocationManagerCompat.isLocationEnabled(locationManager)) {
            diagnose(167, 8, "无定位权限或定位开关未打开");
            return null;
        }
        List<String> providers = new ArrayList<>();
        if (option.isOpenGnss() && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        if (providers.isEmpty()) {
            diagnose(62, 4, "没有可用的定位来源");
            return null;
        }
        return providers;
    }

    private void deliver(Location location) {
        int locType = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? 61 : 161;
        // Coordinates pass on as Android reports them, since this stub ignores the coordinate type
        // set in the options, whereas the real client converts them to that type.
        BDLocation fix = new BDLocation(location.getLatitude(), location.getLongitude(),
                location.getAltitude(), locType);
        for (BDAbstractLocationListener listener : listeners) {
            listener.onReceiveLocation(fix);
        }
    }

    private void diagnose(int locType, int diagnosticType, String message) {
        for (BDAbstractLocationListener listener : listeners) {
            listener.onLocDiagnosticMessage(locType, diagnosticType, message);
        }
    }
}
