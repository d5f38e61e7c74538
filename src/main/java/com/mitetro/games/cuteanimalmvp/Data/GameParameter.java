package com.mitetro.games.cuteanimalmvp.Data;

/**
 * One entry of the game parameters: its id and its value, kept as the server sends it, a string.
 */
public class GameParameter {
    public String id;
    public String value;

    public int getInt() {
        return Integer.parseInt(value);
    }

    public float getFloat() {
        return Float.parseFloat(value);
    }
}
