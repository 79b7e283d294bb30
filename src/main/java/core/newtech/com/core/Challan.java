/*
 * Shows a searchable list of challans fetched through a Retrofit service and opens the challanview
 * screen for a tapped card. On create it reads the logged-in user's ftype, dbname and PNAME from
 * the local andmst table. SALESPERSON and ADMIN users first get a spinner filled by the
 * spinnerdetails task from the Driverlist service, and each selection fetches that code's challans
 * through getdata. Every other ftype fetches its own challans at once through getdata1, keyed by
 * PNAME. Each non-empty reply builds a new ChallanListAdapter, which the search box filters and
 * whose card taps come back to this activity.
 */
package core.newtech.com.core;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.datetimepicker.date.DatePickerDialog;

import core.newtech.Restclient.ApiClient;
import core.newtech.Restclient.ApiInterface;
import core.newtech.Restclient.RestClient;
import core.newtech.connection.ConnectionDetector;
import core.newtech.database.Database_Helper;
import core.newtech.model.Getchallandata;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.content.ContentValues.TAG;

public class Challan extends Activity implements DatePickerDialog.OnDateSetListener,ChallanListAdapter.CardViewListner {
    Toolbar mToolbar;
    RecyclerView recyclerView;
    SimpleAdapter sm, spinersm;
    ArrayList<HashMap<String, Object>> listdata;
    ArrayList<HashMap<String, Object>> spinerlistData;
    ProgressBar progressBar;
    /**
     * drvname is the "b" value parsed from the selected spinner entry and is the key getdata
     * sends; ftype is the stored role, which picks the loading path in onCreate and is also sent
     * to the server.
     */
    String drvname, ftype;
    private RecyclerView.LayoutManager mLayoutManager;
    EditText todate;
    Database_Helper ph;
    SQLiteDatabase db;
    EditText fromdate;
    /**
     * dbname goes with every server request; pname is the key getdata1 sends for users who have no
     * spinner.
     */
    String dbname, pname;
    String afromdate, atodate;
    Date date = null;
    Date date1 = null;
    EditText search;
    private Calendar calendar;
    private DateFormat dateFormat;
    TextView loading;
    ApiInterface apiService;
    /**
     * Holds the last reply body; the current adapter displays and filters this same list in place.
     */
    List<Getchallandata> challans;
    Button done;
    /**
     * Replaced on each non-empty reply, so the search box always filters the adapter that is
     * currently shown.
     */
    private ChallanListAdapter mAdapter = null;
    Boolean isInternetPresent = false;
    Spinner spinner1;
    ConnectionDetector cd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.challanmain);
        mToolbar = (Toolbar) findViewById(R.id.too);
        mToolbar.setTitle("CHALLAN");
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setLogo(R.drawable.ic_challan);
        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_cardview);
        loading = (TextView) findViewById(R.id.loading);
        search = (EditText) findViewById(R.id.editsearchorder);
        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        todate = (EditText) findViewById(R.id.todate);
        fromdate = (EditText) findViewById(R.id.fromdate);
        apiService = ApiClient.getClient().create(ApiInterface.class);
        calendar = Calendar.getInstance();
        dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
        done = (Button) findViewById(R.id.sub);
        spinner1 = (Spinner) findViewById(R.id.frlist);
        progressBar = (ProgressBar) findViewById(R.id.progressBar2);
        ph = new Database_Helper(getApplicationContext());
        db = ph.getReadableDatabase();
        // All three values come from the local andmst row flagged LOGIN='T', and all are read
        // before the role branch below uses them.
        ftype = ph.GetVal("Select ftype From andmst where LOGIN='T'");
        dbname = ph.GetVal("Select dbname From andmst where LOGIN='T'");
        pname = ph.GetVal("Select PNAME From andmst where LOGIN='T'");
        done.setVisibility(View.GONE);
        todate.setVisibility(View.GONE);
        fromdate.setVisibility(View.GONE);
        spinerlistData = new ArrayList<HashMap<String, Object>>();
        // Staff roles choose a code first. Setting the spinner's adapter normally fires
        // onItemSelected for the first entry, so that code's challans load without a tap.
        if (ftype.equals("SALESPERSON") || ftype.equals("ADMIN")) {
            new spinnerdetails().execute();
        } else if (ftype.equals("PARTY")) {

            // PARTY and any unrecognised ftype take the same path: the spinner and loading text
            // are hidden and challans are loaded at once by PNAME.
            spinner1.setVisibility(View.GONE);
            loading.setVisibility(View.GONE);
            getdata1();
        } else {
            spinner1.setVisibility(View.GONE);
            loading.setVisibility(View.GONE);
            getdata1();
        }

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter's filter lowercases the text again, so the match ignores case either
                // way.
                String text = search.getText().toString().toLowerCase(Locale.getDefault());
                // the adapter exists only after data has been loaded
                if (mAdapter != null) {
                    mAdapter.filter(text);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // Returning false lets the EditText still handle the touch. Both date fields open the same
        // picker, seeded from calendar, which onDateSet moves to the last picked date.
        todate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    com.android.datetimepicker.date.DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(Challan.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.show(getFragmentManager(), "datePicker");
                }
                return false;
            }
        });
        fromdate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    com.android.datetimepicker.date.DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(Challan.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.show(getFragmentManager(), "datePicker");
                }
                return false;
            }
        });
        spinner1.setOnItemSelectedListener(new
                                                   AdapterView.OnItemSelectedListener() {
                                                       @Override
                                                       public void onItemSelected(AdapterView<?> arg0, View selectedItemView, int position,
                                                                                  long id) {
                                                           selectedItemView.setSelected(true);
                                                           // Each spinner entry is a HashMap, so its text looks
                                                           // like {b=CODE}. The braces are stripped and the
                                                           // pairs are split on ',' and '=' to recover the "b"
                                                           // value; for example "{b=V12}" becomes "b=V12" and
                                                           // drvname is set to "V12".
                                                           String selectedText = spinner1.getSelectedItem().toString();
                                                           try {
                                                               String str = selectedText.substring(1, selectedText.length()-1);
                                                               Map<String, String> map = new HashMap<String, String>();
                                                               for (String pair : str.split(",")) {
                                                                   String[] keyValuePair = pair.split("=");
                                                                   map.put(keyValuePair[0].trim(), keyValuePair[1].trim());
                                                                   if (keyValuePair[0].trim().equals("b")) {
                                                                       drvname = keyValuePair[1].trim();
                                                                   }
                                                               }
                                                           } catch (Exception e) {
                                                               DisplayMsg(e.getMessage());
                                                           }
                                                           getdata();
                                                       }

                                                       @Override
                                                       public void onNothingSelected(AdapterView<?> arg0) {
                                                       }
                                                   }
        );

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the helper opened in onCreate; db was obtained from it.
        ph.close();
    }

    @Override
    public void onDateSet(com.android.datetimepicker.date.DatePickerDialog view, int year, int month, int day) {
        // The picker does not report which field opened it, so one picked date is written to both
        // fields.
        calendar.set(year, month, day);
        todate.setText(dateFormat.format(calendar.getTime()));
        fromdate.setText(dateFormat.format(calendar.getTime()));
    }

    private void getdata() {
        progressBar.setVisibility(View.VISIBLE);
        // Retrofit delivers Android callbacks on the main thread, so the progress bar, toasts and
        // RecyclerView are updated directly.
        apiService.getchallandata(drvname, ftype, "", "", dbname).enqueue(new Callback<List<Getchallandata>>() {
            @Override
            public void onResponse(Call<List<Getchallandata>> call, Response<List<Getchallandata>> response) {
                progressBar.setVisibility(View.GONE);
                // body() is null for a non-2xx reply, so a server error is reported the same way
                // as an unreachable server.
                challans = response.body();
                // An empty result or an error reply shows a toast and clears the previous driver's rows.
                if (challans == null) {
                    Toast.makeText(Challan.this, "Server is not working", Toast.LENGTH_SHORT).show();
                    recyclerView.setAdapter(null);
                } else if (challans.size() == 0) {
                    Toast.makeText(Challan.this, "NO DATA FOUND", Toast.LENGTH_SHORT).show();
                    recyclerView.setAdapter(null);
                } else {
                    // A fresh adapter is built for each reply, so its filter snapshot matches this
                    // code's list rather than the previous one.
                    mAdapter = new ChallanListAdapter(Challan.this, challans, Challan.this);
                    recyclerView.setAdapter(mAdapter);
                }
            }

            @Override
            public void onFailure(Call<List<Getchallandata>> call, Throwable t) {
                Log.e(TAG, t.toString());
                progressBar.setVisibility(View.GONE);
                Toast.makeText(Challan.this, "Server is not working", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onItemAddedListner(View v, Getchallandata item, String ftype) {
        String salcode = item.getA_SalCode();
        String salcust = item.getA_CustImg();
        String salcussign = item.getA_CustSign();
        Intent i = new Intent(Challan.this, challanview.class);
        i.putExtra("salcode", salcode);
        i.putExtra("salcussign", salcussign);
        i.putExtra("salcuspic", salcust);
        startActivity(i);
    }

    private void DisplayMsg(final String msg) {
        // DisplayMsg is also called from doInBackground, so the toast is posted to the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(Challan.this, msg.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the spinner's code list from the Driverlist service off the main thread, then fills
     * the spinner on the main thread in onPostExecute.
     */
    private class spinnerdetails extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            loading.setVisibility(View.GONE);
            if (result != "") {
                // A reply of [] means there are no codes. Anything else is parsed as a JSON array
                // of objects with a CHVh_Code field, each stored under key "b", which the spinner
                // row layout and the parser in onItemSelected both read.
                if (!result.trim().equals("[]")) {
                    try {
                        JSONArray jArr = new JSONArray(result);
                        for (int i = 0; i < jArr.length(); i++) {
                            JSONObject json_obj = jArr.getJSONObject(i);
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("b", json_obj.getString("CHVh_Code"));
                            spinerlistData.add(map);
                        }
                    } catch (JSONException e) {
                        DisplayMsg(e.getMessage().toString());
                    }
                    spinersm = new SimpleAdapter(getApplicationContext(), spinerlistData, R.layout.textspinner, new String[]{"b"}, new int[]{R.id.spinnertext});
                    spinersm.notifyDataSetChanged();
                    spinner1.setAdapter(spinersm);
                } else {
                    DisplayMsg("No record found.");
                }
            } else {
                DisplayMsg("Server is not working");
            }
        }


        @Override
        protected String doInBackground(String... params) {
            // Forced to non-null because string concatenation would otherwise put the text null
            // into the query.
            if (dbname == null) {
                dbname = "";
            }
            String re = "";
            // RestClient class object
            try {
                RestClient client = new RestClient("CORE/api/Driverlist?"+"dbname="+dbname);
                try {
                    // A failed request is printed and leaves re as "", which onPostExecute reports
                    // as the server not working.
                    re = client.GetRequestexecute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return re;
            } catch (Exception e) {
                Log.e("ERROR", e.getMessage());
                DisplayMsg(e.getMessage().toString());
            }
            return re;
        }
    }

    /**
     * Same request as getdata but keyed by PNAME. Because this runs once from onCreate, there is
     * no earlier list to clear on an empty or failed reply.
     */
    private void getdata1() {
        progressBar.setVisibility(View.VISIBLE);
        apiService.getchallandata(pname, ftype, "", "", dbname).enqueue(new Callback<List<Getchallandata>>() {
            @Override
            public void onResponse(Call<List<Getchallandata>> call, Response<List<Getchallandata>> response) {
                progressBar.setVisibility(View.GONE);
                challans = response.body();
                if (challans == null) {
                    Toast.makeText(Challan.this, "Server is not working", Toast.LENGTH_SHORT).show();
                } else if (challans.size() == 0) {
                    Toast.makeText(Challan.this, "NO DATA FOUND", Toast.LENGTH_SHORT).show();
                } else {
                    mAdapter = new ChallanListAdapter(Challan.this, challans, Challan.this);
                    recyclerView.setAdapter(mAdapter);
                }
            }

            @Override
            public void onFailure(Call<List<Getchallandata>> call, Throwable t) {
                Log.e(TAG, t.toString());
                progressBar.setVisibility(View.GONE);
                Toast.makeText(Challan.this, "Server is not working", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
