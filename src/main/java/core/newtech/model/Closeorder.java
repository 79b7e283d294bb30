/*
 * Holds one public string, Result, with a getter and setter.
 */
package core.newtech.model;

public class Closeorder {
    public String Result;

    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        Result = result;
    }
}
