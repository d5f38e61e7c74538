/*
 * Plain record of ids, an item, a quantity and an integer price.
 */
package com.mitetro.games.cuteanimalmvp.Data;

public class RequestData {
    public String request_id;
    public String world_id;
    public String character_model_id;
    public String item_id;
    public int quantity;
    public int price;
}
