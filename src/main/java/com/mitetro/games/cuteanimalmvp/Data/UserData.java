/*
 * Plain record of a player's profile, covering identity, currencies, experience and level,
 * purchase totals, drop state, ad and train values, and timestamps. Nothing here keeps
 * registerTimestampInSecond in step with register_timestamp.
 */
package com.mitetro.games.cuteanimalmvp.Data;

public class UserData {
	public String user_id;
	public String register_timestamp;
	public String name;
	public String email;
	public String facebook_id;
	public String ab_test_id;
	public int coin;
	public int premium_coin;
	public int exp;
	public int user_level;
	public int consumed_offer;
	public int payment_count;
	public float total_spending;
	public String next_drop_item;
	public float drop_convertion_rate;
	public int drop_count;
	public long latest_free_ad_timestamp;
	public int train_score;
	
	public long registerTimestampInSecond;
}
