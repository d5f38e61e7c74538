/*
 * Plain record of an object id, a sub class and an integer rotate value.
 */
package com.mitetro.games.cuteanimalmvp.Data;

public class RotateData {
    public String world_object_id;
    public String sub_class;
    public int rotate;
}
