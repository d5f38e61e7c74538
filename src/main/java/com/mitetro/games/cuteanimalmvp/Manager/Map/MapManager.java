/*
 * Builds a StaggeredMap of the requested size and seeds two row/column pairs from its width.
 */
package com.mitetro.games.cuteanimalmvp.Manager.Map;

public class MapManager {
	private int firstColumn;
	private int firstRow;
	private int secondColumn;
	private int secondRow;

	private StaggeredMap staggeredMap;

	public boolean initMapWithSize(int width, int height) {
		staggeredMap = new StaggeredMap();
		staggeredMap.initWithSize(width, height);

		// With width 10 this gives the first pair row 9, column 0 and the second pair row 9,
		// column 1.
		firstRow = staggeredMap.getWidth() - 1;
		firstColumn = 0;
		secondRow = firstRow;
		secondColumn = firstColumn + 1;
		return true;
	}

	public StaggeredMap getStaggeredMap() {
		return staggeredMap;
	}
}
