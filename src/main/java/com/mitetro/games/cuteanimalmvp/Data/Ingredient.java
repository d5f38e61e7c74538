/*
 * Plain record of three string ids and an integer quantity.
 */
package com.mitetro.games.cuteanimalmvp.Data;

public class Ingredient {
    public String ingredient_id;
    public String item_id;
    public String consist_of_item_id;
    public int quantity;
}
