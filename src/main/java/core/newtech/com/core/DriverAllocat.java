/*
 * Screen for assigning challans to a driver. onCreate reads ftype, dbname and pname from andmst
 * where LOGIN='T', then starts two loads: an AsyncTask that fills the driver spinner and a
 * Retrofit call that fills the challan RecyclerView. Checkbox toggles in the adapter reach
 * currentSelectedItems through OnItemCheckListener, and the spinner selection sets DriverName. The
 * allocate button sends one request per selected challan with the current DriverName and drops
 * each challan from the list on a "Success" reply. The clear button unchecks every selected
 * challan and empties the selection.
 */
package core.newtech.com.core;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import core.newtech.Restclient.ApiClient;
import core.newtech.Restclient.ApiInterface;
import core.newtech.Restclient.RestClient;
import core.newtech.database.Database_Helper;
import core.newtech.model.drchallan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DriverAllocat extends AppCompatActivity {
    String  ftype;
    String  dbname,pname;
    /**
     * Replaced by the server's list in onResponse, and the adapter is built on that same list
     * instance, so removals made here by the allocate callback change the adapter's item count
     * too.
     */
    private List<drchallan> challanList = new ArrayList<>();
    private RecyclerView AllocatChallanList;
    /**
     * One map per driver with the single key "b", which the SimpleAdapter shows in the spinner
     * row.
     */
    private ArrayList<HashMap<String, Object>> spinerlistData;
    private DriverAllocatAdapter driverAllocatAdapter = null;
    /**
     * Kept in step with the checkboxes by the adapter's callbacks; allocate iterates it, and each
     * challan is removed from it once the server confirms that challan.
     */
    private List<drchallan> currentSelectedItems =  new ArrayList<>();
    private RecyclerView.LayoutManager mLayoutManager;
    private Spinner  spinner;
    private  Button driverChallan_confirm_allocat,driverChallan_confirm_clear;
    /**
     * Null until the spinner reports a selection; after that it holds the selected driver's "b"
     * value, which every allocation request carries.
     */
    private String DriverName =null;
    private SQLiteDatabase db;
    private Toolbar mToolbar;
    private SimpleAdapter spinersm;
    private ProgressBar progressBar;
    private Database_Helper ph;
    private ApiInterface apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_allocat);

        mToolbar = (Toolbar) findViewById(R.id.too);
        mToolbar.setTitle(" Driver Allocat");
        mToolbar.setTitleTextColor(Color.WHITE);

        spinner = (Spinner)findViewById(R.id.DriverList);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // The helper stays open for the activity's life and is closed in onDestroy.
        ph = new Database_Helper(getApplicationContext());
        db = ph.getReadableDatabase();

        // dbname from these queries is the value later passed to both the challan request and the
        // driver-list URL.
        ftype = ph.GetVal("Select ftype From andmst where LOGIN='T'");
        dbname = ph.GetVal("Select dbname From andmst where LOGIN='T'");
        pname = ph.GetVal("Select PNAME From andmst where LOGIN='T'");

        spinerlistData = new ArrayList<>();

        AllocatChallanList = (RecyclerView) findViewById(R.id.AllocatChallanList);

        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        AllocatChallanList.setLayoutManager(mLayoutManager);
        AllocatChallanList.setHasFixedSize(true);

        apiService = ApiClient.getClient().create(ApiInterface.class);

        driverChallan_confirm_allocat = (Button) findViewById(R.id.driverChallan_confirm_allocat);
        driverChallan_confirm_clear = (Button) findViewById(R.id.driverChallan_confirm_clear);

        // The driver list loads on an AsyncTask while the challan call below is queued by
        // Retrofit; the two run independently and both show and hide the same progressBar.
        new spinnerdetails().execute();

       progressBar.setVisibility(View.VISIBLE);
        Call<List<drchallan>> challanListCall = apiService.getChallanList(dbname);
        // On Android, Retrofit runs the request off the main thread and delivers onResponse and
        // onFailure on the main thread, so the views can be touched directly in them.
        challanListCall.enqueue(new Callback<List<drchallan>>() {
            @Override
            public void onResponse(Call<List<drchallan>> call, Response<List<drchallan>> response) {

                // body() is null when the reply is not successful, which leads to the "Server is
                // not working" branch.
                challanList = response.body();
                progressBar.setVisibility(View.GONE);
                // On an empty list or an error reply no adapter is attached, and driverAllocatAdapter stays null.
                if(challanList == null){
                    Toast.makeText(getApplicationContext(),"Server is not working", Toast.LENGTH_SHORT).show();
                }else if(challanList.size() == 0){
                    Toast.makeText(getApplicationContext(),"Sorry No Data Found", Toast.LENGTH_SHORT).show();
                }else{

                    // These two callbacks are the only way items enter or leave
                    // currentSelectedItems apart from the clear and allocate buttons.
                    driverAllocatAdapter = new DriverAllocatAdapter(challanList, new DriverAllocatAdapter.OnItemCheckListener() {
                        @Override
                        public void onItemCheck(drchallan item) {
                            currentSelectedItems.add(item);
                        }

                        @Override
                        public void onItemUncheck(drchallan item) {
                            currentSelectedItems.remove(item);
                        }
                    });

                    AllocatChallanList.setAdapter(driverAllocatAdapter);
                }

            }

            @Override
            public void onFailure(Call<List<drchallan>> call, Throwable t) {
                Log.e("failure",t.toString());
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(),"Server is not working", Toast.LENGTH_SHORT).show();
            }
        });



       driverChallan_confirm_clear.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {

               // isChecked must be reset on each model because onBindViewHolder takes checkbox
               // state and background from it; notifyDataSetChanged then rebinds every visible row
               // as unchecked. The null check covers the case where no challans loaded and no
               // adapter exists.
               for (drchallan dr : currentSelectedItems) {
                   dr.setChecked(false);
               }
               currentSelectedItems.clear();
               if (driverAllocatAdapter != null) {
                   driverAllocatAdapter.notifyDataSetChanged();
               }

           }
       });

        driverChallan_confirm_allocat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each selected challan goes out as its own request, and their callbacks may
                // arrive in any order. The loop finishes enqueuing all of them before any callback
                // runs, since callbacks are posted to the main thread after onClick returns, so
                // the removals in onResponse never change the list while it is iterated.
                if(currentSelectedItems.size()>0) {
                    for(int i=0;i<currentSelectedItems.size();i++){
                        progressBar.setVisibility(View.VISIBLE);

                        // dr is final so each callback knows which challan its reply belongs to.
                        final drchallan dr = currentSelectedItems.get(i);

                        // The request carries the content type, dbname, the current DriverName and
                        // the challan as body; DriverName is still null if no spinner item was
                        // selected.
                        Call<drchallan> sendAllocateChallan = apiService.sendAllocateChallan("application/json",dbname,DriverName,dr);

                        sendAllocateChallan.enqueue(new Callback<drchallan>() {
                            @Override
                            public void onResponse(Call<drchallan> call, Response<drchallan> response) {
                                drchallan result = response.body();
                                progressBar.setVisibility(View.GONE);

                                // On success the challan is located by sal_code rather than by
                                // object and removed from both lists. Removing index 2 from five
                                // rows, for example, calls notifyItemRemoved(2) and then
                                // notifyItemRangeChanged(2, 4), so rows 2 and on rebind with their
                                // new positions.
                                if (result != null && result.getResult().equals("Success")) {
                                    for (int i=0; i < challanList.size(); i++){
                                        if(challanList.get(i).getSal_code().equals(dr.getSal_code())){
                                            challanList.remove(i);
                                            currentSelectedItems.remove(dr);
                                            driverAllocatAdapter.notifyItemRemoved(i);
                                            driverAllocatAdapter.notifyItemRangeChanged(i, driverAllocatAdapter.getItemCount());
                                            break;
                                        }
                                    }

                                } else {
                                    // Shown for a null body as well as for any result other than
                                    // "Success"; the challan stays selected.
                                    Toast.makeText(getApplicationContext(), "Sorry no data found", Toast.LENGTH_SHORT).show();
                                }

                            }
                            @Override
                            public void onFailure(Call<drchallan> call, Throwable t) {
                                Toast.makeText(DriverAllocat.this, t.toString(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    }else{
                    Toast.makeText(getApplicationContext(), "Please select the challan.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                 // The selected item is a HashMap whose toString looks like "{b=D1}". The braces
                 // are stripped, the text is split on "," and then "=", and the value under key
                 // "b" becomes DriverName, so "{b=D1}" gives "D1". This parsing assumes the driver
                 // code contains no "," or "=".
                 Object selectedItem = spinner.getSelectedItem();

                 DriverName = selectedItem.toString();
                 DriverName = DriverName.substring(1,DriverName.length()-1);
                 String[] pairs = DriverName.split(",");

                Map<String, String> myMap = new HashMap<String, String>();

                for (String pair : pairs)
                {
                    String[] entry = pair.split("=");
                    myMap.put(entry[0].trim(), entry[1].trim());

                    if (entry[0].trim().equals("b")) {
                        DriverName = entry[1].trim();
                    }
                }
                }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }

        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the helper opened in onCreate.
        ph.close();
    }


    /**
     * Shows challans with a checkbox each and reports every user toggle to the
     * OnItemCheckListener. It works on the list passed in, not a copy, so the activity's removals
     * and notify calls act on the rows shown here.
     */
    public static class DriverAllocatAdapter extends RecyclerView.Adapter<DriverAllocatAdapter.ViewHolder> {

        private List<drchallan> challanList = new ArrayList<>();
        private OnItemCheckListener onItemCheckListener;
        public interface OnItemCheckListener {
            void onItemCheck(drchallan item);
            void onItemUncheck(drchallan item);
        }

        public DriverAllocatAdapter(List<drchallan> challanList, OnItemCheckListener onItemCheckListener) {
            this.challanList = challanList;
            this.onItemCheckListener = onItemCheckListener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.allocat_challan_list_view, null);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final drchallan dr = challanList.get(position);
            holder.allowcatchallan_pn.setText(dr.getP_name());
            // The challan number is shown with a "#" prefix, beside the product name.
            holder.allowcatchallan_cn.setText("#"+dr.getSal_code());
            // The checked state comes from the model's isChecked, not from the recycled view. The
            // previous bind's listener is dropped first, so setting it reports no challan.
            holder.allowcatchallan_cb.setOnCheckedChangeListener(null);
            holder.allowcatchallan_cb.setChecked(dr.isChecked());
            holder.allowcatchallan_ll.setBackgroundResource(dr.isChecked() ? R.color.colorfff9e6 : R.color.white);
            holder.allowcatchallan_cb.setTag(dr);
            // bind runs after the checkbox state is restored, so its listener hears only later
            // toggles.
            holder.bind(dr);
        }

        @Override
        public int getItemCount() {
            return challanList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout allowcatchallan_ll;
            private CheckBox allowcatchallan_cb;
            private TextView allowcatchallan_cn,allowcatchallan_pn;
            public ViewHolder(View itemView) {
                super(itemView);
                allowcatchallan_ll = (LinearLayout) itemView.findViewById(R.id.allowcatchallan_ll);
                allowcatchallan_cb = (CheckBox) itemView.findViewById(R.id.allowcatchallan_cb);
                allowcatchallan_cn = (TextView) itemView.findViewById(R.id.allowcatchallan_cn);
                allowcatchallan_pn = (TextView) itemView.findViewById(R.id.allowcatchallan_pn);
            }

            /**
             * The listener writes the new state into the model first, so a later rebind shows it.
             * It then notifies the activity and sets the same background colours onBindViewHolder
             * uses for checked and unchecked rows.
             */
            public void bind(final drchallan dr){
                allowcatchallan_cb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        dr.setChecked(isChecked);
                        if (isChecked) {
                            onItemCheckListener.onItemCheck(dr);
                            allowcatchallan_ll.setBackgroundResource(R.color.colorfff9e6);
                        }else {
                            onItemCheckListener.onItemUncheck(dr);
                            allowcatchallan_ll.setBackgroundResource(R.color.white);
                        }
                    }
                });

            }
        }
    }


    // AsyncTask that loads the driver list into the spinner
    private class spinnerdetails extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so showing the bar here is safe.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... arg0) {

            try {
                String response = "";
                // dbname is concatenated into the query string without encoding.
                String URL = "CORE/api/Driverlist?dbname=" + dbname;
                RestClient client = new RestClient(URL);
                try {
                    // A failed request is printed and the empty response returned, and the outer
                    // catch also returns "". Both are the "" literal; string literals are
                    // interned, so the reference comparison in onPostExecute matches them and
                    // shows "Server is not working".
                    response = client.GetRequestexecute();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return response;

            } catch (Exception ex) {
                Log.e("ERROR", ex.getMessage());
                return "";
            }
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            if (result != ""){
                // A body of "[]" means the server returned no drivers.
                if (!result.trim().equals("[]")) {
                    try {
                        JSONArray arr = new JSONArray(result);

                        // Each element adds its CHVh_Code under key "b". A JSONException stops the
                        // loop, yet the adapter below is still set with the entries parsed before
                        // it.
                        for (int i = 0; i < arr.length(); i++) {
                            HashMap<String, Object> hm = new HashMap<>();
                            JSONObject json_data = arr.getJSONObject(i);
                            hm.put("b", json_data.getString("CHVh_Code"));
                            spinerlistData.add(hm);
                        }
                    } catch (JSONException e) {
                        Log.e("DE",e.toString());
                    }

                    // The SimpleAdapter binds the "b" value of each map to the spinnertext view in
                    // the textspinner layout.
                    spinersm = new SimpleAdapter(getApplicationContext(), spinerlistData, R.layout.textspinner, new String[]{"b"}, new int[]{R.id.spinnertext});
                    spinersm.notifyDataSetChanged();
                    spinner.setAdapter(spinersm);
                } else {
                    Toast.makeText(DriverAllocat.this, "No Record Found", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(DriverAllocat.this, "Server is not working", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
