/*
 * An item id and a quantity, with a storage-type tag of SILO, BARN or OTHER.
 */
package com.mitetro.games.cuteanimalmvp.Data;

public class ItemData {
    public enum StorageType {
        SILO,
        BARN,
        OTHER,
    };

    public String item_id;
    public int quantity;
    public StorageType storageType;
}
