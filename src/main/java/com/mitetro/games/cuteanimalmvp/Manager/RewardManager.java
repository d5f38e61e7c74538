/*
 * Gives an occasional bonus item after a sale, drawing items in order from a server-supplied list
 * with a cursor. setData loads the list and registers for level-up responses, and init reads the
 * drop rate and per-level cap for the current level. On a level-up, levelUpCallback resets the
 * count and discards the list until onActionResponse installs the new one from the server.
 * tryGetRewardItem rolls a chance proportional to the sale price; when storage accepts the item,
 * it advances the cursor and shows and records the drop.
 */
package com.mitetro.games.cuteanimalmvp.Manager;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.JsonValue;
import com.mitetro.games.cuteanimalmvp.UI.MainUI;
import com.mitetro.games.cuteanimalmvp.UI.UIAction;
import com.mitetro.games.cuteanimalmvp.Utils.GameProcessUtils;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;

import java.util.Random;

public class RewardManager implements SendActionManager.ActionResponseListener {
    public static RewardManager instance;
    /**
     * No drops happen below user level 5.
     */
    private static final int unlockLevel = 5;

    /**
     * Server list of item ids to drop in order; pointer is the index of the next one.
     */
    private DropItemData dropItemData = null;
    private Random intGenerator = new Random(System.currentTimeMillis());
    private double currentDropRate = 0;
    private int currentMaxDropCount;
    private int currentDropCount;

    public static RewardManager getInstance() {
        if (instance == null)
            instance = new RewardManager();
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }
    
    private RewardManager() {
    }

    public void setData(JsonValue json) {
        dropItemData = new DropItemData();
        dropItemData.pointer = json.getInt("pointer");
        JsonValue data = json.get("data");
        dropItemData.data = new String[data.size];
        for (int i = 0, len = dropItemData.data.length; i < len; i++) {
            dropItemData.data[i] = data.getString(i);
        }

        SendActionManager.getInstance().setActionResponseListener("level-up", this);
    }

    public void init() {
        int currentLevel = UserDataManager.getInstance().getUserLevel(UserDataManager.DataOwner.OWN);
        currentDropRate = StaticDataManager.getInstance().getDropConversionRate(currentLevel);
        currentMaxDropCount = StaticDataManager.getInstance().getMaxDropItemCount(currentLevel);
        currentDropCount = UserDataManager.getInstance().getCurrentDropCount();
    }

    public void levelUpCallback(int newLevel) {
        currentDropRate = StaticDataManager.getInstance().getDropConversionRate(newLevel);
        currentMaxDropCount = StaticDataManager.getInstance().getMaxDropItemCount(newLevel);
        currentDropCount = 0;
        // The list is cleared here and replaced only when the level-up response arrives, so no
        // drops happen in between.
        dropItemData = null;
    }
    
    public void tryGetRewardItem(int sellPrice, float successActionX, float successActionY) {
        int level = UserDataManager.getInstance().getUserLevel(UserDataManager.DataOwner.OWN);
        // Skips when drops are locked, the cap for this level is reached, no list is loaded, or
        // the cursor is past the list's end.
        if (level < unlockLevel
                || currentDropCount >= currentMaxDropCount
                || dropItemData == null
                || dropItemData.pointer >= dropItemData.data.length)
            return;

        double dropRate = currentDropRate;
        String dropItemId = dropItemData.data[dropItemData.pointer];

        if (dropItemId == null)
            return;

        // The chance is rate times price: a rate of 0.05 and a price of 5 give 0.25, a 25% drop.
        if (canDrop(dropRate*sellPrice)) {
            // The cursor advances only if storage takes the item, so a refused item stays next in
            // line.
            if (StorageDataManager.getInstance().tryAddItemQtyByID(dropItemId, 1)) {
                dropItemData.pointer++;
                currentDropCount++;

                Vector2 targetPos = Vector2Pool.obtainVec2().set(successActionX, successActionY);
                targetPos = WorldObjectManager.getInstance().getCurWorld().stageToScreenCoordinates(targetPos);
                GameProcessUtils.addItemProcess(dropItemId, 1);
                UIAction.getItem(dropItemId, 1, MainUI.referenceScale, 0, targetPos, null);
                ServerActionManager.getInstance().insertDropItemAction(dropItemId);
            }
        }
    }

    /**
     * nextFloat returns a value in [0,1), so a rate of 1 or more always drops and a rate of 0 or
     * less never does.
     */
    private boolean canDrop(double productRate) {
        float r = intGenerator.nextFloat();
        if (productRate > 0 && productRate > r)
            return true;
        return false;
    }

    /**
     * Replaces the whole list and cursor with the ones in the response's drop_item_data.
     */
    @Override
    public void onActionResponse(int requestId, JsonValue data) {
        // response level up
        if (requestId == 0) {
            dropItemData = new DropItemData();
            JsonValue dropItem = data.get("drop_item_data");
            dropItemData.pointer = dropItem.getInt("pointer");
            JsonValue did = dropItem.get("data");
            dropItemData.data = new String[did.size];
            for (int i = 0, len = did.size; i < len; i++) {
                dropItemData.data[i] = did.getString(i);
            }
        }
    }

    public static class DropItemData {
        public int pointer;
        public String[] data;
    }
}
