/*
 * Tests location tracking by MyService and the admin's location map in Getlocation. trackingIntent
 * logs in as the salesperson, sets up the menu, grants the fine location permission it asked for,
 * and returns the MyService intent the menu then started. The tests build that service by hand,
 * feed it GPS fixes through the shadow LocationManager and wait for the points to reach the
 * server's "locations" table. openMap opens Getlocation as the admin and takes its GoogleMap,
 * whose markers, polyline and camera show the points the server returns for the chosen day.
 */
package core.newtech.com.core;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import core.newtech.alaram.reciewer.MyService;
import core.newtech.alaram.reciewer.followup_reminder_service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Location tracking (MyService) and the location map (Getlocation). */
public class LocationTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locations = app.getSystemService(LocationManager.class);

    /** The MyService intent the SALESPERSON's menu starts once the location it asks for is granted. */
    private Intent trackingIntent() {
        loginAs("9000000001");
        menu home = Robolectric.setupActivity(menu.class);
        // Setting up the menu asks for permissions; the last request must include fine location.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // Before the grant, the only service started is the reminder service.
        assertEquals(followup_reminder_service.class.getName(), shadowOf(app).peekNextStartedService().getComponent().getClassName());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A new int array is filled with 0, the value of PERMISSION_GRANTED, so every requested
        // permission reads as granted.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        assertTrue(ShadowToast.showedToast("Location Service Start"));
        Intent started;
        // Skips the other started services until the one for MyService.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(MyService.class.getName()));
        assertEquals("S001", started.getStringExtra("scode"));
        assertEquals("COREDB", started.getStringExtra("dbname"));
        return started;
    }

    private void move(double lat, double lng) {
        // Moves the clock two minutes before each fix, so consecutive fixes are two minutes apart;
        // time and elapsed time are read after the step.
        SystemClock.sleep(TimeUnit.MINUTES.toMillis(2));
        Location at = new Location(LocationManager.GPS_PROVIDER);
        at.setLatitude(lat);
        at.setLongitude(lng);
        at.setTime(System.currentTimeMillis());
        at.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Hands the fix to the listeners registered on the GPS provider.
        shadowOf(locations).simulateLocation(at);
    }

    /** Getlocation as the ADMIN's menu opens it, and its map. */
    private GoogleMap openMap(Activity[] screen) {
        screen[0] = open("9000000002", "Location", Getlocation.class);
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) screen[0].getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        return map[0];
    }

    private static void assertAt(double lat, double lng, LatLng point) {
        // Coordinates are compared within 1e-9.
        assertEquals(lat, point.latitude, 1e-9);
        assertEquals(lng, point.longitude, 1e-9);
    }

    @Test
    public void trackedPositionsAreDrawnForThatSalespersonAndDay() {
        // The GPS provider is enabled before the service starts.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ServiceController<MyService> service = Robolectric.buildService(MyService.class, trackingIntent()).create().startCommand(0, 1);
        move(12.9716, 77.5946);
        // Each fix is expected to add exactly one point on the server.
        waitFor(() -> server.table("locations").size() == 1);
        move(12.9352, 77.6245);
        waitFor(() -> server.table("locations").size() == 2);
        service.destroy();
        // Destroying the service removes its location listener.
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());

        GoogleMap map = openMap(new Activity[1]);
        waitFor(() -> map.getMarkers().size() == 2);
        // The first point is titled "Start Point" and the camera is centred on it; the polyline
        // joins both points.
        assertEquals("Start Point", map.getMarkers().get(0).getTitle());
        assertAt(12.9716, 77.5946, map.getMarkers().get(0).getPosition());
        assertAt(12.9352, 77.6245, map.getMarkers().get(1).getPosition());
        assertEquals(2, map.getPolylines().get(0).getPoints().size());
        assertAt(12.9716, 77.5946, map.getCamera().target);
    }

    @Test
    public void aDayWithoutPositionsLeavesTheMapEmptyAndAPickedDayIsDrawn() {
        // A point on an earlier day, stored under its own field names; today's map finds nothing.
        JsonObject old = new JsonObject();
        old.addProperty("A_salespersoncode", "S001");
        old.addProperty("A_latitude", 13.0);
        old.addProperty("A_logitude", 77.5);
        old.addProperty("time", "2026-07-09T10:15:00");
        server.table("locations").add(old);
        Activity[] screen = new Activity[1];
        GoogleMap map = openMap(screen);
        waitForToast("No record found.");
        assertTrue(map.getMarkers().isEmpty());

        EditText date = screen[0].findViewById(R.id.ed1);
        // A touch on the date field opens the date picker.
        date.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so 6 shows as 07 in the field.
        picker.updateDate(2026, 6, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The picked day's reply is drawn, and the added point is the second marker.
        waitFor(() -> map.getMarkers().size() == 2);
        assertEquals("2026-07-09", date.getText().toString());
        assertAt(13.0, 77.5, map.getMarkers().get(1).getPosition());
    }

    @Test
    public void withoutThePermissionNoPositionIsAskedForOrSent() {
        Intent tracking = trackingIntent();
        // taken back in the settings
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With the permission taken back, the service registers no listener and stops itself.
        MyService service = Robolectric.buildService(MyService.class, tracking).create().startCommand(0, 1).get();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aPointWithOneCoordinateMissingDrawsNothing() {
        // A reply of one point whose longitude is an empty string.
        server.on("/CORE/api/GetLocation", request -> {
            JsonObject point = new JsonObject();
            point.addProperty("A_lat", "12.9716");
            point.addProperty("A_log", "");
            JsonArray points = new JsonArray();
            points.add(point);
            return points;
        });
        GoogleMap map = openMap(new Activity[1]);
        // Nothing is drawn, and the screen shows its no-data toast.
        waitForToast("No Data Found For this Fr.");
        assertTrue(map.getMarkers().isEmpty());
    }
}
