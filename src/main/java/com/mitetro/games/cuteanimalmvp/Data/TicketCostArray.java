/*
 * Wraps a list of ticket costs that starts as an empty ArrayList.
 */
package com.mitetro.games.cuteanimalmvp.Data;

import java.util.ArrayList;
import java.util.List;

public class TicketCostArray {
    public List<TicketCost> costs = new ArrayList<>();
}
