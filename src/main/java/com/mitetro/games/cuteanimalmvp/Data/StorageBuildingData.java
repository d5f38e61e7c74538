/*
 * World object data with integer capacity and rotated fields.
 */
package com.mitetro.games.cuteanimalmvp.Data;

public class StorageBuildingData extends WorldObjectData {
    public int capacity;
    public int rotated;
}
