/*
 * Drives the admin screens through the real menu against a local RestServer. Each test logs in as
 * the seed ADMIN and opens a tile, then runs the main looper until the Retrofit replies arrive. It
 * then checks both the rows on screen and what the server's tables recorded. Some tests build a
 * second activity from the same intent to get a stale list, act on the first, then act on the
 * stale one to see how an already-processed order is reported. Others add thirty copies of a seed
 * row so rows must scroll and be rebound. Others mark an endpoint down to check that error replies
 * leave the screen up.
 */
package core.newtech.com.core;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import core.newtech.server.RestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Approvals, auto challan, driver allocation, from an ADMIN's menu. */
public class AdminTest extends AppTest {
    /**
     * Mobile number of the seed user whose menu shows the admin tiles; open looks it up in the
     * server's users table.
     */
    private static final String ADMIN = "9000000002";

    /**
     * Reads the server's stored row for an order, so assertions check what the server recorded
     * rather than the screen.
     */
    private JsonObject order(String tcode) {
        return server.where("orders", "Tcode", tcode).get(0).getAsJsonObject();
    }

    @Test
    public void approvalPreviewsAndApprovesAnOrder() {
        approval screen = open(ADMIN, "Approvals", approval.class);
        RecyclerView list = screen.findViewById(R.id.my_recycler_cardview);
        // The seed data has two orders under approval: 1005 first, 1006 second.
        waitFor(() -> rows(list) == 2);
        assertEquals("1005", text(row(list, 0), R.id.orderno));
        row(list, 0).findViewById(R.id.preview).performClick();
        waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.approvalMain) instanceof FollowUpQtyPerview);
        // Removes the preview fragment added over approvalMain, so the next click reaches the list
        // underneath.
        screen.getSupportFragmentManager().popBackStackImmediate();
        row(list, 0).findViewById(R.id.approved).performClick();
        waitFor(() -> rows(list) == 1);
        // Approving 1005 removed it, so 1006 moved up to position 0.
        assertEquals("1006", text(row(list, 0), R.id.orderno));
        assertEquals("true", RestServer.str(order("1005"), "approved"));
    }

    @Test
    public void approvingAnOrderTwiceShowsTheResult() {
        approval first = open(ADMIN, "Approvals", approval.class);
        // A second screen built from the same intent loads the same two orders before either one
        // approves anything.
        approval second = Robolectric.buildActivity(approval.class, new Intent(first.getIntent())).setup().get();
        RecyclerView list1 = first.findViewById(R.id.my_recycler_cardview);
        RecyclerView list2 = second.findViewById(R.id.my_recycler_cardview);
        waitFor(() -> rows(list1) == 2 && rows(list2) == 2);
        row(list1, 1).findViewById(R.id.approved).performClick();
        waitFor(() -> rows(list1) == 1);
        // The stale screen still lists 1006, which the first screen approved. The server's refusal
        // is shown as a toast, and the row stays, so the list keeps 2.
        row(list2, 1).findViewById(R.id.approved).performClick();
        waitForToast("Order already approved");
        assertEquals(2, rows(list2));
    }

    @Test
    public void autochallanMakesAChallanOfTheBalanceAndShowsTheLines() {
        Autochallan screen = open(ADMIN, "Auto Challan", Autochallan.class);
        RecyclerView list = screen.findViewById(R.id.rec1);
        // the caption row, then order 1004 (approved, nothing dispatched)
        waitFor(() -> rows(list) == 2);
        View order = row(list, 1);
        assertEquals("1004", text(order, R.id.orderno));
        // Ordered and balance quantities are equal because nothing of 1004 has been dispatched
        // yet.
        assertEquals("85", text(order, R.id.qty));
        assertEquals("85", text(order, R.id.balanceqty));

        order.findViewById(R.id.info).performClick();
        // The info button only records the started intent; the test builds Challandetails from
        // that intent itself.
        Challandetails details = Robolectric.buildActivity(Challandetails.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        RecyclerView lines = details.findViewById(R.id.rec1);
        waitFor(() -> rows(lines) == 2);
        View tiles = row(lines, 0);
        assertEquals("Floor Tile 600x600", text(tiles, R.id.op_itemname));
        assertEquals("TILES", text(tiles, R.id.group));
        assertEquals("500", text(tiles, R.id.stock));

        order.findViewById(R.id.gen).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // After a challan is generated, the screen starts Autochallan again to reload its list.
        assertEquals(Autochallan.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        JsonObject challan = server.where("challans", "ORD_NO", "1004").get(0).getAsJsonObject();
        assertEquals("C9004", RestServer.str(challan, "sal_code"));
        // A new challan has no driver; driver allocation fills this field later.
        assertEquals("", RestServer.str(challan, "driver"));
        // The stock of item T100 has dropped from the 500 shown before the challan was made.
        assertEquals("420", RestServer.str(server.where("items", "i_code", "T100").get(0).getAsJsonObject(), "stock"));
    }

    @Test
    public void anOrderDispatchedInFullMakesNoChallanAndLeavesTheList() {
        Autochallan first = open(ADMIN, "Auto Challan", Autochallan.class);
        Autochallan stale = Robolectric.buildActivity(Autochallan.class, new Intent(first.getIntent())).setup().get();
        RecyclerView list1 = first.findViewById(R.id.rec1);
        RecyclerView list2 = stale.findViewById(R.id.rec1);
        waitFor(() -> rows(list1) == 2 && rows(list2) == 2);
        row(list1, 1).findViewById(R.id.gen).performClick();
        waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);
        // The stale screen still shows 1004 after the first made its challan; generating again
        // yields "NO DATA FOUND" and no second challan.
        row(list2, 1).findViewById(R.id.gen).performClick();
        waitForToast("NO DATA FOUND");
        assertEquals(1, server.where("challans", "ORD_NO", "1004").size());
        Autochallan reloaded = Robolectric.buildActivity(Autochallan.class, shadowOf(first).getNextStartedActivity()).setup().get();
        waitFor(() -> reloaded.findViewById(R.id.progressBar2).getVisibility() == View.GONE);
        // Once the reload finishes only the caption row remains, since 1004 has been dispatched in
        // full.
        assertEquals(1, rows(reloaded.findViewById(R.id.rec1)));
    }

    @Test
    public void autochallanRowsKeepTheirButtonsWhenScrolledThroughTheCaptionRowsView() {
        // Thirty copies of 1004 under Tcodes 2000 to 2029, giving 31 orders plus the caption: 32
        // rows.
        for (int i = 0; i < 30; i++) {
            JsonObject copy = order("1004").deepCopy();
            copy.addProperty("Tcode", String.valueOf(2000 + i));
            server.table("orders").add(copy);
        }
        Autochallan screen = open(ADMIN, "Auto Challan", Autochallan.class);
        RecyclerView list = screen.findViewById(R.id.rec1);
        waitFor(() -> rows(list) == 32);
        // Position 0 is the caption and is skipped. Every order row, including one bound into a
        // recycled view that last held the caption, must show both buttons.
        for (int position = 1; position < 32; position++) {
            assertEquals(View.VISIBLE, row(list, position).findViewById(R.id.gen).getVisibility());
            assertEquals(View.VISIBLE, row(list, position).findViewById(R.id.info).getVisibility());
        }
    }

    @Test
    public void errorRepliesLeaveTheAutoChallanScreensStanding() {
        // The details request fails, yet the screen must stay up and only show a toast.
        down("/CORE/api/challandetails");
        Robolectric.buildActivity(Challandetails.class, new Intent().putExtra("b", "1004")).setup();
        waitForToast("Server is not working");

        Autochallan screen = open(ADMIN, "Auto Challan", Autochallan.class);
        RecyclerView list = screen.findViewById(R.id.rec1);
        waitFor(() -> rows(list) == 2);
        // With ApprovedConfirm failing, generating shows "NO DATA FOUND" and starts no reload.
        down("/CORE/api/ApprovedConfirm");
        row(list, 1).findViewById(R.id.gen).performClick();
        waitForToast("NO DATA FOUND");
        assertNull(shadowOf(screen).getNextStartedActivity());

        down("/CORE/api/Autochallan");
        Autochallan failed = Robolectric.buildActivity(Autochallan.class, new Intent(screen.getIntent())).setup().get();
        // Three toasts in all: the two above plus the failed list load, after which only the
        // caption row is present.
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("Server is not working", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows(failed.findViewById(R.id.rec1)));
    }

    @Test
    public void challanDetailsOfAnUnknownOrderShowNoData() {
        Challandetails details = Robolectric.buildActivity(Challandetails.class,
                new Intent().putExtra("b", "9999")).setup().get();
        waitForToast("NO DATA FOUND");
        assertEquals(0, rows(details.findViewById(R.id.rec1)));
    }

    @Test
    public void driverAllocateGivesTheCheckedChallanToTheDriver() {
        DriverAllocat screen = open(ADMIN, "Driver Allocate", DriverAllocat.class);
        Spinner drivers = screen.findViewById(R.id.DriverList);
        RecyclerView list = screen.findViewById(R.id.AllocatChallanList);
        waitFor(() -> drivers.getAdapter() != null && drivers.getAdapter().getCount() == 2 && rows(list) == 1);
        // Picks the second spinner entry, which the server then records as "Mohan Driver".
        drivers.setSelection(1);
        View challan = row(list, 0);
        assertEquals("#C9002", text(challan, R.id.allowcatchallan_cn));
        challan.findViewById(R.id.allowcatchallan_cb).performClick();
        screen.findViewById(R.id.driverChallan_confirm_allocat).performClick();
        // The allocated challan leaves the list.
        waitFor(() -> rows(list) == 0);
        // an allocated challan is no longer selected
        screen.findViewById(R.id.driverChallan_confirm_allocat).performClick();
        assertEquals("Please select the challan.", ShadowToast.getTextOfLatestToast());
        assertEquals("Mohan Driver", RestServer.str(server.where("challans", "sal_code", "C9002").get(0).getAsJsonObject(), "driver"));
    }

    @Test
    public void allocatingWithNothingCheckedAsksForAChallan() {
        DriverAllocat screen = open(ADMIN, "Driver Allocate", DriverAllocat.class);
        RecyclerView list = screen.findViewById(R.id.AllocatChallanList);
        waitFor(() -> rows(list) == 1);
        screen.findViewById(R.id.driverChallan_confirm_allocat).performClick();
        assertEquals("Please select the challan.", ShadowToast.getTextOfLatestToast());
        // The driver stays "" because no allocation was sent.
        assertEquals("", RestServer.str(server.where("challans", "sal_code", "C9002").get(0).getAsJsonObject(), "driver"));
    }

    @Test
    public void checkedChallansStayCheckedWhileScrolledAndClearUnchecksThem() {
        // Thirty copies of C9002 as C8000 to C8029: 31 challans in all.
        for (int i = 0; i < 30; i++) {
            JsonObject copy = server.where("challans", "sal_code", "C9002").get(0).getAsJsonObject().deepCopy();
            copy.addProperty("sal_code", "C" + (8000 + i));
            server.table("challans").add(copy);
        }
        DriverAllocat screen = open(ADMIN, "Driver Allocate", DriverAllocat.class);
        Spinner drivers = screen.findViewById(R.id.DriverList);
        RecyclerView list = screen.findViewById(R.id.AllocatChallanList);
        waitFor(() -> drivers.getAdapter() != null && drivers.getAdapter().getCount() == 2 && rows(list) == 31);
        drivers.setSelection(1);
        row(list, 0).findViewById(R.id.allowcatchallan_cb).performClick();
        row(list, 1).findViewById(R.id.allowcatchallan_cb).performClick();
        // Scrolling to every row forces views to be recycled and rebound.
        for (int position = 2; position < 31; position++) {
            row(list, position);
        }
        // Checked bottom to top after the scroll: only the first two must still be checked, so the
        // check marks follow the challans rather than the recycled views.
        for (int position = 30; position >= 0; position--) {
            assertEquals(position < 2, ((CheckBox) row(list, position).findViewById(R.id.allowcatchallan_cb)).isChecked());
        }
        screen.findViewById(R.id.driverChallan_confirm_allocat).performClick();
        // The two checked challans were allocated, leaving 29.
        waitFor(() -> rows(list) == 29);
        assertEquals("Mohan Driver", RestServer.str(server.where("challans", "sal_code", "C8000").get(0).getAsJsonObject(), "driver"));

        row(list, 0).findViewById(R.id.allowcatchallan_cb).performClick();
        // Clear must uncheck the row checked just above, so the next Allocate finds nothing
        // selected.
        screen.findViewById(R.id.driverChallan_confirm_clear).performClick();
        assertFalse(((CheckBox) row(list, 0).findViewById(R.id.allowcatchallan_cb)).isChecked());
        screen.findViewById(R.id.driverChallan_confirm_allocat).performClick();
        assertEquals("Please select the challan.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void errorRepliesLeaveTheAllocationScreenStanding() {
        DriverAllocat screen = open(ADMIN, "Driver Allocate", DriverAllocat.class);
        RecyclerView list = screen.findViewById(R.id.AllocatChallanList);
        waitFor(() -> rows(list) == 1);
        // With AllocateChallan failing, the checked challan stays in the list and a toast reports
        // it.
        down("/CORE/api/AllocateChallan");
        row(list, 0).findViewById(R.id.allowcatchallan_cb).performClick();
        screen.findViewById(R.id.driverChallan_confirm_allocat).performClick();
        waitForToast("Sorry no data found");
        assertEquals(1, rows(list));

        // the list fails to load; Clear and Allocate find nothing to act on
        down("/CORE/api/ChallanList");
        DriverAllocat failed = Robolectric.buildActivity(DriverAllocat.class, new Intent(screen.getIntent())).setup().get();
        waitForToast("Server is not working");
        failed.findViewById(R.id.driverChallan_confirm_clear).performClick();
        failed.findViewById(R.id.driverChallan_confirm_allocat).performClick();
        assertEquals("Please select the challan.", ShadowToast.getTextOfLatestToast());
    }
}
