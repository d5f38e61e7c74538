/*
 * Counts help requested, completed and given to others, each kept both for 24 hours and for all
 * time.
 */
package com.mitetro.games.cuteanimalmvp.Data;

public class UserAdditionalProperty {
	public int help_requested_24; // within 24 hours
	public int help_completed_24; // within 24 hours
	public int help_requested_alltime;
	public int help_completed_alltime;
	
	public int help_others_24; // within 24 hours
	public int help_others_alltime;
}
