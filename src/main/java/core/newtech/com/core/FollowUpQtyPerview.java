/*
 * Shows one order fetched from the server, with its header and its lines, and lets the user add,
 * edit or delete lines. onCreateView reads dbname from the local database and the order number,
 * date, status filter and role from the fragment arguments. It then calls getDate, which fills the
 * header from the first returned order and hands that order's items to OrderPreviewAdapter; the
 * adapter's menu callbacks open the edit and delete dialogs. Every change goes through
 * EnquiryOperation, which updates orderItemDetails in place and refreshes the adapter only when
 * the reply's result is "Success". The item pickers write the chosen code and name into the shared
 * fields itemcode and itemname and into the current productName label, and a dialog's ADD or
 * UPDATE button reads them from there.
 */
package core.newtech.com.core;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import core.newtech.Restclient.ApiClient;
import core.newtech.Restclient.ApiInterface;
import core.newtech.Restclient.RestClient;
import core.newtech.database.Database_Helper;
import core.newtech.model.Item_Help;
import core.newtech.model.OrderDetail;
import core.newtech.model.OrderItemDetail;
import core.newtech.model.item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class FollowUpQtyPerview extends Fragment {
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView fragPreview_ItemListView;
    /**
     * Null until getDate's reply arrives, then the server's list; its first entry is taken as the
     * order on screen and supplies the tcode sent with every add, edit and delete.
     */
    private List<OrderDetail> orderDetails;
    /**
     * Starts empty, and getDate replaces it with the first order's items, the same list given to
     * the adapter. EnquiryOperation removes and appends entries by adapter position, so indexes
     * here must match the adapter's rows.
     */
    private List<OrderItemDetail> orderItemDetails=new ArrayList<>();
    private OrderPreviewAdapter orderPreviewAdapter=null;
    private TextView orderNo,PartyName,SalesPerson,Date,crdatedd;
    private ApiInterface apiService;
    private ProgressBar progress;
    private RelativeLayout progressBar;
    private Button addOrderInsideProduct;
    /**
     * ftype is the role from the arguments ("ADMIN" keeps the add button hidden), while
     * EnquiryOperation's parameter of the same name carries the operation instead. radioString is
     * the status filter: "Pending" allows adding, and "Clear" or "All" hide the age label.
     */
    private String orderAgo,orderno,dbname,radioString,ftype;
    /**
     * Rebuilt on every ADD, UPDATE or DELETE click; after a successful add or edit, this same
     * object is appended to the list.
     */
    private OrderItemDetail oAdd;
    private EditText qtyEdit,rateEdit,remarkEdit;
    /**
     * Reassigned each time an add or edit dialog is inflated, so a pick writes its name into
     * whichever dialog was opened last.
     */
    private TextView productName;
    /**
     * Written by a pick and, for itemcode, by the edit dialog's preset; read when a dialog's
     * button builds the OrderItemDetail. They keep their last value until the next pick or edit.
     */
    private String itemcode,itemname;
    SQLiteDatabase db;
    Database_Helper ph;
    private String searchValue;
    private List<item> items;
    private ListView lv;
    public ArrayList<Item_Help> ItemList=new ArrayList<Item_Help>();
    /**
     * Picker rows, each a map with "a" holding the item name and "b" its code. Itemlist fills it
     * and Serchparty refills it; sm1 is built on this list, so refilling it and notifying sm1
     * changes what the picker shows.
     */
    ArrayList<HashMap<String, Object>> listdata;
    ArrayList<HashMap<String, Object>> listdata1;
    SimpleAdapter sm1;
    CustomAdapter adapter;
    EditText inputSearch;
    private ListView itemListView;

    /**
     * Binds the views and starts the order fetch. The add button's handler relies on that fetch
     * having stored orderDetails before it is pressed.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_follow_up_qty_perview, container,false);
        apiService = ApiClient.getClient().create(ApiInterface.class);
        progressBar=(RelativeLayout)view.findViewById(R.id.progressBar);
        fragPreview_ItemListView=(RecyclerView)view.findViewById(R.id.fragPreview_ItemListView);
        mLayoutManager=new LinearLayoutManager(getContext());
        fragPreview_ItemListView.setLayoutManager(mLayoutManager);
        fragPreview_ItemListView.setHasFixedSize(true);
        orderNo=(TextView)view.findViewById(R.id.fragPreview_OrderNo);
        PartyName=(TextView)view.findViewById(R.id.fragPreview_PartyName);
        SalesPerson=(TextView)view.findViewById(R.id.fragPreview_SalesPerson);
        Date=(TextView)view.findViewById(R.id.fragPreview_Date);
        listdata=new ArrayList<HashMap<String, Object>>();
        crdatedd=(TextView)view.findViewById(R.id.fragPreview_DD);


        addOrderInsideProduct=(Button)view.findViewById(R.id.addOrderInsideProduct);
        ph = new Database_Helper(getActivity());
        db = ph.getReadableDatabase();
        // Reads the database name from the local row where LOGIN is 'T'; every server call in this
        // fragment passes it along.
        dbname=ph.GetVal("Select dbname From andmst where LOGIN='T'");
        // The arguments must carry OrderNo, Date, radioString and ftype, and ftype and radioString
        // are compared below without a null check.
        orderno=this.getArguments().getString("OrderNo");
        orderAgo=this.getArguments().getString("Date");
        radioString=this.getArguments().getString("radioString");
        ftype=this.getArguments().getString("ftype");
        // the order date arrives as dd-MM-yyyy; reorder it to ISO form for parsing
        LocalDate firstDate = LocalDate.parse(orderAgo.split("-")[2]+"-"+orderAgo.split("-")[1]+"-"+orderAgo.split("-")[0]);
        LocalDate secondDate = LocalDate.now();
        // Counts whole days from the order date to today: an order from two days ago gives 2, and
        // a date later than today gives a negative count.
        int days = Days.daysBetween(firstDate, secondDate).getDays();
        getDate(orderno,days);
        // Hidden first, then shown only for a role other than ADMIN viewing Pending orders.
        addOrderInsideProduct.setVisibility(View.GONE);
        if(!ftype.equals("ADMIN")&&radioString.equals("Pending")) {
            addOrderInsideProduct.setVisibility(View.VISIBLE);
        }
        addOrderInsideProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A line is added to the order getDate stored, so there must be one.
                if (orderDetails == null || orderDetails.isEmpty()) {
                    Toast.makeText(getContext(), "NO DATA FOUND", Toast.LENGTH_SHORT).show();
                    return;
                }
                View v = getActivity().getLayoutInflater().inflate(R.layout.enquiryedit, null);
                productName=(TextView)v.findViewById(R.id.ee_product_name);
                // Pressing the name field (ACTION_DOWN) opens the Itemlist picker. Returning false
                // leaves the touch to the view's own handling.
                productName.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if(event.getAction()==MotionEvent.ACTION_DOWN) {
                            new Itemlist().execute();
                        }
                        return false;
                    }
                });
                qtyEdit=(EditText)v.findViewById(R.id.ee_product_qty);
                rateEdit=(EditText)v.findViewById(R.id.ee_product_rate);
                remarkEdit=(EditText)v.findViewById(R.id.ee_product_remark);
                new AlertDialog.Builder(getContext()).setPositiveButton("ADD", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                         oAdd = new OrderItemDetail();
                        // The name comes from the label and the code from the last pick; quantity,
                        // rate and remark are sent as typed strings, with no checks here.
                        oAdd.setPK_GRADEIS(productName.getText().toString());
                        oAdd.setCL_QTY(qtyEdit.getText().toString());
                        oAdd.setTSM_Rate(rateEdit.getText().toString());
                        oAdd.setRemark(remarkEdit.getText().toString());
                        oAdd.setS_CODE(itemcode);
                        // getDate has stored at least one order, as the button checked.
                        EnquiryOperation(oAdd, "ADD", orderDetails.get(0).getTcode(),"",0);
                    }
                }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setView(v).create().show();
            }
        });
        return view;
    }

    /**
     * Opens an item picker backed by apiService.getdata. Typing filters the list, and a pick sets
     * itemcode, itemname and the productName label.
     */
    private void getItemData(String query) {
        // Unlike Itemlist, this picker loads through the Retrofit service and filters on the
        // client.
        final Dialog itemDialog = new Dialog(getContext());
        itemDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        itemDialog.setContentView(R.layout.sample);
        itemListView = (ListView) itemDialog.findViewById(R.id.listparty);
        progress = (ProgressBar) itemDialog.findViewById(R.id.progressBar1);
        Toolbar toolbar = (Toolbar) itemDialog.findViewById(R.id.too);
        toolbar.setTitle(" Item List");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setLogo(R.drawable.ic_architect);
        // The spinner stays up until a reply arrives; onFailure only logs, so after a failure it
        // keeps spinning over an empty list.
        progress.setVisibility(View.VISIBLE);
        Call<List<item>> userList = apiService.getdata(query);
        itemDialog.show();
        userList.enqueue(new Callback<List<item>>() {
            @Override
            public void onResponse(Call<List<item>> call, Response<List<item>> response) {
                progress.setVisibility(View.GONE);
                items = response.body();
                adapter=new CustomAdapter(items, getContext());
                itemListView.setAdapter(adapter);
            }
            @Override
            public void onFailure(Call<List<item>> call, Throwable t) {
            Log.e("ContentValues", t.toString());
           }
        });
        // Attached before the reply arrives. The position indexes items, the list the server
        // returned.
        itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    item i = items.get(position);
                    itemcode = i.getI_code();
                    itemname=i.getI_name1();
                    productName.setText(itemname);
                }
                catch (Exception ex){
                    Log.e("ERROR FUQP : ",ex.toString());
                }
                // Dismissed even when the lookup throws, in which case itemcode and the label keep
                // their previous values.
                itemDialog.dismiss();
            }
        });
        final EditText inputSearch = (EditText) itemDialog.findViewById(R.id.sampleinputSearch);
        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // When user changed the Text
                String text = inputSearch.getText().toString().toLowerCase(Locale.getDefault());
                // Filtering is left to CustomAdapter and uses the lowercased text.
                adapter.filter(text);
            }
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
            @Override
            public void afterTextChanged(Editable arg0) {}
        });

    }

    /**
     * Sends one line change for order orderNo. Here ftype is the operation ("ADD", "EDIT" or
     * "DELETE") and hides the role field. pcode is the code of the line being replaced in an edit
     * and empty otherwise, and position is the adapter row for EDIT and DELETE, unused for ADD.
     */
    public void EnquiryOperation(final OrderItemDetail oAdd, final String ftype , String orderNo, String pcode, final int position){
        apiService.EnquiryOperation("application/json",dbname,ftype,orderNo,pcode,oAdd).enqueue(new Callback<OrderItemDetail>() {
            @Override
            public void onResponse(Call<OrderItemDetail> call, Response<OrderItemDetail> response) {
                // An error status brings no body: the change was not made.
                if(response.body()==null){
                    onFailure(call,new HttpException(response));
                    return;
                }
                // A reply whose result is anything other than "Success" changes nothing and shows
                // nothing.
                if(response.body().getResult().equals("Success")){
                    // An edit is a remove followed by an append. For rows [A, B, C], editing B at
                    // position 1 gives [A, C] and then [A, C, B'], so an edited line moves to the
                    // bottom.
                    if(ftype.equals("EDIT")||ftype.equals("DELETE")){
                        orderItemDetails.remove(position);
                        orderPreviewAdapter.notifyItemRemoved(position);
                        orderPreviewAdapter.notifyItemRangeChanged(position,orderPreviewAdapter.getItemCount());
                    }
                    if(ftype.equals("ADD")||ftype.equals("EDIT")) {
                        // The appended object is oAdd as it was sent, not the reply body.
                        orderItemDetails.add(oAdd);
                    }
                    // Covers the append, which gets no insert notification of its own.
                    orderPreviewAdapter.notifyDataSetChanged();
                    Toast.makeText(getContext(),"SUCCESS",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<OrderItemDetail> call, Throwable t) {
                Log.e("EnquiryOperation",t.toString());
                Toast.makeText(getContext(),"Server is not working",Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Loads order tcode and fills the header and the line list. days is the order's age, used only
     * for the label.
     */
    private void getDate(String tcode, final int days){
        progressBar.setVisibility(View.VISIBLE);
        apiService.getOrderDetail(tcode,dbname).enqueue(new Callback<List<OrderDetail>>() {
            @Override
            public void onResponse(Call<List<OrderDetail>> call, Response<List<OrderDetail>> response) {
                orderDetails=response.body();
                // An error status brings no body.
                if(orderDetails==null){
                    onFailure(call,new HttpException(response));
                    return;
                }
                // On an empty list, the header and rows keep whatever they showed before and only
                // a toast appears.
                if(orderDetails.size()==0){
                    orderDetails.clear();
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getContext(),"NO DATA FOUND",Toast.LENGTH_SHORT).show();
                }
                else {
                    // The header and the lines come from the first order alone, even if the server
                    // returns more.
                    orderNo.setText(orderDetails.get(0).getTcode());
                    PartyName.setText(orderDetails.get(0).getTparty());
                    SalesPerson.setText(orderDetails.get(0).getTsp());
                    Date.setText(orderDetails.get(0).getTdate());
                    orderItemDetails=orderDetails.get(0).getItems();
                    // For example, days 0 shows "Today", 1 shows "Yesterday", and 5 shows "5 Days
                    // Ago".
                    if(days==0){
                        crdatedd.setText("Today");
                    }
                    else if(days==1){
                        crdatedd.setText("Yesterday");
                    }
                    else {
                        crdatedd.setText(String.valueOf(days)+" Days Ago");
                    }
                    if("Clear".equals(radioString)||"All".equals(radioString)){
                        crdatedd.setVisibility(View.GONE);
                    }
                    // The adapter gets the line list together with the status filter and role. Its
                    // callbacks pass back a product code or line plus its row position, which
                    // EnquiryOperation uses to update the list.
                    orderPreviewAdapter=new OrderPreviewAdapter(orderItemDetails, radioString,ftype,getContext(), new OrderPreviewAdapter.onOptionMenu() {
                        @Override
                        public void onOptionMenuClickDelete(final String productCode,final int position) {
                            AlertDialog.Builder builder=new AlertDialog.Builder(getContext());
                            builder.setTitle("Really Delete.?");
                            builder.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // A delete sends only the line's code; pcode stays empty.
                                    oAdd=new OrderItemDetail();
                                    oAdd.setS_CODE(productCode);
                                    EnquiryOperation(oAdd,"DELETE",orderDetails.get(0).getTcode(),"",position);
                                }
                            }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).create().show();
                        }

                        @Override
                        public void onOptionMenuClickEdit(final OrderItemDetail ordo,final int position) {
                            View v=getActivity().getLayoutInflater().inflate(R.layout.enquiryedit,null);
                            productName=(TextView)v.findViewById(R.id.ee_product_name);
                            productName.setText(ordo.getPK_GRADEIS());
                            // Preset to the line's own code, so UPDATE without a new pick keeps
                            // the same item.
                            itemcode = ordo.getS_CODE();
                            productName.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    if(event.getAction()==MotionEvent.ACTION_DOWN) {
                                        new Itemlist().execute();
                                    }
                                    return false;
                                }
                            });
                            qtyEdit=(EditText)v.findViewById(R.id.ee_product_qty);
                            qtyEdit.setText(ordo.getCL_QTY());
                            rateEdit=(EditText)v.findViewById(R.id.ee_product_rate);
                            rateEdit.setText(ordo.getTSM_Rate());
                            remarkEdit=(EditText)v.findViewById(R.id.ee_product_remark);
                            remarkEdit.setText(ordo.getRemark());
                            new AlertDialog.Builder(getContext()).setPositiveButton("UPDATE", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                     oAdd = new OrderItemDetail();
                                    oAdd.setPK_GRADEIS(productName.getText().toString());
                                    // S_CODE is the line's own code unless a new item was picked
                                    // in this dialog. The code of the line being replaced travels
                                    // separately as pcode.
                                    oAdd.setS_CODE(itemcode);
                                    oAdd.setCL_QTY(qtyEdit.getText().toString());
                                    oAdd.setTSM_Rate(rateEdit.getText().toString());
                                    oAdd.setRemark(remarkEdit.getText().toString());
                                    EnquiryOperation(oAdd, "EDIT", orderDetails.get(0).getTcode(),ordo.getS_CODE(),position);
                                }
                            }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).setView(v).create().show();
                        }
                    });
                    fragPreview_ItemListView.setAdapter(orderPreviewAdapter);
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<List<OrderDetail>> call, Throwable t) {
                Log.e("OrderDetailError",t.toString());
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getContext(),"Server is not working",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts the toast to the UI thread, so code running on a background thread, such as
     * Itemlist.doInBackground, can call it.
     */
    private void DisplayMsg(final String ToastText) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(getActivity(), ToastText.toString(),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * GETs the given relative URL off the UI thread and replaces the picker's rows with the
     * results. It is started only from Itemlist's search box, after Itemlist has created sm1,
     * which it notifies.
     */
    private class Serchparty extends AsyncTask<String, Void, String> {
        private String url = null;
        public Serchparty(String url) {
            this.url = url;
        } //constructor ends
        @Override
        protected String doInBackground(String... params) {
            try {
                // A failed request leaves resultn as "" and an exception here returns null. Both
                // reach the empty branch of onPostExecute, which closes the activity.
                RestClient clientn = new RestClient(url);
                String resultn = "";
                try {
                    resultn = clientn.GetRequestexecute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return resultn;
            } catch (Exception Ex) {
                Log.e("ERROR", Ex.getMessage());
                return null;
            }
        } //end of do in back ground
        @Override
        protected void onPreExecute() {

        } //end of pre execute
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!TextUtils.isEmpty(result)) {
                // Only an exact "[]" counts as no match; the rows shown before stay in place.
                if (result.trim().equals("[]")) {
                    Toast.makeText(getActivity(), "NO DATA FOUND", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        listdata.clear();
                        JSONArray ja = new JSONArray(result);
                        listdata.clear();
                        // Uses the same "a" and "b" keys as Itemlist, so sm1's column mapping and
                        // the click parser keep working on search results.
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo = ja.getJSONObject(i);
                            HashMap<String, Object> m = new HashMap<String, Object>();
                            m.put("a", jo.getString("i_name1"));
                            m.put("b", jo.getString("i_code"));
                            listdata.add(m);
                            sm1.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        DisplayMsg(e.getMessage().toString());
                    }
                }
            } else {
                Toast.makeText(getActivity(), "Server is not working", Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        }
    } //class ends

    /**
     * Fetches the item list for dbname and shows it in a searchable dialog. A pick fills itemname,
     * itemcode and productName.
     */
    private class Itemlist extends AsyncTask<String, Void, String> {
        /**
         * Created when the task object is constructed, so the fragment must be attached to an
         * activity when new Itemlist() is called.
         */
        final Dialog itemDialog = new Dialog(getActivity());
        ProgressBar progress;
        Toolbar mToolbar1;

        @Override
        protected String doInBackground(String... params) {
            // A missing database name is sent as an empty parameter.
            if (dbname == null) {
                dbname = "";
            }
            try {
                RestClient client = new RestClient("CORE/api/itemlist?dbname="+ dbname);
                String result = "";
                try {
                    result = client.GetRequestexecute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            } catch (Exception Ex) {
                Log.e("ERROR", Ex.getMessage());
                // Goes through DisplayMsg because this runs on a background thread.
                DisplayMsg(Ex.getMessage().toString());
                return null;
            }
        }
        /**
         * Runs on the UI thread before doInBackground, so the dialog and its spinner are up while
         * the request runs.
         */
        @Override
        protected void onPreExecute() {
            itemDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            itemDialog.setContentView(R.layout.sample);
            lv = (ListView) itemDialog.findViewById(R.id.listparty);
            progress = (ProgressBar) itemDialog.findViewById(R.id.progressBar1);
            mToolbar1 = (Toolbar) itemDialog.findViewById(R.id.too);
            mToolbar1.setTitle("Itemlist");
            mToolbar1.setTitleTextColor(Color.WHITE);
            mToolbar1.setLogo(R.drawable.ic_architect);
            progress.setVisibility(View.VISIBLE);
            itemDialog.show();

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progress.setVisibility(View.GONE);
            // A null or empty result shows the message, closes the dialog and finishes the whole
            // activity.
            if (!TextUtils.isEmpty(result)) {
                // For "[]" the dialog stays open with no list adapter and no search handling.
                if (result.trim().equals("[]")) {
                    DisplayMsg("No record found.");
                } else {
                    try {
                        listdata.clear();
                        JSONArray ja = new JSONArray(result);
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo = ja.getJSONObject(i);
                            HashMap<String, Object> m = new HashMap<String, Object>();
                            m.put("a", jo.getString("i_name1"));
                            m.put("b", jo.getString("i_code"));
                            listdata.add(m);
                        }
                    } catch (JSONException e) {
                        DisplayMsg(e.getMessage().toString());
                    }
                    // Only the name ("a") is displayed, in t1; the code stays in the row map so
                    // the click handler can recover it.
                    sm1 = new SimpleAdapter(getActivity(), listdata, R.layout.list_row, new String[]{"a"}, new int[]{R.id.t1});
                    sm1.notifyDataSetChanged();
                    lv.setAdapter(sm1);
                    inputSearch = (EditText) itemDialog.findViewById(R.id.sampleinputSearch);
                    // A search starts on the Done or Search action, or on an Enter key-down
                    // without Shift. Typing "Bolt" gives searchValue "bolt" and the URL
                    // "CORE/api/searchitem?dbname=<dbname>&itemname=bolt".
                    inputSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if ((actionId == EditorInfo.IME_ACTION_DONE ||
                                    actionId == EditorInfo.IME_ACTION_SEARCH) ||
                                    (event != null
                                            && event.getAction() == KeyEvent.ACTION_DOWN
                                            && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                                if (event == null || !event.isShiftPressed()) {
                                    // the user is done typing.
                                    searchValue = inputSearch.getText().toString().toLowerCase(Locale.getDefault());
                                    // A blank box shows a prompt and sends no search.
                                    if ((searchValue == null) || (searchValue == "") || (searchValue.length() == 0) || (searchValue == " ")) {
                                        Toast.makeText(getActivity(), "Enter Item", Toast.LENGTH_SHORT).show();
                                    } else {
                                        new Serchparty("CORE/api/searchitem?dbname=" + dbname + "&itemname=" + searchValue).execute();
                                    }
                                    return true; // consume.
                                }
                            }
                            return false;
                        }
                    });
                    // The row is read from the list on each click, so this works both on the first
                    // load and on rows Serchparty puts in later.
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                            ListView listView = (ListView) itemDialog.findViewById(R.id.listparty);
                            // The row is the HashMap stored in listdata, and its toString is the
                            // "{a=..., b=...}" text parsed below.
                            String selectItem = listView.getItemAtPosition(position).toString();
                            try {
                                // the row is a map printed as {a=name, b=code}; split it back into its entries
                                String[] data = selectItem.substring(1, selectItem.length() - 1).split(", (?=[ab]=)");
                                Map<String, String> map = new HashMap<String, String>();
                                // For "{a=Bolt, b=I01}" the pieces are "a=Bolt" and "b=I01": the text
                                // is cut only before a key and each piece at its first "=", so a
                                // comma or "=" inside a name or code stays in it. Checking each key
                                // means the order in which HashMap prints the entries doesn't
                                // matter.
                                for (String s : data) {
                                    String key = s.split("=", 2)[0];
                                    String keyvalue = s.split("=", 2)[1];
                                    map.put(key.trim(), keyvalue.trim());
                                    if (key.trim().equals("a"))
                                        itemname = keyvalue.trim();
                                    if (key.trim().equals("b"))
                                        itemcode = keyvalue.trim();
                                }
                                // productName points at the name field of whichever add or edit dialog was
                                // inflated most recently, since both reassign it.
                                productName.setText(itemname);
                            }
                            catch  (Exception e)
                            {
                           // A row that fails to parse shows the message and still closes the
                           // dialog, leaving the previous pick in place.
                           DisplayMsg(e.getMessage());
                            }
                            itemDialog.dismiss();
                        }
                    });
                }
            }
            else {
                DisplayMsg("Server is not working");
                itemDialog.dismiss();
                getActivity().finish();
            }
        }
    } //class ends

}
