/*
 * World object static data with its own type field, a size and a supply id.
 */
package com.mitetro.games.cuteanimalmvp.Data;

public class ObstacleStaticData extends WorldObjectStaticData {
    public StaticData.StaticDataType type;
    public int size;
    public String destruct_supply_id;
}
