/*
 * Collects a project report (projectname, archeng, site, productreq, rdate) and posts it to the
 * server, showing the server's result text as a toast. onCreate reads the database name and PCODE
 * once from the andmst row marked LOGIN='T'. The click handler builds a SalpersonReporting from
 * the five fields plus that code and sends it under the database name. Only projectname is
 * checked; the other fields go as typed, blank or not.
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
import core.newtech.model.SalpersonReporting;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Salespersonreporting extends AppCompatActivity {
    private Database_Helper ph;
    String dbname, salesperson;
    ApiInterface apiService;
    Toolbar mToolbar;
    EditText projectname, archeng, site, productreq, rdate;
    Button submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.salespersonreporting);
        mToolbar = (Toolbar) findViewById(R.id.too);
        mToolbar.setTitle("REPORTING");
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setLogo(R.drawable.ic_reporting);
        projectname = (EditText) findViewById(R.id.projectname);
        archeng = (EditText) findViewById(R.id.archeng);
        site = (EditText) findViewById(R.id.site);
        productreq = (EditText) findViewById(R.id.productreq);
        rdate = (EditText) findViewById(R.id.rdate);
        submit = (Button) findViewById(R.id.submit);
        ph = new Database_Helper(getApplicationContext());
        // GetVal returns "" when no row has LOGIN='T', so with nobody logged in dbname and
        // salesperson are empty strings, not null.
        dbname = ph.GetVal("Select dbname From andmst where LOGIN='T'");
        salesperson = ph.GetVal("Select PCODE From andmst where LOGIN='T'");
        apiService = ApiClient.getClient().create(ApiInterface.class);
        submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only projectname gates the request: with it empty and every other field filled,
                // the form still shows "Invalid Form" and nothing is sent.
                if (TextUtils.isEmpty(projectname.getText().toString())) {
                    Toast.makeText(Salespersonreporting.this, "Invalid Form", Toast.LENGTH_SHORT).show();
                } else {
                    SalpersonReporting sr = new SalpersonReporting(projectname.getText().toString(), archeng.getText().toString(),
                            site.getText().toString(), productreq.getText().toString(), rdate.getText().toString(), salesperson);
                    // Retrofit runs the request off the main thread and delivers both callbacks on
                    // it, so the toasts can be shown straight from them.
                    apiService.getreporting("application/json", dbname, sr).enqueue(new Callback<SalpersonReporting>() {
                        @Override
                        public void onResponse(Call<SalpersonReporting> call, Response<SalpersonReporting> response) {
                            Toast.makeText(Salespersonreporting.this, response.body().getResult(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure(Call<SalpersonReporting> call, Throwable t) {
                            // Retrofit calls this for transport or parsing failures; a reply with
                            // an HTTP error status goes to onResponse instead.
                            Toast.makeText(Salespersonreporting.this, "Server is not working", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }
}
