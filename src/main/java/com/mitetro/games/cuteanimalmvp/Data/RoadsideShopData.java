/*
 * Keeps one shop's slots, each with an optional sales order and a flag for whether the user or the
 * server last set it. A new object has no slots and capacity 0, so slot calls do nothing or return
 * null until init or reset builds the slots. Positions are checked only against capacity, so they
 * must not be negative. Capacity must also match the slot count, which init, reset and addOneSlot
 * keep true.
 */
package com.mitetro.games.cuteanimalmvp.Data;

import com.mitetro.games.cuteanimalmvp.Utils.TimeUtils;

import java.util.ArrayList;

public class RoadsideShopData {
    private String marketId;
    private String userId;
    private int capacity;

    private ArrayList<RoadsideShopSlot> slots;

    private void clear() {
        slots.clear();
    }
    public RoadsideShopData() {
        this.slots = new ArrayList<>();
        // Only presizes the backing array; the list itself stays empty.
        this.slots.ensureCapacity(6);
    }

    /**
     * Replaces all slots with capacity empty, server-edited ones; a capacity of zero or less
     * leaves none.
     */
    public void init(String marketId, int capacity, String userId) {
        clear();
        this.marketId = marketId;
        this.capacity = capacity;
        this.userId = userId;
        for(int i = 0; i < capacity; ++i) {
            RoadsideShopSlot rss = RoadsideShopSlot.create();
            slots.add(rss);
        }
    }

    /**
     * Rebuilds the slots and sets the capacity field, which every bound check uses, to the new
     * count.
     */
    public void reset(int newCapcity) {
        // Unlike init, reset keeps the market and user ids.
        clear();
        this.capacity = newCapcity;
        slots.ensureCapacity(newCapcity);
        for(int i = 0; i < newCapcity; ++i) {
            RoadsideShopSlot rss = RoadsideShopSlot.create();
            slots.add(rss);
        }
    }

    /**
     * Example: capacity 4 becomes 5, and the new slot sits at index 4.
     */
    public void addOneSlot() {
        this.capacity++;
        RoadsideShopSlot rss = RoadsideShopSlot.create();
        slots.add(rss);
    }

    public void insertSalesOrder(int position, SalesOrder order) {
        if(position < this.capacity) {
            RoadsideShopSlot rss = slots.get(position);
            if(rss.salesOrder != null) {
                rss.salesOrder = null;
            }
            rss.salesOrder = order;
            rss.situation = RoadsideShopSlot.SlotEditSituation.UserEdited;
        }
    }

    /**
     * Marking the slot user-edited keeps later server updates from refilling it, because the merge
     * needs a local order to compare against.
     */
    public void deleteSalesOrder(int position) {
        if(position < this.capacity) {
            RoadsideShopSlot rss = slots.get(position);
            if (rss.salesOrder != null) {
                rss.salesOrder = null;
            }
            rss.situation = RoadsideShopSlot.SlotEditSituation.UserEdited;
        }
    }

    public SalesOrder getSalesOrder(int position) {
        if(position < this.capacity) {
            return slots.get(position).salesOrder;
        } else {
            return null;
        }
    }

    /**
     * A server-edited slot takes the server order as is, even when it is null. A user-edited slot
     * takes it only when both orders exist and the server shows a buyer on the same transition id,
     * or, for a different id, the server order has a strictly later create_time.
     */
    public void updateSalesOrderFromServer(int position, SalesOrder so) {
        if(position < this.capacity) {
            RoadsideShopSlot rss = slots.get(position);
            SalesOrder clientSalesOrder = rss.salesOrder;
            if(rss.situation == RoadsideShopSlot.SlotEditSituation.UserEdited) {
                if(clientSalesOrder != null && so != null) {
                    if(clientSalesOrder.market_transition_id.equals(so.market_transition_id)) {
                        if(clientSalesOrder.buyer_user_id.equals("") && !so.buyer_user_id.equals("")) {
                            rss.salesOrder = so;
                            rss.situation = RoadsideShopSlot.SlotEditSituation.ServerEdited;
                            clientSalesOrder = null;
                        }
                    } else {
                        long createTime = TimeUtils.convertServerTimestampToMilliS(clientSalesOrder.create_time);
                        long currentTime = TimeUtils.convertServerTimestampToMilliS(so.create_time);
                        if(currentTime > createTime) {
                            rss.salesOrder = so;
                            rss.situation = RoadsideShopSlot.SlotEditSituation.ServerEdited;
                            clientSalesOrder = null;
                        }
                    }
                }
            } else {
                rss.salesOrder = so;
            }
        }
    }

    public final ArrayList<RoadsideShopSlot> getSalesOrders() {
        return this.slots;
    }

    /**
     * Set by init and reset, and raised by addOneSlot.
     */
    public final int getCapcity() {
        return this.capacity;
    }

    public final String getMarketId() {
        return this.marketId;
    }

    public final String getMarketUserId() {
        return this.userId;
    }
}
