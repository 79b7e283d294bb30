/*
 * Carries an enquiry order to the server: a header of public A_ fields and its Item_Help lines,
 * all set by the single constructor. Result is not set by anything here; it is read through
 * getResult from a parsed reply.
 */
package core.newtech.model;

import java.util.ArrayList;

/**
 * An enquiry order as it is sent: its header, its lines and, in the reply, Result.
 */
public class item_order {
    /**
     * Null on an order built with the constructor.
     */
    public String Result;
    public String A_tcode;
    public String A_dbname;
    public String A_tdate;
    public String A_pcode;
    public String A_brcode;
    public String A_pname;
    public String A_salesperson;
    public String A_remark;
    public String A_site;
    public String A_refname;
    public String A_architech;
    public String A_mistry;
    public String A_payment;
    public String A_crday;
    public String A_status;
    /**
     * The only numeric header field, and a boxed Float, so it can hold null.
     */
    public Float A_amount;
    /**
     * The caller's list itself is stored, so later changes to that list show in this order.
     */
    public ArrayList<Item_Help> items;

    public item_order(String a_tcode, String a_dbname, String a_tdate, String a_pcode, String a_brcode, String a_pname, String a_salesperson, String a_remark, String a_site, String a_refname, String a_architech, String a_mistry, String a_payment, String a_crday, String a_status, Float a_amount, ArrayList<Item_Help> items) {
        A_tcode = a_tcode;
        A_dbname = a_dbname;
        A_tdate = a_tdate;
        A_pcode = a_pcode;
        A_brcode = a_brcode;
        A_pname = a_pname;
        A_salesperson = a_salesperson;
        A_remark = a_remark;
        A_site = a_site;
        A_refname = a_refname;
        A_architech = a_architech;
        A_mistry = a_mistry;
        A_payment = a_payment;
        A_crday = a_crday;
        A_status = a_status;
        A_amount = a_amount;
        this.items = items;
    }

    public String getResult() {
        return Result;
    }
}
