/*
 * Builds one Retrofit instance and caches it; ApiInterface proxies are created from it. It is
 * rebuilt when RestClient.BASE_URL no longer matches the cached base URL. Replies are parsed with
 * Gson, and callbacks are delivered on the main thread.
 */
package core.newtech.Restclient;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit on the server setting (RestClient.BASE_URL), with Gson and callbacks on the main
 * looper.
 */
public class ApiClient {
    private static Retrofit retrofit = null;

    public static Retrofit getClient() {
        // The base URL is compared on every call, so a changed setting takes effect at the next
        // getClient call. Proxies created earlier stay bound to the old instance and its address.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(RestClient.BASE_URL)) {
            final Handler handler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(RestClient.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            // Posting each callback to a main-looper Handler runs enqueue
                            // callbacks on the UI thread, so they can update views directly.
                            handler.post(command);
                        }
                    })
                    .build();
        }
        return retrofit;
    }
}
