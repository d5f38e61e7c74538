/*
 * Plain fields for one payment SKU, including a minimum and maximum payment count and an offer
 * limit.
 */
package com.mitetro.games.cuteanimalmvp.Data;

public class PaymentSkuStaticData {
    public String payment_sku_id;
    public String type;
    public int value;
    public float price;
    public int discount;
    public int group;
    public int unlock_payment_count_min;
    public int unlock_payment_count_max;
    public int consumed_offer_limit;
}
