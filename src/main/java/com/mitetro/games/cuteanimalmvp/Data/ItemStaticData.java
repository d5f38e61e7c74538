/*
 * Static item fields shared by the crop, fruit, product and supply subtypes. They add pricing,
 * timing and train-related values to the type tag from StaticData.
 */
package com.mitetro.games.cuteanimalmvp.Data;

public class ItemStaticData extends StaticData{
    public String item_id;
    public float price;
    public float discount_rate;
    public int duration;
    public int premium_price;
    public String sub_class;
    public int unlock_level;
    public int exp;

    public float train_coin_discount;
    public int train_score_min;
    public int train_score_max;
    public int train_quantity_min;
    public int train_quantity_max;
    public float train_ratio;
}
