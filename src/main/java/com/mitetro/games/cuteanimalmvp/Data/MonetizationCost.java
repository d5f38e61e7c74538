/*
 * Plain pair of a second count and a cost.
 */
package com.mitetro.games.cuteanimalmvp.Data;

public class MonetizationCost {
    public int second;
    public int cost;
}
