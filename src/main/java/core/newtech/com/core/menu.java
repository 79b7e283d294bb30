/*
 * Home screen after login. It reads the logged-in user's name, type, code and database name from
 * the local andmst table and shows a two-column grid of menu tiles for that user type. The tile
 * sets differ for SALESPERSON, ADMIN, DRIVER and COLLACTION. onItemClick picks the screen to open
 * by the tile's text, so each tile label must match its branch there exactly. The follow-up
 * reminder service starts on every create. For a salesperson, the location service starts once
 * fine location is granted, either right away or after the permission reply.
 */
package core.newtech.com.core;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;
import android.widget.Toast;

import core.newtech.alaram.reciewer.MyService;
import core.newtech.alaram.reciewer.followup_reminder_service;
import core.newtech.database.Database_Helper;

import java.util.ArrayList;

public class menu extends AppCompatActivity implements RecyclerViewAdapter.ItemListener {
    Database_Helper ph;
    SQLiteDatabase db;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * menu holds the text of the last tapped tile. ftype chooses the tile set, and pcode and
     * dbname are passed to the location service.
     */
    String username,menu,ftype,pcode,dbname;
    TextView lusername;
    Toolbar mToolbar;
    RecyclerView recyclerView;
    /**
     * List of DataModel tiles handed to RecyclerViewAdapter. It stays null when ftype matches none
     * of the four types.
     */
    ArrayList arrayList;
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setTitle("Exit")
                .setMessage("Are you sure you want to exit?")
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        finish();
                        // finish alone would close only this screen; System.exit then ends the
                        // whole process.
                        System.exit(0);
                    }})
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                }).setIcon(R.drawable.ic_exit_to_app_24dp).create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu);
        // Started before the login row is read, so the reminder service runs for every user type.
        Intent serviceintent = new Intent(getBaseContext(),followup_reminder_service.class);
        startService(serviceintent);
        lusername = findViewById(R.id.uname);

        ph = new Database_Helper(getApplicationContext());
        db = ph.getReadableDatabase();
        // All four values come from the andmst row flagged LOGIN='T'. ftype must be non-null for
        // the equals checks below.
        username = ph.GetVal("Select PNAME From andmst where LOGIN='T'");
        ftype = ph.GetVal("Select ftype From andmst where LOGIN='T'");
        pcode = ph.GetVal("Select PCODE From andmst where LOGIN='T'");
        dbname = ph.GetVal("Select dbname From andmst where LOGIN='T'");
        lusername.setText(username);
        recyclerView = findViewById(R.id.recyclerView);
        // Asked for at run time: location for a salesperson's tracking, notifications for the reminders.
        ArrayList<String> asked = new ArrayList<>();

        // Only this branch asks for location. Tile texts here must match onItemClick as written,
        // including "Reporing".
        if (ftype.equals("SALESPERSON")){
            arrayList = new ArrayList<>();
            arrayList.add(new DataModel("Register",R.drawable.ic_regsiter));
            arrayList.add(new DataModel("Enquiry",R.drawable.ic_enquiry));
            arrayList.add(new DataModel("Follow UP",R.drawable.ic_followup));
            arrayList.add(new DataModel("Status",R.drawable.ic_status));

            arrayList.add(new DataModel( "Reporing",R.drawable.ic_reporting));
            arrayList.add(new DataModel("Log Out",R.drawable.ic_logout));

            // If location is already granted, tracking starts now. Otherwise the permission joins
            // the single request made after the branches, and tracking waits for
            // onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                startTracking();
            } else {
                asked.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }

        }else if (ftype.equals("ADMIN")){
            arrayList = new ArrayList<>();

            arrayList.add(new DataModel( "Follow UP",R.drawable.ic_followup));
            arrayList.add(new DataModel("Status",R.drawable.ic_delivery_man));
            arrayList.add(new DataModel("Approvals",R.drawable.ic_approved));
            arrayList.add(new DataModel("Location",R.drawable.ic_map_location));
            arrayList.add(new DataModel("Ledger/Bill",R.drawable.ic_status));
            arrayList.add(new DataModel("Auto Challan",R.drawable.ic_challan));
            arrayList.add(new DataModel("Monthly Reports",R.drawable.ic_status));
            arrayList.add(new DataModel("Driver Allocate",R.drawable.ic_shipped));
            arrayList.add(new DataModel("Log Out",R.drawable.ic_logout));

        }else if (ftype.equals("DRIVER")){
            arrayList = new ArrayList<>();
            arrayList.add(new DataModel("Challan",R.drawable.ic_challan));
            arrayList.add(new DataModel("Status",R.drawable.ic_status));
            arrayList.add(new DataModel("Log Out",R.drawable.ic_logout));


        }else if (ftype.equals("COLLACTION")){
            arrayList = new ArrayList<>();
            arrayList.add(new DataModel("Ledger/Bill",R.drawable.ic_status));
            arrayList.add(new DataModel("Log Out",R.drawable.ic_logout));

        }

        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU), so it is
        // requested only there. It goes in the same request as location, with request code 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            asked.add(Manifest.permission.POST_NOTIFICATIONS);
        }
        // No permission dialog is shown when nothing is missing.
        if (!asked.isEmpty()) {
            ActivityCompat.requestPermissions(this, asked.toArray(new String[0]), 1);
        }

        // The activity passes itself as the ItemListener, so tile taps arrive in onItemClick.
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(this,arrayList,this);
        recyclerView.setAdapter(adapter);
        // Two columns, filled vertically: the nine admin tiles fill five rows, with one tile in
        // the last.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,2,GridLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    /**
     * Sends the user code as "scode" and the database name as "dbname" to MyService. It is called
     * from onCreate or from the permission reply.
     */
    private void startTracking() {
        Intent mIntent = new Intent(getBaseContext(), MyService.class);
        mIntent.putExtra("scode",pcode);
        mIntent.putExtra("dbname",dbname);


        startService(mIntent);
        Toast.makeText(menu.this, "Location Service Start", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are matched by permission name, not by index or request code. A location grant
        // in the combined request starts tracking, and a notification result is ignored here.
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                startTracking();
            }
        }
    }

    @Override
    public void onItemClick(DataModel item) {
        // Branches compare tile text one by one; a text with no branch does nothing.
        menu=item.text;
        if (menu.equals("Register")) {
            startActivity(new Intent(getApplicationContext(), Registercustome.class));
        } else if (menu.equals("Enquiry")) {

            startActivity(new Intent(getApplicationContext(), party_finder.class));

        }else if (menu.equals("Follow UP")) {
            startActivity(new Intent(getApplicationContext(), Followup.class));
        }else if (menu.equals("Challan")) {
            startActivity(new Intent(getApplicationContext(),Drchallanlist.class));
        }else if (menu.equals("Status")) {
            startActivity(new Intent(getApplicationContext(),Challan.class));
        }else if (menu.equals("Approvals")) {
            startActivity(new Intent(getApplicationContext(),approval.class));
        }else if (menu.equals("Location")) {
            startActivity(new Intent(getApplicationContext(),Getlocation.class));
        }else if (menu.equals("Ledger/Bill")) {
            startActivity(new Intent(getApplicationContext(),Apartylist.class));
        }else if (menu.equals("Monthly Reports")) {
            startActivity(new Intent(getApplicationContext(),MonthyReport.class));
        }else if (menu.equals("Driver Allocate")) {
            startActivity(new Intent(getApplicationContext(),DriverAllocat.class));
        }else if (menu.equals("Reporing")) {
            startActivity(new Intent(getApplicationContext(),Salespersonreporting.class));
        }else if (menu.equals("Auto Challan")) {
            startActivity(new Intent(getApplicationContext(),Autochallan.class));
        }else if (menu.equals("Log Out")) {
            // The helper resets the local database before this screen closes and MainActivity is
            // started.
            ph.ResetDatabase();
            finish();
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
        }
    }
    }
