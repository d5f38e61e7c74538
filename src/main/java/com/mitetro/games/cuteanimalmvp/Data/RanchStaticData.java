/*
 * World object static data with a capacity, a producer model id and a cost list that starts empty.
 */
package com.mitetro.games.cuteanimalmvp.Data;

import java.util.ArrayList;
import java.util.List;

public class RanchStaticData extends WorldObjectStaticData {
    public int capacity;
    public String producer_model_id;
    public List<Cost> costs = new ArrayList<>();
}
