package core.newtech.com.core;

import android.content.ContentValues;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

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
        server = new RestServer(0);
        RestClient.BASE_URL = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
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
