/*
 * Reads the device position through Android's LocationManager and saves it as strings under the
 * keys lat and long in the my_prefs shared preferences. Setup happens in the constructor: it
 * registers this object for network and GPS updates depending on which providers and Wi-Fi are on,
 * seeds latitude and longitude from the last known fixes, and then writes them once. After that,
 * each onLocationChanged callback overwrites the fields and the same two keys, so my_prefs holds
 * the newest fix from whichever provider reported last.
 */
package com.allanor.customer.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.allanor.customer.ui.DashboardTabActivity;

import activity.PermissionRequester;
import content.PermissionHelper;
import logging.Logger2;

public class GpsTrackerService extends Service implements LocationListener {
    public final Context context;
    /**
     * Captured once in the constructor; the empty provider callbacks below never update these
     * flags.
     */
    public boolean gpsEnabled = false;
    public boolean networkEnabled = false;
    public double latitude;
    public Location lastLocation;
    public LocationManager locationManager;
    public double longitude;
    public WifiManager wifiManager;

    public GpsTrackerService(Context context) {
        this.context = context;
        try {
            this.locationManager = (LocationManager) this.context.getSystemService("location");
            this.wifiManager = (WifiManager) this.context.getApplicationContext().getSystemService("wifi");
            this.gpsEnabled = this.locationManager.isProviderEnabled("gps");
            this.networkEnabled = this.locationManager.isProviderEnabled("network");
            boolean isWifiEnabled = this.wifiManager.isWifiEnabled();
            // With GPS, the network provider and Wi-Fi all off, nothing is registered and the
            // preferences are not written, so any earlier lat and long values stay.
            if (!this.gpsEnabled && !this.networkEnabled && !isWifiEnabled) {
                return;
            }
            if (this.networkEnabled) {
                // The cast needs the context to be an Activity whenever the permission is missing;
                // otherwise the ClassCastException goes to the catch below.
                if (PermissionHelper.check(context, "android.permission.ACCESS_FINE_LOCATION") != 0) {
                    PermissionRequester.requestPermissions((Activity) context, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 101);
                }
                // A zero interval and zero distance ask for every update the provider produces.
                this.locationManager.requestLocationUpdates("network", 0, 0.0f, this);
                Log.d("Network", "Network");
                if (this.locationManager != null) {
                    this.lastLocation = this.locationManager.getLastKnownLocation("network");
                    if (this.lastLocation != null) {
                        this.latitude = this.lastLocation.getLatitude();
                        this.longitude = this.lastLocation.getLongitude();
                        Logger2.log(DashboardTabActivity.TAG, "isNetworkEnabled : Location : Latitude : " + this.latitude + " : Longitude : " + this.longitude);
                    }
                }
            }
            // GPS is tried only when the network provider gave no last known fix, so a network fix
            // keeps GPS unregistered.
            if (this.gpsEnabled && this.lastLocation == null) {
                if (PermissionHelper.check(context, "android.permission.ACCESS_FINE_LOCATION") != 0) {
                    PermissionRequester.requestPermissions((Activity) context, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 102);
                }
                this.locationManager.requestLocationUpdates("gps", 0, 0.0f, this);
                Log.d("GPS Enabled", "GPS Enabled");
                if (this.locationManager != null) {
                    this.lastLocation = this.locationManager.getLastKnownLocation("gps");
                    if (this.lastLocation != null) {
                        this.latitude = this.lastLocation.getLatitude();
                        this.longitude = this.lastLocation.getLongitude();
                        Logger2.log(DashboardTabActivity.TAG, "isGPSEnabled : Location : Latitude : " + this.latitude + " : Longitude : " + this.longitude);
                    }
                }
            }
            // Registers the network provider again and replaces lastLocation with its last fix; if
            // that fix is null, lastLocation becomes null while latitude and longitude keep the
            // values read above.
            if (isWifiEnabled) {
                this.locationManager.requestLocationUpdates("network", 0, 0.0f, this);
                Log.d("Network", "Network");
                if (this.locationManager != null) {
                    this.lastLocation = this.locationManager.getLastKnownLocation("network");
                    if (this.lastLocation != null) {
                        this.latitude = this.lastLocation.getLatitude();
                        this.longitude = this.lastLocation.getLongitude();
                        Logger2.log(DashboardTabActivity.TAG, "wifiEnabled : Location : Latitude : " + this.latitude + " : Longitude : " + this.longitude);
                    }
                }
            }
            // Writes whatever the fields hold; with no fix from any provider both keep the double
            // default, so "0.0" is stored for each key.
            SharedPreferences.Editor edit = context.getSharedPreferences("my_prefs", 0).edit();
            edit.putString("long", String.valueOf(this.longitude));
            edit.putString("lat", String.valueOf(this.latitude));
            edit.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            this.latitude = location.getLatitude();
            this.longitude = location.getLongitude();
            Logger2.log(DashboardTabActivity.TAG, "onLocationChanged : Location : Latitude : " + this.latitude + " : Longitude : " + this.longitude);
            SharedPreferences.Editor edit = this.context.getSharedPreferences("my_prefs", 0).edit();
            edit.putString("long", String.valueOf(this.longitude));
            edit.putString("lat", String.valueOf(this.latitude));
            edit.apply();
        }
    }

    @Override
    public void onProviderDisabled(String str) {
    }

    @Override
    public void onProviderEnabled(String str) {
    }

    @Override
    public void onStatusChanged(String str, int i, Bundle bundle) {
    }
}
