/*
 * One roadside sale as public fields. RoadsideShopData compares market_transition_id,
 * buyer_user_id and create_time when it merges server copies.
 */
package com.mitetro.games.cuteanimalmvp.Data;

public class SalesOrder {
    public String market_id;
    public String market_transition_id;
    public int position;
    public String item_id;
    public int price;
    public int quantity;
    public long advertise_end_timestamp;
    public String seller_user_id;
    public String buyer_user_id;
    public SellerData seller;
    public String create_time;
    public boolean hasRead;
}
