/*
 * An Android screen that builds an enquiry, a list of item lines, for one party and sends it to a
 * server. The party's name, address and code come from the intent extras. The branch and
 * salesperson codes come from the row of the local andmst table that has LOGIN='T'. Touching the
 * item field reads dbname from that same row and fetches the item list into a picker dialog;
 * picking a row fills the item code and description fields. The add button checks the form and
 * appends an Item_Help to ItemList, and the final button posts the whole list through Retrofit as
 * an item_order.
 */
package core.newtech.com.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import core.newtech.Restclient.ApiClient;
import core.newtech.Restclient.ApiInterface;
import core.newtech.Restclient.RestClient;
import core.newtech.database.Database_Helper;
import core.newtech.model.Item_Help;
import core.newtech.model.Item_List;
import core.newtech.model.item;
import core.newtech.model.item_order;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * One enquiry per screen: ItemList lives only in this activity's memory, so the lines are kept
 * until the order succeeds, a row is deleted, or the screen is closed.
 */
public class Enquiry extends Activity {
    private Database_Helper ph;
    /**
     * dbname is set only by the item field's touch listener, so the item lookup and the final
     * order both use the value from the latest touch.
     */
    String dbname, partycode, brcode, itemname, itemcode, searchValue;
    ApiInterface apiService;
    /**
     * Rows for the item picker, each a map with "a" holding the item name and "b" the item code.
     * Itemlist and Serchparty refill this same list in place, so the SimpleAdapter built over it
     * sees their rows.
     */
    ArrayList<HashMap<String, Object>> listdata;
    Toolbar mToolbar;
    ListView orderListView, itemListView;
    TextView partyNameShow, andaddress, decri;
    ProgressBar progress;
    SQLiteDatabase db;
    EditText itemlist, rate;
    EditText qty, remark;
    String sitemcode, sitemname, sqty, sremark, rates;
    SimpleAdapter sm1;
    Button sub, finalorder;
    Item_Help item;
    List<item> items;
    CustomAdapter adapter;
    /**
     * item_q_type stays null until the spinner reports a selection, and each added line copies
     * whatever value it holds at that moment.
     */
    private String salesperson = null, item_q_type = null;
    item_order order;
    EditText inputSearch;
    /**
     * The enquiry lines in entry order. The list adapter, Item_List's cache and the order payload
     * all hold this same list object, so it is changed in place and never replaced.
     */
    public ArrayList<Item_Help> ItemList = new ArrayList<Item_Help>();
    ArrayList<HashMap<String, Object>> listdata1 = null;
    MyCustomAdapter dataAdapter = null;
    int st = 0;
    private Spinner type;
    private Bundle extras = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enquiry);
        // The starting intent must carry extras with "PartyName", "address" and "PCODE"; they are
        // read here without a null check on the bundle.
        extras = getIntent().getExtras();
        mToolbar = (Toolbar) findViewById(R.id.too);
        mToolbar.setTitle("ENQUIRY");
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setLogo(R.drawable.ic_enquiry);
        itemlist = (EditText) findViewById(R.id.item);
        andaddress = (TextView) findViewById(R.id.Address);
        partyNameShow = (TextView) findViewById(R.id.partyNameShow);
        partyNameShow.setText(extras.getString("PartyName"));
        andaddress.setText(extras.getString("address"));
        qty = (EditText) findViewById(R.id.qty);
        type = (Spinner) findViewById(R.id.type);
        remark = (EditText) findViewById(R.id.remark);
        rate = (EditText) findViewById(R.id.rate);
        decri = (TextView) findViewById(R.id.desc);
        orderListView = (ListView) findViewById(R.id.listtem);
        listdata = new ArrayList();
        // ArrayAdapter keeps the list it is given, so adding to or removing from ItemList followed
        // by notifyDataSetChanged is enough to redraw the rows.
        dataAdapter = new MyCustomAdapter(this, R.layout.customorderlist, ItemList);
        orderListView.setAdapter(dataAdapter);
        ph = new Database_Helper(getApplicationContext());
        db = ph.getReadableDatabase();
        partycode = extras.getString("PCODE");
        brcode = ph.GetVal("Select BRCODE From andmst where LOGIN='T'");
        salesperson = ph.GetVal("Select PCODE From andmst where LOGIN='T'");
        sub = (Button) findViewById(R.id.sub);
        finalorder = (Button) findViewById(R.id.clear);
        // Other code that reaches Item_List sees the live lines of this screen through this shared
        // reference.
        Item_List.instance().cache = ItemList;
        apiService = ApiClient.getClient().create(ApiInterface.class);
        type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position,
                    long id) {
                // Spinner positions 0, 1 and 2 map to the codes "Q", "SF" and "SM"; any other
                // position keeps the previous code.
                if (position == 0) {
                    item_q_type = "Q";
                }
                if (position == 1) {
                    item_q_type = "SF";
                }
                if (position == 2) {
                    item_q_type = "SM";
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        sub.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sitemname = decri.getText().toString();
                sitemcode = itemlist.getText().toString();
                sqty = qty.getText().toString();
                sremark = remark.getText().toString();
                String rateText = rate.getText().toString();
                // The description and remark may be empty. partycode comes from the extras and is
                // checked here rather than at startup.
                if (TextUtils.isEmpty(sitemcode) || TextUtils.isEmpty(sqty) || TextUtils.isEmpty(rateText) || TextUtils.isEmpty(partycode)) {
                    Toast.makeText(Enquiry.this, "Invalid Form", Toast.LENGTH_SHORT).show();
                } else {
                    // The rate text must parse as a float; one that does not is an invalid form too.
                    try {
                        // For example, a rate of "12.5" becomes 12.5f, while "12,5" throws and
                        // only the toast is shown, leaving the form as typed.
                        item = new Item_Help(sitemcode, sitemname, sqty, sremark, Float.valueOf(rateText), item_q_type);
                    } catch (NumberFormatException e) {
                        Toast.makeText(Enquiry.this, "Invalid Form", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    ItemList.add(item);
                    dataAdapter.notifyDataSetChanged();
                    // The name is read back from this view, so a line added next without choosing
                    // from the picker stores "DESCRIPTION" as its name.
                    decri.setText("DESCRIPTION");
                    itemlist.setText("");
                    qty.setText("");
                    remark.setText("");
                    rate.setText("");
                }
            }
        });
        finalorder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ItemList.size() != 0) {
                    // Only dbname, the party, branch and salesperson codes, and the line list are
                    // filled. The other text fields go out empty and the float goes out as 0.
                    order = new item_order("", dbname, "", partycode, brcode, "", salesperson, "", "", "", "", "", "", "", "", 0.0F, ItemList);
                    // Retrofit on Android runs these callbacks on the main thread, so the list and
                    // the adapter can be touched directly here.
                    apiService.getpartyorder("application/json", dbname, order).enqueue(new Callback<item_order>() {
                        @Override
                        public void onResponse(Call<item_order> call, Response<item_order> response) {
                            item_order body = response.body();
                            // An error status brings no body: the order was not taken.
                            if (body == null) {
                                onFailure(call, new HttpException(response));
                                return;
                            }
                            DisplayMsg(body.getResult());
                            // The match is exact and case-sensitive. Any other result text is
                            // shown as a toast and the lines stay, so the user can send them
                            // again.
                            if (body.getResult().equals("Success")) {
                                ItemList.clear();
                                ItemList.removeAll(ItemList);
                                dataAdapter.notifyDataSetChanged();
                            }

                        }

                        @Override
                        public void onFailure(Call<item_order> call, Throwable t) {
                            // Network errors and error statuses, which onResponse passes here,
                            // both keep the lines.
                            DisplayMsg("Server is not working");
                        }
                    });
                } else {
                    Toast.makeText(Enquiry.this, "Invalid Form", Toast.LENGTH_SHORT).show();
                }
            }
        });
        itemlist.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Each press reads dbname again and starts a new Itemlist task, and that task
                    // opens its own dialog.
                    dbname = ph.GetVal("Select dbname From andmst where LOGIN='T'");
                    new Itemlist().execute();
                }
                // Returning false lets the EditText handle the touch as usual, so it still gets
                // focus and the cursor.
                return false;
            }
        });

    }


    /**
     * Draws each enquiry line with a delete icon. It reads the line through the ListView, which
     * asks this adapter, and so reaches the ItemList it was built on.
     */
    private class MyCustomAdapter extends ArrayAdapter<Item_Help> {
        TextView quantityi;
        private ArrayList<Item_Help> stateList = new ArrayList<Item_Help>();

        public MyCustomAdapter(Context context, int textViewResourceId,
                ArrayList<Item_Help> stateList) {
            super(context, textViewResourceId, stateList);
            this.stateList.addAll(stateList);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Log.v("ConvertView", String.valueOf(position));
            View row = convertView;
            // A recycled row is reused; only a new one is inflated, and every view in it is set
            // again below.
            if (row == null) {
                LayoutInflater vi =
                        (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = vi.inflate(R.layout.customorderlist, null);
            }
            TextView itemname = (TextView) row.findViewById(R.id.txtnamenew);
            TextView itemcode = (TextView) row.findViewById(R.id.txtcodetnew);
            quantityi = (TextView) row.findViewById(R.id.txtquantitynew);
            TextView remarkOrder = (TextView) row.findViewById(R.id.txtremarkorder);
            Item_Help rowItem =
                    (Item_Help) ((AdapterView<?>) parent).getItemAtPosition(position);
            itemname.setText(rowItem.getItemnamec());
            itemcode.setText(rowItem.getShade());
            remarkOrder.setText(rowItem.getOrderBase());
            quantityi.setText(String.valueOf(rowItem.getQtyc()));
            ImageView imgb = (ImageView) row.findViewById(R.id.deleteoredre);
            // The listener is set again on each bind, so it removes the line at the position this
            // row was last bound to. It changes ItemList directly and then redraws.
            imgb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ItemList.remove(position);
                    notifyDataSetChanged();
                }
            });
            return row;
        }
    }

    /**
     * Item picker task. onPreExecute shows a dialog with a spinner on the UI thread.
     * doInBackground fetches the item list as JSON text. onPostExecute fills listdata, binds it to
     * the dialog's list, and wires up search and row clicks.
     */
    private class Itemlist extends AsyncTask<String, Void, String> {
        /**
         * The dialog is created when the task object is made; that happens on the UI thread, in
         * the touch listener.
         */
        final Dialog itemDialog = new Dialog(Enquiry.this);
        Toolbar mToolbar1;
        ProgressBar progress;
        ListView lv;

        @Override
        protected String doInBackground(String... param) {
            try {
                // A null dbname becomes an empty parameter, as in "CORE/api/itemlist?dbname=".
                if (dbname == null)
                    dbname = "";
                RestClient client = new RestClient("CORE/api/itemlist?dbname=" + dbname);
                String result = null;
                // A failed request becomes "" and an unexpected error becomes null. onPostExecute
                // treats both as the server being down.
                try {
                    result = client.GetRequestexecute();
                } catch (Exception e) {
                    e.printStackTrace();
                    result = "";

                }
                return result;
            } catch (Exception e) {
                Log.e("ERROR", e.getMessage());
                // DisplayMsg posts to the UI thread, which this background method needs before it
                // can show a toast.
                DisplayMsg(e.getMessage().toString());
                return null;
            }
        }

        protected void onPreExecute() {
            itemDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            itemDialog.setContentView(R.layout.sample);
            lv = (ListView) itemDialog.findViewById(R.id.listparty);
            progress = (ProgressBar) itemDialog.findViewById(R.id.progressBar1);
            mToolbar1 = (Toolbar) itemDialog.findViewById(R.id.too);
            mToolbar1.setTitle("Itemlist");
            mToolbar1.setTitleTextColor(Color.WHITE);
            mToolbar1.setLogo(R.drawable.ic_architect);
            progress.setVisibility(View.VISIBLE);
            itemDialog.show();
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progress.setVisibility(View.GONE);
            // Null or empty text shows a message, then closes both the dialog and the whole
            // enquiry screen. "[]" shows a message but leaves the dialog open with its spinner
            // hidden.
            if (!TextUtils.isEmpty(result)) {
                if (result.trim().equals("[]")) {
                    DisplayMsg("No record found.");
                } else {
                    try {
                        // The rows are cleared before they are refilled, so opening the picker
                        // again does not repeat them.
                        listdata.clear();
                        JSONArray jarray = new JSONArray(result);
                        for (int i = 0; i < jarray.length(); i++) {
                            JSONObject jsonObject = jarray.getJSONObject(i);
                            HashMap<String, Object> rowMap = new HashMap<String, Object>();

                            // getString throws if a key is missing. The rows parsed before that
                            // point stay, and the adapter below is still built over them.
                            rowMap.put("a", jsonObject.getString("i_name1"));
                            rowMap.put("b", jsonObject.getString("i_code"));
                            listdata.add(rowMap);
                        }
                    } catch (JSONException e) {
                        DisplayMsg(e.getMessage().toString());
                    }
                    // Only the name, "a", is drawn into t1; the code, "b", stays in the map so the
                    // click handler can read it.
                    sm1 = new SimpleAdapter(getApplicationContext(), listdata, R.layout.list_row,
                            new String[]{"a"}, new int[]{R.id.t1});
                    sm1.notifyDataSetChanged();
                    lv.setAdapter(sm1);
                    inputSearch = (EditText) itemDialog.findViewById(R.id.sampleinputSearch);
                    inputSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            // A search runs on the keyboard's search or done action, or on an
                            // Enter key-down, but not when Shift is held. For example, a hardware
                            // Enter gives ACTION_DOWN with KEYCODE_ENTER and runs a search, while
                            // Shift+Enter is passed on.
                            if ((actionId == EditorInfo.IME_ACTION_SEARCH
                                    || actionId == EditorInfo.IME_ACTION_DONE
                                    || event != null && event.getAction() == KeyEvent.ACTION_DOWN
                                    && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event == null
                                    || !event.isShiftPressed())) {
                                searchValue = inputSearch.getText().toString()
                                        .toLowerCase(Locale.getDefault());
                                // Of these checks, only the length check matches anything, so only
                                // empty input gets the toast; any other text, even spaces, is sent
                                // as the item name.
                                if (searchValue == null || searchValue == ""
                                        || searchValue.length() == 0 || searchValue == " ") {
                                    Toast.makeText(Enquiry.this, "Enter Name or Phone no",
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    // Serchparty refills listdata and notifies sm1, both set up
                                    // just above, so its results replace the rows in this same
                                    // dialog.
                                    new Serchparty("CORE/api/searchitem?dbname=" + dbname
                                            + "&itemname=" + searchValue).execute();
                                }
                                return true; // consume.
                            }
                            return false; // pass on to other listeners.
                        }
                    });
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            ListView lv =
                                    (ListView) itemDialog.findViewById(R.id.listparty);
                            String finalString = lv.getItemAtPosition(position).toString();
                            try {
                                // The row is a map, read back from its "{a=..., b=...}" text form; it
                                // is cut only before a key and at a key's first "=", so a comma or
                                // "=" in a name or code stays in it.
                                finalString = finalString.substring(1, finalString.length() - 1);
                                // Example: "{a=Bolt, M8, b=B-12}" loses its braces, then splits
                                // only at ", " followed by "b=", giving "a=Bolt, M8" and "b=B-12".
                                // The limit of 2 splits each part at its first "=" only. Either
                                // key order works.
                                String parts[] = finalString.split(", (?=[ab]=)");
                                Map<String, String> map = new HashMap<String, String>();
                                for (String part : parts) {
                                    String pair[] = part.split("=", 2);
                                    map.put(pair[0].trim(), pair[1].trim());
                                    if (pair[0].trim().equals("a")) {
                                        itemname = pair[1].trim();
                                    }
                                    if (pair[0].trim().equals("b")) {
                                        itemcode = pair[1].trim();
                                    }
                                }
                                // The picked code goes into the item field and the name into the
                                // description that the add button reads.
                                itemlist.setText(itemcode);
                                decri.setText(itemname);
                            } catch (Exception e) {
                                DisplayMsg(e.getMessage());
                            }
                            // The dialog closes even when reading the row failed, and the fields
                            // then keep their earlier values.
                            itemDialog.dismiss();
                        }
                    });
                }
            } else {
                DisplayMsg("Server is not working");
                itemDialog.dismiss();
                // finish() closes the enquiry screen and drops any lines not yet sent.
                finish();
            }
        }

    }

    /**
     * Runs a search GET at the URL it is given and replaces the picker's rows with the results.
     * Nothing is shown while it runs.
     */
    private class Serchparty extends AsyncTask<String, Void, String> {
        private String url = null;

        public Serchparty(String url) {
            this.url = url;
        }

        @Override
        protected String doInBackground(String... param) {
            try {
                RestClient client = new RestClient(url);
                String result = null;
                try {
                    result = client.GetRequestexecute();
                } catch (Exception e) {
                    e.printStackTrace();
                    result = "";
                }
                return result;
            } catch (Exception e) {
                Log.e("ERROR", e.getMessage());
                // null, like the "" from a failed request, is handled as the server being down in
                // onPostExecute.
                return null;
            }
        }

        protected void onPreExecute() {
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!TextUtils.isEmpty(result)) {
                // An empty result only shows a toast; the rows from before stay listed.
                if (result.trim().equals("[]")) {
                    Toast.makeText(Enquiry.this, "NO DATA FOUND", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // sm1 must already exist; Serchparty is started only from the search box
                        // that Itemlist wires up after building sm1.
                        listdata.clear();
                        JSONArray jarray = new JSONArray(result);
                        listdata.clear();
                        for (int i = 0; i < jarray.length(); i++) {
                            JSONObject jsonObject = jarray.getJSONObject(i);
                            HashMap<String, Object> rowMap = new HashMap<String, Object>();
                            rowMap.put("a", jsonObject.getString("i_name1"));
                            rowMap.put("b", jsonObject.getString("i_code"));
                            listdata.add(rowMap);
                            sm1.notifyDataSetChanged();
                        }

                    } catch (JSONException e) {
                        DisplayMsg(e.getMessage().toString());
                    }
                }
            } else {
                Toast.makeText(Enquiry.this, "Server is not working", Toast.LENGTH_SHORT).show();
                // An empty or failed search closes the whole enquiry screen, not just the picker.
                finish();
            }
        }

    }

    /**
     * A second item picker, built on the Retrofit call and CustomAdapter instead of the raw JSON
     * text. It shows the dialog and fetches the items. On response it binds the adapter; a click
     * copies the item's code and name into the form, and typing filters the list.
     */
    private void getdata(String dbname) {
        final Dialog itemDialog = new Dialog(Enquiry.this);
        itemDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        itemDialog.setContentView(R.layout.sample);
        itemListView = (ListView) itemDialog.findViewById(R.id.listparty);
        progress = (ProgressBar) itemDialog.findViewById(R.id.progressBar1);
        Toolbar mToolbar1 = (Toolbar) itemDialog.findViewById(R.id.too);
        mToolbar1.setTitle("ITEM LIST");
        mToolbar1.setTitleTextColor(Color.WHITE);
        mToolbar1.setLogo(R.drawable.ic_architect);
        progress.setVisibility(View.VISIBLE);
        Call<List<item>> call = apiService.getdata(dbname);
        itemDialog.show();
        call.enqueue(new Callback<List<item>>() {
            @Override
            public void onResponse(Call<List<item>> call, Response<List<item>> response) {
                progress.setVisibility(View.GONE);
                // items is kept in a field so the click handler can map a row position back to an
                // item.
                items = response.body();
                adapter = new CustomAdapter(items, getApplicationContext());
                itemListView.setAdapter(adapter);
            }

            @Override
            public void onFailure(Call<List<item>> call, Throwable t) {
                // A failure is only logged, so the dialog stays open with the spinner still
                // turning.
                Log.e("ContentValues", t.toString());
            }
        });
        itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The position is looked up in items, the list the response returned. Any
                    // exception here is shown as a toast, and the dialog still closes.
                    item selected = items.get(position);
                    itemcode = selected.getI_code();
                    itemname = selected.getI_name1();
                    itemlist.setText(itemcode);
                    decri.setText(itemname);
                } catch (Exception e) {
                    DisplayMsg(e.getMessage());
                }
                itemDialog.dismiss();
            }
        });
        final EditText inputSearch =
                (EditText) itemDialog.findViewById(R.id.sampleinputSearch);
        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                // Each keystroke filters with the whole lowercased text of the box, not just the
                // change.
                String text = inputSearch.getText().toString().toLowerCase(Locale.getDefault());
                adapter.filter(text);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The database from getReadableDatabase belongs to this helper, so closing the helper when
        // the screen goes releases it.
        ph.close();
    }

    /**
     * Posts the toast to the UI thread, so it can be called from doInBackground as well as from
     * callbacks on the main thread.
     */
    private void DisplayMsg(final String data) {
        runOnUiThread(new Runnable() {

            public void run() {
                Toast.makeText(Enquiry.this, data.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
