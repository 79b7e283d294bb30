package core.newtech.model;

/**
 * One line of an enquiry order: an orderitem with the item code as shade and the remark as
 * OrderBase, plus its rate and its type (Q, SF or SM).
 */
public class Item_Help extends orderitem {
    public Float rate;
    public String type;

    public Item_Help(String code, String name, String qty, String remark, Float rate, String type) {
        super(name, code, qty, remark);
        this.rate = rate;
        this.type = type;
    }
}
