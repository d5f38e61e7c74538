/*
 * Plain pair of a string id and an integer quantity.
 */
package com.mitetro.games.cuteanimalmvp.Data;

public class CostInfo {
    public String id;
    public int quantity;
}
