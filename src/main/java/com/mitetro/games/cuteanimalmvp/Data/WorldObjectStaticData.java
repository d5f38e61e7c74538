/*
 * Static world object definition that adds a model id, a subclass and an exp value to StaticData.
 */
package com.mitetro.games.cuteanimalmvp.Data;

public class WorldObjectStaticData  extends StaticData {
	public String world_object_model_id;
	public String sub_class;
	public int exp;
}
