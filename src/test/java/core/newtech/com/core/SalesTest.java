/*
 * Tests of a salesperson's screens reached from the menu: the party finder, enquiry orders,
 * customer registration and site reporting, run against the fake server. The helpers chain
 * together: findParties searches and waits for a given row count, enquiryFor taps the single match
 * to build an Enquiry from the started intent, pickItem fills the item from the picker dialog, and
 * addLine fills a line and adds it. Each test then checks the records the server stored, or that
 * nothing was stored when the form was refused or the endpoint was down.
 */
package core.newtech.com.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import core.newtech.server.RestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Party search, enquiry order, register customer, reporting, from a salesperson's menu. */
public class SalesTest extends AppTest {
    private static final String SALESPERSON = "9000000001";

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Sets the text and then sends the search action, as the keyboard's search key does.
     */
    private static void search(EditText field, String text) {
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Searches the party finder and waits for that many rows. */
    private static RecyclerView findParties(party_finder finder, String text, int rows) {
        search(finder.findViewById(R.id.indexSearch), text);
        RecyclerView list = finder.findViewById(R.id.partyListRV);
        View progress = finder.findViewById(R.id.progressBar);
        // Waits until the progress bar is gone and exactly that many rows are laid out, so an old
        // list left over from a previous search is not read.
        waitFor(() -> progress.getVisibility() == View.GONE && list.getChildCount() == rows);
        return list;
    }

    private Enquiry enquiryFor(String party) {
        party_finder finder = open(SALESPERSON, "Enquiry", party_finder.class);
        findParties(finder, party, 1).getChildAt(0).performClick();
        // Builds Enquiry from the finder's started intent, so the party's code and address arrive
        // as extras.
        return Robolectric.buildActivity(Enquiry.class, shadowOf(finder).getNextStartedActivity()).setup().get();
    }

    @Test
    public void partySearchByNameOrPhoneOpensEnquiryForTheParty() {
        party_finder finder = open(SALESPERSON, "Enquiry", party_finder.class);
        // A phone number finds the party as well as its name does.
        RecyclerView list = findParties(finder, "9800000002", 1);
        assertEquals("Patel Hardware", text(list.getChildAt(0), R.id.pd_name));
        list = findParties(finder, "SHARMA", 1);
        list.getChildAt(0).performClick();
        Intent next = shadowOf(finder).getNextStartedActivity();
        assertEquals(Enquiry.class.getName(), next.getComponent().getClassName());
        assertEquals("P001", next.getStringExtra("PCODE"));
        assertEquals("10 Station Road", next.getStringExtra("address"));
    }

    /** Opens the item picker, optionally searches it, and picks the first row. */
    private static void pickItem(Enquiry enquiry, String search) {
        // The picker opens on touch down, so a synthetic ACTION_DOWN at (0,0) with the current
        // uptime is sent instead of a click.
        long now = SystemClock.uptimeMillis();
        enquiry.findViewById(R.id.item).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView rows = picker.findViewById(R.id.listparty);
        // The dialog's list fills after it opens, so the test waits for its adapter.
        waitFor(() -> rows.getAdapter() != null);
        if (search != null) {
            search(picker.findViewById(R.id.sampleinputSearch), search);
            waitFor(() -> rows.getAdapter().getCount() == 1);
        }
        // Clicking position 0 with a null view picks the first row, and the dialog must close.
        rows.performItemClick(null, 0, 0);
        assertTrue(!picker.isShowing());
    }

    private static void addLine(Enquiry enquiry, String qty, String rate, String remark, int type) {
        type(enquiry, R.id.qty, qty);
        type(enquiry, R.id.rate, rate);
        type(enquiry, R.id.remark, remark);
        ((Spinner) enquiry.findViewById(R.id.type)).setSelection(type);
        // Waits on a condition that is already true, placed so the spinner selection is handled
        // before sub is tapped.
        waitFor(() -> true);
        enquiry.findViewById(R.id.sub).performClick();
    }

    @Test
    public void enquiryOrderIsStoredAsANewPendingOrder() {
        Enquiry enquiry = enquiryFor("sharma");
        pickItem(enquiry, null);
        assertEquals("T100", ((EditText) enquiry.findViewById(R.id.item)).getText().toString());
        assertEquals("Floor Tile 600x600", ((TextView) enquiry.findViewById(R.id.desc)).getText().toString());
        // Type indexes 0 and 2 are expected to be stored as "Q" and "SM".
        addLine(enquiry, "10", "45", "urgent", 0);
        pickItem(enquiry, "wall paint");
        addLine(enquiry, "2", "2400", "", 1);
        pickItem(enquiry, "pipe");
        addLine(enquiry, "5", "150.5", "", 2);

        ListView lines = enquiry.findViewById(R.id.listtem);
        assertEquals(3, lines.getAdapter().getCount());
        // Builds the second row straight from the adapter to reach its delete button; deleting it
        // leaves two lines.
        View paint = lines.getAdapter().getView(1, null, lines);
        assertEquals("P100", text(paint, R.id.txtcodetnew));
        paint.findViewById(R.id.deleteoredre).performClick();
        assertEquals(2, lines.getAdapter().getCount());

        JsonArray orders = server.table("orders");
        int last = 0;
        // Finds the highest Tcode before submitting; if it is 7 the new order must be "8", and a
        // non-numeric Tcode makes parseInt throw.
        for (int i = 0; i < orders.size(); i++) {
            last = Math.max(last, Integer.parseInt(RestServer.str(orders.get(i).getAsJsonObject(), "Tcode")));
        }
        // Tapping clear submits the order, and on success the line list is emptied.
        enquiry.findViewById(R.id.clear).performClick();
        waitForToast("Success");
        assertEquals(0, lines.getAdapter().getCount());
        // The new order is expected to be the last record in the table.
        JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();
        assertEquals(String.valueOf(last + 1), RestServer.str(order, "Tcode"));
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()), RestServer.str(order, "Tdate"));
        assertEquals("P001", RestServer.str(order, "pcode"));
        assertEquals("S001", RestServer.str(order, "scode"));
        assertEquals("Pending", RestServer.str(order, "status"));
        assertEquals("false", RestServer.str(order, "approved"));
        JsonArray stored = order.getAsJsonArray("lines");
        assertEquals(2, stored.size());
        // Only the first and third lines remain, and each is compared as exact JSON, including
        // field order.
        assertEquals("{\"S_CODE\":\"T100\",\"PK_GRADEIS\":\"Floor Tile 600x600\",\"CL_QTY\":\"10\",\"TSM_Rate\":\"45\",\"Remark\":\"urgent\",\"TYPE\":\"Q\"}",
                stored.get(0).toString());
        assertEquals("{\"S_CODE\":\"W100\",\"PK_GRADEIS\":\"PVC Pipe 1 inch\",\"CL_QTY\":\"5\",\"TSM_Rate\":\"150.5\",\"Remark\":\"\",\"TYPE\":\"SM\"}",
                stored.get(1).toString());
    }

    @Test
    public void enquiryTakesAnItemWithACommaRefusesABadRateAndKeepsARefusedOrder() {
        JsonObject tile = new JsonObject();
        tile.addProperty("i_code", "T300");
        tile.addProperty("i_name1", "Floor Tile 2x2, Grey");
        server.table("items").add(tile);
        Enquiry enquiry = enquiryFor("sharma");
        pickItem(enquiry, "grey");
        assertEquals("T300", ((EditText) enquiry.findViewById(R.id.item)).getText().toString());
        assertEquals("Floor Tile 2x2, Grey", ((TextView) enquiry.findViewById(R.id.desc)).getText().toString());
        // A rate of "." is refused with Invalid Form and adds no line.
        addLine(enquiry, "4", ".", "", 0);
        assertEquals("Invalid Form", ShadowToast.getTextOfLatestToast());
        ListView lines = enquiry.findViewById(R.id.listtem);
        assertEquals(0, lines.getAdapter().getCount());
        addLine(enquiry, "4", "52", "", 0);

        int orders = server.table("orders").size();
        // The order endpoint now fails: the line list must keep its one line and no order may be
        // stored.
        down("/CORE/api/partyorder");
        enquiry.findViewById(R.id.clear).performClick();
        waitForToast("Server is not working");
        assertEquals(1, lines.getAdapter().getCount());
        assertEquals(orders, server.table("orders").size());
    }

    @Test
    public void registeredCustomerIsFoundByTheSearch() {
        int parties = server.table("parties").size();
        Registercustome form = open(SALESPERSON, "Register", Registercustome.class);
        type(form, R.id.mobileno, "9811111111");
        type(form, R.id.name, "Bansal Glass Works");
        type(form, R.id.gstin, "27ABCDE1234F1Z5");
        form.findViewById(R.id.submit).performClick();
        waitForToast("Success");
        JsonObject party = server.where("parties", "cust_name", "Bansal Glass Works").get(0).getAsJsonObject();
        // The new id follows the party count; with 12 parties before, it must be "P013".
        assertEquals(String.format("P%03d", parties + 1), RestServer.str(party, "cust_id"));
        assertEquals("27ABCDE1234F1Z5", RestServer.str(party, "A_gstin"));

        party_finder finder = open(SALESPERSON, "Enquiry", party_finder.class);
        RecyclerView list = findParties(finder, "bansal", 1);
        assertEquals("9811111111", text(list.getChildAt(0), R.id.pd_mobileno));
    }

    @Test
    public void reportIsStoredWithTheSalesperson() {
        // The tile text "Reporing" is used as the menu shows it.
        Salespersonreporting form = open(SALESPERSON, "Reporing", Salespersonreporting.class);
        type(form, R.id.projectname, "Green Park Towers");
        type(form, R.id.archeng, "R. Iyer");
        type(form, R.id.site, "Sector 5");
        form.findViewById(R.id.submit).performClick();
        waitForToast("Success");
        JsonObject report = server.table("reports").get(0).getAsJsonObject();
        assertEquals("Green Park Towers", RestServer.str(report, "A_Projectname"));
        assertEquals("Sector 5", RestServer.str(report, "A_Site"));
        assertEquals("S001", RestServer.str(report, "A_salesperson"));
    }

    @Test
    public void emptySearchAndNoMatchAreReported() {
        party_finder finder = open(SALESPERSON, "Enquiry", party_finder.class);
        search(finder.findViewById(R.id.indexSearch), "");
        assertEquals("Enter Name or Phone no", ShadowToast.getTextOfLatestToast());
        search(finder.findViewById(R.id.indexSearch), "nobody");
        waitForToast("NO DATA FOUND");
        assertNull(shadowOf(finder).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsGiveInvalidFormAndSendNothing() {
        // Counts are taken before any screen is used, so the end checks prove that no form sent
        // anything.
        int orders = server.table("orders").size(), parties = server.table("parties").size();
        Enquiry enquiry = enquiryFor("sharma");
        enquiry.findViewById(R.id.clear).performClick();
        assertEquals("Invalid Form", ShadowToast.getTextOfLatestToast());
        type(enquiry, R.id.item, "T100");
        // An empty quantity is refused, so no line is added even with an item and a rate.
        addLine(enquiry, "", "45", "", 0);
        assertEquals(0, ((ListView) enquiry.findViewById(R.id.listtem)).getAdapter().getCount());

        // Resetting the toasts keeps an earlier Invalid Form from satisfying the next check.
        ShadowToast.reset();
        Registercustome customer = open(SALESPERSON, "Register", Registercustome.class);
        type(customer, R.id.mobileno, "9811111111");
        customer.findViewById(R.id.submit).performClick();
        assertEquals("Invalid Form", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        Salespersonreporting report = open(SALESPERSON, "Reporing", Salespersonreporting.class);
        type(report, R.id.site, "Sector 5");
        report.findViewById(R.id.submit).performClick();
        assertEquals("Invalid Form", ShadowToast.getTextOfLatestToast());

        assertEquals(orders, server.table("orders").size());
        assertEquals(parties, server.table("parties").size());
        // The reports table holds nothing here, so a refused report stored nothing.
        assertEquals(0, server.table("reports").size());
    }

    @Test
    public void searchTextGoesEncodedAndASearchWithoutMatchesClearsTheList() {
        JsonObject shah = new JsonObject();
        shah.addProperty("cust_id", "P013");
        shah.addProperty("cust_name", "Shah & Sons");
        shah.addProperty("mobileno", "9800000013");
        shah.addProperty("Ftype", "PARTY");
        shah.addProperty("address", "22 Station Road");
        server.table("parties").add(shah);
        party_finder finder = open(SALESPERSON, "Enquiry", party_finder.class);
        // The ampersand must reach the server encoded for the party to be found.
        RecyclerView list = findParties(finder, "& sons", 1);
        assertEquals("Shah & Sons", text(list.getChildAt(0), R.id.pd_name));
        search(finder.findViewById(R.id.indexSearch), "nobody");
        waitForToast("NO DATA FOUND");
        // Here a search with no match empties the list, unlike the ledger/bill search, which keeps
        // its rows.
        assertEquals(0, rows(list));
    }
}
