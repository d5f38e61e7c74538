package com.mitetro.games.cuteanimalmvp.TouchEventListener.SwipeSlash;

import com.badlogic.gdx.g_2;
import com.badlogic.gdx.j;
import com.badlogic.gdx.math.p;
import com.badlogic.gdx.utils.a_2;
import com.mitetro.games.cuteanimalmvp.TouchEventListener.SwipeSlash.simplify.ResolverRadialChaikin;

/**
 * Records the drag of pointer inputPointer into a FixedList of maxPoints. After every change it
 * re-runs the resolver into simplified.
 */
public class SwipeHandler extends j
{
	private FixedList<p> inputPoints;
	private a_2<p> simplified;

	private int inputPointer = 0;
	public int initialDistance = 10;
	public int minDistance = 20;

	private p lastPoint = new p();
	private boolean isDrawing = false;
	private SwipeResolver simplifier = new ResolverRadialChaikin();

	public SwipeHandler( int maxPoints )
	{
		inputPoints = new FixedList<p>( maxPoints, p.class );
		simplified = new a_2<p>( true, maxPoints, p.class );
		// This fills path() once before any touch arrives.
		resolve();
	}

	public a_2<p> input()
	{
		return inputPoints;
	}

	public a_2<p> path()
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

		lastPoint = new p( x, g_2.b.b() - y );
		inputPoints.insert( lastPoint );
		dragDeltaDistance = 0f;

		resolve();
		return true;
	}

	@Override
	public boolean touchUp( int x, int y, int pointer, int button )
	{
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

		p current = new p( x, g_2.b.b() - y );
		float dx = ( current.d - lastPoint.d );
		float dy = ( current.e - lastPoint.e );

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
