/*
 * Plain pair of an item id and an integer quantity.
 */
package com.mitetro.games.cuteanimalmvp.Data;

public class ConsumeItem {
    public String itemID;
    public int qty;
}
