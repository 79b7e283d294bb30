package core.newtech.com.core;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

import core.newtech.Restclient.RestClient;
import core.newtech.database.Database_Helper;
import core.newtech.server.RestServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh REST stand-in per test, the server setting pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected RestServer server;

    @Before
    public void startServer() throws Exception {
        // granted as the user allows them when asked: the SMS of the OTP, the reminders' notifications
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS, Manifest.permission.POST_NOTIFICATIONS);
        server = new RestServer(0);
        RestClient.BASE_URL = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Makes the endpoint answer with an error status. */
    protected void down(String path) {
        server.on(path, request -> {
            throw new IllegalStateException("down");
        });
    }

    /** Stores a seed user as a finished login leaves him: the only andmst row, LOGIN 'T'. */
    protected void loginAs(String mobile) {
        JsonObject user = server.where("users", "MOBILENO", mobile).get(0).getAsJsonObject();
        ContentValues cv = new ContentValues();
        cv.put("MOBILENO", mobile);
        cv.put("PNAME", RestServer.str(user, "PNAME"));
        cv.put("PCODE", RestServer.str(user, "PCODE"));
        cv.put("BRCODE", RestServer.str(user, "BRCODE"));
        cv.put("LOGIN", "T");
        cv.put("dbname", RestServer.str(user, "plocat"));
        cv.put("FTYPE", RestServer.str(user, "FTYPE"));
        new Database_Helper(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("andmst", null, cv);
    }

    /** Logs in as that user afresh, taps the menu tile and starts the screen it opens. */
    protected <T extends Activity> T open(String mobile, String tile, Class<T> screen) {
        new Database_Helper(RuntimeEnvironment.getApplication()).ResetDatabase();
        loginAs(mobile);
        menu home = Robolectric.setupActivity(menu.class);
        RecyclerView tiles = home.findViewById(R.id.recyclerView);
        List<DataModel> all = ((RecyclerViewAdapter) tiles.getAdapter()).mValues;
        int at = 0;
        while (!all.get(at).text.equals(tile)) {
            at++;
        }
        row(tiles, at).performClick();
        Intent tapped = shadowOf(home).getNextStartedActivity();
        // the salesperson's location request, asked for and left unanswered
        shadowOf(home).clearNextStartedActivities();
        return Robolectric.buildActivity(screen, tapped).setup().get();
    }

    /** The laid out row of a list at that position, scrolled to. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition holds: AsyncTasks and Retrofit calls run on threads of their own. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for a toast with this text. */
    protected static void waitForToast(String text) {
        waitFor(() -> ShadowToast.showedToast(text));
    }
}
