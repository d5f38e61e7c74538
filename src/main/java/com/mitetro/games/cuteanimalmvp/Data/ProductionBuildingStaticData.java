/*
 * World object static data with a duration, initial and maximum queue values, and a cost list that
 * starts empty.
 */
package com.mitetro.games.cuteanimalmvp.Data;

import java.util.ArrayList;
import java.util.List;

public class ProductionBuildingStaticData extends WorldObjectStaticData {
    public int duration;
    public int queue_init;
    public int queue_max;
    public List<Cost> costs = new ArrayList<>();
}
