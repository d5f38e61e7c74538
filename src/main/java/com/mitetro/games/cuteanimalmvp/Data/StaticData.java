/*
 * Base class that gives static data a type tag from a fixed set of twelve kinds.
 */
package com.mitetro.games.cuteanimalmvp.Data;

public class StaticData {
    public enum StaticDataType {
        CROP,
        PRODUCT,
        RAWPRODUCT,
        FRUIT,
        SUPPLY,
        FEED,
        PART,
        RANCH,
        PRODUCTPRODUCER,
        OBSTACLE,
        PRODUCTIONUBILDING,
        DECORATION,
    };

    public StaticDataType type;
}
