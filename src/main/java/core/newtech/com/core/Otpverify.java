/*
 * Handles OTP entry after login: it checks connectivity, reads the mobile number and other values
 * from the launching Intent's extras, and attaches the verify and retry listeners. Verify starts
 * Otpnoverify, which reads PCODE and MOBILENO from the local andmst row whose LOGIN is 'F', posts
 * the OTP with that stored number, and on "Match" sets LOGIN to 'T', finishes, and opens menu.
 * Retry starts Logindataintable, which sends a GET to the otp endpoint with the mobile number from
 * the extras. The static inst lets outside code reach the running activity, for example to hand
 * received SMS text to recivedSms.
 */
package core.newtech.com.core;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import core.newtech.Restclient.RestClient;
import core.newtech.connection.ConnectionDetector;
import core.newtech.database.Database_Helper;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class Otpverify extends Activity {
    TextView tryagain;
    private int year;
    private int month;
    private int day;
    /**
     * Static handle to the running activity; it is set in onStart and cleared in onDestroy, so it
     * is null before the first start.
     */
    private static Otpverify inst;
    StringBuilder datetoday;
    Boolean isInternetPresent = false;
    ConnectionDetector cd;
    Bundle b = null;
    String mobileno, Cusid, ftype, plocat,otp,dbname;
    EditText otpcode;
    Button verify;
    ProgressBar pro1;
    Database_Helper ph;
    SQLiteDatabase db;
    Toolbar mToolbar;

    /**
     * Returns the activity most recently started, or null before any onStart. inst is cleared
     * when that activity is destroyed.
     */
    public static Otpverify instance() {
        return inst;
    }

    @Override
    public void onStart() {
        super.onStart();
        inst = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may already have started and replaced inst, so only clear it if it
        // still points at this one.
        if (inst == this) {
            inst = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otpverify);
        mToolbar= (Toolbar)findViewById(R.id.too);
        mToolbar.setTitle("OTP verify");
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setLogo(R.drawable.ic_padlock);


        otpcode = (EditText)findViewById(R.id.otp1);
        verify = (Button)findViewById(R.id.okotp1);
        pro1 = (ProgressBar) findViewById(R.id.pro1);
        ph=new Database_Helper(getApplicationContext());
        tryagain=(TextView)findViewById(R.id.tryagain);

        cd = new ConnectionDetector(getApplicationContext());
        // Removes StrictMode thread checks on the main thread, so disk or network calls made there
        // are not reported.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        isInternetPresent = cd.isConnectingToInternet();
        // When offline no listeners are attached, so the verify button and retry text do nothing
        // and only the dialog appears.
        if (isInternetPresent) {
            // Each extra is copied only when present, so a missing one leaves its field null.
            b = getIntent().getExtras();
            if (b != null) {
                if (b.getString("mobileno")!=null) {
                    mobileno = b.getString("mobileno");
                }
                if (b.getString("PCODE")!=null){
                    Cusid = b.getString("PCODE");
                }
                if (b.getString("Ftype")!=null){
                    ftype=b.getString("Ftype");
                }
                if (b.getString("plocat")!=null){
                    plocat=b.getString("plocat");
                }
                else {
                    Toast.makeText(getApplicationContext(),"mobileno Null",Toast.LENGTH_LONG).show();
                }
            }

            verify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    otp=otpcode.getText().toString();
                    // Only the exact empty string is rejected; whitespace-only input is still
                    // sent.
                    if(otp.equals("")){
                        DisplayMsg("Please Enter OTP No.");
                    }
                    else{
                        // A new task per click is needed because one AsyncTask instance can
                        // execute only once.
                        new Otpnoverify().execute();
                    }
                }
            });
            tryagain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If mobileno was absent, it is null and the URL carries the text "null".
                    String url = "CORE/api/otp?smobileno=" + mobileno;
                    new Logindataintable().execute(url);
                }
            });
        }
        else {
            ImageView noConnectionImage = new ImageView(Otpverify.this);
            noConnectionImage.setImageResource(R.drawable.noconnection);
            AlertDialog.Builder alertbox = new AlertDialog.Builder(Otpverify.this, R.style.AppCompatAlertDialogStyle);
            alertbox.setTitle("Connection");
            alertbox.setMessage("Check your internet connection and try again.");
            alertbox.setPositiveButton("OK",null);
            alertbox.setView(noConnectionImage);
            alertbox.show();
        }
    }
    /**
     * Fills the OTP field and hides the progress bar without submitting; the user still taps
     * verify. It touches views directly, so it must be called on the UI thread.
     */
    public void recivedSms(String message)
    {
        try
        {
            otpcode.setText(message);
            pro1.setVisibility(View.GONE);
        }
        catch (Exception e)
        {
            DisplayMsg(e.getMessage().toString());
        }
    }
    /**
     * Posting through runOnUiThread lets the background doInBackground methods show toasts too.
     */
    private void DisplayMsg(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Otpverify.this, msg.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }
    private class Logindataintable extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            pro1.setVisibility(View.VISIBLE);
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pro1.setVisibility(View.GONE);
            // An empty result means the request threw, and "[]" means no record.
            if (!"".equals(result)) {
                if (result.trim().equals("[]")) {
                    DisplayMsg("No record found.");
                }
            } else {
                DisplayMsg("Server is not working");
            }

        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                String url = "";
                if (strings.length > 0) {
                    url = strings[0];
                }
                RestClient client = new RestClient(url);
                String response = "";
                try {
                    // The inner catch leaves response as "", which onPostExecute reports as
                    // "Server is not working".
                    response = client.GetRequestexecute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return response;
            } catch (Exception e) {
                DisplayMsg(e.getMessage());
                return "";
            }
        }
    }
    /*Send Otp Verify code*/
    private class Otpnoverify extends AsyncTask < Void, Void,Void> {
        /**
         * Carries the server's Result from doInBackground to onPostExecute; it stays "" after any
         * exception, which leads to "Server not working.".
         */
        private String Flage="";
        @Override
        protected void onPreExecute() {
            pro1.setVisibility(View.VISIBLE);
            // Opened on the UI thread before the background step, which later replaces db with a
            // writable handle on a match.
            db = ph.getReadableDatabase();
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pro1.setVisibility(View.GONE);
            if(Flage.equals("Not match")) {
                DisplayMsg("Log In Fail...");
            }
            else if(Flage.equals("Match")) {
                // Finishing before starting menu removes this screen from the back stack.
                finish();
                Intent loginact = new Intent(getApplicationContext(), menu.class);
                startActivity(loginact);
            }
            else{
                DisplayMsg("Server not working.");
            }
        }
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                if(dbname==null){
                    dbname="";
                }
                try {
                    // All three queries select from the row with LOGIN='F', the row not yet
                    // verified; Pcode is later used to mark it verified.
                    String Pcode = ph.GetVal("Select PCODE From andmst where LOGIN='F'");
                    String Pname = ph.GetVal("Select PNAME From andmst where LOGIN='F'");
                    String smoileno=ph.GetVal("Select MOBILENO From andmst where LOGIN='F'");
                    Calendar cal = Calendar.getInstance();
                    year = cal.get(Calendar.YEAR);
                    month = cal.get(Calendar.MONTH);
                    day = cal.get(Calendar.DAY_OF_MONTH);

                    // Calendar.MONTH counts from 0, hence month + 1; the parts have no zero
                    // padding and a trailing space, so month index 2 and day 5 give "year-3-5 ".
                    datetoday = new StringBuilder().append(year).append("-")
                            .append(month + 1).append("-").append(day).append(" ");



                    String jsonvalue="";
                    jsonvalue = jsonvalue + "{";

                    // JSONObject.quote adds quotes and escapes, so OTP "123" becomes
                    // "otpno":"123"; String.valueOf turns a null stored number into the text
                    // "null" before quoting.
                    jsonvalue = jsonvalue + "\"otpno\":" + JSONObject.quote(otp) + ",";
                    jsonvalue = jsonvalue + "\"smobileno\":" + JSONObject.quote(String.valueOf(smoileno));

                    jsonvalue = jsonvalue + "}";
                    RestClient client = new RestClient("CORE/api/otpverify?dbname");
                    String response = client.POST(jsonvalue);
                    // A non-JSON body or a missing Result key throws JSONException, which is
                    // caught below and leaves Flage empty.
                    JSONObject jsonResponse = new JSONObject(response);
                    if(jsonResponse.getString("Result").equals("Match")) {
                        // Setting LOGIN to 'T' for this PCODE stops the LOGIN='F' queries from
                        // finding the row again; Flage is set only after the update, so a failed
                        // update ends as "Server not working.".
                        db = ph.getWritableDatabase();
                        ContentValues cv = new ContentValues();
                        cv.put("LOGIN", "T");
                        db.update("andmst", cv, "PCODE=?", new String[]{String.valueOf(Pcode)});
                        Flage = jsonResponse.getString("Result");
                    }
                    else if(jsonResponse.getString("Result").equals("Not match")){
                        Flage = jsonResponse.getString("Result");
                        // The user gets this toast here and then "Log In Fail..." from
                        // onPostExecute.
                        DisplayMsg("OTP code not match");
                    }
                    else {
                        // Any other Result value is kept but falls to the "Server not working."
                        // branch.
                        Flage = jsonResponse.getString("Result");
                    }
                } catch (JSONException e) {
                    DisplayMsg(e.getMessage().toString());
                }
            } catch (Exception e) {
                DisplayMsg(e.getMessage().toString());
            }
            // Returns null; the outcome reaches onPostExecute only through Flage.
            return null;
        }
    }
}
