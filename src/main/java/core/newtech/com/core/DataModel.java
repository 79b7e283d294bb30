/*
 * Holds a text string paired with an int drawable value, both public and mutable.
 */
package core.newtech.com.core;

public class DataModel {

    public String  text;
    public int drawable;

    public DataModel(String text, int drawable) {
        this.text = text;
        this.drawable = drawable;
    }
}
