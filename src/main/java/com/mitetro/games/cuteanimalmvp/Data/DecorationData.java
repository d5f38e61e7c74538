/*
 * World object data with an added integer rotated field.
 */
package com.mitetro.games.cuteanimalmvp.Data;

public class DecorationData extends WorldObjectData {
    public int rotated;
}
