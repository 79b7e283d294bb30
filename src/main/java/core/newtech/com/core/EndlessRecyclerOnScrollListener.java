package core.newtech.com.core;

import android.support.v7.widget.RecyclerView;

/**
 * Scroll listener of the app's lists; its TAG names the lists' log lines.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    public static String TAG = EndlessRecyclerOnScrollListener.class.getSimpleName();
}
