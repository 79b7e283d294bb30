/*
 * Holds eight public string fields, which are filled either directly after the empty constructor
 * or all at once by the full one.
 */
package core.newtech.model;

public class billsubclass {

    public String Rdate;
    public String REC_PCODE;
    public String Rbalance;
    public String Rdatediff;
    public String Rpending;
    public String Rsal_code;
    public String Rsal_netamt;
    public String Rsal_paidamt;



    public billsubclass() {

    }

    /**
     * Parameter order differs from field order: rsal_code comes second and rec_pcode comes last,
     * so callers must pass values in this signature's order.
     */
    public billsubclass(String rdate, String rsal_code, String rsal_netamt, String rdatediff, String rsal_paidamt, String rpending, String rbalance, String rec_pcode) {
        this.Rdate = rdate;
        this.Rsal_code = rsal_code;
        this.Rsal_netamt = rsal_netamt;
        this.Rdatediff = rdatediff;
        this.Rsal_paidamt = rsal_paidamt;
        this.Rpending = rpending;
        this.Rbalance = rbalance;
        this.REC_PCODE = rec_pcode;
    }

}
