package core.newtech.com.core;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import core.newtech.Restclient.RestClient;
import core.newtech.server.RestServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program as a user does: the REST stand-in on 127.0.0.1 (the app's default server
 * setting), then the launcher activity under Robolectric, the app's host here, and prints what
 * the screen shows. Run by the README's start command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        RestServer server = new RestServer(RestServer.DEFAULT_PORT);
        System.out.println("REST stand-in on " + server.url() + ", app pointed at " + RestClient.BASE_URL);
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
        server.stop();
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(indent + view.getClass().getSimpleName() + ": " + text.getText() + (text.getHint() != null ? " [" + text.getHint() + "]" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
