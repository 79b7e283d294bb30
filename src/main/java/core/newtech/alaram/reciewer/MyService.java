/*
 * Runs as a started service. When location permission is granted, it subscribes to GPS updates and
 * posts each reported position to the server database named in the start intent, tagged with the
 * salesperson code. onStartCommand stores the extras and the API proxy, and onLocationChanged
 * reads them, so this setup must come before any update. onDestroy unsubscribes.
 */
package core.newtech.alaram.reciewer;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import core.newtech.Restclient.ApiClient;
import core.newtech.Restclient.ApiInterface;
import core.newtech.model.LocationGet;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Started by the menu for a SALESPERSON with extras scode and dbname: posts each position the
 * device reports as LocationGet, until the service is destroyed.
 */
public class MyService extends Service implements LocationListener {
    private static final String TAG = "MyService";
    /**
     * Passed to requestLocationUpdates as minTime in milliseconds and minDistance in metres:
     * 60,000 ms and 10 m between updates.
     */
    private static final long MIN_TIME = 60 * 1000;
    private static final float MIN_DISTANCE = 10;
    private LocationManager locationManager;
    private ApiInterface apiService;
    private String scode, dbname;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        scode = intent.getStringExtra("scode");
        dbname = intent.getStringExtra("dbname");
        apiService = ApiClient.getClient().create(ApiInterface.class);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // This service is the LocationListener, so updates arrive on the thread that made this
            // call, the main thread.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME, MIN_DISTANCE, this);
        } else {
            Log.e(TAG, "Location permission not granted");
            // Without permission the service stops at once. No listener was registered, so
            // onDestroy's removeUpdates has nothing to remove.
            stopSelf();
        }
        // START_REDELIVER_INTENT makes the system restart a killed service with the same intent,
        // so scode and dbname come back rather than being null.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onLocationChanged(Location location) {
        LocationGet position = new LocationGet();
        position.setA_salespersoncode(scode);
        position.setA_latitude(location.getLatitude());
        position.setA_logitude(location.getLongitude());
        // Each position is sent on its own enqueue. A failed post is only logged and not retried.
        apiService.sendLocation("application/json", dbname, position).enqueue(new Callback<LocationGet>() {
            @Override
            public void onResponse(Call<LocationGet> call, Response<LocationGet> response) {
            }

            @Override
            public void onFailure(Call<LocationGet> call, Throwable t) {
                Log.e(TAG, t.toString());
            }
        });
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onDestroy() {
        // Guards the case where onDestroy runs without a prior onStartCommand, when
        // locationManager was never set.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
