package com.mitetro.games.cuteanimalmvp.TouchEventListener.SwipeSlash;

import com.badlogic.gdx.utils.Array;

/**
 * An Array of at most capacity items. insert puts the newest item first; when the list is full,
 * the oldest one drops off the end.
 */
public class FixedList<T> extends Array<T> {
	private final int capacity;

	public FixedList( int capacity, Class<T> type )
	{
		super( true, capacity, type );
		this.capacity = capacity;
	}

	public void insert( T item )
	{
		if ( size == capacity )
		{
			pop();
		}
		insert( 0, item );
	}
}
