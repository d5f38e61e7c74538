package com.mitetro.games.cuteanimalmvp.TouchEventListener.SwipeSlash.mesh;

import com.badlogic.gdx.graphics.b_2;
import com.badlogic.gdx.graphics.glutils.i;
import com.badlogic.gdx.math.p;
import com.badlogic.gdx.utils.a_2;

/**
 * Builds a strip along both sides of a path, narrowing toward its end, with a cap point at each
 * end.
 */
public class SwipeTriStrip 
{
	private a_2<p> texcoord = new a_2<p>( );
	private a_2<p> tristrip = new a_2<p>( );
	private p perp = new p( );

	private int batchSize;

	private float thickness = 20.0f;
	private float endcap = 12.0f;

	private b_2 color = new b_2( b_2.c );

	private i gl20 = new i( false, true, 1 );

	public void draw( com.badlogic.gdx.graphics.a_2 camera )
	{
		if ( tristrip.size > 0 )
		{
			gl20.a( camera.f, 5 );

			for ( int i = 0; i < tristrip.size; i++ )
			{
				// batchSize is the vertex count of the first side. Ending the batch here and
				// starting another keeps the two sides from joining into one strip.
				if ( i == batchSize )
				{
					gl20.a( );
					gl20.a( camera.f, 5 );
				}

				p point = tristrip.get( i );
				p uv = texcoord.get( i );

				gl20.a( color.I, color.J, color.K, color.L );
				
				gl20.a( uv.d, 0 );
				gl20.a( point.d, point.e, 0 );
			}

			gl20.a( );
		}
	}

	private int generate( a_2<p> path, int side )
	{
		int i = 1;
		int size = tristrip.size;

		if ( endcap <= 0 )
		{
			tristrip.add( path.get( 0 ) );
		}
		else
		{
			p point1 = path.get( 0 );
			p point2 = path.get( 1 );

			perp.a( point1 ).b( point2 );
			perp.d *= endcap;
			perp.e *= endcap;

			tristrip.add( new p( point1.d + perp.d, point1.e + perp.e ) );
		}

		texcoord.add( new p( 0, 0 ) );

		while ( i < path.size - 1 )
		{
			p point1 = path.get( i );
			p point2 = path.get( i + 1 );

			perp.a( point1 ).b( point2 ).c();
			perp.a( -perp.e, perp.d );

			// For example, thickness 20, path size 10 and i 5 give a width of 10, so each side is
			// offset by 5.
			float width = thickness * ( 1 - ( i / (float) path.size ) );

			perp.d *= width / 2;
			perp.e *= width / 2;

			// side is 1 for one edge and -1 for the other, mirroring the offset.
			perp.d = perp.d * side;
			perp.e = perp.e * side;

			tristrip.add( new p( point1.d + perp.d, point1.e + perp.e ) );
			texcoord.add( new p( 0, 0 ) );

			tristrip.add( new p( point1.d, point1.e ) );
			texcoord.add( new p( 1, 0 ) );

			i++;
		}

		if ( endcap <= 0 )
		{
			tristrip.add( path.get( path.size - 1 ) );
		}
		else
		{
			p point1 = path.get( path.size - 2 );
			p point2 = path.get( path.size - 1 );

			// This reuses perp from the last loop pass, already scaled by width / 2 and side. With
			// a two-point path the loop never runs, so perp still holds the start-cap value.
			perp.d *= endcap;
			perp.e *= endcap;

			tristrip.add( new p( point2.d + perp.d, point2.e + perp.e ) );
		}
		texcoord.add( new p( 0, 0 ) );

		return tristrip.size - size;
	}

	public void update( a_2<p> path )
	{
		tristrip.clear( );
		texcoord.clear( );

		// Both caps read two points, so shorter paths draw nothing.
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

	public b_2 getColor( )
	{
		return color;
	}

	public void setColor( b_2 color )
	{
		this.color = color;
	}

}
