/*
 * Plain record that pairs an item and a quantity with a level.
 */
package com.mitetro.games.cuteanimalmvp.Data;

public class UnlockItem {
	public String item_id;
	public int quantity;
	public int level;
}
