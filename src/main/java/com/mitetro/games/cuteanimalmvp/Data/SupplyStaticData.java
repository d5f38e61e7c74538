/*
 * Item static data with an added float drop rate.
 */
package com.mitetro.games.cuteanimalmvp.Data;

public class SupplyStaticData extends ItemStaticData {
    public float drop_rate;
}
