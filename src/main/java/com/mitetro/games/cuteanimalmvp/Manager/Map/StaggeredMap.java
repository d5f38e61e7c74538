/*
 * Allocates a width-by-height grid of StaggeredCell objects, indexed column first, and exposes the
 * grid and its size.
 */
package com.mitetro.games.cuteanimalmvp.Manager.Map;

public class StaggeredMap {
	private StaggeredCell[][] cells;

	private int height;
	private int width;

	public boolean initWithSize(int windowWidth, int windowHeight) {
		cells = new StaggeredCell[windowWidth][];
		for (int i = 0; i < windowWidth; i++) {
			cells[i] = new StaggeredCell[windowHeight];
		}

		for (int i = 0; i < windowWidth; i++) {
			for (int j = 0; j < windowHeight; j++) {
				// The outer index is the column: in a 3x2 map, cells[2][1] gets c=2 and r=1, while
				// x and y stay 0 here.
				cells[i][j] = new StaggeredCell();
				cells[i][j].c = i;
				cells[i][j].r = j;
			}
		}

		width = windowWidth;
		height = windowHeight;
		return true;
	}

	public StaggeredCell[][] getCells() {
		// Returns the live array, so writes through it change this map; it is null before
		// initWithSize.
		return cells;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
