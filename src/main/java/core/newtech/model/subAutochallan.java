/*
 * Holds one item row of eight public string fields, filled through the default constructor and
 * then the setters. Each setter's parameter has the same name as its field, so every assignment
 * relies on the this prefix.
 */
package core.newtech.model;

public class subAutochallan {

    public String ITEM_CODE;
    public String ITEM_NAME;
    public String ORD_NO;
    public String ITEM_GROUP;
    /**
     * The quantities are stored as text and kept independently. Setting ORD_QTY or DISP_QTY does
     * not update BALANCE_QTY, so callers must parse the values and keep them consistent.
     */
    public String ORD_QTY;
    public String DISP_QTY;
    public String BALANCE_QTY;
    /**
     * STOCK_QTY is likewise unchecked against the other quantities, and it stays null when no
     * setter has been called.
     */
    public String STOCK_QTY;

    public String getITEM_CODE() {
        return ITEM_CODE;
    }

    public void setITEM_CODE(String ITEM_CODE) {
        this.ITEM_CODE = ITEM_CODE;
    }

    public String getITEM_NAME() {
        return ITEM_NAME;
    }

    public void setITEM_NAME(String ITEM_NAME) {
        this.ITEM_NAME = ITEM_NAME;
    }

    public String getORD_NO() {
        return ORD_NO;
    }

    public void setORD_NO(String ORD_NO) {
        this.ORD_NO = ORD_NO;
    }

    public String getITEM_GROUP() {
        return ITEM_GROUP;
    }

    public void setITEM_GROUP(String ITEM_GROUP) {
        this.ITEM_GROUP = ITEM_GROUP;
    }

    public String getORD_QTY() {
        return ORD_QTY;
    }

    public void setORD_QTY(String ORD_QTY) {
        this.ORD_QTY = ORD_QTY;
    }

    public String getDISP_QTY() {
        return DISP_QTY;
    }

    public void setDISP_QTY(String DISP_QTY) {
        this.DISP_QTY = DISP_QTY;
    }

    public String getBALANCE_QTY() {
        return BALANCE_QTY;
    }

    public void setBALANCE_QTY(String BALANCE_QTY) {
        this.BALANCE_QTY = BALANCE_QTY;
    }

    public String getSTOCK_QTY() {
        return STOCK_QTY;
    }

    public void setSTOCK_QTY(String STOCK_QTY) {
        this.STOCK_QTY = STOCK_QTY;
    }
}
