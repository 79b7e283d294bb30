/*
 * Holds one row of eight public string fields, each prefixed T. No constructor is declared, so the
 * default one leaves every field null until it is set through a setter or by direct assignment.
 */
package core.newtech.model;

public class pendingorder {

    public String Tcode;
    public String Tparty;
    public String Tbrname;
    public String Tsp;
    public String Tdate;
    public String TQty;
    public String Tcrday;
    public String TItem;

    public String getTcode() {
        return Tcode;
    }

    public void setTcode(String tcode) {
        this.Tcode = tcode;
    }

    public String getTparty() {
        return Tparty;
    }

    public void setTparty(String tparty) {
        this.Tparty = tparty;
    }

    public String getTbrname() {
        return Tbrname;
    }

    public void setTbrname(String tbrname) {
        this.Tbrname = tbrname;
    }

    public String getTsp() {
        return Tsp;
    }

    public void setTsp(String tsp) {
        this.Tsp = tsp;
    }

    public String getTdate() {
        return Tdate;
    }

    public void setTdate(String tdate) {
        this.Tdate = tdate;
    }

    public String getTQty() {
        return TQty;
    }

    public void setTQty(String TQty) {
        // The parameter has the same name as the field. The this prefix is what makes the line
        // assign the field instead of assigning the parameter to itself.
        this.TQty = TQty;
    }

    public String getTcrday() {
        return Tcrday;
    }

    public void setTcrday(String tcrday) {
        this.Tcrday = tcrday;
    }

    public String getTItem() {
        return TItem;
    }

    public void setTItem(String TItem) {
        this.TItem = TItem;
    }
}
