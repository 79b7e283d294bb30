/*
 * Shows a list of orders fetched from the server for the logged-in user, filtered by the choice in
 * a radio group and by the search box. Start-up reads the database name, user type and person code
 * from the andmst row marked LOGIN='T', and every request sends them. Tapping a card opens a
 * detail fragment over the list. One card action chains a date picker and a time picker and stores
 * a reminder row. Another action downloads the order's bill as a PDF and shares it, and a third
 * confirms and then clears the order on the server before reloading the list.
 */
package core.newtech.com.core;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.datetimepicker.date.DatePickerDialog;
import com.android.datetimepicker.time.RadialPickerLayout;
import com.android.datetimepicker.time.TimePickerDialog;

import core.newtech.Restclient.ApiClient;
import core.newtech.Restclient.ApiInterface;
import core.newtech.Restclient.RestClient;
import core.newtech.database.Database_Helper;
import core.newtech.model.Closeorder;
import core.newtech.model.pendingorder;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class Followup extends AppCompatActivity implements OrderListAdapter.CardViewListner, TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {
    /**
     * ftype, dbname and sales_person_code are set once in onCreate and read by every request;
     * selectedOrderCode carries the order chosen for a reminder from onItemAddedListner through to
     * onTimeSet.
     */
    String ftype, dbname, sales_person_code,selectedOrderCode;
    /**
     * Formats the time part of a stored reminder; the long date from dateFormat follows it.
     */
    private static final String TIME_PATTERN = "HH:mm:ss" ;
    Toolbar mToolbar;
    ApiInterface apiService;
    private DateFormat dateFormat;
    /**
     * Kept in a field because the confirmation dialog reads it later, when YES is pressed.
     */
    String t_code;
    EditText search;
    /**
     * Filter sent to the server and handed to the adapter and the detail fragment; the code sets
     * it only to "All", "Clear" or "Pending".
     */
    String radiostring;
    ProgressBar progressBar;
    /**
     * Replaced by each reply's body in getdata and getdata1, so it starts as an empty list only
     * until the first reply.
     */
    List<pendingorder> orders = new ArrayList<>();
    List<Closeorder> closeOrders;
    SQLiteDatabase db;
    private SimpleDateFormat timeFormat;
    /**
     * Shared by both pickers: onDateSet writes the date and onTimeSet writes hour and minute, so
     * the next reminder's pickers open at the last values chosen.
     */
    private Calendar calendar;
    private static final String TAG = "Followup";
    Database_Helper databaseHelper;
    /**
     * Stays null until a reply with at least one order arrives; each filter call checks for that.
     */
    private OrderListAdapter mAdapter = null;
    private RecyclerView.LayoutManager mLayoutManager;
    RecyclerView recyclerView;
    RadioGroup radioGroup;
    private Vibrator vibrator;
    private MediaPlayer mediaPlayer;
    private int snoozeCounter;
    private static final int RequestCode = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.followup);
        // Ignores the rotation sensor, so turning the device does not rotate the screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        mToolbar = (Toolbar) findViewById(R.id.too);
        mToolbar.setTitle(" FOLLOWUP");
        mToolbar.setTitleTextColor(Color.WHITE);
        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_cardview);
        search = (EditText)findViewById(R.id.editsearchorder);
         progressBar=(ProgressBar)findViewById(R.id.progressBar2);
    timeFormat = new SimpleDateFormat(TIME_PATTERN, Locale.getDefault());
        dateFormat = java.text.DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
        calendar = Calendar.getInstance();
        databaseHelper= new Database_Helper(getApplicationContext());
        db=databaseHelper.getReadableDatabase();
        // Each GetVal reads one column of the logged-in row; ftype is compared with equals below,
        // so a null from GetVal would throw there.
        dbname=databaseHelper.GetVal("Select dbname From andmst where LOGIN='T'");
         ftype = databaseHelper.GetVal("Select ftype From andmst where LOGIN='T'");
        sales_person_code = databaseHelper.GetVal("Select PCODE From andmst where LOGIN='T'");
        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        // Built once and reused; enqueued Retrofit calls deliver their callbacks on the main
        // thread, which is why they can touch views directly.
        apiService =
                ApiClient.getClient().create(ApiInterface.class);

        radioGroup=(RadioGroup)findViewById(R.id.radioGroup1);
        // Both user types start on "Pending"; only SALESPERSON goes through getdata1, which also
        // applies an "orderno" filter taken from the launching intent.
        if(ftype.equals("SALESPERSON")) {
          radiostring= "Pending";
           getdata1();
        }else {
            radiostring= "Pending";
            getdata();
        }
        // radio0, radio1 and radio2 map to "All", "Clear" and "Pending"; each one empties orders
        // and reloads with the same loader chosen at start, and any other id changes nothing.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(ftype.equals("SALESPERSON")) {
                    if (checkedId == R.id.radio0) {
                        radiostring = "All";
                        orders.clear();
                        getdata1();
                    } else if (checkedId == R.id.radio1) {
                        radiostring = "Clear";
                        orders.clear();
                        getdata1();
                    } else if (checkedId == R.id.radio2) {
                        radiostring = "Pending";
                        orders.clear();
                        getdata1();
                    }
                }
                else {
                    if (checkedId == R.id.radio0) {
                        radiostring = "All";
                        orders.clear();
                        getdata();
                    } else if (checkedId == R.id.radio1) {
                        radiostring = "Clear";
                        orders.clear();
                        getdata();
                    } else if (checkedId == R.id.radio2) {
                        radiostring = "Pending";
                        orders.clear();
                        getdata();

                    }
                }
            }
        });

        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Lower-cased with the default locale before it reaches the adapter's filter.
                String text = search.getText().toString().toLowerCase(Locale.getDefault());
                // There is no adapter before the first orders arrive.
                if (mAdapter != null) {
                    mAdapter.filter(text);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }
    /**
     * Fetches orders for the current radiostring. An empty reply shows a toast and empties the
     * list; a failure, an error status included, shows its toast and empties it too.
     */
    private void getdata() {
        progressBar.setVisibility(View.VISIBLE);
        // Arguments go in this order: filter, user type, person code and database name.
        Call<List<pendingorder>> call1 = apiService.getpendingdata(radiostring, ftype,sales_person_code,dbname);
        call1.enqueue(new Callback<List<pendingorder>>() {
            @Override
            public void onResponse(Call<List<pendingorder>> call, Response<List<pendingorder>> response) {
                progressBar.setVisibility(View.GONE);
                // An error status brings no body; orders keeps the list it had.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // orders now refers to the reply's own list, and the adapter built below is given
                // that list.
                orders = response.body();

                if(orders.size()==0) {
                    orders.clear();
                    Toast.makeText(Followup.this,"NO DATA FOUND", Toast.LENGTH_SHORT).show();
                    recyclerView.setAdapter(null);

                }else {
                    orders.get(0).getTcode();

                    // A new adapter is built on every non-empty reply; the click callback reads
                    // the radiostring and ftype fields at click time, not at build time.
                    mAdapter = new OrderListAdapter(Followup.this, orders, Followup.this, radiostring, ftype, new OrderListAdapter.fragmentCallBack() {
                        @Override
                        public void onFragmentClick(String orderNo, String date) {
                            Bundle bundle = new Bundle();
                            bundle.putString("OrderNo", orderNo);
                            bundle.putString("Date", date);
                            bundle.putString("radioString",radiostring);
                            bundle.putString("ftype",ftype);
                            Fragment fragment = new FollowUpQtyPerview();
                            fragment.setArguments(bundle);
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            // The fragment is added over followupMain, so the list stays
                            // underneath; addToBackStack lets Back remove the fragment and show
                            // the list again.
                            fragmentTransaction.add(R.id.followupMain, fragment);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        }
                    });

                    recyclerView.setAdapter(mAdapter);

                }
            }

            @Override
            public void onFailure(Call<List<pendingorder>> call, Throwable t) {
                // Log error here since request failed
                Log.e(TAG, t.toString());
                progressBar.setVisibility(View.GONE);
                // The list may have been cleared for this request, so its old rows go as well.
                recyclerView.setAdapter(null);
                // The same text appears for a network error and for an error status passed on from
                // onResponse.
                Toast.makeText(Followup.this, "Server is not working", Toast.LENGTH_SHORT).show();


            }
        });
    }
    /**
     * Makes the same request as getdata. After any reply with a body it also runs onNewIntent with
     * the launching intent, so an "orderno" extra filters the freshly loaded list.
     */
    private void getdata1() {
        progressBar.setVisibility(View.VISIBLE);
        // Same request and arguments as getdata.
        Call<List<pendingorder>> call2 = apiService.getpendingdata(radiostring, ftype,sales_person_code,dbname);
        call2.enqueue(new Callback<List<pendingorder>>() {
            @Override
            public void onResponse(Call<List<pendingorder>> call, Response<List<pendingorder>> response) {
                progressBar.setVisibility(View.GONE);
                // An error status brings no body; orders keeps the list it had.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                orders = response.body();

                if(orders.size()==0) {
                    orders.clear();
                    Toast.makeText(Followup.this,"NO DATA FOUND", Toast.LENGTH_SHORT).show();
                    recyclerView.setAdapter(null);

                }else {
                    mAdapter = new OrderListAdapter(Followup.this, orders, Followup.this, radiostring, ftype, new OrderListAdapter.fragmentCallBack() {
                        @Override
                        public void onFragmentClick(String orderNo, String date) {
                            Bundle bundle = new Bundle();
                            bundle.putString("OrderNo", orderNo);
                            bundle.putString("Date", date);
                            bundle.putString("radioString", radiostring);
                            bundle.putString("ftype", ftype);

                            Fragment fragment = new FollowUpQtyPerview();
                            fragment.setArguments(bundle);

                            FragmentManager fragmentManager = getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                            fragmentTransaction.add(R.id.followupMain, fragment);

                            fragmentTransaction.addToBackStack(null);

                            fragmentTransaction.commit();
                        }
                    });



                    recyclerView.setAdapter(mAdapter);

                }
                // Runs on both branches, so each reload, including the one after clearing an
                // order, applies the launching intent's orderno again.
                Followup.this.onNewIntent(getIntent());
            }

            @Override
            public void onFailure(Call<List<pendingorder>> call, Throwable t) {
                // Log error here since request failed
                Log.e(TAG, t.toString());
                progressBar.setVisibility(View.GONE);
                // The list may have been cleared for this request, so its old rows go as well.
                recyclerView.setAdapter(null);
                Toast.makeText(Followup.this, "Server is not working", Toast.LENGTH_SHORT).show();


            }
        });
    }
    @Override
    public void onItemAddedListner(View v, pendingorder items,String fromwhere) {

        items.getTbrname();
        // Kept in a field because neither picker callback receives the order.
        selectedOrderCode=items.getTcode();
        if(fromwhere.equals("details")) {
             // The picker opens on the date held in calendar, which is today at first and after
             // that the last date chosen.
             DatePickerDialog dpd = DatePickerDialog.newInstance(Followup.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
             dpd.show(getFragmentManager(), "datePicker") ;
         }
         else
              {
                  // For example, Tcode Q12 gives the URL ending "Viewbill?Tcode=Q12" and the file
                  // name Q12.pdf.
                  String url=RestClient.BASE_URL+"SAMPLEBILL/Corepartyquto/Viewbill?Tcode="+items.getTcode();
                  String fileName=items.getTcode()+".pdf";
                  DownloadFile downloadFile=new DownloadFile();
                 // execute returns at once. The share intent below is handed to the task, which
                 // starts it once the download has finished; its onPostExecute runs on this thread,
                 // so not before this method has returned.
                 downloadFile.execute(url,fileName);
                  // getExternalStoragePublicDirectory("COREquotPDF") resolves to the same
                  // directory that DownloadFile builds from the external storage root, so this
                  // names the file being downloaded.
                  File file1=new File(Environment.getExternalStoragePublicDirectory("COREquotPDF"),items.getTcode()+".pdf");
                  Uri pdfpath= Uri.fromFile(file1);
                  if(!pdfpath.equals(""))
                  {   ComponentName cn = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
                      Intent waIntent = new Intent();
                      waIntent.setComponent(cn);
                      waIntent.setType("application/pdf");
                      waIntent.putExtra(Intent.EXTRA_STREAM, pdfpath);
                      downloadFile.share = waIntent;
                  }
              }
    }
    @Override
    public void onItemAddedListner1(View v, pendingorder items,String fromwhere) {

        t_code=items.getTcode();
        new AlertDialog.Builder(Followup.this)
                .setTitle("Exit")
                .setMessage("Are you sure you want to Clear Order?")
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                       Cleardata(t_code);
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .setIcon(R.drawable.ic_delete_24dp).create().show();

    }

    /**
     * Sends the database name and order code to the close endpoint, shows the first result's text
     * from a non-empty reply, and then reloads through getdata1 whatever the user type.
     */
    private void Cleardata(String code) {
        progressBar.setVisibility(View.VISIBLE);
        Call<List<Closeorder>> call1 = apiService.Closeorder(dbname,code);
        call1.enqueue(new Callback<List<Closeorder>>() {
            @Override
            public void onResponse(Call<List<Closeorder>> call, Response<List<Closeorder>> response) {

                progressBar.setVisibility(View.GONE);
                closeOrders = response.body();
                // An error status brings no body: the order was not cleared.
                if (closeOrders == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                // An empty reply shows a toast and leaves the list as it was.
                if(closeOrders.size()==0) {
                    closeOrders.clear();
                    Toast.makeText(Followup.this,"NO DATA FOUND", Toast.LENGTH_SHORT).show();

                }else {
                    Toast.makeText(Followup.this, response.body().get(0).getResult(), Toast.LENGTH_SHORT).show();
                    // The reload uses the current radiostring, so under "Pending" the cleared
                    // order should drop out of the list.
                    orders.clear();
                    getdata1();
                }
            }

            @Override
            public void onFailure(Call<List<Closeorder>> call, Throwable t) {
                // Log error here since request failed
                Log.e(TAG, t.toString());
                progressBar.setVisibility(View.GONE);
                Toast.makeText(Followup.this, "Server is not working", Toast.LENGTH_SHORT).show();


            }
        });
    }
    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        // HOUR_OF_DAY takes 0–23, which matches the 24-hour picker opened in onDateSet; seconds
        // are not set and keep whatever calendar already held.
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        // The stored string is the time, a space, then the locale's long date; for example, 9:05
        // gives "09:05:" with the seconds calendar already held, followed by that date.
        String finaltime= timeFormat.format(calendar.getTime()) + " " + dateFormat.format(calendar.getTime());
        // A writable handle is opened and closed for each reminder, while the readable db from
        // onCreate stays open.
        SQLiteDatabase dbinsert=databaseHelper.getWritableDatabase();
        ContentValues cv=new ContentValues();
        cv.put("time",finaltime);
        cv.put("orderNo",selectedOrderCode);
        // One row per reminder, holding time and orderNo; insert returns -1 on failure rather than
        // throwing, and the toast below does not look at that value.
        dbinsert.insert("FollowUP_Reminder",null,cv);
        Toast.makeText(Followup.this, "Reminder Successfully Set", Toast.LENGTH_SHORT).show();
        dbinsert.close();

    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Only the date is changed; the time picker then opens at calendar's current hour and
        // minute.
        calendar.set(year, monthOfYear, dayOfMonth);
        TimePickerDialog tpd = TimePickerDialog.newInstance(this, calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE), true);
        tpd.show(getFragmentManager(), "timePicker");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // This method does not call setIntent, so getIntent in getdata1 keeps returning the
        // launching intent and its orderno.
        String orderno=intent.getStringExtra("orderno");
        if(orderno!=null)
        {
            // setText fires the TextWatcher, which filters with the lower-cased text; the call
            // below then filters again with the text as typed.
            search.setText(orderno);
            String text = search.getText().toString();
            // An empty first reply leaves no adapter to filter.
            if (mAdapter != null) {
                mAdapter.filter(text);
            }

        }

    }


    /**
     * Takes the URL as argument 0 and the file name as argument 1. The file goes into COREquotPDF
     * under the external storage root. Once it is written, share is started.
     */
    private class DownloadFile extends AsyncTask<String,Void,Boolean>
    {
        /**
         * Set on the main thread right after execute and read in onPostExecute, which also runs
         * there.
         */
        Intent share;

        @Override
        protected Boolean doInBackground(String... strings) {
            String filename=strings[1];
            String file_url=strings[0];
            // mkdir returns false when the directory already exists, and that result is ignored.
            String destinationdirect=  Environment.getExternalStorageDirectory().toString();
            File file =new File(destinationdirect,"COREquotPDF");
            file.mkdir();
            File outputfile=new File(file,filename);
            try {
                // If creating the file fails, only the stack trace is printed and the download is
                // still attempted into outputfile.
                outputfile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The Boolean returned here is what onPostExecute receives and uses to choose between
            // sharing and the error toast.
            return FileDownloader.downloadFile(file_url,outputfile);
        }

        @Override
        protected void onPostExecute(Boolean downloaded) {
            if (downloaded) {
                // Starts the share intent only after the file has been written.
                startActivity(share);
            } else {
                Toast.makeText(Followup.this, "Server is not working", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
