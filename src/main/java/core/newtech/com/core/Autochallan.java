/*
 * Shows open orders fetched for auto challan creation and lets the user create a challan for one
 * or open its details. onCreate reads dbname from the local andmst table, puts a label row first
 * in challans, attaches the adapter, then calls getdata, which appends the server's orders after
 * that row. The adapter reports card actions through onItemAddedListner. "create" stores the order
 * number in TCode and calls postautochallan, while "details" opens Challandetails with the order
 * number under "b". A successful post restarts this screen, which fetches the list again.
 */
package core.newtech.com.core;

import android.app.Activity;
import android.content.Intent;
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
import core.newtech.model.Closeorder;
import core.newtech.model.autochallan;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Autochallan extends Activity implements Autochallanlistadapter.CardViewListner {
    RecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Backs the adapter. Index 0 is the label row and the orders follow it.
     */
    List<autochallan> challans = new ArrayList<autochallan>();
    /**
     * Holds the latest reply body, replaced on each response.
     */
    List<autochallan> fetchedChallans = new ArrayList<autochallan>();
    ApiInterface apiService;
    SQLiteDatabase db;
    Database_Helper ph;
    ImageView imageView1;
    String dbname, TCode;
    String TAG = "Autochallan";
    /**
     * Sent as the type with each challan request.
     */
    String androidftype = "Auto";
    private Autochallanlistadapter mAdapter = null;
    ProgressBar progressBar;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_autochallan);
        recyclerView = (RecyclerView) findViewById(R.id.rec1);
        progressBar = (ProgressBar) findViewById(R.id.progressBar2);
        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        ph = new Database_Helper(getApplicationContext());
        db = ph.getReadableDatabase();
        dbname = ph.GetVal("Select dbname From andmst where LOGIN='T'");
        apiService = ApiClient.getClient().create(ApiInterface.class);
        // Label row: its fields hold column titles instead of order data. Adding it before getdata
        // keeps it at index 0, ahead of every fetched order.
        autochallan header = new autochallan();
        header.ORD_NO = "OrdNO";
        header.ORD_QTY = "QTY";
        header.DISP_QTY = "DISP QTY";
        header.BALANCE_QTY = "BAL QTY";

        challans.add(header);
        // The adapter shares the challans list, so addAll in getdata shows up after
        // notifyDataSetChanged.
        mAdapter = new Autochallanlistadapter(this, challans, this);
        recyclerView.setAdapter(mAdapter);
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        getdata();
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes back to the menu screen and finishes this one, so it is not left in the
                // back stack.
                Intent a = new Intent(getApplicationContext(), menu.class);
                startActivity(a);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the helper through which onCreate opened the database.
        ph.close();
    }

    private void getdata() {
        progressBar.setVisibility(View.VISIBLE);
        Call<List<autochallan>> call = apiService.getchallandata1(dbname);
        call.enqueue(new Callback<List<autochallan>>() {
            @Override
            public void onResponse(Call<List<autochallan>> call, Response<List<autochallan>> response) {
                progressBar.setVisibility(View.GONE);
                // Retrofit gives a null body for a non-2xx reply. That case is reported as a
                // server fault, and nothing is added to the list.
                fetchedChallans = response.body();
                if (fetchedChallans == null) {
                    Toast.makeText(Autochallan.this, "Server is not working", Toast.LENGTH_SHORT).show();
                    return;
                }
                challans.addAll(fetchedChallans);
                // With no orders only the label row remains, and a message says so.
                if (fetchedChallans.size() == 0) {
                    Toast.makeText(Autochallan.this, "NO DATA FOUND", Toast.LENGTH_SHORT).show();
                } else {
                    response.body().get(0).getORD_NO();
                    mAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFailure(Call<List<autochallan>> call, Throwable t) {
                Log.e(TAG, t.toString());
                progressBar.setVisibility(View.GONE);
                Toast.makeText(Autochallan.this, "Server is not working", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onItemAddedListner(View itemView, autochallan fitem, String action) {
        // Actions other than "create" and "details" are ignored.
        if (action.equals("create")) {
            // TCode must be set before postautochallan runs, because that method reads it from the
            // field.
            TCode = fitem.getORD_NO();
            postautochallan();

        } else if (action.equals("details")) {
            Intent a = new Intent(getApplicationContext(), Challandetails.class);
            a.putExtra("b", fitem.ORD_NO);
            startActivity(a);
        }
    }

    private void postautochallan() {
        progressBar.setVisibility(View.VISIBLE);
        // Sends the JSON content type, dbname, the chosen order number and the type "Auto".
        Call<Closeorder> call = apiService.ApprovedConfirm("application/json", dbname, TCode, androidftype);
        call.enqueue(new Callback<Closeorder>() {
            @Override
            public void onResponse(Call<Closeorder> call, Response<Closeorder> response) {
                progressBar.setVisibility(View.GONE);
                // Any result other than "Success", or no reply, keeps the screen as it is and shows a message.
                if (response.body() != null && response.body().getResult().equals("Success")) {
                    // Starting a fresh copy and finishing this one reloads the list from the
                    // server.
                    Intent a = new Intent(getApplicationContext(), Autochallan.class);
                    startActivity(a);
                    finish();
                } else {
                    Toast.makeText(Autochallan.this, "NO DATA FOUND", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Closeorder> call, Throwable t) {
                Log.e("APPROVAL LIST : ", t.toString());
                progressBar.setVisibility(View.GONE);
                Toast.makeText(Autochallan.this, "Server is not working", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
