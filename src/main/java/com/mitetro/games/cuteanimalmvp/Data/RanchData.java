/*
 * World object data with a capacity, a rotated value, and a producer list that the constructor
 * creates empty.
 */
package com.mitetro.games.cuteanimalmvp.Data;

import java.util.ArrayList;

public class RanchData extends WorldObjectData {
    public int capacity;
    public ArrayList<ProducerData> tempProducerDatas;
    public int rotated;

    public RanchData() {
        tempProducerDatas = new ArrayList<>();
    }
}
