/*
 * Per-level data held as plain public fields: integer counts and coin amounts, plus three lists
 * for bonus items, unlocked products and unlocked world objects. Each list starts as an empty
 * ArrayList.
 */
package com.mitetro.games.cuteanimalmvp.Data;

import java.util.ArrayList;
import java.util.List;

public class LevelUpStaticData {
    public int trash_order_duration;
    public int coin;
    public int premium_coin;
    public int number_of_order;
    public int level_up_exp;
    public int number_of_drop_item_a;
    public int number_of_drop_item_b;
    public int number_of_drop_item_c;
    public int number_of_drop_item_d;
    public int trash_order_boost_premium_coin;

    public List<BonusItem> bonusItems = new ArrayList<>();
    public List<UnlockItem> unlockProducts = new ArrayList<>();
    public List<UnlockItem> unlockWorldObjects = new ArrayList<>();
}
