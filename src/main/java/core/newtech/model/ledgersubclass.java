/*
 * Holds seven public string fields, with an empty constructor for filling them one by one and a
 * full constructor that sets all seven.
 */
package core.newtech.model;

public class ledgersubclass {
    public String Rdate;
    public String Rled_account;
    public String RLed_ChqNo;
    public String Rled_vouno;
    public String RDebit;
    public String RCredit;
    public String Rled_amount;

    public ledgersubclass() {
    }

    /**
     * Arguments map one-to-one to fields in declaration order, RDebit and RCredit included.
     */
    public ledgersubclass(String rdate, String rled_account, String RLed_ChqNo, String rled_vouno, String RDebit, String RCredit, String rled_amount) {
        this.Rdate = rdate;
        this.Rled_account = rled_account;
        this.RLed_ChqNo = RLed_ChqNo;
        this.Rled_vouno = rled_vouno;
        this.RDebit = RDebit;
        this.RCredit = RCredit;
        this.Rled_amount = rled_amount;
    }


}
