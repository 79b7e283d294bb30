/*
 * Holds one public string, i_name1, which starts null until set.
 */
package core.newtech.model;

public class reportitem {

    public String i_name1;

    public String getI_name1() {
        return i_name1;
    }

    public void setI_name1(String i_name1) {
        this.i_name1 = i_name1;
    }
}
