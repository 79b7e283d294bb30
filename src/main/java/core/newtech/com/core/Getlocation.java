/*
 * Shows on a map the route one salesperson travelled on one date. On start, spinnerdetails fetches
 * the salesperson list for the logged-in database name and fills the spinner. Each selection
 * parses the chosen row's code and name, requests the map if it is not ready, and starts LoadData.
 * LoadData sends the code, the database name and ed1's date, then draws start and end markers
 * joined by a polyline over the returned points. Picking a date rewrites ed1 and reloads the
 * route, while dbname, Salespersoncode and ed1's text are shared between the listeners and the
 * background tasks.
 */
package core.newtech.com.core;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.datetimepicker.date.DatePickerDialog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import core.newtech.Restclient.RestClient;
import core.newtech.database.Database_Helper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Getlocation extends Activity implements OnMapReadyCallback,DatePickerDialog.OnDateSetListener {
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    private GoogleMap mgoogleMap;
    Toolbar mToolbar;
    Spinner splist;
    EditText ed1;
    TextView loading;
    Database_Helper ph;
    SQLiteDatabase db;
    String dbname;
    /**
     * Holds the last picked date; it seeds the picker dialog and is formatted into ed1 by
     * onDateSet.
     */
    private Calendar calendar;
    private SimpleDateFormat dateFormat;
    /**
     * One map per salesperson, with key "a" for the code and "b" for the name; the spinner shows
     * only "b", and a row's toString form is what onItemSelected parses.
     */
    ArrayList<HashMap<String,Object>> spinerlistData;
    SimpleAdapter spinersm,sm;
    /**
     * Set by onItemSelected and read by LoadData when it builds the request; both stay null until
     * a row has been parsed.
     */
    String Salespersonname,Salespersoncode;
    private int year, month, day;
    private DateFormat dateFormat1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location);
        mToolbar=(Toolbar)findViewById(R.id.too);
        mToolbar.setTitle("LOCATION");
        mToolbar.setTitleTextColor(Color.WHITE);
        splist = (Spinner)findViewById(R.id.frlist);
        loading = (TextView)findViewById(R.id.loading);
        ed1=(EditText)findViewById(R.id.ed1);
        spinerlistData = new ArrayList<HashMap<String, Object>>();
        ph=new Database_Helper(getApplicationContext());
        db=ph.getReadableDatabase();
        // Database name of the row flagged as logged in; it becomes the dbname query parameter of
        // both requests.
        dbname=ph.GetVal("Select dbname From andmst where LOGIN='T'");


        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        // Calendar months are zero-based, hence the +1; the parts are not zero-padded, so day 5 of
        // month 3 shows as year-3-5, while onDateSet writes year-03-05.
        ed1.setText(year+"-"+(month+1)+"-"+day);
        calendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        ed1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                // Only the down event opens the dialog, so one tap shows one picker; returning
                // false still passes the touch on to the EditText.
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(Getlocation.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.show(getFragmentManager(), "datePicker");
                }
                return false;
            }
        });
        splist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                arg1.setSelected(true);
                // The selected item is a map rendered as "{a=code, b=name}"
                String selectedText = splist.getSelectedItem().toString();
                try {
                    // Strips the surrounding braces, then splits into pairs only at the ", " before
                    // a key, and each pair at its first "=", so codes and names may hold either
                    // character.
                    selectedText = selectedText.substring(1,selectedText.length()-1);
                    String[] pairs = selectedText.split(", (?=[ab]=)");
                    Map<String, String> map = new HashMap<String, String>();
                    for (String pair: pairs)
                    {
                        // The limit of 2 keeps later "=" in the value, so "b=North=East" gives key
                        // "b" and name "North=East".
                        String[] keyValuePair= pair.split("=", 2);
                        map.put(keyValuePair[0].trim(), keyValuePair[1].trim());
                        if (keyValuePair[0].trim().equals("b"))
                            Salespersonname = keyValuePair[1].trim();
                        else if (keyValuePair[0].trim().equals("a")) {
                            Salespersoncode = keyValuePair[1].trim();
                        }
                    }
                }
                catch(Exception ex)
                {
                    // A malformed item, such as a pair without "=", lands here; fields set before
                    // the failure keep their new values, the rest keep their old ones, and the
                    // route is still loaded below.
                    DisplayMsg(ex.getMessage());
                }
                try{
                    // The map request is asynchronous, so on the first selection LoadData may
                    // finish before onMapReady and then draws nothing.
                    initilizeMap();
                    new LoadData().execute();
                }
                catch(Exception ex)
                {
                    DisplayMsg(ex.getMessage().toString());
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {}
        });
        new spinnerdetails().execute();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Asks for the map again on each resume until onMapReady has stored it.
        initilizeMap();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the helper that opened db in onCreate.
        ph.close();
    }
    private void initilizeMap() {

            // Once onMapReady has stored the map, later calls do nothing.
            if (mgoogleMap == null) {

            ((MapFragment) getFragmentManager().findFragmentById(R.id.map))
                    .getMapAsync(this);

        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mgoogleMap =googleMap;
        mgoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Only display, controls and gestures are set here; the device's own location layer is
        // left off.
        mgoogleMap.setMyLocationEnabled(false);
        mgoogleMap.getUiSettings().setZoomControlsEnabled(true);
        mgoogleMap.getUiSettings().setMyLocationButtonEnabled(true);
        mgoogleMap.getUiSettings().setCompassEnabled(true);
        mgoogleMap.getUiSettings().setRotateGesturesEnabled(true);
        mgoogleMap.getUiSettings().setZoomGesturesEnabled(true);
    }

    private void DisplayMsg(final String msg)
    {
        // Toasts must be shown on the UI thread; this wrapper lets code running in doInBackground
        // report messages too.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Getlocation.this,msg.toString(),Toast.LENGTH_SHORT ).show();
            }
        });
    }
    private class LoadData extends AsyncTask<String,Void,String>{
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected void onPostExecute(String str){
            super.onPostExecute(str);
            if(str!="") {
                // Before onMapReady has set mgoogleMap there is no map to draw on; this method never
                // requests the map itself, and the next selection or date pick draws the path.
                if (mgoogleMap == null) {
                    return;
                }
                List<LatLng> points = new ArrayList<LatLng>();
                // The previous route is removed before either the empty message or the new
                // drawing.
                mgoogleMap.clear();
                // An empty JSON array means there are no points for that salesperson and date.
                if(str.trim().equals("[]"))
                {
                    DisplayMsg("No record found.");
                }
                else {
                    LatLng start = null;
                    LatLng end =null;
                    try {
                        // Expects an array of objects whose A_lat and A_log strings are parsed as
                        // decimal degrees, in the order the route is drawn.
                        JSONArray jsonarr = new JSONArray(str);
                        for (int i = 0; i < jsonarr.length(); i++) {
                            JSONObject jb = jsonarr.getJSONObject(i);
                            // One row with either coordinate empty stops the whole drawing. Points
                            // gathered before it are discarded and no markers are added.
                            if (jb.getString("A_lat").equals("") || jb.getString("A_log").equals("")) {
                                Toast.makeText(getApplicationContext(), "No Data Found For this Fr.", Toast.LENGTH_LONG).show();
                                return;
                            }
                                double latitude = Double.parseDouble(jb.getString("A_lat"));
                                double longitude = Double.parseDouble(jb.getString("A_log"));
                                LatLng op = new LatLng(latitude, longitude);
                                // The first row is the start and the last the end; with three
                                // rows, start comes from row 0 and end from row 2, and with one
                                // row both markers sit on the same point.
                                if (i == 0) {
                                    start = op;
                                }
                                if(i==jsonarr.length()-1){
                                    end = op;
                                }
                                points.add(op);

                        }
                        // Markers and the line are added only after every row has passed the loop.
                        Marker startm = mgoogleMap.addMarker(new MarkerOptions()
                                .position(start)
                                .title("Start Point")
                                .icon(BitmapDescriptorFactory
                                        .defaultMarker(BitmapDescriptorFactory.HUE_RED)));
                        Marker endm = mgoogleMap.addMarker(new MarkerOptions()
                                .position(end)
                                .title("End Point")
                                .icon(BitmapDescriptorFactory
                                        .defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
                        startm.showInfoWindow();
                        endm.showInfoWindow();
                        // Points are joined in the order received; geodesic makes each segment
                        // follow the earth's curve.
                        mgoogleMap.addPolyline(new PolylineOptions()
                                .addAll(points)
                                .width(5)
                                .color(Color.RED)
                                .geodesic(true));
                        // Centres on the start point at zoom 13 rather than fitting the whole
                        // route.
                        mgoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(start , 13));
                    } catch (JSONException e) {
                        // A parse error, such as a missing A_lat key or a reply that is not an
                        // array, leaves the map cleared with no route drawn.
                        DisplayMsg(e.getMessage().toString());
                    }
                }
            }
            else
            {
                DisplayMsg("Server is not working");
            }
        }
        @Override
        protected String doInBackground(String... arg0) {
            String res="";
            String URL;
            // Without this, string concatenation would put the text "null" into the URL.
            if(dbname==null)
            {
                dbname="";
            }
            try {
                // Values are appended exactly as written; the date is whatever ed1 holds when the
                // task runs, so a date picked earlier is reused for each new selection.
                URL = "CORE/api/GetLocation?dbname="+dbname+"&salespersoncode="+Salespersoncode+"&date="+ed1.getText().toString();
                RestClient nc=new RestClient(URL);
                try {
                    res = nc.GetRequestexecute();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any request failure yields an empty string, which onPostExecute reports as
                    // the server not working.
                    res = "";
                }
                return res;
            } catch (Exception ex) {
                Log.e("ERROR", ex.getMessage());
                DisplayMsg(ex.getMessage().toString());
                return null;
            }
        }
    }
    private class spinnerdetails extends AsyncTask<String,Void,String> {
        @Override
        protected void onPreExecute() {
            // The loading text is shown until the list reply has been handled.
            loading.setVisibility(View.VISIBLE);
        }
        @Override
        protected void onPostExecute(String str){
            super.onPostExecute(str);
            loading.setVisibility(View.GONE);
            if (str!="")
            {
                if(str.trim().equals("[]"))
                {
                    DisplayMsg("No record found.");
                }
                else {
                    try {
                        JSONArray jsonarr = new JSONArray(str);
                        for (int i = 0; i < jsonarr.length(); i++) {
                            JSONObject jb = jsonarr.getJSONObject(i);
                            HashMap<String, Object > theproperties=new HashMap<String, Object>();
                            // spm_code and spm_name are stored under "a" and "b", the keys
                            // onItemSelected parses back out of the selected row.
                            theproperties.put("a", jb.getString("spm_code"));
                            theproperties.put("b", jb.getString("spm_name"));
                            spinerlistData.add(theproperties);
                        }
                    } catch (JSONException e) {
                        DisplayMsg(e.getMessage().toString());
                    }
                    // The adapter is built even after a parse error, from whatever rows were added
                    // before it.
                    spinersm = new SimpleAdapter(getApplicationContext(),
                            spinerlistData, R.layout.textspinner, new String[] {"b" }, new int[] { R.id.spinnertext });
                    spinersm.notifyDataSetChanged();
                    // Setting the adapter selects the first row, which typically fires
                    // onItemSelected and loads that salesperson's route for the date in ed1.
                    splist.setAdapter(spinersm);
                }
            }
            else
            {
                DisplayMsg("Server is not working");
            }
        }

        @Override
        protected String doInBackground(String... arg0) {
            String res="";
            String URL;
            if(dbname==null)
            {
                dbname="";
            }
            try {
                URL = "CORE/api/Salespersonlist?"+"dbname="+dbname;
                RestClient nc=new RestClient(URL);
                try {
                    res = nc.GetRequestexecute();
                } catch (Exception e) {
                    e.printStackTrace();
                    res = "";
                }
                return res;
            } catch (Exception ex) {
                Log.e("ERROR", ex.getMessage());
                DisplayMsg(ex.getMessage().toString());
                // An empty string makes onPostExecute show the server message instead of parsing.
                return "";
            }
        }

    }
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear,
                                int dayOfMonth) {
        // Stores the pick so the next dialog opens on it; monthOfYear is zero-based, as Calendar
        // expects.
        calendar.set(year, monthOfYear, dayOfMonth);
        String dateString = dateFormat.format(calendar.getTime());
        ed1.setText(dateString);
        // Reloads the route for the salesperson selected most recently, using the new date.
        new LoadData().execute();
    }

    /**
     * Math.random lies in [0, 1), so latitude and longitude each move by an amount in [-0.001,
     * 0.001) degrees, and the third value lies in [145, 155).
     */
    private double[] createRandLocation(double latitude, double longitude) {
        return new double[] {
                latitude  + ((Math.random() - 0.5) / 500),
                longitude + ((Math.random() - 0.5) / 500),
                150 + ((Math.random() - 0.5) * 10)};
    }
}
