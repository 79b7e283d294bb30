/*
 * Holds A_salespersoncode, the doubles A_logitude and A_latitude, and a Result string. All four
 * fields are private and are reached only through their getters and setters.
 */
package core.newtech.model;

public class LocationGet {
    private String A_salespersoncode;
    /**
     * Primitive doubles default to 0.0, so an unset coordinate reads as 0.0 rather than null.
     */
    private double  A_logitude;
    private double A_latitude;
    private String Result;

    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        Result = result;
    }

    public String getA_salespersoncode() {
        return A_salespersoncode;
    }

    public void setA_salespersoncode(String a_salespersoncode) {
        A_salespersoncode = a_salespersoncode;
    }

    public double getA_logitude() {
        return A_logitude;
    }

    public void setA_logitude(double a_logitude) {
        A_logitude = a_logitude;
    }

    public double getA_latitude() {
        return A_latitude;
    }

    public void setA_latitude(double a_latitude) {
        A_latitude = a_latitude;
    }
}
