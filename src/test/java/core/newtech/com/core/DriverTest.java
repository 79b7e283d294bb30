/*
 * Tests the driver's challan screens with Robolectric against the test server that the base class
 * holds. deliver() grants fine location and plants a last known GPS fix. It then opens the
 * driver's challan list, taps deliver on the single row and answers the two camera captures this
 * starts. The "Delivered" toast and an emptied list show that the delivery went through. Tests
 * that need a delivered challan call deliver() first, then check the stored delivery, the driver's
 * and an admin's status screens with the challan PDF, the path without the permission, and failing
 * replies.
 */
package core.newtech.com.core;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import core.newtech.server.RestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A driver's delivery of his challans, and the status of delivered challans. */
public class DriverTest extends AppTest {
    /**
     * Mobile number the driver logs in with through open(...).
     */
    private static final String DRIVER = "9000000003";

    /** Answers the camera the screen opened with a small picture of that colour. */
    private static void photograph(Activity screen, int colour) {
        // The screen must already have started the capture; each call takes the oldest pending
        // request, so two calls in a row answer two captures in the order they were started.
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // An 8x8 ARGB bitmap filled with one colour is enough for the "data" extra that a camera
        // result carries.
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        // Hands the result back to the screen as RESULT_OK for the request it started.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
    }

    /** The driver delivers his challan C9001 from his menu's "Challan": picture, signature, position. */
    private Drchallanlist deliver() {
        Application app = RuntimeEnvironment.getApplication();
        // Granting fine location before the screen opens lets the deliver tap go on to the camera;
        // withoutThePositionPermissionNothingIsDelivered covers the other path.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(19.076);
        here.setLongitude(72.877);
        // The delivery record is expected to carry exactly these coordinates, 19.076 and 72.877.
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Drchallanlist screen = open(DRIVER, "Challan", Drchallanlist.class);
        RecyclerView list = screen.findViewById(R.id.DrChallanList);
        // The seeded data holds one undelivered challan for this driver.
        waitFor(() -> rows(list) == 1);
        assertEquals("Sharma Traders", text(row(list, 0), R.id.drchallan_pn));
        row(list, 0).findViewById(R.id.drchallan_deliver).performClick();
        // Both captures must be answered, picture first and signature second, before the delivery
        // is sent.
        photograph(screen, Color.BLUE);
        photograph(screen, Color.WHITE);
        // After the toast the delivered row leaves the list, so the count goes from 1 to 0.
        waitForToast("Delivered");
        assertEquals(0, rows(list));
        return screen;
    }

    @Test
    public void driverDeliversHisChallanWithPicturesAndPosition() {
        deliver();
        // Looks up the stored delivery by challan code; get(0) needs at least one match.
        JsonObject delivery = server.where("deliveries", "A_SalCode", "C9001").get(0).getAsJsonObject();
        assertEquals("Dinesh Driver", RestServer.str(delivery, "A_DrvName"));
        assertEquals("Sharma Traders", RestServer.str(delivery, "A_PartyName"));
        // Coordinates are stored as strings, so they are parsed and compared within 1e-9 of the
        // planted fix.
        assertEquals(19.076, Double.parseDouble(RestServer.str(delivery, "A_Latitude")), 1e-9);
        assertEquals(72.877, Double.parseDouble(RestServer.str(delivery, "A_longitude")), 1e-9);

        // delivered, the challan is no more his to deliver
        open(DRIVER, "Challan", Drchallanlist.class);
        // Reopening the list finds no challan left for him, so the screen shows a toast instead of
        // rows.
        waitForToast("Sorry No Data Found");
    }

    @Test
    public void withoutThePositionPermissionNothingIsDelivered() {
        Drchallanlist screen = open(DRIVER, "Challan", Drchallanlist.class);
        RecyclerView list = screen.findViewById(R.id.DrChallanList);
        waitFor(() -> rows(list) == 1);
        row(list, 0).findViewById(R.id.drchallan_deliver).performClick();
        // the permission is asked for; the camera does not open
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
        assertEquals(1, rows(list));
        assertEquals(0, server.table("deliveries").size());
    }

    @Test
    public void statusShowsTheDeliveredChallanAndItsPdf() {
        deliver();
        // The driver's own status screen lists the challan he just delivered.
        Challan status = open(DRIVER, "Status", Challan.class);
        RecyclerView list = status.findViewById(R.id.my_recycler_cardview);
        waitFor(() -> rows(list) == 1);
        View challan = row(list, 0);
        assertEquals("C9001", text(challan, R.id.salcode));
        challan.findViewById(R.id.dp).performClick();
        // The dp tap starts an activity whose "salcuspic" extra points at the test server, where
        // the PDF is fetched.
        Intent view = shadowOf(status).getNextStartedActivity();
        assertTrue(view.getStringExtra("salcuspic").startsWith(server.url()));
        // Robolectric does not launch started activities, so the viewer is built by hand from the
        // recorded intent.
        challanview pdf = Robolectric.buildActivity(challanview.class, view).setup().get();
        File saved = new File(new File(Environment.getExternalStorageDirectory(), "COREPDF"), "C9001.pdf");
        // Waits both for the viewer's loaded bytes and for the copy saved under COREPDF on
        // external storage, named after the challan code.
        waitFor(() -> ((PDFView) pdf.findViewById(R.id.pdfView)).getDocument() != null && saved.length() > 0);
        assertEquals("%PDF", new String(((PDFView) pdf.findViewById(R.id.pdfView)).getDocument(), 0, 4));

        // an ADMIN finds it under the driver picked; the search filters by party and challan number
        Challan admin = open("9000000002", "Status", Challan.class);
        Spinner drivers = admin.findViewById(R.id.frlist);
        RecyclerView adminList = admin.findViewById(R.id.my_recycler_cardview);
        waitFor(() -> rows(adminList) == 1);
        // Spinner items print as a map; the pattern drops everything up to the last '=' and the
        // closing brace, so "{k=Some Name}" becomes "Some Name".
        assertEquals("Dinesh Driver", drivers.getSelectedItem().toString().replaceAll(".*=|}", ""));
        EditText search = admin.findViewById(R.id.editsearchorder);
        search.setText("nothing like it");
        assertEquals(0, rows(adminList));
        // A lower-case fragment of the party name still matches, and the list comes back to one
        // row.
        search.setText("sharma");
        assertEquals(1, rows(adminList));

        // a driver with nothing delivered: Dinesh's rows leave the screen
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            // Position 1 is the second driver, who has delivered nothing.
            drivers.setSelection(1);
            waitForToast("NO DATA FOUND");
            assertEquals(0, rows(adminList));
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    @Test
    public void aDriverWithNothingDeliveredHasNoStatus() {
        Challan admin = open("9000000002", "Status", Challan.class);
        Spinner drivers = admin.findViewById(R.id.frlist);
        // Waits for the two drivers to fill the spinner; with no delivery in this test, the first
        // driver's status reply is empty.
        waitFor(() -> drivers.getAdapter() != null && drivers.getAdapter().getCount() == 2);
        waitForToast("NO DATA FOUND");
        assertEquals(0, rows(admin.findViewById(R.id.my_recycler_cardview)));
    }

    @Test
    public void errorRepliesLeaveTheStatusScreenStanding() {
        // With the challan data path failing, both the driver's and the admin's status screens are
        // expected to show the error toast and no rows.
        down("/CORE/api/challandata");
        Challan own = open(DRIVER, "Status", Challan.class);
        waitForToast("Server is not working");
        assertEquals(0, rows(own.findViewById(R.id.my_recycler_cardview)));
        Challan admin = open("9000000002", "Status", Challan.class);
        // Toasts are not reset between the two screens, so the admin's failure is the second toast
        // shown.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Server is not working", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(admin.findViewById(R.id.my_recycler_cardview)));
    }
}
