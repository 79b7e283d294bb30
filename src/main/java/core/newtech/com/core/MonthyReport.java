/*
 * Shows monthly sales for a chosen item group. On start a background task fetches the item list
 * for the logged-in database and fills a spinner. Each selection pulls the group name out of the
 * selected map and asks a Retrofit service for that group's months. MonthAdapter shows each
 * month's amount in Indian currency format and its growth against the next entry. Both requests
 * use the dbname read from the andmst row with LOGIN 'T', and itemgrpname is the state passed from
 * the spinner listener to getmonth.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import core.newtech.Restclient.ApiClient;
import core.newtech.Restclient.ApiInterface;
import core.newtech.Restclient.RestClient;
import core.newtech.database.Database_Helper;
import core.newtech.model.MonthReports;
import core.newtech.model.reportitem;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class MonthyReport extends AppCompatActivity {
    private List<MonthReports> monthReportsList = new ArrayList<>();
    /**
     * Scratch slots written by each bind; although held on the activity, they only carry values
     * within one onBindViewHolder call.
     */
    private MonthReports nextReport,currentReport;
    private RecyclerView recyclerView;
    private MonthAdapter mAdapter = null;
    private RecyclerView.LayoutManager mLayoutManager;
    private ApiInterface apiService;
    private Database_Helper ph;

    private Toolbar mToolbar;
    private SQLiteDatabase db;
    /**
     * Null until onCreate reads it; spinnerdetails turns null into an empty string before building
     * its URL.
     */
    private String dbname = null;

    Spinner splist;
    SimpleAdapter spinersm,dataAdapter;
    private Button driverChallan_confirm_allocat, driverChallan_confirm_clear;
    /**
     * Each entry maps key "a" to one item name; the spinner's selected item prints as {a=name},
     * which onItemSelected parses back.
     */
    ArrayList<HashMap<String, Object>> spinerlistData;
    private ProgressBar progressBar;
    /**
     * Set by the spinner listener and read by getmonth; if parsing throws, it keeps the previous
     * selection's value, or null before any.
     */
    String itemgrpname;
    ArrayAdapter<String> adapter;
    List<reportitem> reportItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monthy_report);
        recyclerView = (RecyclerView) findViewById(R.id.month_report_listview);
        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mLayoutManager);
        apiService =
                ApiClient.getClient().create(ApiInterface.class);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        spinerlistData = new ArrayList<HashMap<String, Object>>();
        driverChallan_confirm_allocat = (Button) findViewById(R.id.driverChallan_confirm_allocat);
        driverChallan_confirm_clear = (Button) findViewById(R.id.driverChallan_confirm_clear);

        splist = (Spinner) findViewById(R.id.splist);
        mToolbar = (Toolbar) findViewById(R.id.too);
        mToolbar.setTitle(" Monthly Reports");
        mToolbar.setTitleTextColor(Color.WHITE);
        ph=new Database_Helper(getApplicationContext());
        db = ph.getReadableDatabase();
        dbname = ph.GetVal("Select dbname From andmst where LOGIN='T'");
        // The progress bar is hidden when getmonth's request answers or fails.
        progressBar.setVisibility(View.VISIBLE);
        new spinnerdetails().execute();
        splist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                selectedItemView.setSelected(true);
                String sub = splist.getSelectedItem().toString();
                // The selected item is a map printed as {a=value}; pick out the value of key "a"
                try {
                    // Example: "{a=Rice}" becomes "a=Rice", so itemgrpname is "Rice". Pairs split
                    // only at the ", " before a key, and a pair at its first '=', so the value
                    // may hold ',' or '='.
                    String subitems = sub.substring(1, sub.length() - 1);
                    String[] separatedsubitems = subitems.split(", (?=a=)");

                    Map<String, String> map = new HashMap<>();
                    for (String str : separatedsubitems) {
                        String[] pair = str.split("=", 2);
                        map.put(pair[0].trim(), pair[1].trim());
                        if (pair[0].trim().equals("a") ){
                            itemgrpname= pair[1].trim();
                        }
                    }

                } catch (Exception e) {
                    DisplayMsg(e.getMessage());
                }
                // Runs even after a parse failure, with whatever itemgrpname held then.
                getmonth();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });


    }

    private void getmonth() {
        // Every selection enqueues a new call; Retrofit delivers these callbacks on the main
        // thread, so they update views directly.
        apiService.getMonthReport(dbname,itemgrpname).enqueue(new retrofit2.Callback<List<MonthReports>>() {
            @Override
            public void onResponse(Call<List<MonthReports>> call, retrofit2.Response<List<MonthReports>> response) {
                // Replaces the activity's list with the reply; MonthAdapter below keeps its own
                // reference to it.
                monthReportsList = response.body();
                progressBar.setVisibility(View.GONE);
                // An error status carries no body.
                if (monthReportsList == null) {
                    Toast.makeText(getApplicationContext(), "Server is not working", Toast.LENGTH_SHORT).show();
                } else if (monthReportsList.size() == 0) {
                    Toast.makeText(getApplicationContext(), "Sorry No Data Found", Toast.LENGTH_SHORT).show();
                    // Removes the previous group's rows so they do not stay on screen under the
                    // message.
                    recyclerView.setAdapter(null);

                } else {
                    // A fresh adapter per reply, holding this reply's list.
                    mAdapter = new MonthAdapter(monthReportsList);
                    recyclerView.setAdapter(mAdapter);
                }
            }

            @Override
            public void onFailure(Call<List<MonthReports>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(MonthyReport.this, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Binds one month per row; a row's growth compares it with the row below it, so the server's
     * order decides what each percentage means.
     */
    public class MonthAdapter extends RecyclerView.Adapter<MonthAdapter.ViewHolder> {

        private List<MonthReports> monthReportsList = new ArrayList<>();
        /**
         * Per-bind scratch values kept on the adapter and overwritten by each row.
         */
        private long salesDifference;
        private float growthRatio,growthPercent;


        public MonthAdapter(List<MonthReports> monthReportsList) {
            this.monthReportsList = monthReportsList;
        }

        @Override
        public MonthAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.monthreport_list_view, null);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final MonthAdapter.ViewHolder holder, int position) {

            currentReport = monthReportsList.get(position);
            // Growth is measured against the following entry; the last entry is compared with itself
            nextReport = monthReportsList.get(position < monthReportsList.size() - 1 ? position + 1 : position);
            // Example: current 1200 and next 1000 give difference 200, ratio 0.2, shown as 20.00%;
            // the last row is compared with itself and shows 0.00%. Amounts must be whole numbers,
            // or Long.parseLong throws.
            salesDifference = Long.parseLong(currentReport.getSALES_AMOUNT()) - Long.parseLong(nextReport.getSALES_AMOUNT());
            growthRatio = (float) salesDifference / Long.parseLong(nextReport.getSALES_AMOUNT());
            growthPercent = growthRatio*100 ;
            // Formats as currency for locale en-IN. The amount is parsed as long, as in the
            // growth math above.
            String numberAsString = NumberFormat.getCurrencyInstance(new Locale("en", "in")).format(new BigDecimal(Long.parseLong(currentReport.getSALES_AMOUNT())));

            // Month_name is split at '-': part 0 is shown as the month and part 1 as the year, so
            // "A-B" shows A and B; a name without '-' throws on part 1.
            holder.MonthName.setText(currentReport.getMonth_name().split("-")[0]);
            holder.YearName.setText(currentReport.getMonth_name().split("-")[1]);
            holder.TotalMonthSale.setText(numberAsString);
            // String.format uses the default locale, so the decimal separator follows the device
            // setting.
            holder.TotalMonthSaleGrowth.setText(String.format("%.2f", growthPercent)+"%");

        }


        @Override
        public int getItemCount() {
            return monthReportsList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView MonthName, YearName, TotalMonthSale,TotalMonthSaleGrowth;

            public ViewHolder(View view) {
                super(view);
                TotalMonthSaleGrowth = (TextView) view.findViewById(R.id.TotalMonthSaleGrowth);
                TotalMonthSale = (TextView) view.findViewById(R.id.TotalMonthSale);
                MonthName = (TextView) view.findViewById(R.id.MonthName);
                YearName = (TextView) view.findViewById(R.id.YearName);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the helper opened in onCreate along with its database handles.
        ph.close();
    }

    private void DisplayMsg(final String msg) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(MonthyReport.this, msg.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Fetches the item list on a background thread and fills the spinner on the main thread; it
     * takes no arguments and builds its own URL from dbname.
     */
    private class spinnerdetails extends AsyncTask<String, Void, String> {


        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            // An empty string marks a failed request, while "[]" means the server returned no
            // items.
            if (!"".equals(result)) {
                if (!result.trim().equals("[]")) {
                    JSONArray jsonarray = null;
                    try {
                        jsonarray = new JSONArray(result);
                        for (int z = 0; z < jsonarray.length(); z++) {
                            JSONObject jsonobject = jsonarray.getJSONObject(z);
                            HashMap<String, Object> temp = new HashMap<>();
                            // Each item's i_name1 goes under key "a"; a JSONException stops the
                            // loop, but items added before it still reach the adapter below.
                            temp.put("a", jsonobject.getString("i_name1"));
                            spinerlistData.add(temp);
                        }
                    } catch (JSONException e) {
                        DisplayMsg(e.getMessage().toString());
                    }
                    spinersm = new SimpleAdapter(getApplicationContext(), spinerlistData, R.layout.textspinner,
                            new String[]{"a"}, new int[]{R.id.spinnertext});
                    spinersm.notifyDataSetChanged();
                    // Setting the adapter selects the first item, which calls onItemSelected and
                    // so loads the first group's months without a tap.
                    splist.setAdapter(spinersm);
                } else {
                    DisplayMsg("No record found.");
                }
            } else {
                DisplayMsg("Server is not working");
            }
        }

        @Override
        protected String doInBackground(String... urls) {
            // A null dbname becomes empty, so the URL reads dbname= instead of dbname=null.
            if (dbname == null)
                dbname = "";
            try {
                RestClient client = new RestClient("CORE/api/reportitemlist?dbname=" + dbname + "");
                String jString = null;
                try {
                    jString = client.GetRequestexecute();
                } catch (Exception e) {
                    e.printStackTrace();
                    jString = "";
                } return jString;
            } catch (Exception ex) {
                Log.e("ERROR", ex.getMessage());
                DisplayMsg(ex.getMessage().toString());
                return "";
            }

        }
    }
}
