package com.mitetro.games.cuteanimalmvp.TouchEventListener.SwipeSlash;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.mitetro.games.cuteanimalmvp.TouchEventListener.SwipeSlash.simplify.ResolverRadialChaikin;

/**
 * Records the drag of pointer inputPointer into a FixedList of maxPoints. After every change it
 * re-runs the resolver into simplified.
 */
public class SwipeHandler extends InputAdapter
{
	private FixedList<Vector2> inputPoints;
	private Array<Vector2> simplified;

	private int inputPointer = 0;
	public int initialDistance = 10;
	public int minDistance = 20;

	private Vector2 lastPoint = new Vector2();
	private boolean isDrawing = false;
	private SwipeResolver simplifier = new ResolverRadialChaikin();

	public SwipeHandler( int maxPoints )
	{
		inputPoints = new FixedList<Vector2>( maxPoints, Vector2.class );
		simplified = new Array<Vector2>( true, maxPoints, Vector2.class );
		// This fills path() once before any touch arrives.
		resolve();
	}

	public Array<Vector2> input()
	{
		return inputPoints;
	}

	public Array<Vector2> path()
	{
		return simplified;
	}

	public void resolve()
	{
		simplifier.resolve( inputPoints, simplified );
	}

	private float dragDeltaDistance = 0;
	
	/* Clear all user's input when they are not dragging. */ 
	public void update()
	{
		/* No drag since the last update? Remove swipe. */
		if ( isDrawing && dragDeltaDistance == 0f)
		{
			removeSwipe();
		}
		// Reset on every call. Any drag event from the tracked pointer between two calls keeps the
		// swipe alive; a gap with none ends it.
		dragDeltaDistance = 0f;
	}
	
	@Override
	public boolean touchDown( int x, int y, int pointer, int button )
	{
		// Only pointer inputPointer draws. Other pointers are left unconsumed.
		if ( ( pointer != inputPointer ) )
		{
			return false;
		}

		isDrawing = true;

		inputPoints.clear();

		lastPoint = new Vector2( x, Gdx.graphics.getHeight() - y );
		inputPoints.insert( lastPoint );
		dragDeltaDistance = 0f;

		resolve();
		return true;
	}

	@Override
	public boolean touchUp( int x, int y, int pointer, int button )
	{
		if ( pointer != inputPointer )
		{
			return false;
		}

		// Resolving before clearing keeps the final stroke in path() after release. removeSwipe
		// does the same.
		resolve();

		inputPoints.clear();

		isDrawing = false;

		return false;
	}

	@Override
	public boolean touchDragged( int x, int y, int pointer )
	{
		if ( pointer != inputPointer )
		{
			return false;
		}

		isDrawing = true;

		// The Y-axis in libGDX goes from [0,height] bottom to top,
		// but most input manager return the y-axis from top to bottom,
		// so we flip the y coordinate.

		// Add the point if there is enough distance between the point
		// and the previous point

		Vector2 current = new Vector2( x, Gdx.graphics.getHeight() - y );
		float dx = ( current.x - lastPoint.x );
		float dy = ( current.y - lastPoint.y );

		float distance = (float) Math.sqrt( dx * dx + dy * dy );
		
		// Recorded even when the point is rejected below, so update() still sees movement.
		dragDeltaDistance = distance;
		
		// While only one point is stored, a move of initialDistance is enough; after that it takes
		// minDistance. For example, a 15 px move is added to a one-point list but dropped from a
		// two-point list.
		if ( ( distance < minDistance ) && ( ( inputPoints.size > 1 ) || ( distance < initialDistance ) ) )
		{
			return false;
		}

		inputPoints.insert( current );

		lastPoint = current;

		resolve();

		return true;
	}
	
	public boolean getIsDrawing()
	{
		return isDrawing;
	}
	
	public float getDragDeltaDistance()
	{
		return dragDeltaDistance;
	}
	
	public void removeSwipe()
	{
		resolve( );
		inputPoints.clear( );
		isDrawing = false;
	}
}
