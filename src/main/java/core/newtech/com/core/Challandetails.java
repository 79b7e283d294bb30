/*
 * Shows the line items of one order, whose number arrives in the "b" intent extra, in a
 * RecyclerView. The adapter is bound to the empty items list before any request. getdata then asks
 * the server for that order's details, using the dbname from the local andmst login row, and
 * appends the reply to items. A null body or a failed call shows a server error toast, and an
 * empty reply shows NO DATA FOUND.
 */
package core.newtech.com.core;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import core.newtech.Restclient.ApiClient;
import core.newtech.Restclient.ApiInterface;
import core.newtech.database.Database_Helper;
import core.newtech.model.subAutochallan;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static core.newtech.com.core.EndlessRecyclerOnScrollListener.TAG;

public class Challandetails extends Activity implements Autochallandetailslistadapter.CardViewListner {
    RecyclerView rec1;
    Database_Helper ph;
    SQLiteDatabase db;
    /**
     * Read from the "b" extra and sent to the server as is; it is null if the caller passed no
     * such extra.
     */
    private String ordno;
    ProgressBar progressBar;
    ApiInterface apiService;
    String dbname;
    ImageView imageView1;
    /**
     * items is the list handed to the adapter. Replies are appended to it rather than reassigned,
     * so notifyDataSetChanged is enough to refresh.
     */
    List<subAutochallan> items = new ArrayList<subAutochallan>();
    List<subAutochallan> fetchedItems = new ArrayList<subAutochallan>();
    private RecyclerView.LayoutManager mLayoutManager;
    private Autochallandetailslistadapter mAdapter = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challandetails);
        rec1 = (RecyclerView) findViewById(R.id.rec1);
        progressBar = (ProgressBar) findViewById(R.id.progressBar2);
        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        rec1.setLayoutManager(mLayoutManager);
        rec1.setHasFixedSize(true);
        // Bound before any data arrives, so the list is attached at once and later filled in
        // place.
        mAdapter = new Autochallandetailslistadapter(this, items, this);
        rec1.setAdapter(mAdapter);
        ph = new Database_Helper(getApplicationContext());
        db = ph.getReadableDatabase();
        dbname = ph.GetVal("Select dbname From andmst where LOGIN='T'");
        apiService = ApiClient.getClient().create(ApiInterface.class);
        // dbname and ordno must both be set before getdata runs, because the request reads them.
        ordno = getIntent().getStringExtra("b");
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        getdata();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ph.close();
    }
    private void getdata() {
        progressBar.setVisibility(View.VISIBLE);
        // The request takes dbname first and the order number second.
        apiService.getchallandetails(dbname,ordno).enqueue(new Callback<List<subAutochallan>>() {
            @Override
            public void onResponse(Call<List<subAutochallan>> call, Response<List<subAutochallan>> response) {

                progressBar.setVisibility(View.GONE);
                fetchedItems = response.body();
                if (fetchedItems == null) {
                    Toast.makeText(Challandetails.this, "Server is not working", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Appended into the list the adapter holds; reassigning items instead would leave
                // the adapter showing the old list.
                items.addAll(fetchedItems);
                // items was empty before this reply, so a size of 0 here means the server sent an
                // empty list.
                if (items.size() == 0) {
                    items.clear();
                    Toast.makeText(Challandetails.this, "NO DATA FOUND", Toast.LENGTH_SHORT).show();
                } else {
                    response.body().get(0).getORD_NO();
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<List<subAutochallan>> call, Throwable t) {
                Log.e(TAG, t.toString());
                progressBar.setVisibility(View.GONE);
                Toast.makeText(Challandetails.this, "Server is not working", Toast.LENGTH_SHORT).show();
            }
        });

    }
    @Override
    public void onItemAddedListner(View v, subAutochallan item, String ftype) {
    }
}
