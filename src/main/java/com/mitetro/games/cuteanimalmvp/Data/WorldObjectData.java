package com.mitetro.games.cuteanimalmvp.Data;

/**
 * One placed world object: its id, its model, its world and its integer x, y.
 */
public class WorldObjectData {
	public String world_object_id;
	public String world_object_model_id; // which kind of world object.
	public String world_id;
	public String sub_class;
	public int x;
	public int y;
}
