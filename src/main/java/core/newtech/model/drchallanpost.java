/*
 * Bundles eight string values given to the constructor (A_DrvName, A_CustImg, A_CustSign,
 * A_Latitude, A_longitude, A_PartyName, A_SalCode and sal_type) with A_date and Result, which are
 * set only afterwards through their setters or fields. All fields are public and each has a getter
 * and setter.
 */
package core.newtech.model;

public class drchallanpost {
    /**
     * The constructor does not set this field, so it stays null unless setA_date or a direct
     * assignment fills it.
     */
    public String A_date;
    public String Result;

    public String sal_type;
    public String A_DrvName;
    public String A_CustImg;
    public String A_CustSign;
    /**
     * Latitude and longitude are kept as strings here, unlike the doubles in LocationGet, so any
     * numeric use requires parsing.
     */
    public String A_Latitude;
    public String A_longitude;
    public String A_PartyName;
    public String A_SalCode;

    public String getA_date() {
        return A_date;
    }

    public void setA_date(String a_date) {
        A_date = a_date;
    }

    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        Result = result;
    }

    /**
     * Takes eight arguments in a fixed order, with the two coordinates fourth and fifth and
     * sal_type last. Swapping two String arguments still compiles but stores the values in the
     * wrong fields.
     */
    public drchallanpost(String a_DrvName, String a_CustImg, String a_CustSign, String a_Latitude, String a_longitude, String a_PartyName, String a_SalCode, String sal_type) {
        A_DrvName = a_DrvName;
        A_CustImg = a_CustImg;
        A_CustSign = a_CustSign;
        A_Latitude = a_Latitude;
        A_longitude = a_longitude;
        A_PartyName = a_PartyName;
        A_SalCode = a_SalCode;
        this.sal_type = sal_type;
    }

    public String getSal_type() {
        return sal_type;
    }

    public void setSal_type(String sal_type) {
        this.sal_type = sal_type;
    }

    public String getA_DrvName() {
        return A_DrvName;
    }

    public void setA_DrvName(String a_DrvName) {
        A_DrvName = a_DrvName;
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

    public String getA_Latitude() {
        return A_Latitude;
    }

    public void setA_Latitude(String a_Latitude) {
        A_Latitude = a_Latitude;
    }

    public String getA_longitude() {
        return A_longitude;
    }

    public void setA_longitude(String a_longitude) {
        A_longitude = a_longitude;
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
}
