/*
 * World object data for a building with a capacity, timing fields, and a linked list of
 * productions that the constructor creates empty.
 */
package com.mitetro.games.cuteanimalmvp.Data;

import java.util.LinkedList;

public class ProductionBuildingData extends WorldObjectData {
    public int capacity;
    public LinkedList<ProductionData> productions;
    public int is_launched;
    public long finish_time;
    public long help_cooldown_completed;
    public int rotated;

    public ProductionBuildingData() {
        productions = new LinkedList<>();
    }
}
