/*
 * Logs a user in by mobile number. A tap sends the number and a stored database name to an OTP
 * endpoint on a background task. The task parses the reply's customer profile and replaces the
 * local andmst table's rows with that profile, marked LOGIN 'F'. It then opens Otpverify with the
 * number, customer id, type and location. The database name comes from the andmst row whose LOGIN
 * is 'T', read once in onCreate. Connectivity is checked once at creation; without it only a
 * dialog appears and the submit button gets no listener.
 */
package core.newtech.com.core;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import core.newtech.Restclient.RestClient;
import core.newtech.connection.ConnectionDetector;
import core.newtech.database.Database_Helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity  {

    EditText mobileno;
    String mobile;
    Button submit;
    Database_Helper ph;
    ProgressBar pro1;
    SQLiteDatabase db;
    /**
     * Sampled once in onCreate, so a connection that comes up later is not seen until the activity
     * is created again.
     */
    Boolean isInternetPresent = false;
    ConnectionDetector cd;
    /**
     * Sent as the dbname query parameter of every tap's request; read before the listener is set,
     * so each tap sends the same value.
     */
    String dbname;
    public Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
          cd = new ConnectionDetector(getApplicationContext());
          isInternetPresent = cd.isConnectingToInternet();
          ph =new Database_Helper(getApplicationContext());
        mToolbar = (Toolbar) findViewById(R.id.too);
        mToolbar.setTitle("Login");
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setLogo(R.drawable.ic_padlock);

        mobileno=(EditText)findViewById(R.id.mobileotp);
        pro1=(ProgressBar)findViewById(R.id.pro1);
        submit=(Button)findViewById(R.id.okotp);
        // The read handle opened here is replaced by a writable one in onPostExecute before any
        // row is changed.
        db = ph.getReadableDatabase();
        // The OTP's SMS reaches SmsReceiver only with RECEIVE_SMS; login goes on whatever the answer.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECEIVE_SMS}, 1);
        }

              dbname = ph.GetVal("Select dbname From andmst where LOGIN='T'");
    if(isInternetPresent) {
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept in a field rather than a local because onPostExecute stores it in the table
                // and forwards it to the next screen.
                mobile = mobileno.getEditableText().toString();
                // Only an empty field is rejected; any other text, spaces included, goes to the
                // server as typed.
                if (mobile.equals("")) {
                    DisplayMsg("Write Mobile no");
                } else {
                    // Example: mobile 9876543210 with dbname X gives
                    // CORE/api/otp?smobileno=9876543210&dbname=X, a relative path handed to
                    // RestClient as its URL.
                    new Logindataintable().execute("CORE/api/otp?smobileno=" + mobile + "&dbname=" + dbname);
                }
            }
        });
    }else {
        ImageView img=new ImageView(getApplicationContext());
        img.setImageResource(R.drawable.noconnection);
        AlertDialog.Builder alertpop = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
        alertpop.setTitle("Connection");
        alertpop.setMessage("Check your internet connection and try again.");
        // OK has no listener, so it only closes the dialog and leaves the screen with an inert
        // button.
        alertpop.setPositiveButton("OK",null);
        alertpop.setView(img);
        alertpop.show();
    }
    }


    /**
     * Requests the OTP off the UI thread and acts on the reply on it; the fields carry the parsed
     * profile from the JSON loop to the database write.
     */
    private  class Logindataintable extends AsyncTask<String, Void, String> {
        String resultarray, otpnoarray, pcodearray, plocat, ftype,pname,brcode,brname,paddress;

        @Override
        protected void onPreExecute() {
            // Shown here on the UI thread and hidden first thing in onPostExecute, whatever the
            // reply.
            pro1.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pro1.setVisibility(View.GONE);
            // An empty reply means the request failed, since doInBackground turns its exceptions
            // into an empty string.
            if(result!="")
            {
                try {
                    JSONArray jsonarray = new JSONArray(result);
                    // If the array holds several objects, only the last object's values survive. A
                    // missing key throws JSONException, which stops the loop and the login and
                    // shows its message.
                    for (int z = 0; z < jsonarray.length(); z++)
                    {
                        JSONObject jsonobject = jsonarray.getJSONObject(z);
                        String resultValue = jsonobject.getString("result");
                        String otpno = jsonobject.getString("otpno");
                        String pcode = jsonobject.getString("cust_id");
                        String add = jsonobject.getString("cust_address");
                        String name = jsonobject.getString("cust_name");
                        String bcode = jsonobject.getString("brcode");
                        String bname = jsonobject.getString("brname");
                        String type = jsonobject.getString("Ftype");
                        String locat = jsonobject.getString("plocat");
                        resultarray = resultValue;
                        plocat = locat;
                        otpnoarray = otpno;
                        pcodearray = pcode;
                        paddress = add;
                        pname= name;
                        brcode=bcode;
                        brname=bname;
                        ftype = type;
                    }
                } catch (JSONException e) {
                    DisplayMsg(e.getMessage().toString());
                    return;
                }
                // The match is exact, so it depends on the server's exact text, including case and
                // the final period. An empty array holds no profile, as for an unknown number.
                if(resultarray == null || resultarray.equals("Not register."))
                {
                    DisplayMsg("You are not register user");
                }
                else{
                    // The table is emptied before the insert, so afterwards it holds only the new
                    // profile row with LOGIN 'F'; the row with LOGIN 'T' and its dbname are gone,
                    // and the dbname column now takes plocat from the reply.
                    db = ph.getWritableDatabase();
                    db.delete("andmst",null,null );
                    db = ph.getWritableDatabase();
                    ContentValues cv=new ContentValues();
                    cv.put("MOBILENO",mobile);
                    cv.put("PNAME",pname);
                    cv.put("PADDRESS",paddress);
                    cv.put("PCODE", pcodearray);
                    cv.put("BRCODE", brcode);
                    cv.put("BRNAME", brname);
                    cv.put("LOGIN","F");
                    cv.put("dbname",plocat);
                    cv.put("FTYPE", ftype);
                    db.insert("andmst",null,cv);
                    // finish comes before startActivity; the new screen still starts, and back
                    // navigation does not return to this login.
                    MainActivity.this.finish();
                    Intent i=new Intent(getApplicationContext(),Otpverify.class);
                    Bundle b=new Bundle();
                    // Bundle keys are case-sensitive: the type goes as Ftype while the table
                    // column is FTYPE.
                    b.putString("mobileno",mobile);
                    b.putString("PCODE", pcodearray);
                    b.putString("Ftype",ftype);
                    b.putString("plocat",plocat);
                    i.putExtras(b);
                    startActivity(i);
                }
            }
            else
            {
                DisplayMsg("Server is not working");
            }
        }
        @Override
        protected String doInBackground(String... urls)  {
            try {
                // With no argument the URL stays empty and is still passed to RestClient.
                String url = "";
                String response=null;
                if(urls.length>0)
                    url=urls[0];
                RestClient client=new RestClient(url);
                try {
                    response  = client.GetRequestexecute();
                } catch (Exception e) {
                    e.printStackTrace();
                    response="";
                }
                return response;
            }
            catch(Exception ex)
            {
                // DisplayMsg posts to the UI thread, which is why it can be called from this
                // background method.
                DisplayMsg(ex.getMessage());
            }
            return "";
        }
    }
    /**
     * Wraps the toast in runOnUiThread so background code such as doInBackground can call it as
     * well as UI code.
     */
    private void DisplayMsg(final String msg) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(MainActivity.this, msg.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
