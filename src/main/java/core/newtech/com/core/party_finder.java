/*
 * Searches parties by name or phone. When the user submits the search box, the text is lowercased,
 * URL-encoded, appended to a search path and fetched with RestClient on a background thread. The
 * JSON array reply replaces the contents of party_list, which the adapter shares. Tapping a result
 * opens Enquiry with that party's details in a bundle. An empty reply is treated as a server
 * failure and closes the screen, while "[]" clears the list and shows "NO DATA FOUND".
 */
package core.newtech.com.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import core.newtech.Restclient.ApiClient;
import core.newtech.Restclient.ApiInterface;
import core.newtech.Restclient.RestClient;
import core.newtech.model.party_data_end;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class party_finder extends Activity {

    private party_finder_adapter pfa=null;
    private RecyclerView recyclerView ;
    private RecyclerView.LayoutManager mLayoutManager;
    private  String TAG =  "PARTY_FINDER";
    /**
     * Handed to the adapter, which keeps this same reference, so it is cleared and refilled in
     * place and never replaced.
     */
    private List<party_data_end> party_list = new ArrayList<>();
    /**
     * Scratch field that holds the party being built while parsing a reply.
     */
    private party_data_end pm;
    private  ProgressBar progressBar;
    private EditText indexSearch;
    private String searchValue = null;
    private ApiInterface apiService;
    private int cp= 0 ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_finder);

        recyclerView = findViewById(R.id.partyListRV);
        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        progressBar = findViewById(R.id.progressBar);
        indexSearch = findViewById(R.id.indexSearch) ;
        apiService =
                ApiClient.getClient().create(ApiInterface.class);

        // Builds the bundle that Enquiry reads, with the keys PCODE, PartyName, PartyMobile,
        // PartyType and address.
        pfa = new party_finder_adapter(party_list,this, new party_finder_adapter.OnItemClickListener() {
            @Override
            public void onItemClick(party_data_end item) {
                Intent intent = new Intent(party_finder.this,Enquiry.class);
                Bundle bundle = new Bundle();
                bundle.putString("PCODE",item.getCust_id());
                bundle.putString("PartyName",item.getCust_name());
                bundle.putString("PartyMobile",item.getMobileno());
                bundle.putString("PartyType",item.getFtype());
                bundle.putString("address", item.getAddress());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        recyclerView.setAdapter(pfa);


        indexSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the keyboard's search or done action, or a hardware Enter key-down. Soft
                // keyboard actions can arrive with a null event.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH) ||
                        (actionId == EditorInfo.IME_ACTION_DONE) ||
                        (event != null
                                && event.getAction() == KeyEvent.ACTION_DOWN
                                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Shift+Enter is not consumed here and falls through to return false.
                    if (event == null || !event.isShiftPressed()) {
                        // the user is done typing.
                        searchValue = indexSearch.getText().toString().toLowerCase(Locale.getDefault());
                         // Encoding after lowercasing turns spaces into %20, so "ram kumar"
                         // becomes "ram%20kumar".
                         searchValue  =  Uri.encode(searchValue);
                         // Removing every %20 catches input made only of spaces. For example, "
                         // " encodes to "%20%20%20" and leaves nothing, so a toast is shown and no
                         // request is sent.
                         if(searchValue == null || searchValue == "" || searchValue.length() == 0 || searchValue.replace("%20","").length() == 0)
                         {
                             Toast.makeText(party_finder.this,"Enter Name or Phone no",Toast.LENGTH_SHORT).show();
                         }
                         else
                         {
                             // Only the search text varies in the query. The relative path is
                             // passed to RestClient as it stands.
                             String api = "CORE/api/Serchpartylist?dbname=&id=1&pname="+searchValue;
                             // A new task is created for each submit, because an AsyncTask
                             // instance can run only once.
                             Serchparty sp = new Serchparty(api);
                             sp.execute();
                         }


                        return true; // consume.
                    }
                }
                return false; // pass on to other listeners.
            }
        });

    }


    private class Serchparty extends AsyncTask<String, Void, String> {
        private String url = null;
        public Serchparty(String url) {
            this.url = url;
        }

        @Override
        protected  void onPreExecute()
        {
            progressBar.setVisibility(View.VISIBLE);
        }
        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            // doInBackground returns "" when the request throws. That case lands in the else
            // branch, which shows a toast and closes the screen.
            if(data != "") {
                // Clears earlier results so an empty search does not leave old parties on screen.
                if (data.trim().equals("[]")) {
                    Toast.makeText(party_finder.this, "NO DATA FOUND", Toast.LENGTH_SHORT).show();
                    party_list.clear();
                    pfa.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);
                }
                else  {
                try
                {
                    // Cleared before parsing, so an earlier search's parties are replaced rather
                    // than appended to.
                    party_list.clear();
                    JSONArray jsonArray = new JSONArray(data);
                    for (int i= 0 ; i < jsonArray.length() ; i++)
                    {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        pm  = new party_data_end();
                        // Each object must have cust_id, cust_name, mobileno, Ftype and address. A
                        // missing key throws JSONException, which stops the loop, keeps the
                        // parties parsed so far and shows the message.
                        pm.setCust_id(jsonObject.getString("cust_id"));
                        pm.setCust_name(jsonObject.getString("cust_name"));
                        pm.setMobileno( jsonObject.getString("mobileno"));
                        pm.setFtype( jsonObject.getString("Ftype"));
                        pm.setAddress(jsonObject.getString("address"));
                        party_list.add(pm);
                        // The adapter is told to refresh once for each parsed party.
                        pfa.notifyDataSetChanged();

                    }
                }
                catch (JSONException e)
                {
                    Log.e("GDE",e.toString());
                    Toast.makeText(party_finder.this,e.getMessage(),Toast.LENGTH_SHORT).show();
                }
                // Reached after both successful and failed parsing, so the bar hides in every
                // non-"[]" reply.
                progressBar.setVisibility(View.GONE);
            }
            }
            else
            {
                Toast.makeText(party_finder.this,"Server is not working",Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String jsonResponse = null ;
            // performing the http request via http client
            try {

                // The inner catch turns any request failure into "" so onPostExecute can detect
                // it. The outer catch covers creating the client and returns null.
                RestClient ws = new RestClient(this.url);

                try
                {
                    jsonResponse  = ws.GetRequestexecute();
                }
                catch(Exception e)
                {
                    jsonResponse = "";
                    e.printStackTrace();
                }

            } catch (Exception e) {
                Log.e("ERROR",e.getMessage());
                return null;
            }
            return jsonResponse;
        }
    }



}
