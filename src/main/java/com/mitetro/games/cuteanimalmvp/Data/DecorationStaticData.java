/*
 * World object static data with an unlock level, price fields and a premium coin amount.
 */
package com.mitetro.games.cuteanimalmvp.Data;

public class DecorationStaticData extends WorldObjectStaticData {
    public int unlock_level;
    public int initial_price;
    public int price_increasement;
    public int premium_coin;
}
