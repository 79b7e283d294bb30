/*
 * Robolectric tests of the login flow against the fake REST server held in the inherited `server`
 * field. MainActivity takes a mobile number and asks the server for an OTP; a known number leaves
 * a profile row in the local andmst table and starts Otpverify with the party code as an extra.
 * The helpers chain together: login types the number and taps, otpScreen builds Otpverify from the
 * intent MainActivity started, and lastOtp reads the newest code the server recorded for that
 * number. The tests check results through Database_Helper queries, the server's tables, toasts and
 * started intents, and they finish with the SMS receiver and the role-based menu.
 */
package core.newtech.com.core;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.Telephony;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import core.newtech.alaram.reciewer.SmsReceiver;
import core.newtech.database.Database_Helper;
import core.newtech.server.RestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, OTP verify, the OTP of an SMS, the menu. */
public class LoginTest extends AppTest {
    /**
     * Mobile number the fake server knows as a salesperson; logging in with it is expected to
     * yield party code S001.
     */
    private static final String SALESPERSON = "9000000001";

    /**
     * Builds a new helper on the application context for each use; the tests only read through it,
     * apart from ResetDatabase.
     */
    private Database_Helper db() {
        return new Database_Helper(RuntimeEnvironment.getApplication());
    }

    /**
     * Creates and resumes a fresh MainActivity, types the number and taps the OTP button, but does
     * not wait; callers poll the returned activity for what it starts.
     */
    private Activity login(String mobile) {
        Activity main = Robolectric.setupActivity(MainActivity.class);
        ((EditText) main.findViewById(R.id.mobileotp)).setText(mobile);
        main.findViewById(R.id.okotp).performClick();
        return main;
    }

    private Otpverify otpScreen() {
        Activity main = login(SALESPERSON);
        // The poll uses peek so that it does not consume the intent, which getNextStartedActivity
        // then takes on the next line.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // Builds the OTP screen from the very intent MainActivity started, so that its extras such
        // as PCODE reach Otpverify as in the app.
        return Robolectric.buildActivity(Otpverify.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private String lastOtp() {
        // Only the OTP records for this number are kept; the last one is the most recently
        // recorded, and an empty list makes get(-1) throw.
        JsonArray otps = server.where("otps", "mobile", SALESPERSON);
        return RestServer.str(otps.get(otps.size() - 1).getAsJsonObject(), "otp");
    }

    @Test
    public void knownNumberStoresProfileAndOpensOtpScreen() {
        Activity main = login(SALESPERSON);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Otpverify.class.getName(), next.getComponent().getClassName());
        assertEquals("S001", next.getStringExtra("PCODE"));
        // Before verification the profile row carries LOGIN='F'; rightOtpLogsInAndOpensMenu later
        // finds the same code under LOGIN='T'.
        assertEquals("Ravi Sales", db().GetVal("Select PNAME From andmst where LOGIN='F'"));
        assertEquals("COREDB", db().GetVal("Select dbname From andmst where LOGIN='F'"));
    }

    @Test
    public void unknownOrEmptyNumberIsRefused() {
        Activity main = login("9999999999");
        waitForToast("You are not register user");
        // A second MainActivity is started for the empty number; its toast is checked without
        // waiting, so it must appear during the click itself.
        login("");
        assertTrue(ShadowToast.showedToast("Write Mobile no"));
        // The first activity, used for the unknown number, must not have started anything.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("", db().GetVal("Select PNAME From andmst"));
    }

    @Test
    public void emptyNumberSendsNothingAndAnEmptyOrIncompleteReplyOpensNothing() {
        // The counter is a one-element array because the lambda can only capture an effectively
        // final local.
        int[] asked = {0};
        server.on("/CORE/api/otp", request -> {
            asked[0]++;
            return new JsonArray();
        });
        login("");
        Activity main = login(SALESPERSON);
        waitForToast("You are not register user");
        // Exactly one request was made, so the empty-number login never reached the server.
        assertEquals(1, asked[0]);
        // The reply now has a result field but no otpno field, and the expected toast names that
        // missing key.
        server.on("/CORE/api/otp", request -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("result", "OTP sent.");
            JsonArray list = new JsonArray();
            list.add(reply);
            return list;
        });
        // The same activity is tapped again, so the new reply handler is used without a new login.
        main.findViewById(R.id.okotp).performClick();
        waitForToast("No value for otpno");
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("", db().GetVal("Select PNAME From andmst"));
    }

    @Test
    public void rightOtpLogsInAndOpensMenu() {
        Otpverify otp = otpScreen();
        ((EditText) otp.findViewById(R.id.otp1)).setText(lastOtp());
        otp.findViewById(R.id.okotp1).performClick();
        waitFor(() -> shadowOf(otp).peekNextStartedActivity() != null);
        assertEquals(menu.class.getName(), shadowOf(otp).getNextStartedActivity().getComponent().getClassName());
        assertEquals("S001", db().GetVal("Select PCODE From andmst where LOGIN='T'"));
    }

    @Test
    public void wrongOrEmptyOtpIsRefusedAndTryAgainSendsANewOne() {
        Otpverify otp = otpScreen();
        // With the field left empty the refusal is shown at once, before anything goes to the
        // server.
        otp.findViewById(R.id.okotp1).performClick();
        assertEquals("Please Enter OTP No.", ShadowToast.getTextOfLatestToast());
        String first = lastOtp();
        ((EditText) otp.findViewById(R.id.otp1)).setText(first.equals("1000") ? "1001" : "1000");
        otp.findViewById(R.id.okotp1).performClick();
        waitForToast("OTP code not match");
        assertEquals("", db().GetVal("Select PCODE From andmst where LOGIN='T'"));
        otp.findViewById(R.id.tryagain).performClick();
        // Try again must make the server record a second OTP for the same number.
        waitFor(() -> server.where("otps", "mobile", SALESPERSON).size() == 2);
    }

    @Test
    public void smsFillsTheOtpField() {
        // Denying the permission first makes MainActivity request RECEIVE_SMS on start; it is
        // granted again before the OTP screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECEIVE_SMS);
        Activity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals(Manifest.permission.RECEIVE_SMS, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS);
        Otpverify otp = otpScreen();
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        sms.putExtra("pdus", new Object[]{deliverPdu("Your OTP is 4821")});
        sms.putExtra("format", "3gpp");
        // The receiver is called directly with the OTP screen as its context, and only the digits
        // of the body are expected in the field.
        new SmsReceiver().onReceive(otp, sms);
        assertEquals("4821", ((EditText) otp.findViewById(R.id.otp1)).getText().toString());
    }

    /** An SMS-DELIVER PDU from +919000000000 with a 7-bit text body. */
    private static byte[] deliverPdu(String text) {
        // Writes a fixed header, whose last byte is the character count of the text, then packs
        // each character into 7 bits, low bits first, with no gaps.
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        int[] head = {0x00, 0x04, 0x0C, 0x91, 0x19, 0x09, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x62, 0x21, 0x71, 0x21, 0x00, 0x00, 0x00, text.length()};
        for (int b : head) {
            pdu.write(b);
        }
        int bits = 0, count = 0;
        for (char c : text.toCharArray()) {
            // For "Yo": 'Y' (0x59) sets bits=0x59 and count=7, so nothing is written yet; 'o'
            // (0x6F) shifted by 7 gives bits=0x37D9 and count=14, so 0xD9 is written, which leaves
            // bits=0x37 and count=6.
            bits |= (c & 0x7F) << count;
            count += 7;
            while (count >= 8) {
                pdu.write(bits & 0xFF);
                bits >>>= 8;
                count -= 8;
            }
        }
        // Flushes the leftover bits, 0x37 in the example, as a final partly filled byte.
        if (count > 0) {
            pdu.write(bits & 0xFF);
        }
        return pdu.toByteArray();
    }

    private List<String> tiles(menu screen) {
        List<String> texts = new ArrayList<>();
        // Reads the adapter's model list rather than the views, so it returns every tile whatever
        // rows are laid out.
        for (DataModel tile : ((RecyclerViewAdapter) ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter()).mValues) {
            texts.add(tile.text);
        }
        return texts;
    }

    /** Taps the tile at that position, as the user does. */
    private void tap(menu screen, int position) {
        View tile = row(screen.findViewById(R.id.recyclerView), position);
        // Checks that the laid out row at that position shows the model's text, so the tap lands
        // on the intended tile.
        assertEquals(tiles(screen).get(position), text(tile, R.id.textView));
        tile.performClick();
    }

    @Test
    public void menuShowsTheRoleTilesAndOpensTheirScreens() {
        loginAs("9000000003");
        menu driver = Robolectric.setupActivity(menu.class);
        assertEquals(List.of("Challan", "Status", "Log Out"), tiles(driver));
        // Position 1 is "Status", and for this role it is expected to open Challan.
        tap(driver, 1);
        assertEquals(Challan.class.getName(), shadowOf(driver).getNextStartedActivity().getComponent().getClassName());
        // Back on the menu opens a dialog rather than leaving the screen.
        driver.onBackPressed();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());

        // Clears the stored profile so that the next loginAs starts without the driver's row.
        db().ResetDatabase();
        loginAs("9000000002");
        menu admin = Robolectric.setupActivity(menu.class);
        assertEquals(List.of("Follow UP", "Status", "Approvals", "Location", "Ledger/Bill", "Auto Challan",
                "Monthly Reports", "Driver Allocate", "Log Out"), tiles(admin));
        // Position 8 is "Log Out": it returns to MainActivity and empties the andmst table.
        tap(admin, 8);
        assertEquals(MainActivity.class.getName(), shadowOf(admin).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", db().GetVal("Select PCODE From andmst"));
    }
}
