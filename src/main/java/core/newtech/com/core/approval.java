/*
 * onCreate reads dbname, ftype and PCODE from the logged-in andmst row, and getdata then fetches
 * the orders for the fixed "Approval" status. The list is set on an ApprovalListAdapter, which
 * reports taps back through fragmentCallBack. onFragmentClick opens the preview with the order's
 * number, date, status and ftype. onApprovedClick posts the approval with the action word
 * "Approve". The list is loaded once per onCreate, so a second screen opened earlier can still
 * show an order this one has approved.
 */
package core.newtech.com.core;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import core.newtech.Restclient.ApiClient;
import core.newtech.Restclient.ApiInterface;
import core.newtech.database.Database_Helper;
import core.newtech.model.Closeorder;
import core.newtech.model.pendingorder;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the orders awaiting approval. A row can be previewed with FollowUpQtyPerview or approved,
 * and an approved row leaves the list.
 */
public class approval extends AppCompatActivity implements ApprovalListAdapter.fragmentCallBack {
    /**
     * Filled once in onCreate from the andmst row with LOGIN='T', then reused by every request and
     * by the preview's arguments.
     */
    String ftype, dbname, sales_person_code;
    /**
     * Used twice: as the status filter for getpendingdata and as the "radioString" argument of the
     * preview fragment.
     */
    String radiostring = "Approval";
    /**
     * The action word sent with ApprovedConfirm.
     */
    String androidftype = "Approve";
    Toolbar mToolbar;
    ApiInterface apiService;
    ProgressBar progressBar;
    /**
     * Set from getdata's reply; onApprovedClick searches it by order code and removes the approved
     * entry.
     */
    List<pendingorder> orders;
    SQLiteDatabase db;
    Database_Helper databaseHelper;
    /**
     * Stays null when the first reply is empty, because the adapter is only created for a
     * non-empty list.
     */
    private ApprovalListAdapter mAdapter = null;
    private RecyclerView.LayoutManager mLayoutManager;
    RecyclerView recyclerView;
    private static final String TAG = "approval";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval);
        mToolbar = (Toolbar) findViewById(R.id.too);
        mToolbar.setTitle(" APPROVALS");
        mToolbar.setTitleTextColor(Color.WHITE);
        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_cardview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar2);
        databaseHelper = new Database_Helper(getApplicationContext());
        db = databaseHelper.getReadableDatabase();
        dbname = databaseHelper.GetVal("Select dbname From andmst where LOGIN='T'");
        ftype = databaseHelper.GetVal("Select ftype From andmst where LOGIN='T'");
        sales_person_code = databaseHelper.GetVal("Select PCODE From andmst where LOGIN='T'");
        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        apiService = ApiClient.getClient().create(ApiInterface.class);
        // The only load of the list; nothing here reloads it after an approval, so rows leave only
        // through onApprovedClick's removal.
        getdata();
    }

    /**
     * Fetches the orders under the "Approval" status. An empty reply only shows a toast.
     */
    private void getdata() {
        progressBar.setVisibility(View.VISIBLE);
        Call<List<pendingorder>> call = apiService.getpendingdata(radiostring, ftype, sales_person_code, dbname);
        call.enqueue(new Callback<List<pendingorder>>() {
            @Override
            public void onResponse(Call<List<pendingorder>> call, Response<List<pendingorder>> response) {
                progressBar.setVisibility(View.GONE);
                orders = response.body();
                // With zero orders no adapter is set, so the RecyclerView has no rows at all.
                if (orders.size() == 0) {
                    Toast.makeText(approval.this, "NO DATA FOUND", Toast.LENGTH_SHORT).show();
                } else {
                    mAdapter = new ApprovalListAdapter(orders, approval.this);
                    recyclerView.setAdapter(mAdapter);
                }
            }

            @Override
            public void onFailure(Call<List<pendingorder>> call, Throwable t) {
                Log.e(TAG, t.toString());
            }
        });
    }

    @Override
    public void onFragmentClick(String orderNo, String date) {
        Bundle bundle = new Bundle();
        // The preview receives the order number, date, the Approval status and ftype under exactly
        // these keys.
        bundle.putString("OrderNo", orderNo);
        bundle.putString("Date", date);
        bundle.putString("radioString", radiostring);
        bundle.putString("ftype", ftype);
        Fragment fragment = new FollowUpQtyPerview();
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Added over approvalMain and put on the back stack, so Back shows the list again.
        fragmentTransaction.add(R.id.approvalMain, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Approves the order, and on "Success" drops its row; any other result is shown.
     */
    @Override
    public void onApprovedClick(final String tcode, int pos) {
        progressBar.setVisibility(View.VISIBLE);
        Call<Closeorder> call = apiService.ApprovedConfirm("application/json", dbname, tcode, androidftype);
        call.enqueue(new Callback<Closeorder>() {
            @Override
            public void onResponse(Call<Closeorder> call, Response<Closeorder> response) {
                progressBar.setVisibility(View.GONE);
                // The server's result word decides the outcome. For example, approving an order
                // that another screen has already approved returns a result such as "Order already
                // approved", which is shown while the row stays.
                if (response.body().getResult().equals("Success")) {
                    // The row is found by its order code, since positions shift as rows leave.
                    for (int i = 0; i < orders.size(); i++) {
                        if (orders.get(i).getTcode().equals(tcode)) {
                            orders.remove(i);
                            // notifyItemRemoved animates the row out at index i. The range change
                            // that follows rebinds the rows that moved up, so each is bound with
                            // its new position. For example, removing 1005 at 0 from [1005, 1006]
                            // leaves 1006 at 0.
                            mAdapter.notifyItemRemoved(i);
                            mAdapter.notifyItemRangeChanged(i, mAdapter.getItemCount());
                            // Only the first matching order code is removed.
                            break;
                        }
                    }
                } else {
                    Toast.makeText(approval.this, response.body().getResult(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Closeorder> call, Throwable t) {
                Log.e(TAG, t.toString());
            }
        });
    }
}
