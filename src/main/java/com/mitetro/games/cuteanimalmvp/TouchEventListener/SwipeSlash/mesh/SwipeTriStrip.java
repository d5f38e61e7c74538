/*
 * Builds and draws a tapering ribbon mesh along a 2D path. update clears both buffers and, for
 * paths of two or more points, runs generate once for each side (+1, then -1), appending both
 * halves to one vertex list and recording the first half's count in batchSize. draw then emits the
 * vertices as triangle strips, flushing at batchSize so each side is its own strip. Changes to the
 * path, thickness or endcap show only after update runs again.
 */
package com.mitetro.games.cuteanimalmvp.TouchEventListener.SwipeSlash.mesh;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class SwipeTriStrip 
{
	private Array<Vector2> texcoord = new Array<Vector2>( );
	private Array<Vector2> tristrip = new Array<Vector2>( );
	private Vector2 perp = new Vector2( );

	/**
	 * Vertex count of the first side; draw restarts the strip at this index so the two sides do
	 * not join.
	 */
	private int batchSize;

	private float thickness = 20.0f;
	private float endcap = 12.0f;

	private Color color = new Color( Color.WHITE );

	/**
	 * Renderer with colors and one texture coordinate set, but no normals.
	 */
	private ImmediateModeRenderer20 gl20 = new ImmediateModeRenderer20( false, true, 1 );

	public void draw( com.badlogic.gdx.graphics.Camera camera )
	{
		if ( tristrip.size > 0 )
		{
			// Primitive type 5 is GL_TRIANGLE_STRIP.
			gl20.begin( camera.combined, 5 );

			for ( int i = 0; i < tristrip.size; i++ )
			{
				if ( i == batchSize )
				{
					gl20.flush( );
					gl20.begin( camera.combined, 5 );
				}

				Vector2 point = tristrip.get( i );
				Vector2 uv = texcoord.get( i );

				gl20.color( color.r, color.g, color.b, color.a );
				
				// Only u is used: 0 on edge and cap vertices and 1 on the centre line.
				gl20.texCoord( uv.x, 0 );
				gl20.vertex( point.x, point.y, 0 );
			}

			gl20.flush( );
		}
	}

	/**
	 * Appends one side and returns how many vertices it added: one start cap, two per interior
	 * point and one end cap, 2 * path.size - 2 in all, so 4 points add 6. Needs at least two
	 * points, which update checks.
	 */
	private int generate( Array<Vector2> path, int side )
	{
		int i = 1;
		int size = tristrip.size;

		if ( endcap <= 0 )
		{
			tristrip.add( path.get( 0 ) );
		}
		else
		{
			Vector2 point1 = path.get( 0 );
			Vector2 point2 = path.get( 1 );

			// The start cap reaches back by the unnormalised first segment times endcap, so it
			// grows with that segment: a 5-unit segment with endcap 12 puts it 60 units back.
			perp.set( point1 ).sub( point2 );
			perp.x *= endcap;
			perp.y *= endcap;

			tristrip.add( new Vector2( point1.x + perp.x, point1.y + perp.y ) );
		}

		texcoord.add( new Vector2( 0, 0 ) );

		while ( i < path.size - 1 )
		{
			Vector2 point1 = path.get( i );
			Vector2 point2 = path.get( i + 1 );

			// Unit normal of the segment; side picks which side of the path the offset goes to.
			perp.set( point1 ).sub( point2 ).nor();
			perp.set( -perp.y, perp.x );

			// Width tapers along the path: with thickness 20 and 4 points it is 15 at i = 1 and 10
			// at i = 2, and each side is offset by half of it.
			float width = thickness * ( 1 - ( i / (float) path.size ) );

			perp.x *= width / 2;
			perp.y *= width / 2;

			perp.x = perp.x * side;
			perp.y = perp.y * side;

			tristrip.add( new Vector2( point1.x + perp.x, point1.y + perp.y ) );
			texcoord.add( new Vector2( 0, 0 ) );

			tristrip.add( new Vector2( point1.x, point1.y ) );
			texcoord.add( new Vector2( 1, 0 ) );

			i++;
		}

		if ( endcap <= 0 )
		{
			tristrip.add( path.get( path.size - 1 ) );
		}
		else
		{
			Vector2 point1 = path.get( path.size - 2 );
			Vector2 point2 = path.get( path.size - 1 );

			// Extends past the path end along the direction of the last segment.
			perp.set( point2 ).sub( point1 );
			perp.x *= endcap;
			perp.y *= endcap;

			tristrip.add( new Vector2( point2.x + perp.x, point2.y + perp.y ) );
		}
		texcoord.add( new Vector2( 0, 0 ) );

		return tristrip.size - size;
	}

	/**
	 * Paths under two points leave the mesh empty, so draw then draws nothing.
	 */
	public void update( Array<Vector2> path )
	{
		tristrip.clear( );
		texcoord.clear( );

		if ( path.size < 2 )
		{
			return;
		}

		// Generates the tristrip for the specified curve.
		batchSize = generate( path, 1 );
		generate( path, -1 );
	}

	public float getThickness( )
	{
		return thickness;
	}

	public void setThickness( float thickness )
	{
		this.thickness = thickness;
	}

	public float getEndcap( )
	{
		return endcap;
	}

	public void setEndcap( float endcap )
	{
		this.endcap = endcap;
	}

	public Color getColor( )
	{
		return color;
	}

	/**
	 * Keeps the caller's Color object itself, so later changes to it show in the next draw.
	 */
	public void setColor( Color color )
	{
		this.color = color;
	}

}
