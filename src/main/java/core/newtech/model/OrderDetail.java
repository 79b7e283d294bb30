/*
 * Groups seven string values (Tcode, Tcrday, Tdate, TQty, Tsp, Tbrname and Tparty) with a list of
 * OrderItemDetail entries. No constructor is declared, so every field starts null and is filled
 * through the setters.
 */
package core.newtech.model;

import java.util.List;

public class OrderDetail {
    private String Tcode;
    private String Tcrday;
    private String Tdate;
    private String TQty;
    private String Tsp;
    private String Tbrname;
    private String Tparty;
    /**
     * This field is reached through getItems and setItems rather than a TItemlist-named accessor.
     * setItems stores the caller's list reference, so later changes to that list show through
     * getItems.
     */
    private List<OrderItemDetail> TItemlist;
    public String getTcode() {
        return Tcode;
    }
    public void setTcode(String tcode) {
        Tcode = tcode;
    }
    public String getTparty() {
        return Tparty;
    }
    public void setTparty(String tparty) {
        Tparty = tparty;
    }
    public String getTbrname() {
        return Tbrname;
    }
    public void setTbrname(String tbrname) {
        Tbrname = tbrname;
    }
    public String getTsp() {
        return Tsp;
    }
    public void setTsp(String tsp) {
        Tsp = tsp;
    }
    public String getTdate() {
        return Tdate;
    }
    public void setTdate(String tdate) {
        Tdate = tdate;
    }
    public String getTQty() {
        return TQty;
    }
    public void setTQty(String tQty) {
        TQty = tQty;
    }
    public String getTcrday() {
        return Tcrday;
    }
    public void setTcrday(String tcrday) {
        Tcrday = tcrday;
    }
    public List<OrderItemDetail> getItems() {
        return TItemlist;
    }
    public void setItems(List<OrderItemDetail> items) {
        this.TItemlist = items;
    }
}
