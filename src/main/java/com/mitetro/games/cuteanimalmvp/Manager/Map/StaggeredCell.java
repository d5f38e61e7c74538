/*
 * One grid cell that holds its row, column, position and an optional map object, and that object
 * decides whether the cell is blocked.
 */
package com.mitetro.games.cuteanimalmvp.Manager.Map;

import com.mitetro.games.cuteanimalmvp.GameObject.T1.MapObject;

public class StaggeredCell {
	public int r; // row
	public int c; // column

	public float x;
	public float y;

	public boolean isBlocked;
	public boolean canMoveOver;

	private MapObject mapObject;

	public StaggeredCell() {
		// A fresh cell counts as blocked, with no object, until setMapObject is called.
		isBlocked = true;
		canMoveOver = false;
		mapObject = null;
	}

	public void setMapObject(MapObject mapObject, boolean canMoveOver) {
		this.mapObject = mapObject;
		this.canMoveOver = canMoveOver;
		// The cell is blocked exactly when an object is present, so passing null frees it whatever
		// canMoveOver says.
		this.isBlocked = (mapObject != null);
	}

	public MapObject getMapObject() {
		return mapObject;
	}
}
