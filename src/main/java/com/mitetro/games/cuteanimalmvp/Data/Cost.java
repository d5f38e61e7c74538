/*
 * Three plain int fields: cost, amount and an unlock level.
 */
package com.mitetro.games.cuteanimalmvp.Data;

public class Cost {
    public int cost;
    public int amount;
    public int unlock_level;
}
