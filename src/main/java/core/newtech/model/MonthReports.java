/*
 * Pairs a Month_name with a SALES_AMOUNT, both kept as strings, so any numeric use needs parsing
 * by the caller.
 */
package core.newtech.model;

public class MonthReports {
    private String Month_name;
    private String SALES_AMOUNT;

    public String getMonth_name() {
        return Month_name;
    }

    public void setMonth_name(String month_name) {
        Month_name = month_name;
    }

    public String getSALES_AMOUNT() {
        return SALES_AMOUNT;
    }

    public void setSALES_AMOUNT(String SALES_AMOUNT) {
        this.SALES_AMOUNT = SALES_AMOUNT;
    }
}
