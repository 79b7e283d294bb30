/*
 * Carries five string values (A_CustImg, A_CustSign, A_PartyName, A_SalCode and A_date) that are
 * set together through the constructor, plus a separate result string. Every field is public and
 * also has a getter and setter, so callers may read or change values either way.
 */
package core.newtech.model;

public class Getchallandata {
    public String result;
    public String A_CustImg;
    public String A_CustSign;
    public String A_PartyName;
    public String A_SalCode;
    public String A_date;
    /**
     * There is no no-argument constructor, so each instance starts with all five values supplied.
     * The result field is left null until setResult is called.
     */
    public Getchallandata( String a_CustImg, String a_CustSign, String a_PartyName, String a_SalCode, String a_date) {
        A_CustImg = a_CustImg;
        A_CustSign = a_CustSign;
        A_PartyName = a_PartyName;
        A_SalCode = a_SalCode;
        A_date = a_date;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getA_CustImg() {
        return A_CustImg;
    }

    public void setA_CustImg(String a_CustImg) {
        A_CustImg = a_CustImg;
    }

    public String getA_CustSign() {
        return A_CustSign;
    }

    public void setA_CustSign(String a_CustSign) {
        A_CustSign = a_CustSign;
    }

    public String getA_PartyName() {
        return A_PartyName;
    }

    public void setA_PartyName(String a_PartyName) {
        A_PartyName = a_PartyName;
    }

    public String getA_SalCode() {
        return A_SalCode;
    }

    public void setA_SalCode(String a_SalCode) {
        A_SalCode = a_SalCode;
    }

    public String getA_date() {
        return A_date;
    }

    public void setA_date(String a_date) {
        A_date = a_date;
    }

}
