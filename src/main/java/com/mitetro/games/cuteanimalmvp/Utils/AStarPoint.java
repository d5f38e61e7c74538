/*
 * Search node for the A* pathfinder: a grid position, its cost terms and a link to the node it was
 * reached from. Nodes are pooled through libGDX Pool so they can be reused between searches.
 */
package com.mitetro.games.cuteanimalmvp.Utils;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;

public class AStarPoint implements Pool.Poolable{
	private Vector2 position;
	private float cost = 0, distanceToStart = 0, distanceToDestination = 0;
	/**
	 * Following parent links from the destination node back to the start node, whose parent is
	 * null, gives the path in reverse.
	 */
	private AStarPoint parent;

	public AStarPoint() {
		super();

		position = new Vector2();
	}
		
	public Vector2 getPosition(){
		return position;
	}
	
	public void setPosition(float x, float y){
		this.position.set(x, y);
	}
	
	public float getCost() {
		return cost;
	}

	public void setCost(float cost) {
		this.cost = cost;
	}

	public float getDistanceToStart() {
		return distanceToStart;
	}

	public void setDistanceToStart(float distanceToStart) {
		this.distanceToStart = distanceToStart;
	}

	public float getDistanceToDestination() {
		return distanceToDestination;
	}

	public void setDistanceToDestination(float distanceToDestination) {
		this.distanceToDestination = distanceToDestination;
	}

	public AStarPoint getParent() {
		return parent;
	}
	public void setParent(AStarPoint parent){
		this.parent = parent;
	}

	@Override
	public void reset() {
		this.parent = null;
		this.distanceToStart = 0;
		this.distanceToDestination = 0;
		this.cost = 0;
	}

	public static class AStartPointPool extends Pool<AStarPoint>{
		@Override
		protected AStarPoint newObject() {
			return new AStarPoint();
		}
	}
}
