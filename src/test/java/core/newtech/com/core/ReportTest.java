/*
 * Tests for the monthly report screen and for the ledger/bill party list with its details screen,
 * run against the fake server. Each test opens its screen through the inherited open(number, tile,
 * class) as a given role, waits on list counts, then reads the texts of the laid out rows. Spinner
 * selections run with robolectric.useRealSpinnerSelection set and cleared in finally, so other
 * tests keep the default behaviour. down(path) makes an endpoint fail so that error toasts can be
 * checked, and a null network is used to show that the screen does nothing while offline.
 */
package core.newtech.com.core;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Monthly reports and the ledger/bill. */
public class ReportTest extends AppTest {

    @Test
    public void aGroupShowsItsMonthsNewestFirstWithGrowth() {
        MonthyReport screen = open("9000000002", "Monthly Reports", MonthyReport.class);
        RecyclerView months = screen.findViewById(R.id.month_report_listview);
        waitFor(() -> rows(months) == 5);
        // Spinner items are maps whose toString looks like "{a=TILES}"; the regex removes the
        // braces and "a=", which leaves "TILES".
        assertEquals("TILES", ((Spinner) screen.findViewById(R.id.splist)).getSelectedItem().toString().replaceAll("[{}]|a=", ""));
        // The adapter row count can be right before any rows are laid out, so the test also waits
        // for children before reading views.
        waitFor(() -> months.getChildCount() > 0);
        // Child 0 is the newest month; December followed by October shows the order is newest
        // first.
        View december = months.getChildAt(0), october = months.getChildAt(1);
        assertEquals("December", text(december, R.id.MonthName));
        assertEquals("2026", text(december, R.id.YearName));
        assertEquals("-48.33%", text(december, R.id.TotalMonthSaleGrowth));
        assertEquals("October", text(october, R.id.MonthName));
        assertEquals("-40.00%", text(october, R.id.TotalMonthSaleGrowth));
        assertEquals(true, text(october, R.id.TotalMonthSale).contains("3,600"));
    }

    @Test
    public void aGroupWithoutSalesShowsNoData() {
        MonthyReport screen = open("9000000002", "Monthly Reports", MonthyReport.class);
        RecyclerView months = screen.findViewById(R.id.month_report_listview);
        waitFor(() -> rows(months) == 5);
        // Selects as the spinner does on a device: the listener gets the laid out row.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            ((Spinner) screen.findViewById(R.id.splist)).setSelection(3);
            waitForToast("Sorry No Data Found");
            assertEquals(0, rows(months));
        } finally {
            // Clearing the property in finally stops the real selection mode from leaking into
            // later tests.
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    @Test
    public void aGroupNamedWithACommaIsAskedForAndAnErrorReplyLeavesTheScreenStanding() {
        JsonObject marble = new JsonObject();
        marble.addProperty("i_code", "M100");
        marble.addProperty("i_name1", "Marble Slab");
        marble.addProperty("group", "TILES, MARBLE");
        // Adds an item whose group name holds a comma, so the group is listed and requested as one
        // name.
        server.table("items").add(marble);
        MonthyReport screen = open("9000000002", "Monthly Reports", MonthyReport.class);
        RecyclerView months = screen.findViewById(R.id.month_report_listview);
        waitFor(() -> rows(months) == 5);
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            Spinner groups = screen.findViewById(R.id.splist);
            // Selects the last entry, where the comma-named group is expected to appear.
            groups.setSelection(groups.getCount() - 1);
            waitForToast("Sorry No Data Found");
            assertEquals(0, rows(months));
            // From here the report endpoint fails; reselecting position 0 must give the error
            // toast without closing the screen.
            down("/CORE/api/MonthReport");
            groups.setSelection(0);
            waitForToast("Server is not working");
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    /** The party list of a COLLACTION user, a page more on scrolling to its end; the tapped party's details. */
    private newpcodedetails party(int position) {
        Apartylist screen = open("9000000004", "Ledger/Bill", Apartylist.class);
        ListView parties = screen.findViewById(R.id.frlistView);
        // The first page holds five parties.
        waitFor(() -> parties.getAdapter() != null && parties.getCount() == 5);
        // Selecting the last row and reporting an idle scroll makes the list load the next page,
        // so ten rows are expected.
        parties.setSelection(4);
        shadowOf(parties).getOnScrollListener().onScrollStateChanged(parties, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> parties.getCount() == 10);
        assertEquals("Joshi Enterprises", ((Map<?, ?>) parties.getItemAtPosition(9)).get("b"));
        shadowOf(parties).performItemClick(position);
        // The details screen is built from the intent the list started, so it receives the tapped
        // party.
        Intent details = shadowOf(screen).getNextStartedActivity();
        return Robolectric.buildActivity(newpcodedetails.class, details).setup().get();
    }

    @Test
    public void aPartysLedgerAndBillsWithRunningAmounts() {
        newpcodedetails details = party(0);
        assertEquals("Sharma Traders", details.getTitle().toString());
        ListView ledger = details.findViewById(R.id.ledgerlist), bills = details.findViewById(R.id.billlist);
        // Each list has a header row at index 0, so four ledger rows means three entries and three
        // bill rows means two bills.
        waitFor(() -> ledger.getCount() == 4 && bills.getCount() == 3);
        // The views are read by child index, so the test also waits until every row is laid out.
        waitFor(() -> ledger.getChildCount() == 4 && bills.getChildCount() == 3);
        assertEquals("Particulars", text(ledger.getChildAt(0), R.id.t2));
        assertEquals("CHQ4411", text(ledger.getChildAt(2), R.id.t3));
        // Column t7 holds the running amount, 2300 after the third ledger row and 10400 after the
        // fourth.
        assertEquals("2300", text(ledger.getChildAt(2), R.id.t7));
        assertEquals("10400", text(ledger.getChildAt(3), R.id.t7));
        assertEquals("B531", text(bills.getChildAt(2), R.id.t2));
        assertEquals("8100", text(bills.getChildAt(2), R.id.t5));
        assertEquals("10400", text(bills.getChildAt(2), R.id.t6));
    }

    @Test
    public void aPartyWithoutEntriesShowsOnlyTheHeaders() {
        newpcodedetails details = party(2);
        assertEquals("Mehta Builders", details.getTitle().toString());
        waitForToast("NO DATA FOUND");
        // A count of 1 is the header alone, which stays when the party has no entries.
        assertEquals(1, ((ListView) details.findViewById(R.id.ledgerlist)).getCount());
        assertEquals(1, ((ListView) details.findViewById(R.id.billlist)).getCount());
    }

    @Test
    public void searchReplacesTheListWithTheMatchesAndKeepsItWhenNoneMatch() {
        Apartylist screen = open("9000000002", "Ledger/Bill", Apartylist.class);
        ListView parties = screen.findViewById(R.id.frlistView);
        EditText search = screen.findViewById(R.id.indexSearch);
        waitFor(() -> parties.getCount() == 5);
        assertEquals(true, screen.getActionBar().isShowing());
        // Lets the looper run for 100 ms so that the search action view is shown before the test
        // checks it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(true, screen.getWindow().getDecorView().findViewById(R.id.action_search).isShown());
        search.setText("PATEL");
        // The search runs on the keyboard's search action, not on each typed character.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> parties.getCount() == 1);
        assertEquals("P002", ((Map<?, ?>) parties.getItemAtPosition(0)).get("a"));
        // scrolled to the end of the matches: no page of the full list is appended
        shadowOf(parties).getOnScrollListener().onScrollStateChanged(parties, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        search.setText("nobody");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForToast("NO DATA FOUND");
        // A search with no match keeps the previous single row and shows only the toast.
        assertEquals(1, parties.getCount());
    }

    @Test
    public void searchTextGoesEncodedAndOfflineTheScreenStaysInert() {
        JsonObject shah = new JsonObject();
        shah.addProperty("cust_id", "P013");
        // The ampersand checks that the search text is URL encoded; sent raw it would split the
        // query.
        shah.addProperty("cust_name", "Shah & Sons");
        server.table("parties").add(shah);
        Apartylist screen = open("9000000002", "Ledger/Bill", Apartylist.class);
        ListView parties = screen.findViewById(R.id.frlistView);
        EditText search = screen.findViewById(R.id.indexSearch);
        waitFor(() -> parties.getCount() == 5);
        search.setText("& sons");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> parties.getCount() == 1);
        assertEquals("P013", ((Map<?, ?>) parties.getItemAtPosition(0)).get("a"));

        // With no active network, a new screen's search must never create the list adapter.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Apartylist offline = Robolectric.setupActivity(Apartylist.class);
        search = offline.findViewById(R.id.indexSearch);
        search.setText("patel");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(((ListView) offline.findViewById(R.id.frlistView)).getAdapter());
    }
}
