/*
 * World object static data naming the home, produce and feed items, with a cost list that starts
 * empty.
 */
package com.mitetro.games.cuteanimalmvp.Data;

import java.util.ArrayList;
import java.util.List;

public class ProductProducerStaticData extends WorldObjectStaticData {
    public String home_model_id;
    public String produce_item_id;
    public String feed_item_id;
    public List<Cost> costs = new ArrayList<>();
}
