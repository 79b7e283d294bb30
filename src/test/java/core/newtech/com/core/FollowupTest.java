/*
 * Tests the follow-up screen with Robolectric against the server's "orders" table, where each
 * order carries its "lines". Helpers wrap the screen: open logs in and taps the tile, and loaded
 * waits for the first adapter. shown reads order codes from the OrderListAdapter's data. status,
 * preview, option and pickItem drive the radio buttons, the preview pane, the line menus and the
 * item picker. A list reply shows up as a new adapter object, so waits compare adapter identity,
 * not row counts. Checks then read the server's stored orders and lines, the saved quotation PDF
 * and the share intent, the local FollowUP_Reminder rows, and the notification the reminder
 * service posts.
 */
package core.newtech.com.core;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import core.newtech.alaram.reciewer.followup_reminder_service;
import core.newtech.database.Database_Helper;
import core.newtech.model.pendingorder;
import core.newtech.server.RestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The follow-up list, order preview and edit, clearing, sharing the quotation, reminders. */
public class FollowupTest extends AppTest {
    /**
     * Login numbers; the salesperson sees only his own orders, the admin sees all of them
     * read-only.
     */
    private static final String SALESPERSON = "9000000001";
    private static final String ADMIN = "9000000002";

    /** Logs in, taps the menu's "Follow UP" tile; waits for the first list. */
    private Followup open(String mobile) {
        // Calls the base class open with the tile fixed, then waits for the first list.
        return loaded(open(mobile, "Follow UP", Followup.class));
    }

    private static Followup loaded(Followup screen) {
        // The adapter stays null until the first list reply is shown.
        waitFor(() -> list(screen).getAdapter() != null);
        return screen;
    }

    private static RecyclerView list(Followup screen) {
        return screen.findViewById(R.id.my_recycler_cardview);
    }

    private static List<String> shown(Followup screen) {
        List<String> codes = new ArrayList<>();
        // Before any reply there is no adapter; an empty list is returned rather than failing.
        if (list(screen).getAdapter() == null) {
            return codes;
        }
        // Reads the adapter's data field directly, so the result does not depend on which rows
        // have been laid out.
        for (pendingorder order : ((OrderListAdapter) list(screen).getAdapter()).data) {
            codes.add(order.getTcode());
        }
        return codes;
    }

    /** Checks a status radio button and waits for the new list. */
    private static void status(Followup screen, int radio) {
        // The adapter in place before the click; the wait ends once the screen has set a different
        // adapter object for the new status.
        Object before = list(screen).getAdapter();
        screen.findViewById(radio).performClick();
        waitFor(() -> list(screen).getAdapter() != before);
    }

    private JsonObject order(String tcode) {
        // The first matching order in the server table; the first test relies on a change to this
        // object reaching the next list reply.
        return server.where("orders", "Tcode", tcode).get(0).getAsJsonObject();
    }

    private static <T extends Dialog> T latestDialog(Class<T> type) {
        // Waits until the latest dialog has the asked type and is showing, so an older dialog or
        // one still opening is not taken.
        waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
    }

    /** Opens the preview of the order at that position and waits for its lines. */
    private static View preview(Followup screen, int position) {
        // The preview list is looked up on the activity; the wait covers both its creation and its
        // adapter being set.
        row(list(screen), position).findViewById(R.id.preview).performClick();
        waitFor(() -> screen.findViewById(R.id.fragPreview_ItemListView) != null
                && ((RecyclerView) screen.findViewById(R.id.fragPreview_ItemListView)).getAdapter() != null);
        // Returns the preview's root view, so callers can reach its fields and list from one view.
        return screen.findViewById(R.id.fragPreview_OrderNo).getRootView();
    }

    @Test
    public void salespersonListsHisOrdersByStatusWithAgeAndSearch() {
        JsonObject today = order("1006");
        // Sets order 1006's date to today in dd-MM-yyyy, so that row's age field reads "Today".
        today.addProperty("Tdate", new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(Calendar.getInstance().getTime()));
        Followup screen = open(SALESPERSON);
        // The default view holds this salesperson's pending orders, here 1004 and 1006.
        assertEquals(List.of("1004", "1006"), shown(screen));
        View first = row(list(screen), 0);
        assertEquals("Sharma Traders", text(first, R.id.pname));
        assertEquals("Ravi Sales", text(first, R.id.iname));
        assertEquals("85", text(first, R.id.qty));
        assertEquals("Today", text(row(list(screen), 1), R.id.dd));
        // The reminder button (snozz) is offered to the salesperson.
        assertEquals(View.VISIBLE, first.findViewById(R.id.snozz).getVisibility());

        // radio0 lists all four of his orders with the age field hidden; radio1 lists only the
        // cleared ones, 1001 and 1002.
        status(screen, R.id.radio0);
        assertEquals(List.of("1001", "1002", "1004", "1006"), shown(screen));
        assertEquals(View.GONE, row(list(screen), 0).findViewById(R.id.dd).getVisibility());
        status(screen, R.id.radio1);
        assertEquals(List.of("1001", "1002"), shown(screen));
        ((EditText) screen.findViewById(R.id.editsearchorder)).setText("1002");
        assertEquals(List.of("1002"), shown(screen));
    }

    @Test
    public void adminSeesEveryOrderReadOnly() {
        Followup screen = open(ADMIN);
        // The admin's pending list holds every salesperson's pending orders, 1004 to 1006.
        assertEquals(List.of("1004", "1005", "1006"), shown(screen));
        // The reminder and clear buttons are hidden for the admin.
        assertEquals(View.GONE, row(list(screen), 0).findViewById(R.id.snozz).getVisibility());
        assertEquals(View.GONE, row(list(screen), 0).findViewById(R.id.canc).getVisibility());
        View detail = preview(screen, 1);
        waitFor(() -> text(detail, R.id.fragPreview_OrderNo).equals("1005"));
        assertEquals("Gupta Tiles", text(detail, R.id.fragPreview_PartyName));
        assertEquals("Sunil Sales", text(detail, R.id.fragPreview_SalesPerson));
        // With no add button and no line option menus, the admin cannot change an order.
        assertEquals(View.GONE, detail.findViewById(R.id.addOrderInsideProduct).getVisibility());
        RecyclerView lines = detail.findViewById(R.id.fragPreview_ItemListView);
        assertEquals("Wall Paint White 20L", text(row(lines, 0), R.id.op_itemname));
        assertEquals(View.GONE, row(lines, 0).findViewById(R.id.textViewOptions).getVisibility());
    }

    /** Picks the item of that name in the item list the name field opens. */
    private static void pickItem(View editor, String name) {
        // The picker opens on a touch of the name field, so a single ACTION_DOWN event at (0,0) is
        // dispatched.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0);
        editor.findViewById(R.id.ee_product_name).dispatchTouchEvent(down);
        Dialog picker = latestDialog(Dialog.class);
        ListView items = picker.findViewById(R.id.listparty);
        waitFor(() -> items.getAdapter() != null);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Each item is a map whose "a" entry holds the name; every match is clicked, so a
            // repeated name would be picked more than once.
            if (((Map<?, ?>) items.getItemAtPosition(i)).get("a").equals(name)) {
                items.performItemClick(null, i, i);
            }
        }
    }

    /** Chooses Edit or Delete in the option menu of a preview line. */
    private static void option(RecyclerView lines, int position, int action) {
        row(lines, position).findViewById(R.id.textViewOptions).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's click listener with the item of that id, the same call a tap on it
        // would make.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(action));
    }

    /**
     * Renders an order's stored lines as "S_CODE CL_QTY;" each, e.g. "T100 90;P200 5;", so one
     * string compare checks codes, quantities and their order.
     */
    private String lines(String tcode) {
        StringBuilder text = new StringBuilder();
        for (JsonElement line : order(tcode).getAsJsonArray("lines")) {
            JsonObject l = line.getAsJsonObject();
            text.append(RestServer.str(l, "S_CODE")).append(' ').append(RestServer.str(l, "CL_QTY")).append(';');
        }
        return text.toString();
    }

    @Test
    public void salespersonAddsEditsAndDeletesLinesOfAPendingOrder() {
        Followup screen = open(SALESPERSON);
        View detail = preview(screen, 0);
        waitFor(() -> text(detail, R.id.fragPreview_OrderNo).equals("1004"));
        RecyclerView lines = detail.findViewById(R.id.fragPreview_ItemListView);
        // Order 1004's first line starts at quantity 80.
        assertEquals("80", text(row(lines, 0), R.id.op_itemqty));

        option(lines, 0, R.id.action_edit);
        AlertDialog edit = latestDialog(AlertDialog.class);
        assertEquals("Floor Tile 600x600", text(edit.getWindow().getDecorView(), R.id.ee_product_name));
        ((EditText) edit.findViewById(R.id.ee_product_qty)).setText("90");
        press(edit, DialogInterface.BUTTON_POSITIVE);
        // Only the first line's quantity changes on the server, 80 to 90; the wait covers the
        // round trip before the toast check.
        waitFor(() -> lines("1004").equals("T100 90;P200 5;"));
        waitForToast("SUCCESS");

        detail.findViewById(R.id.addOrderInsideProduct).performClick();
        AlertDialog add = latestDialog(AlertDialog.class);
        pickItem(add.getWindow().getDecorView(), "Wall Paint White 20L");
        ((EditText) add.findViewById(R.id.ee_product_qty)).setText("4");
        ((EditText) add.findViewById(R.id.ee_product_rate)).setText("2400");
        // The picked item is added with quantity 4 and rate 2400.
        press(add, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> lines.getAdapter().getItemCount() == 3);
        // The new line goes on the server after the existing two.
        assertEquals("T100 90;P200 5;P100 4;", lines("1004"));

        // The edited line went to the end of the screen's list, so the first row is now Primer.
        // An edit that picks no item keeps the line's own code, not the one picked for ADD.
        assertEquals("Primer 10L", text(row(lines, 0), R.id.op_itemname));
        // Row 0 is now the P200 line; with no item picked, only its quantity changes, 5 to 6.
        option(lines, 0, R.id.action_edit);
        AlertDialog primer = latestDialog(AlertDialog.class);
        ((EditText) primer.findViewById(R.id.ee_product_qty)).setText("6");
        press(primer, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> lines("1004").equals("T100 90;P200 6;P100 4;"));
        // Waits until the edited line has moved to the last row before deleting it by position.
        waitFor(() -> text(row(lines, 2), R.id.op_itemname).equals("Primer 10L"));
        option(lines, 2, R.id.action_delete);
        AlertDialog delete = latestDialog(AlertDialog.class);
        // Confirming removes P200 on the server, leaving T100 and P100.
        press(delete, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> lines.getAdapter().getItemCount() == 2);
        assertEquals("T100 90;P100 4;", lines("1004"));
    }

    @Test
    public void clearingAnOrderTakesItOffThePendingList() {
        Followup screen = open(SALESPERSON);
        row(list(screen), 0).findViewById(R.id.canc).performClick();
        AlertDialog confirm = latestDialog(AlertDialog.class);
        // Captured before confirming, so the wait sees the list reloaded after the clear.
        Object before = list(screen).getAdapter();
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        waitForToast("Success");
        waitFor(() -> list(screen).getAdapter() != before);
        assertEquals(List.of("1006"), shown(screen));
        // The server marks 1004 "Clear", and only 1006 stays pending.
        assertEquals("Clear", RestServer.str(order("1004"), "status"));
    }

    @Test
    public void shareSavesTheQuotationPdfAndStartsItsShareIntent() throws Exception {
        Followup screen = open(ADMIN);
        row(list(screen), 0).findViewById(R.id.shared).performClick();
        // The share starts once the file is written whole.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals("application/pdf", share.getType());
        assertTrue(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("/COREquotPDF/1004.pdf"));
        // On a device both are the storage root; Robolectric gives the public directory another root.
        File pdf = new File(Environment.getExternalStorageDirectory(), "COREquotPDF/1004.pdf");
        // ISO-8859-1 maps every byte to one char; a file cut short would lack the trailing %%EOF.
        String text = new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1");
        assertTrue(text.startsWith("%PDF") && text.trim().endsWith("%%EOF"));
    }

    /** Sets a reminder for the order at that row through the date and time pickers. */
    private static void remind(Followup screen, int position, Calendar when) {
        // The reminder tap opens a date picker, then a time picker; both positive buttons must be
        // pressed, in that order.
        row(list(screen), position).findViewById(R.id.snozz).performClick();
        android.app.DatePickerDialog date = latestDialog(android.app.DatePickerDialog.class);
        date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        android.app.TimePickerDialog time = latestDialog(android.app.TimePickerDialog.class);
        time.updateTime(when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("Reminder Successfully Set");
    }

    /** Starts the reminder service from the intent the menu started it with; its first check runs at once. */
    private void startReminderService() {
        // Started services come out in start order; others, started by the menu, are skipped until
        // the reminder service's intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!started.getComponent().getClassName().equals(followup_reminder_service.class.getName())) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // Creates the service and calls onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(followup_reminder_service.class, started).create().startCommand(0, 1);
        // Running the main looper lets anything the service posted finish before the notifications
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    private static String reminders() {
        // Counts rows in the app's local reminder table; GetVal gives the count as a string such
        // as "0" or "1".
        return new Database_Helper(RuntimeEnvironment.getApplication()).GetVal("Select count(*) From FollowUP_Reminder");
    }

    @Test
    public void dueReminderBecomesANotificationThatOpensTheFilteredList() {
        Followup screen = open(SALESPERSON);
        Calendar minuteAgo = Calendar.getInstance();
        // One minute in the past, so the reminder on row 1, order 1006, is already due when the
        // service checks.
        minuteAgo.add(Calendar.MINUTE, -1);
        remind(screen, 1, minuteAgo);
        // The reminder is stored locally under its order number.
        assertEquals("1006", new Database_Helper(screen).GetVal("Select orderNo From FollowUP_Reminder"));

        startReminderService();
        assertEquals(1, notifications().size());
        // Once notified, the due reminder is removed from the table.
        assertEquals("0", reminders());
        // The notification's PendingIntent wraps the intent that would open the screen, carrying
        // "orderno".
        Intent opened = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals("1006", opened.getStringExtra("orderno"));
        // Opening Followup with that intent filters the list to the reminded order.
        Followup followup = loaded(Robolectric.buildActivity(Followup.class, opened).setup().get());
        assertEquals(List.of("1006"), shown(followup));
    }

    @Test
    public void reminderNotYetDueStaysWithoutNotification() {
        Followup screen = open(SALESPERSON);
        Calendar tomorrow = Calendar.getInstance();
        // A reminder one day ahead stays in the table without a notification.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        remind(screen, 0, tomorrow);
        startReminderService();
        assertEquals(0, notifications().size());
        assertEquals("1", reminders());
    }

    @Test
    public void statusWithNoOrdersAndUnknownOrderNumberShowNothing() {
        // Every order is cleared, then the first is set back to Pending, so the pending list holds
        // only 1001.
        for (JsonElement order : server.table("orders")) {
            order.getAsJsonObject().addProperty("status", "Clear");
        }
        server.table("orders").get(0).getAsJsonObject().addProperty("status", "Pending");
        Followup screen = open(SALESPERSON);
        assertEquals(List.of("1001"), shown(screen));
        ((EditText) screen.findViewById(R.id.editsearchorder)).setText("9999");
        // An unknown number gives an empty list without an error.
        assertEquals(List.of(), shown(screen));
        ((EditText) screen.findViewById(R.id.editsearchorder)).setText("");
        row(list(screen), 0).findViewById(R.id.canc).performClick();
        press(latestDialog(AlertDialog.class), DialogInterface.BUTTON_POSITIVE);
        // Clearing the only pending order leaves an empty reply; the screen shows a toast and
        // drops the old row instead of keeping it.
        waitForToast("NO DATA FOUND");
        assertEquals(List.of(), shown(screen));
    }

    @Test
    public void errorRepliesLeaveTheFollowUpScreenStanding() {
        Followup screen = open(SALESPERSON);
        // The clear request fails, so the toast shows and the list keeps both orders.
        down("/CORE/api/Closeorder");
        row(list(screen), 0).findViewById(R.id.canc).performClick();
        press(latestDialog(AlertDialog.class), DialogInterface.BUTTON_POSITIVE);
        waitForToast("Server is not working");
        assertEquals(List.of("1004", "1006"), shown(screen));

        down("/CORE/api/pendingorder");
        for (String mobile : List.of(SALESPERSON, ADMIN)) {
            // Toasts are reset before each wait, so every wait needs a new error toast, first from
            // opening, then from the status change or search.
            ShadowToast.reset();
            Followup failed = open(mobile, "Follow UP", Followup.class);
            waitForToast("Server is not working");
            ShadowToast.reset();
            failed.findViewById(R.id.radio0).performClick();
            ((EditText) failed.findViewById(R.id.editsearchorder)).setText("1004");
            waitForToast("Server is not working");
            assertEquals(0, rows(list(failed)));
        }
    }

    @Test
    public void emptyRepliesShowNoOldRowsAndAFailedPdfIsNotShared() {
        Followup screen = open(SALESPERSON);
        // With the quotation PDF path failing, the share shows the error toast and starts no
        // activity.
        down("/SAMPLEBILL/Corepartyquto/Viewbill");
        row(list(screen), 0).findViewById(R.id.shared).performClick();
        waitForToast("Server is not working");
        assertEquals(null, shadowOf(screen).getNextStartedActivity());

        // no order is left under Clear
        for (JsonElement order : server.table("orders")) {
            order.getAsJsonObject().addProperty("status", "Pending");
        }
        screen.findViewById(R.id.radio1).performClick();
        waitForToast("NO DATA FOUND");
        ((EditText) screen.findViewById(R.id.editsearchorder)).setText("100");
        // A search over no orders still shows nothing.
        assertEquals(0, rows(list(screen)));

        // a reminder's order number, and no pending order left
        server.on("/CORE/api/pendingorder", request -> new JsonArray());
        ShadowToast.reset();
        // The same intent a reminder notification opens, carrying an order number that is no
        // longer pending.
        Intent reminder = new Intent(screen, Followup.class).putExtra("orderno", "1006");
        Followup opened = Robolectric.buildActivity(Followup.class, reminder).setup().get();
        waitForToast("NO DATA FOUND");
        assertEquals(0, rows(list(opened)));
    }

    @Test
    public void orderWithoutLinesOffersNoLineToAdd() {
        Followup screen = open(SALESPERSON);
        // An empty line reply makes the preview show its toast.
        server.on("/CORE/api/OrderDetail", request -> new JsonArray());
        row(list(screen), 0).findViewById(R.id.preview).performClick();
        waitForToast("NO DATA FOUND");
        // The latest dialog is unchanged after the add tap, so no add dialog was opened for an
        // order without lines.
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.addOrderInsideProduct).performClick();
        assertEquals(before, ShadowDialog.getLatestDialog());
    }
}
