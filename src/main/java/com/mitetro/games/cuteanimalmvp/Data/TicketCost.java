/*
 * Plain pair of a ticket id and an integer quantity.
 */
package com.mitetro.games.cuteanimalmvp.Data;

public class TicketCost {
    public String ticket_id;
    public int quantity;
}
