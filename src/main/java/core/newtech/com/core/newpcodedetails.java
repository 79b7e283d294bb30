/*
 * Shows one party's ledger and bills, each fetched from the server by dbname and brcode. A caption
 * row is placed first in each list before the requests start, and the replies are appended after
 * it. The ledger list holds ledgersubclass objects for ledgeradpeter. The bills are turned by
 * billrow into maps keyed by billkeys, which a SimpleAdapter binds to t1 to t7 of the ledger_row
 * layout. The two requests are independent, so either list may fill first.
 */
package core.newtech.com.core;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import core.newtech.Restclient.ApiClient;
import core.newtech.Restclient.ApiInterface;
import core.newtech.database.Database_Helper;
import core.newtech.model.billsubclass;
import core.newtech.model.ledgersubclass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One party's ledger (ledgeradpeter, a header row first) and bills, from the extras brcode (the
 * party's cust_id) and pname.
 */
public class newpcodedetails extends AppCompatActivity {
    ListView ledgerlistview, billlistview;
    List<ledgersubclass> ledgers = new ArrayList<ledgersubclass>();
    ArrayList<HashMap<String, Object>> billdata = new ArrayList<HashMap<String, Object>>();
    ledgeradpeter ledgerAdapter;
    SimpleAdapter billAdapter;
    ApiInterface apiService;
    Database_Helper ph;
    SQLiteDatabase db;
    String dbname, brcode, pname;
    String TAG = "newpcodedetails";
    /**
     * Fixes both the map keys billrow writes and the column order on screen: key i is bound to
     * view i of the int array, so Rdate lands in t1 and Rdatediff in t7.
     */
    String[] billkeys = {"Rdate", "Rsal_code", "Rsal_netamt", "Rsal_paidamt", "Rpending", "Rbalance", "Rdatediff"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newpcodedetails);
        // The starting intent must carry extras; getExtras() is dereferenced directly for brcode
        // and pname.
        brcode = getIntent().getExtras().getString("brcode");
        pname = getIntent().getExtras().getString("pname");
        setTitle(pname);
        ledgerlistview = (ListView) findViewById(R.id.ledgerlist);
        billlistview = (ListView) findViewById(R.id.billlist);
        ph = new Database_Helper(getApplicationContext());
        db = ph.getReadableDatabase();
        // "" when no andmst row has LOGIN='T'.
        dbname = ph.GetVal("Select dbname From andmst where LOGIN='T'");
        apiService = ApiClient.getClient().create(ApiInterface.class);
        // Row 0 is the header ledgeradpeter recognises by its column titles.
        ledgers.add(new ledgersubclass("Date", "Particulars", "ChequeNo", "Voucher", "Debit", "Credit", "Amount"));
        ledgerAdapter = new ledgeradpeter(this, R.layout.ledger_row, ledgers);
        ledgerlistview.setAdapter(ledgerAdapter);
        // The caption goes through billrow like a data row, so captions and values line up by the
        // same billkeys.
        billdata.add(billrow(new billsubclass("Date", "Bill No", "Net", "Days", "Paid", "Pending", "Balance", "")));
        // The bills reuse the ledger row layout, whose seven text views receive the seven keys in
        // order.
        billAdapter = new SimpleAdapter(getApplicationContext(), billdata, R.layout.ledger_row, billkeys,
                new int[]{R.id.t1, R.id.t2, R.id.t3, R.id.t4, R.id.t5, R.id.t6, R.id.t7});
        billlistview.setAdapter(billAdapter);
        getledger();
        getbills();
    }

    private void getledger() {
        apiService.getLedger(dbname, brcode).enqueue(new Callback<List<ledgersubclass>>() {
            @Override
            public void onResponse(Call<List<ledgersubclass>> call, Response<List<ledgersubclass>> response) {
                // An empty ledger shows a toast and leaves only the caption row; getbills shows no
                // toast for an empty bill list.
                if (response.body().size() == 0) {
                    Toast.makeText(newpcodedetails.this, "NO DATA FOUND", Toast.LENGTH_SHORT).show();
                } else {
                    // Appended after the caption at index 0, so the caption stays first; nothing
                    // clears the list beforehand.
                    ledgers.addAll(response.body());
                    ledgerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<List<ledgersubclass>> call, Throwable t) {
                Log.e(TAG, t.toString());
            }
        });
    }

    private void getbills() {
        apiService.getBills(dbname, brcode).enqueue(new Callback<List<billsubclass>>() {
            @Override
            public void onResponse(Call<List<billsubclass>> call, Response<List<billsubclass>> response) {
                // An empty reply adds nothing, leaving just the caption row.
                for (billsubclass bill : response.body()) {
                    billdata.add(billrow(bill));
                }
                billAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<List<billsubclass>> call, Throwable t) {
                Log.e(TAG, t.toString());
            }
        });
    }

    /**
     * Copies the seven public fields into a map, pairing values[i] with billkeys[i]; the two
     * arrays must keep the same order and length. For example, a bill whose Rsal_code is "C9004"
     * gives a row with "Rsal_code" mapped to "C9004", shown in t2.
     */
    private HashMap<String, Object> billrow(billsubclass bill) {
        HashMap<String, Object> row = new HashMap<String, Object>();
        String[] values = {bill.Rdate, bill.Rsal_code, bill.Rsal_netamt, bill.Rsal_paidamt, bill.Rpending, bill.Rbalance, bill.Rdatediff};
        for (int i = 0; i < billkeys.length; i++) {
            row.put(billkeys[i], values[i]);
        }
        return row;
    }
}
