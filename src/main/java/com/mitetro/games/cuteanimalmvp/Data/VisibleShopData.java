/*
 * Another user's shop entry, ordered by level from highest to lowest, so level 5 sorts before
 * level 3.
 */
package com.mitetro.games.cuteanimalmvp.Data;

public class VisibleShopData implements Comparable<VisibleShopData> {
	public String userID;
	public String userName;
	public int userLevel;
	
	@Override
	public int compareTo(VisibleShopData data) {
		return userLevel < data.userLevel ? 1 : (userLevel == data.userLevel ? 0 : -1);
	}
}
