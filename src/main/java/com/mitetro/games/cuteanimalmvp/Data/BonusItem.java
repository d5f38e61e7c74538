/*
 * Plain record of an item id and a quantity tied to a level value.
 */
package com.mitetro.games.cuteanimalmvp.Data;

public class BonusItem {
    public int level;
    public String item_id;
    public int quantity;
}
