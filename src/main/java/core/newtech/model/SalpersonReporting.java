/*
 * Holds six string values (A_Projectname, A_Archandinerial, A_Site, A_productreq, A_date and
 * A_salesperson) that are given together to the only constructor, plus a Result string kept apart
 * from them. The fields are public and also have getters and setters, so they can be changed after
 * construction.
 */
package core.newtech.model;

public class SalpersonReporting {
    public String A_Projectname;
    public String A_Archandinerial;
    public String A_Site;
    public String A_productreq;
    public String A_date;
    public String A_salesperson;
    public String Result;

    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        Result = result;
    }

    /**
     * Arguments are assigned in the order they are listed, which matches the field order. With no
     * no-argument constructor, each instance needs all six values, while Result stays null until
     * setResult is called.
     */
    public SalpersonReporting(String a_Projectname, String a_Archandinerial, String a_Site, String a_productreq, String a_date, String a_salesperson) {
        A_Projectname = a_Projectname;
        A_Archandinerial = a_Archandinerial;
        A_Site = a_Site;
        A_productreq = a_productreq;
        A_date = a_date;
        A_salesperson = a_salesperson;
    }

    public String getA_Projectname() {
        return A_Projectname;
    }

    public void setA_Projectname(String a_Projectname) {
        A_Projectname = a_Projectname;
    }

    public String getA_Archandinerial() {
        return A_Archandinerial;
    }

    public void setA_Archandinerial(String a_Archandinerial) {
        A_Archandinerial = a_Archandinerial;
    }

    public String getA_Site() {
        return A_Site;
    }

    public void setA_Site(String a_Site) {
        A_Site = a_Site;
    }

    public String getA_productreq() {
        return A_productreq;
    }

    public void setA_productreq(String a_productreq) {
        A_productreq = a_productreq;
    }

    public String getA_date() {
        return A_date;
    }

    public void setA_date(String a_date) {
        A_date = a_date;
    }

    public String getA_salesperson() {
        return A_salesperson;
    }

    public void setA_salesperson(String a_salesperson) {
        A_salesperson = a_salesperson;
    }
}
