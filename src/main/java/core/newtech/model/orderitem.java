/*
 * Holds four strings (Itemnamec, shade, Qtyc and OrderBase), all given to the single constructor
 * and each readable and writable through a getter and setter.
 */
package core.newtech.model;

public class orderitem {
    public String Itemnamec;
    public String shade;
    public String Qtyc;
    public String OrderBase;



    /**
     * No no-argument constructor exists, so every instance needs all four values. Qtyc is a
     * String, so any arithmetic on it needs parsing first.
     */
    public orderitem(String itemnamec, String shade, String qtyc, String OrderBase) {
        Itemnamec = itemnamec;
        this.shade = shade;
        Qtyc = qtyc;
        this.OrderBase = OrderBase;
    }

    public String getItemnamec() {
        return Itemnamec;
    }

    public void setItemnamec(String itemnamec) {
        Itemnamec = itemnamec;
    }

    public String getShade() {
        return shade;
    }

    public void setShade(String shade) {
        this.shade = shade;
    }

    public String getQtyc() {
        return Qtyc;
    }

    public void setQtyc(String qtyc) {
        Qtyc = qtyc;
    }

    public String getOrderBase() {
        return OrderBase;
    }

    public void setOrderBase(String orderBase) {
        OrderBase = orderBase;
    }
}
