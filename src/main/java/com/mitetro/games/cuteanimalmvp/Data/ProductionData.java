/*
 * One production record: ids, an item, a duration and a long finish time.
 */
package com.mitetro.games.cuteanimalmvp.Data;

public class ProductionData {
    public String production_id;
    public String world_object_id;
    public String world_id;
    public String item_id;
    public int duration;
    public long finish_time;
}
