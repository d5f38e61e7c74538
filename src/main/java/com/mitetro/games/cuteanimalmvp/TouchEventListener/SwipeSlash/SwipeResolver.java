/*
 * Turns raw swipe points into an output path written into a caller-given array.
 */
package com.mitetro.games.cuteanimalmvp.TouchEventListener.SwipeSlash;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public interface SwipeResolver 
{
	void resolve( Array<Vector2> input, Array<Vector2> output ) ;
}
