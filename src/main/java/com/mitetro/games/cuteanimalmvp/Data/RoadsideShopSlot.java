/*
 * One shop slot: an optional sales order and who last set it. create returns an empty slot marked
 * server-edited, so server updates fill it until the user edits it.
 */
package com.mitetro.games.cuteanimalmvp.Data;

public class RoadsideShopSlot {
    public enum SlotEditSituation {
        UserEdited,
        ServerEdited,
    };

    public SalesOrder salesOrder;
    public SlotEditSituation situation;

    public static RoadsideShopSlot create() {
        RoadsideShopSlot rss = new RoadsideShopSlot();
        rss.salesOrder = null;
        rss.situation = SlotEditSituation.ServerEdited;
        return rss;
    }
}
