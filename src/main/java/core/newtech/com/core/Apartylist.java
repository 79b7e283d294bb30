/*
 * Shows a paged list of parties fetched as JSON from the server, and opens a details screen for
 * the row tapped. onCreate starts partylist, which loads page 1, fills listdata and builds the
 * adapter. Reaching the end of the list starts partylist_Scroll for the next page, and a search
 * from the text box starts Serchparty, which replaces listdata with the matches. All three tasks
 * share listdata, listAdapter, Page and progress, and each row is a map with cust_id under "a" and
 * cust_name under "b". A tap reads those two keys back from the row and passes them to
 * newpcodedetails as brcode and pname.
 */
package core.newtech.com.core;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import core.newtech.Restclient.RestClient;
import core.newtech.connection.ConnectionDetector;
import core.newtech.database.Database_Helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Apartylist extends Activity {
    /**
     * dbname comes from the local andmst row marked LOGIN='T'. brcode and pname hold the id and
     * name of the last tapped row and are read when the details screen is started.
     */
    String dbname, pname, brcode, code;
    ProgressBar progress;
    ListView partylistview;
    EditText search;
    private Database_Helper dbHelper;
    private Toolbar mToolbar;
    TextView loading;
    private SQLiteDatabase db;
    ConnectionDetector connectionDetector;
    Boolean isInternetPresent = false;
    /**
     * Number of the page to request next. partylist sets it to 1 before the first load, and the
     * scroll listener raises it before each request, so the first scroll sends id=2, the next
     * id=3, and so on.
     */
    private int Page = 0;
    /**
     * Rows shared by all three tasks and shown through listAdapter. Each map has keys "a" and "b",
     * which the click handlers read back.
     */
    ArrayList<HashMap<String, Object>> listdata;
    SimpleAdapter listAdapter;
    /**
     * Null until the first search. After that it is never null again, because getText().toString()
     * always yields a String, so paging by scroll stops for the rest of this screen's life.
     */
    private String searchValue = null;
    Object selectedItem;
    ArrayList<HashMap<String, Object>> spinerlistData;
    Spinner spinner1;
    SimpleAdapter spinersm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.party);
        dbHelper = new Database_Helper(getApplicationContext());
        connectionDetector = new ConnectionDetector(getApplicationContext());
        // Connectivity is checked once, here; the later requests run without another check.
        isInternetPresent = connectionDetector.isConnectingToInternet();
        search = (EditText) findViewById(R.id.indexSearch);
        // Views, list storage, the database and dbname are set up only when a connection is
        // reported at start. Otherwise the list and the search stay inert.
        if (isInternetPresent) {
            partylistview = (ListView) findViewById(R.id.frlistView);
            loading = (TextView) findViewById(R.id.loading);
            spinerlistData = new ArrayList<HashMap<String, Object>>();
            listdata = new ArrayList<HashMap<String, Object>>();
            db = dbHelper.getReadableDatabase();
            dbname = dbHelper.GetVal("Select dbname From andmst where LOGIN='T'");
            progress = (ProgressBar) findViewById(R.id.progressBar1);
            // The first page loads before the listeners below are attached. Its result replaces
            // listdata completely and sets up listAdapter, which the scroll task needs.
            new partylist().execute();
            // Scrolled to the end of the full list (no search made yet): the next page.
            partylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // The end is in view when the last visible position equals count - 1 while the
                    // list is at rest. Page is raised before the task starts, so the request
                    // carries the new number.
                    if (searchValue == null && scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                        Page++;
                        new partylist_Scroll().execute();
                    }
                }

                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
        } else {
            return;
        }
        search.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the keyboard's Search or Done action, or a hardware Enter key-down.
                // Shift+Enter falls through to return false, so that event is not consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
                                event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if (event == null || !event.isShiftPressed()) {
                        // Lower-cased with the device locale before sending, so "RAM" is searched
                        // as "ram".
                        searchValue = search.getText().toString().toLowerCase(Locale.getDefault());
                        // Text made only of spaces counts as empty and shows the prompt instead of
                        // making a request.
                        if (searchValue != null && searchValue != "" && searchValue.length() != 0 && searchValue.trim().length() != 0) {
                            // The search request sends an empty dbname and id=1, with the typed
                            // text, URL-encoded, as pname.
                            new Serchparty("CORE/api/Serchpartylist?dbname=" + "" + "&id=1" + "&pname=" + Uri.encode(searchValue)).execute();
                        } else {
                            Toast.makeText(Apartylist.this, "Enter Name or Phone no", Toast.LENGTH_SHORT).show();
                        }
                        // Returning true marks the action as handled, including the case where
                        // only the prompt was shown.
                        return true;
                    }
                }
                return false;
            }

        });
        partylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is the row's HashMap itself, so its toString has the "{key=value,
                // key=value}" form parsed below. HashMap may print "b" before "a", and the split
                // handles either order.
                selectedItem = partylistview.getItemAtPosition(position);
                String custinfo = selectedItem.toString();
                try {
                    // Strips the surrounding braces and splits into key=value pairs. For example
                    // "{a=101, b=Ram}" becomes "a=101" and "b=Ram", which gives brcode "101" and
                    // pname "Ram". Pairs split only at the ", " before a key, and a pair at its
                    // first '=', so a value may hold ',' or '='.
                    String[] splitDetails = custinfo.substring(1, custinfo.length() - 1).split(", (?=[ab]=)");
                    Map<String, String> fields = new HashMap<String, String>();
                    for (int i = 0; i < splitDetails.length; i++) {
                        String[] Value = splitDetails[i].split("=", 2);
                        fields.put(Value[0].trim(), Value[1].trim());
                        if (Value[0].trim().equals("a")) {
                            brcode = Value[1].trim();
                        } else if (Value[0].trim().equals("b")) {
                            pname = Value[1].trim();
                        }
                    }
                } catch (Exception e) {
                    // If parsing throws, the message is shown and the screen below still starts,
                    // with brcode and pname as left by any earlier tap.
                    DisplayMsg(e.getMessage());
                }
                Intent i = new Intent(getApplicationContext(), newpcodedetails.class);
                Bundle b = new Bundle();
                b.putString("brcode", brcode);
                b.putString("pname", pname);
                i.putExtras(b);
                startActivity(i);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds a toolbar SearchView. Typing in it only echoes the text as a toast; it neither
        // filters the list nor sends a request.
        getMenuInflater().inflate(R.menu.search_menu, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        item.setIcon(R.drawable.ic_search_24dp);
        SearchView searchView = (SearchView) item.getActionView();
        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                if (!TextUtils.isEmpty(newText)) {
                    Toast.makeText(Apartylist.this, newText, Toast.LENGTH_SHORT).show();
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets the SearchView run its own submit handling; no party search
                // is made from here.
                return false;
            }
        };
        searchView.setOnQueryTextListener(queryTextListener);
        return true;
    }

    /**
     * Loads page Page and appends it. It is started only from the scroll listener, and
     * onPostExecute calls listAdapter, so partylist must have created the adapter first.
     */
    private class partylist_Scroll extends AsyncTask<Void, Void, Void> {
        // The new rows, added to listdata on the UI thread (the ListView shows listdata).
        ArrayList<HashMap<String, Object>> page = new ArrayList<HashMap<String, Object>>();

        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... voids) {
            // A missing dbname is sent as an empty parameter rather than as the text "null".
            if (dbname == null) {
                dbname = "";
            }
            try {
                String s = "";
                RestClient client = new RestClient("CORE/api/Partylist?dbname=" + dbname + "&id=" + String.valueOf(Page));
                try {
                    // A failed request is only logged, leaving s empty. The JSONArray parse below
                    // then throws, and its message is shown.
                    s = client.GetRequestexecute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    JSONArray responsearray = new JSONArray(s);
                    // Starting at listdata.size() skips as many leading reply entries as there are
                    // rows already shown. With 20 rows listed and 35 returned, entries 20 to 34
                    // are added.
                    for (int ii = listdata.size(); ii < responsearray.length(); ii++) {
                        JSONObject jsonobject = responsearray.getJSONObject(ii);
                        HashMap<String, Object> item = new HashMap<String, Object>();
                        item.put("a", jsonobject.getString("cust_id"));
                        item.put("b", jsonobject.getString("cust_name"));
                        page.add(item);
                    }
                } catch (JSONException e) {
                    // DisplayMsg posts to the UI thread, so it can be called from this background
                    // method.
                    DisplayMsg(e.getMessage().toString());
                }
            } catch (Exception e) {
                Log.e("ERROR", e.getMessage());
                DisplayMsg(e.getMessage().toString());
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The rows are appended here on the UI thread and the adapter is then notified, so the
            // ListView never sees listdata change off that thread.
            listdata.addAll(page);
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads the first page, replaces listdata with it, and installs a new adapter and click
     * handler over it.
     */
    private class partylist extends AsyncTask<String, Void, String> {

        protected void onPreExecute() {
            // Resets the paging counter to the first page whenever the full list is reloaded.
            Page = 1;
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... urls) {
            if (dbname == null) {
                dbname = "";
            }
            try {
                String s = "";
                RestClient client = new RestClient("CORE/api/Partylist?dbname=" + dbname + "&id=1");
                try {
                    s = client.GetRequestexecute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // When the request throws, s is still the literal "", which onPostExecute's check
                // sends to the "Server is not working" message.
                return s;
            } catch (Exception e) {
                Log.e("ERROR", e.getMessage());
                return null;
            }
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progress.setVisibility(View.GONE);
            if (result != "") {
                // Clearing first makes a reload show only this reply, not rows from earlier pages
                // or from a search.
                listdata.clear();
                try {
                    JSONArray responsearray = new JSONArray(result);
                    for (int ii = 0; ii < responsearray.length(); ii++) {
                        JSONObject jsonobject = responsearray.getJSONObject(ii);
                        HashMap<String, Object> item = new HashMap<String, Object>();
                        item.put("a", jsonobject.getString("cust_id"));
                        item.put("b", jsonobject.getString("cust_name"));
                        listdata.add(item);
                    }
                } catch (JSONException e) {
                    DisplayMsg(e.getMessage().toString());
                }
                // Only key "b", the name, is bound to the row's t1 text. "a" stays in the map for
                // the click handler.
                listAdapter = new SimpleAdapter(
                        getApplicationContext(), listdata, R.layout.list_row,
                        new String[]{"b"}, new int[]{
                        R.id.t1});
                listAdapter.notifyDataSetChanged();
                partylistview.setAdapter(listAdapter);

                // Replaces the listener set in onCreate with one that parses the row the same way
                // and starts the same screen.
                partylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        selectedItem = partylistview.getItemAtPosition(position);
                        String custinfo = selectedItem.toString();
                        try {
                            String[] splitDetails = custinfo.substring(1, custinfo.length() - 1).split(", (?=[ab]=)");
                            Map<String, String> fields = new HashMap<String, String>();
                            for (int i = 0; i < splitDetails.length; i++) {
                                String[] Value = splitDetails[i].split("=", 2);
                                fields.put(Value[0].trim(), Value[1].trim());
                                if (Value[0].trim().equals("a")) {
                                    brcode = Value[1].trim();
                                } else if (Value[0].trim().equals("b")) {
                                    pname = Value[1].trim();
                                }
                            }
                        } catch (Exception e) {
                            DisplayMsg(e.getMessage());
                        }
                        Intent i = new Intent(getApplicationContext(), newpcodedetails.class);
                        Bundle b = new Bundle();
                        b.putString("brcode", brcode);
                        b.putString("pname", pname);
                        i.putExtras(b);
                        startActivity(i);
                    }
                });
            } else {
                DisplayMsg("Server is not working");
            }
        }
    }

    /**
     * Wraps the toast in runOnUiThread so the background tasks can call it. msg must not be null,
     * since toString is called on it.
     */
    private void DisplayMsg(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Apartylist.this, msg.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs a search request for the given URL and, on a non-empty reply, replaces the list with
     * the matches. Page is left unchanged.
     */
    private class Serchparty extends AsyncTask<String, Void, String> {
        private String url = null;

        public Serchparty(String url) {
            this.url = url;
        }

        protected void onPreExecute() {
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                String s = "";
                RestClient client = new RestClient(url);
                try {
                    s = client.GetRequestexecute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return s;
            } catch (Exception e) {
                Log.e("ERROR", e.getMessage());
                return null;
            }
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // An empty reply shows the message and closes the screen, unlike partylist, which
            // stays open.
            if (result != "") {
                // A reply that is exactly [] after trimming means no match. The current list is
                // kept as it was.
                if (result.trim().equals("[]")) {
                    Toast.makeText(Apartylist.this, "NO DATA FOUND", Toast.LENGTH_SHORT).show();
                    progress.setVisibility(View.GONE);
                } else {
                    try {
                        // Cleared before the loop, so the loop that starts at listdata.size()
                        // reads from index 0.
                        listdata.clear();
                        JSONArray responsearray = new JSONArray(result);
                        for (int ii = listdata.size(); ii < responsearray.length(); ii++) {
                            JSONObject jsonobject = responsearray.getJSONObject(ii);
                            HashMap<String, Object> item = new HashMap<String, Object>();
                            item.put("a", jsonobject.getString("cust_id"));
                            item.put("b", jsonobject.getString("cust_name"));
                            listdata.add(item);
                        }
                    } catch (JSONException e) {
                        Log.e("GDE", e.toString());
                        DisplayMsg(e.getMessage().toString());
                    }
                    // Rebuilt over the same listdata. Scroll paging no longer runs once
                    // searchValue is set, so these results are never extended.
                    listAdapter = new SimpleAdapter(
                            getApplicationContext(), listdata, R.layout.list_row,
                            new String[]{"b"}, new int[]{
                            R.id.t1});

                    listAdapter.notifyDataSetChanged();
                    partylistview.setAdapter(listAdapter);
                    progress.setVisibility(View.GONE);
                }
            } else {
                Toast.makeText(Apartylist.this, "Server is not working", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }
}
