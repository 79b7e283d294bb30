/*
 * Holds one entry made of sal_code, sal_invdt, p_name and SAL_TYPE from the constructor, a checked
 * flag, and a separate Result string.
 */
package core.newtech.model;

public class drchallan {
    public String Result;


    /**
     * Starts false for each new instance and changes only through setChecked or direct field
     * access; isChecked reports the current state.
     */
    public boolean checked;
    public String p_name;
    public String sal_code;
    public String sal_invdt;
    public String SAL_TYPE;
    /**
     * Parameter order is sal_code, sal_invdt, p_name, SAL_TYPE, which differs from the field
     * declaration order. Result is not set here and stays null.
     */
    public drchallan(String sal_code, String sal_invdt, String p_name,String SAL_TYPE)
    {
        checked=false;
        this.sal_code=sal_code;
        this.sal_invdt=sal_invdt;
        this.p_name=p_name;
        this.SAL_TYPE=SAL_TYPE;
    }

    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        Result = result;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getSal_code() {
        return sal_code;
    }

    public void setSal_code(String sal_code) {
        this.sal_code = sal_code;
    }

    public String getSal_invdt() {
        return sal_invdt;
    }

    public void setSal_invdt(String sal_invdt) {
        this.sal_invdt = sal_invdt;
    }

    public String getP_name() {
        return p_name;
    }

    public void setP_name(String p_name) {
        this.p_name = p_name;
    }

    public String getSAL_TYPE() {
        return SAL_TYPE;
    }

    public void setSAL_TYPE(String SAL_TYPE) {
        this.SAL_TYPE = SAL_TYPE;
    }
}
