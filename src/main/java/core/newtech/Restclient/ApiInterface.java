/*
 * Declares the server endpoints as Retrofit calls, built on ApiClient's instance. Each path has no
 * leading slash, so it is appended to the base URL (base plus "CORE/api/itemlist"). Every method
 * sends dbname as a query parameter, which selects the server database. GET methods return lists
 * of model rows. Each POST that has a body sends it as Gson-converted JSON and returns the same
 * model type, from which callers such as Drchallanlist and Registercustome read getResult. Callers
 * enqueue the returned Call and get the result on the main thread.
 */
package core.newtech.Restclient;

import java.util.List;

import core.newtech.model.Closeorder;
import core.newtech.model.Getchallandata;
import core.newtech.model.LocationGet;
import core.newtech.model.MonthReports;
import core.newtech.model.OrderDetail;
import core.newtech.model.OrderItemDetail;
import core.newtech.model.SalpersonReporting;
import core.newtech.model.autochallan;
import core.newtech.model.billsubclass;
import core.newtech.model.drchallan;
import core.newtech.model.drchallanpost;
import core.newtech.model.item;
import core.newtech.model.item_order;
import core.newtech.model.ledgersubclass;
import core.newtech.model.partyadd;
import core.newtech.model.pendingorder;
import core.newtech.model.subAutochallan;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The server's model endpoints, relative to the server setting.
 */
public interface ApiInterface {

    /**
     * Content-Type is a parameter, not a fixed header annotation, so each caller supplies it;
     * MyService, Drchallanlist and Registercustome pass "application/json".
     */
    @POST("CORE/api/partyorder")
    Call<item_order> getpartyorder(@Header("Content-Type") String contentType, @Query("dbname") String dbname, @Body item_order order);

    @POST("CORE/api/partyadd")
    Call<partyadd> getpartyadd(@Header("Content-Type") String contentType, @Query("dbname") String dbname, @Body partyadd party);

    @POST("CORE/api/SalpersonReporting")
    Call<SalpersonReporting> getreporting(@Header("Content-Type") String contentType, @Query("dbname") String dbname, @Body SalpersonReporting report);

    @GET("CORE/api/itemlist")
    Call<List<item>> getdata(@Query("dbname") String dbname);

    /**
     * status, ftype and code narrow the pending orders. Retrofit leaves out any query parameter
     * whose value is null, so a null filter is simply not sent.
     */
    @GET("CORE/api/pendingorder")
    Call<List<pendingorder>> getpendingdata(@Query("status") String status, @Query("ftype") String ftype, @Query("code") String code, @Query("dbname") String dbname);

    @GET("CORE/api/Closeorder")
    Call<List<Closeorder>> Closeorder(@Query("dbname") String dbname, @Query("code") String code);

    /**
     * Mixes URL and body: ftype, orderno and pcode go in the query string, and the OrderItemDetail
     * goes as the JSON body.
     */
    @POST("CORE/api/EnquiryOperation")
    Call<OrderItemDetail> EnquiryOperation(@Header("Content-Type") String contentType, @Query("dbname") String dbname, @Query("ftype") String ftype, @Query("orderno") String orderNo, @Query("pcode") String pcode, @Body OrderItemDetail item);

    @GET("CORE/api/OrderDetail")
    Call<List<OrderDetail>> getOrderDetail(@Query("tcode") String tcode, @Query("dbname") String dbname);

    @GET("CORE/api/challandata")
    Call<List<Getchallandata>> getchallandata(@Query("name") String name, @Query("ftype") String ftype, @Query("fromdate") String fromdate, @Query("todate") String todate, @Query("dbname") String dbname);

    @GET("CORE/api/challandetails")
    Call<List<subAutochallan>> getchallandetails(@Query("dbname") String dbname, @Query("ordno") String ordno);

    @GET("CORE/api/Autochallan")
    Call<List<autochallan>> getchallandata1(@Query("dbname") String dbname);

    @POST("CORE/api/ApprovedConfirm")
    Call<Closeorder> ApprovedConfirm(@Header("Content-Type") String contentType, @Query("dbname") String dbname, @Query("tcode") String tcode, @Query("ftype") String ftype);

    @GET("CORE/api/ChallanList")
    Call<List<drchallan>> getChallanList(@Query("dbname") String dbname);

    /**
     * The driver travels as a query parameter beside the challan body. getDriverChallan reads
     * challans back by the same driver parameter.
     */
    @POST("CORE/api/AllocateChallan")
    Call<drchallan> sendAllocateChallan(@Header("Content-Type") String contentType, @Query("dbname") String dbname, @Query("driver") String driver, @Body drchallan challan);

    /**
     * Drchallanlist passes the PNAME of the logged-in andmst row as driver.
     */
    @GET("CORE/api/DriverChallan")
    Call<List<drchallan>> getDriverChallan(@Query("dbname") String dbname, @Query("driver") String driver);

    @POST("CORE/api/Drchallanpost")
    Call<drchallanpost> senddrchallanpost(@Header("Content-Type") String contentType, @Query("dbname") String dbname, @Body drchallanpost post);

    @GET("CORE/api/MonthReport")
    Call<List<MonthReports>> getMonthReport(@Query("dbname") String dbname, @Query("group") String group);

    /**
     * MyService posts here once per location update and ignores the reply body.
     */
    @POST("CORE/api/LocationGet")
    Call<LocationGet> sendLocation(@Header("Content-Type") String contentType, @Query("dbname") String dbname, @Body LocationGet location);

    /**
     * getLedger and getBills both select the party by pcode and differ only in path and row type.
     */
    @GET("CORE/api/Ledger")
    Call<List<ledgersubclass>> getLedger(@Query("dbname") String dbname, @Query("pcode") String pcode);

    @GET("CORE/api/Bills")
    Call<List<billsubclass>> getBills(@Query("dbname") String dbname, @Query("pcode") String pcode);
}
