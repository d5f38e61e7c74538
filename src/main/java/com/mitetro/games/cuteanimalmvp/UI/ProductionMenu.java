/*
 * Checks and deducts the ingredient stock that producing an item costs. getConsumeItemList turns
 * an item's static ingredient list into ConsumeItem entries. consumeResoureItem then records any
 * shortfalls; if there are some, it opens NotEnoughResMenu, unless a queue token is being used.
 * With enough stock, it may first stop and open LastSeedMenu when a crop ingredient would run out.
 * Otherwise it subtracts every ingredient and reports success. In this class, addNewJob and
 * instantFinish simply return false.
 */
package com.mitetro.games.cuteanimalmvp.UI;

import com.mitetro.games.cuteanimalmvp.Data.ConsumeItem;
import com.mitetro.games.cuteanimalmvp.Data.Ingredient;
import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.FarmSlot;
import com.mitetro.games.cuteanimalmvp.Manager.StaticDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.StorageDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.WorldObjectManager;
import com.uwsoft.editor.renderer.SceneLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ProductionMenu extends TableMenu {
    /**
     * This one list is cleared and refilled on each consume call, and that same object is passed
     * to NotEnoughResMenu.
     */
    private ArrayList<ConsumeItem> missingItemList = new ArrayList<>();

    public ProductionMenu(SceneLoader sl){
        super(sl);

        isUseBlackScreen = false;
    }

    public boolean addNewJob(GameObject worldObj, String _itemID, boolean isUseQueueToken, boolean isUseResItem){
        return false;
    }

    public boolean instantFinish(){
        return false;
    }

    protected ArrayList<ConsumeItem> getConsumeItemList(String itemID){
        ArrayList<ConsumeItem> consumeItems = new ArrayList<>();

        List ingreList = StaticDataManager.getInstance().getItemIngredients(itemID);
        // An item with no ingredients yields an empty list, which consumeResoureItem then accepts
        // and deducts nothing.
        if (ingreList.size() > 0){
            for (Object obj : ingreList){
                Ingredient ingre = (Ingredient) obj;
                ConsumeItem cItem = new ConsumeItem();
                cItem.itemID = ingre.consist_of_item_id;
                cItem.qty = ingre.quantity;

                consumeItems.add(cItem);
            }
        }

        return consumeItems;
    }

    public boolean consumeResoureItem(GameObject worldObj, String _itemID, List<ConsumeItem> consumeItems){
        return consumeResoureItem(worldObj, _itemID, consumeItems, false, false);
    }

    public boolean consumeResoureItem(GameObject worldObj, String _itemID, List<ConsumeItem> consumeItems,
                                      boolean isUseQueueToken, boolean isUseResItem){
        boolean isSuccess = false;

        missingItemList.clear();
        for(int i = 0; i < consumeItems.size(); i ++){
            int itemQty = StorageDataManager.getInstance().getItemQtyByID(consumeItems.get(i).itemID);
            if(itemQty < consumeItems.get(i).qty){
                ConsumeItem missing = new ConsumeItem();
                missing.itemID = consumeItems.get(i).itemID;
                // Only the shortfall is recorded: needing 5 with 2 in storage records 3.
                missing.qty = consumeItems.get(i).qty - itemQty;
                missingItemList.add(missing);
            }
        }

        if(missingItemList.size() > 0){
            // With a queue token, a shortfall returns false without opening any menu.
            if(!isUseQueueToken){
                callNotEnoughResMenu(_itemID, missingItemList, worldObj);
            }
        } else {
            boolean isNeedToShowLastSeedMenu = false;

            if (!isUseResItem){
                ArrayList<String> lastSeedList = new ArrayList<>();
                for(int i = 0; i < consumeItems.size(); i++){
                    // Only ingredient ids containing "crop" are checked for running out.
                    if(consumeItems.get(i).itemID.contains("crop")){
                        if(isLastCrop(consumeItems.get(i).itemID, consumeItems.get(i).qty)){
                            isNeedToShowLastSeedMenu = true;
                            lastSeedList.add(consumeItems.get(i).itemID);
                        }
                    }
                }

                if(isNeedToShowLastSeedMenu){
                    LastSeedMenu.tryOpen(this, _itemID, lastSeedList, worldObj);
                    // Returns false and leaves storage untouched, handing the decision to
                    // LastSeedMenu.
                    return isSuccess;
                }
            }

            for (int i = 0; i < consumeItems.size(); i++){
                // Stock is removed by adding the negated quantity, and only after every ingredient
                // has passed the shortfall check.
                StorageDataManager.getInstance().addItemQtyByID(consumeItems.get(i).itemID, consumeItems.get(i).qty * -1);
            }

            isSuccess = true;
        }

        return isSuccess;
    }

    public void callNotEnoughResMenu(String _itemID, ArrayList<ConsumeItem> missingItemList, GameObject worldObj){
        NotEnoughResMenu.tryOpen(this, _itemID, missingItemList, worldObj);
    }

    // Counts stored crops plus those currently planted in farm slots
    private boolean isLastCrop(String itemID, int useQty){
        // Each planted FarmSlot whose crop matches adds one to the stored count. The method
        // returns true when that total is at most useQty, so 2 stored plus 1 planted with a use of
        // 3 counts as the last crop.
        int totalCrop = StorageDataManager.getInstance().getItemQtyByID(itemID);
        Collection<GameObject> objList = WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().values();
        for(GameObject obj : objList){
            // The exact class comparison skips subclasses of FarmSlot.
            if (obj.getClass() == FarmSlot.class && ((FarmSlot)obj).getCrop() != null) {
                if (((FarmSlot) obj).getCrop().getCropID().equals(itemID)) {
                    totalCrop += 1;
                }
            }
        }

        return !(totalCrop > useQty);

    }
}
