/*
 * Fetches the logged-in driver's challans and runs a delivery for the one chosen. The Deliver
 * button stores the challan in selected, then two camera captures follow in order: the picture
 * into custImg, then the signature into custSign. Each returned thumbnail is turned into a Base64
 * PNG. After the second capture, postdelivery adds the last known GPS or network position and
 * posts everything. The activity and its adapter share challanList, so a successful post removes
 * the matching entry from that list and tells the adapter which row went.
 */
package core.newtech.com.core;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import core.newtech.Restclient.ApiClient;
import core.newtech.Restclient.ApiInterface;
import core.newtech.database.Database_Helper;
import core.newtech.model.drchallan;
import core.newtech.model.drchallanpost;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the challans allocated to the logged-in driver and not yet delivered. Delivering one takes
 * the customer's picture, then the customer's signature, from the camera, adds the last known
 * position and posts them; a confirmed challan leaves the list.
 */
public class Drchallanlist extends AppCompatActivity {
    /**
     * Request codes that tell the two camera captures apart. deliver also uses PICTURE as its
     * permission request code.
     */
    private static final int PICTURE = 1;
    private static final int SIGNATURE = 2;
    String dbname, pname;
    private List<drchallan> challanList = new ArrayList<>();
    private RecyclerView DrChallanList;
    private DrchallanAdapter drchallanAdapter = null;
    private RecyclerView.LayoutManager mLayoutManager;
    private SQLiteDatabase db;
    private Toolbar mToolbar;
    private ProgressBar progressBar;
    private Database_Helper ph;
    private ApiInterface apiService;
    /**
     * Set by deliver and read by postdelivery once both captures have returned.
     */
    private drchallan selected;
    /**
     * Base64 PNG text of each capture, held between the camera results until postdelivery sends
     * them.
     */
    private String custImg, custSign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drchallanlist);

        mToolbar = (Toolbar) findViewById(R.id.too);
        mToolbar.setTitle(" Challan");
        mToolbar.setTitleTextColor(Color.WHITE);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        ph = new Database_Helper(getApplicationContext());
        db = ph.getReadableDatabase();
        // Both come from the andmst row with LOGIN='T'. pname is sent as the driver to
        // getDriverChallan and as the first field of the delivery post.
        dbname = ph.GetVal("Select dbname From andmst where LOGIN='T'");
        pname = ph.GetVal("Select PNAME From andmst where LOGIN='T'");

        DrChallanList = (RecyclerView) findViewById(R.id.DrChallanList);
        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        DrChallanList.setLayoutManager(mLayoutManager);
        DrChallanList.setHasFixedSize(true);

        apiService = ApiClient.getClient().create(ApiInterface.class);

        progressBar.setVisibility(View.VISIBLE);
        // The reply arrives on the main thread through ApiClient's callback executor, so
        // onResponse can hide the progress bar and set the adapter directly.
        apiService.getDriverChallan(dbname, pname).enqueue(new Callback<List<drchallan>>() {
            @Override
            public void onResponse(Call<List<drchallan>> call, Response<List<drchallan>> response) {
                // The adapter keeps this same list object, so removals in postdelivery change what
                // it shows.
                challanList = response.body();
                progressBar.setVisibility(View.GONE);
                // An empty list sets no adapter; only the toast appears.
                if (challanList.size() == 0) {
                    Toast.makeText(getApplicationContext(), "Sorry No Data Found", Toast.LENGTH_SHORT).show();
                } else {
                    drchallanAdapter = new DrchallanAdapter(challanList, new DrchallanAdapter.OnDeliverListener() {
                        @Override
                        public void onDeliver(drchallan item) {
                            deliver(item);
                        }
                    });
                    DrChallanList.setAdapter(drchallanAdapter);
                }
            }

            @Override
            public void onFailure(Call<List<drchallan>> call, Throwable t) {
                // A failed fetch is only logged.
                Log.e("failure", t.toString());
            }
        });
    }

    /**
     * The position is needed at the end, so the permission is asked first; once granted, the
     * camera opens for the customer's picture.
     */
    private void deliver(drchallan dr) {
        // Without permission, nothing is stored and the camera does not open; the driver must tap
        // Deliver again after granting.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PICTURE);
            return;
        }
        selected = dr;
        // ACTION_IMAGE_CAPTURE with no output URI returns a small Bitmap in the "data" extra,
        // which onActivityResult reads.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera leaves the challan in the list, undelivered.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // The thumbnail is compressed to lossless PNG, for which quality 100 has no effect. It is
        // Base64-encoded with NO_WRAP so the JSON string has no line breaks.
        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        String image = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        // The picture result launches the signature capture. Only the signature result starts the
        // post.
        if (requestCode == PICTURE) {
            custImg = image;
            Toast.makeText(getApplicationContext(), "Take the customer's signature", Toast.LENGTH_SHORT).show();
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), SIGNATURE);
        } else if (requestCode == SIGNATURE) {
            custSign = image;
            postdelivery();
        }
    }

    private void postdelivery() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Tries the last GPS fix first, then the network provider. With neither, nothing is posted
        // and the challan stays listed.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location == null) {
            Toast.makeText(getApplicationContext(), "Location not found", Toast.LENGTH_SHORT).show();
            return;
        }
        // A final local copy ties the callback to the challan that was posted, even if selected
        // changes before the reply arrives.
        final drchallan dr = selected;
        // Argument order follows drchallanpost's constructor: driver name, picture, signature,
        // latitude, longitude, then the challan's party name, sal code and sale type. Coordinates
        // go as decimal strings.
        drchallanpost post = new drchallanpost(pname, custImg, custSign, String.valueOf(location.getLatitude()),
                String.valueOf(location.getLongitude()), dr.getP_name(), dr.getSal_code(), dr.getSAL_TYPE());
        progressBar.setVisibility(View.VISIBLE);
        apiService.senddrchallanpost("application/json", dbname, post).enqueue(new Callback<drchallanpost>() {
            @Override
            public void onResponse(Call<drchallanpost> call, Response<drchallanpost> response) {
                progressBar.setVisibility(View.GONE);
                drchallanpost result = response.body();
                // Only the exact text "Success" counts. Any other result text is shown to the
                // driver, and the challan stays in the list.
                if (result.getResult().equals("Success")) {
                    // The challan is found by sal code, not by position. The first match is
                    // removed and the loop stops.
                    for (int i = 0; i < challanList.size(); i++) {
                        if (challanList.get(i).getSal_code().equals(dr.getSal_code())) {
                            challanList.remove(i);
                            drchallanAdapter.notifyItemRemoved(i);
                            // After notifyItemRemoved takes the row out, this rebinds the rows
                            // from that index on.
                            drchallanAdapter.notifyItemRangeChanged(i, drchallanAdapter.getItemCount());
                            break;
                        }
                    }
                    Toast.makeText(getApplicationContext(), "Delivered", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), result.getResult(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<drchallanpost> call, Throwable t) {
                // The failure shows the exception text to the driver.
                Toast.makeText(Drchallanlist.this, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Binds each challan to a row showing its party name, "#" plus its sal code and date, and a
     * Deliver button.
     */
    public static class DrchallanAdapter extends RecyclerView.Adapter<DrchallanAdapter.ViewHolder> {

        /**
         * The same list object the activity edits; the constructor keeps the reference it is
         * given.
         */
        private List<drchallan> challanList;
        private OnDeliverListener onDeliverListener;

        public interface OnDeliverListener {
            void onDeliver(drchallan item);
        }

        public DrchallanAdapter(List<drchallan> challanList, OnDeliverListener onDeliverListener) {
            this.challanList = challanList;
            this.onDeliverListener = onDeliverListener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means the row root's layout_ attributes are not
            // applied.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.drchallan_list_view, null);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final drchallan dr = challanList.get(position);
            holder.drchallan_pn.setText(dr.getP_name());
            // Sal code 105 with date text d shows as "#105  d", with two spaces between code and
            // date.
            holder.drchallan_cn.setText("#" + dr.getSal_code() + "  " + dr.getSal_invdt());
            // A new listener is set on each bind and captures that bind's challan, so a recycled
            // row delivers the challan it now shows.
            holder.drchallan_deliver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDeliverListener.onDeliver(dr);
                }
            });
        }

        @Override
        public int getItemCount() {
            return challanList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView drchallan_pn, drchallan_cn;
            private Button drchallan_deliver;

            public ViewHolder(View itemView) {
                super(itemView);
                drchallan_pn = (TextView) itemView.findViewById(R.id.drchallan_pn);
                drchallan_cn = (TextView) itemView.findViewById(R.id.drchallan_cn);
                drchallan_deliver = (Button) itemView.findViewById(R.id.drchallan_deliver);
            }
        }
    }
}
