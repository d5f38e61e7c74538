package com.mitetro.games.cuteanimalmvp.TouchEventListener.SwipeSlash;

import com.badlogic.gdx.math.p;
import com.badlogic.gdx.utils.a_2;

/**
 * Fills output from input. SwipeHandler passes the same output array after every change.
 */
public interface SwipeResolver 
{
	void resolve( a_2<p> input, a_2<p> output ) ;
}
