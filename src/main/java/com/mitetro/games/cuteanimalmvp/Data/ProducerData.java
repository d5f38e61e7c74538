/*
 * World object data with a home id and one production record.
 */
package com.mitetro.games.cuteanimalmvp.Data;

public class ProducerData extends WorldObjectData {
    public String home_id;
    public ProductionData production;
}
