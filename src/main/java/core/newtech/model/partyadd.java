/*
 * Carries the values for one party as public strings, all prefixed A_, plus a Result string. Every
 * instance is built through the single constructor, which takes all nine A_ values at once. Each
 * field then has a getter and a setter, and because the fields are public, other code can also
 * read or change them directly.
 */
package core.newtech.model;

public class partyadd {

    /**
     * The constructor does not set this field, so it stays null until setResult is called or the
     * field is assigned directly.
     */
    public String Result;
    public String A_mobno;
    public String A_name;
    public String A_gstin;
    public String A_refname;
    public String A_pancard;
    public String A_cdate;
    public String A_architech;
    public String A_mistry;
    public String A_payment;

    public String getA_payment() {
        return A_payment;
    }

    public void setA_payment(String a_payment) {
        A_payment = a_payment;
    }

    /**
     * This is the only constructor: declaring it stops Java from adding a default one, so the
     * class cannot be created without all nine values. All the parameters are Strings, so passing
     * two of them in swapped order still compiles and silently puts each value in the wrong field.
     * Check the order here when calling it.
     */
    public partyadd(String a_mobno, String a_name, String a_gstin, String a_refname, String a_pancard, String a_cdate, String a_architech, String a_mistry, String a_payment) {
        A_mobno = a_mobno;
        A_name = a_name;
        A_gstin = a_gstin;
        A_refname = a_refname;
        A_pancard = a_pancard;
        A_cdate = a_cdate;
        A_architech = a_architech;
        A_mistry = a_mistry;
        // A_payment is assigned last, but it is the ninth parameter and maps one to one like the
        // others.
        A_payment=a_payment;
    }

    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        Result = result;
    }

    public String getA_mobno() {
        return A_mobno;
    }

    public void setA_mobno(String a_mobno) {
        A_mobno = a_mobno;
    }

    public String getA_name() {
        return A_name;
    }

    public void setA_name(String a_name) {
        A_name = a_name;
    }

    public String getA_gstin() {
        return A_gstin;
    }

    public void setA_gstin(String a_gstin) {
        A_gstin = a_gstin;
    }

    public String getA_refname() {
        return A_refname;
    }

    public void setA_refname(String a_refname) {
        A_refname = a_refname;
    }

    public String getA_pancard() {
        return A_pancard;
    }

    public void setA_pancard(String a_pancard) {
        A_pancard = a_pancard;
    }

    public String getA_cdate() {
        return A_cdate;
    }

    public void setA_cdate(String a_cdate) {
        A_cdate = a_cdate;
    }

    public String getA_architech() {
        return A_architech;
    }

    public void setA_architech(String a_architech) {
        A_architech = a_architech;
    }

    public String getA_mistry() {
        return A_mistry;
    }

    public void setA_mistry(String a_mistry) {
        A_mistry = a_mistry;
    }
}
