/*
 * Collects a new customer's details in a form and posts them as a partyadd to the logged-in user's
 * server database. Mobile number and name are required. The other seven fields are sent as typed,
 * empty text included. The server's result text is shown as a toast, and the form is not cleared,
 * so another tap posts the same data again.
 */
package core.newtech.com.core;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import core.newtech.Restclient.ApiClient;
import core.newtech.Restclient.ApiInterface;
import core.newtech.database.Database_Helper;
import core.newtech.model.partyadd;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Registercustome extends AppCompatActivity {
    private Database_Helper ph;
    String dbname;
    ApiInterface apiService;
    Toolbar mToolbar;
    EditText mobileno, name, gstin, refname, pancard, cdate, architect, mistry, payment;
    Button submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registercustome);
        mToolbar = (Toolbar) findViewById(R.id.too);
        mToolbar.setTitle("REGISTER CUSTOMER");
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setLogo(R.drawable.ic_regsiter);
        mobileno = (EditText) findViewById(R.id.mobileno);
        name = (EditText) findViewById(R.id.name);
        gstin = (EditText) findViewById(R.id.gstin);
        refname = (EditText) findViewById(R.id.refname);
        pancard = (EditText) findViewById(R.id.pancard);
        cdate = (EditText) findViewById(R.id.cdate);
        architect = (EditText) findViewById(R.id.architect);
        mistry = (EditText) findViewById(R.id.mistry);
        payment = (EditText) findViewById(R.id.payment);
        submit = (Button) findViewById(R.id.submit);
        ph = new Database_Helper(getApplicationContext());
        // Read once, from the andmst row with LOGIN='T', and sent with each post as dbname.
        dbname = ph.GetVal("Select dbname From andmst where LOGIN='T'");
        apiService = ApiClient.getClient().create(ApiInterface.class);
        submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only mobileno and name are checked. TextUtils.isEmpty treats "" as empty but not
                // a string of spaces, so "  " passes.
                if (TextUtils.isEmpty(mobileno.getText().toString()) || TextUtils.isEmpty(name.getText().toString())) {
                    Toast.makeText(Registercustome.this, "Invalid Form", Toast.LENGTH_SHORT).show();
                } else {
                    // Arguments follow partyadd's constructor order: mobileno, name, gstin,
                    // refname, pancard, cdate, architect, mistry, payment.
                    partyadd pa = new partyadd(mobileno.getText().toString(), name.getText().toString(), gstin.getText().toString(),
                            refname.getText().toString(), pancard.getText().toString(), cdate.getText().toString(),
                            architect.getText().toString(), mistry.getText().toString(), payment.getText().toString());
                    apiService.getpartyadd("application/json", dbname, pa).enqueue(new Callback<partyadd>() {
                        @Override
                        public void onResponse(Call<partyadd> call, Response<partyadd> response) {
                            // The reply's result text is shown as it comes, whether it reports
                            // success or an error.
                            Toast.makeText(Registercustome.this, response.body().getResult(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure(Call<partyadd> call, Throwable t) {
                            // Network or conversion failures all give this one fixed message; the
                            // exception itself is not shown.
                            Toast.makeText(Registercustome.this, "Server is not working", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }
}
