/*
 * Keeps one shared Item_List, created lazily by instance(). Its cache list stays null until
 * something assigns it.
 */
package core.newtech.model;

import java.util.ArrayList;

public class Item_List {
    static Item_List obj;
    public ArrayList<Item_Help> cache;
    private Item_List() {
    }
    public static Item_List instance() {
        if (obj == null) {
            obj = new Item_List();
        }
        return obj;
    }
}
