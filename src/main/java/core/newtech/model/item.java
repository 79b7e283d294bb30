package core.newtech.model;

/**
 * One item of the item list: its code and its name.
 */
public class item {
    public String i_code;
    public String i_name1;

    public String getI_code() {
        return i_code;
    }

    public String getI_name1() {
        return i_name1;
    }
}
