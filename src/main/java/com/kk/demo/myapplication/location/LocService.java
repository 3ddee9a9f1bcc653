/*
 * Wraps one Baidu LocationClient held in a static field, so every LocService instance and the
 * static methods share the same client and the cached default and custom options. The constructor
 * must run first: it creates the client from the given context and applies the default option.
 * Until a client exists, every method does nothing or returns false or null. Callers then register
 * listeners and call start. Because setLocationOption stops a running client, start has to be
 * called again afterwards.
 */
package com.kk.demo.myapplication.location;

import android.content.Context;
import android.webkit.WebView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocService {
    /**
     * Null until the first constructor succeeds, and stays null if construction threw, which
     * leaves the service inert.
     */
    private static LocationClient client = null;
    private static LocationClientOption mOption, DIYoption;
    private Object objLock = new Object();
    public LocService(Context locationContext){
        synchronized (objLock) {
            if(client == null){
                try {
                    client = new LocationClient(locationContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs on every construction, so a new instance resets the shared client to the
            // default option even if a custom one was applied earlier.
            if(client != null)
                client.setLocOption(getDefaultLocationClientOption());
        }
    }
    /**
     * Returns true only when both client and listener are non-null; a repeated registration is
     * passed straight to the SDK.
     */
    public boolean registerListener(BDAbstractLocationListener listener){
        boolean isSuccess = false;
        if(client != null && listener != null){
            client.registerLocationListener(listener);
            isSuccess = true;
        }
        return isSuccess;
    }
    public void unregisterListener(BDAbstractLocationListener listener){
        if(client != null && listener != null){
            client.unRegisterLocationListener(listener);
        }
    }
    public String getSDKVersion(){
        String version = null;
        if(client != null){
            version = client.getVersion();
        }
        return version;
    }
    public static boolean setLocationOption(LocationClientOption option){
        boolean isSuccess = false;
        if(client != null && option != null){
            // Stopping first means the new option is applied to an idle client, which is left
            // stopped afterwards.
            if(client.isStarted())
                client.stop();
            DIYoption = option;
            client.setLocOption(option);
            isSuccess = true;
        }
        return isSuccess;
    }
    public void enableAssistanLocation(WebView webView) {
        if(client != null) {
            client.enableAssistantLocation(webView);
        }
    }
    public void disableAssistantLocation() {
        if(client != null) {
            client.disableAssistantLocation();
        }
    }
    /**
     * Built once and then cached, so every caller gets the same object and any change made to it
     * affects later users of the default.
     */
    public static LocationClientOption getDefaultLocationClientOption(){
        if(mOption == null){
            mOption = new LocationClientOption();
            mOption.setCoorType("bd09ll");
            mOption.setScanSpan(3000);
            mOption.setIsNeedAddress(true);
            mOption.setIsNeedLocationDescribe(true);
            mOption.setNeedDeviceDirect(false);
            mOption.setLocationNotify(false);
            mOption.setIgnoreKillProcess(true);
            mOption.setIsNeedLocationDescribe(true);
            mOption.setIsNeedLocationPoiList(true);
            mOption.SetIgnoreCacheException(false);

            mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            mOption.setIsNeedAltitude(true);

            mOption.setFirstLocType(LocationClientOption.FirstLocType.SPEED_IN_FIRST_LOC);
        }
        return mOption;
    }
    public LocationClientOption getOption(){
        // An option created here is only returned; it is not applied to the client.
        if(DIYoption == null)
            DIYoption = new LocationClientOption();
        return DIYoption;
    }
    public void start(){
        synchronized (objLock) {
            // The isStarted check makes repeated start calls harmless.
            if(client != null && !client.isStarted()){
                client.start();
            }
        }
    }
    public void requestLocation(){
        if(client != null){
            client.requestLocation();
        }
    }
    public void stop(){
        synchronized (objLock) {
            if(client != null && client.isStarted()){
                client.stop();
            }
        }
    }
    public boolean isStart() {
        if (null == client) {
            return false;
        } else {
            return client.isStarted();
        }
    }
    public boolean requestHotSpotState() {
        if (null == client) {
            return false;
        } else {
            return client.requestHotSpotState();
        }
    }
}
