/*
 * Holds one party's customer details as five strings. It can be filled all at once through the
 * four-argument constructor, or field by field through the setters after the no-argument
 * constructor.
 */
package core.newtech.model;

public class party_data_end {

    /**
     * These fields have package access, so other classes in core.newtech.model can read and write
     * them without going through the accessors.
     */
    String cust_id;
    String cust_name;
    String mobileno;
    String Ftype;
    String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Leaves every field null, so callers must set each value they need afterwards.
     */
    public party_data_end(){

    }

    /**
     * Sets every field except address, which stays null until setAddress is called.
     */
    public party_data_end(String cust_id, String cust_name, String mobileno, String ftype) {
        this.cust_id = cust_id;
        this.cust_name = cust_name;
        this.mobileno = mobileno;
        Ftype = ftype;
    }

    public String getCust_id() {
        return cust_id;
    }

    public void setCust_id(String cust_id) {
        this.cust_id = cust_id;
    }

    public String getCust_name() {
        return cust_name;
    }

    public void setCust_name(String cust_name) {
        this.cust_name = cust_name;
    }

    public String getMobileno() {
        return mobileno;
    }

    public void setMobileno(String mobileno) {
        this.mobileno = mobileno;
    }

    public String getFtype() {
        return Ftype;
    }

    public void setFtype(String ftype) {
        Ftype = ftype;
    }
}
