/*
 * Holds the game's static configuration (items, world objects, level table, payment SKUs,
 * achievements, ticket and premium costs) parsed from one JSON document, and answers gameplay
 * lookups against it. Callers reach the single instance through getInstance and load it with
 * setData, which clears the maps, sorts each "data" entry by the prefix before its first hyphen
 * into the item or world-object map, then reads the other sections. The level table is filled last
 * because its per-level unlock lists are derived from the item and world-object maps already
 * loaded. Lookup methods return 0, null or a default when an id is unknown, but level-indexed
 * methods throw for levels outside the table.
 */
package com.mitetro.games.cuteanimalmvp.Manager;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.mitetro.games.cuteanimalmvp.Data.AchievementEntryStaticData;
import com.mitetro.games.cuteanimalmvp.Data.AchievementStaticData;
import com.mitetro.games.cuteanimalmvp.Data.BonusItem;
import com.mitetro.games.cuteanimalmvp.Data.Cost;
import com.mitetro.games.cuteanimalmvp.Data.CostInfo;
import com.mitetro.games.cuteanimalmvp.Data.CropStaticData;
import com.mitetro.games.cuteanimalmvp.Data.DecorationStaticData;
import com.mitetro.games.cuteanimalmvp.Data.FruitStaticData;
import com.mitetro.games.cuteanimalmvp.Data.GameParameter;
import com.mitetro.games.cuteanimalmvp.Data.Ingredient;
import com.mitetro.games.cuteanimalmvp.Data.ItemData;
import com.mitetro.games.cuteanimalmvp.Data.ItemStaticData;
import com.mitetro.games.cuteanimalmvp.Data.LevelUpStaticData;
import com.mitetro.games.cuteanimalmvp.Data.MonetizationCost;
import com.mitetro.games.cuteanimalmvp.Data.ObstacleStaticData;
import com.mitetro.games.cuteanimalmvp.Data.PaymentSkuStaticData;
import com.mitetro.games.cuteanimalmvp.Data.ProductProducerStaticData;
import com.mitetro.games.cuteanimalmvp.Data.ProductStaticData;
import com.mitetro.games.cuteanimalmvp.Data.ProductionBuildingStaticData;
import com.mitetro.games.cuteanimalmvp.Data.RanchStaticData;
import com.mitetro.games.cuteanimalmvp.Data.RawProductStaticData;
import com.mitetro.games.cuteanimalmvp.Data.StaticData;
import com.mitetro.games.cuteanimalmvp.Data.SupplyStaticData;
import com.mitetro.games.cuteanimalmvp.Data.TicketCost;
import com.mitetro.games.cuteanimalmvp.Data.TicketCostArray;
import com.mitetro.games.cuteanimalmvp.Data.UnlockItem;
import com.mitetro.games.cuteanimalmvp.Data.WorldObjectStaticData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lazily created singleton; the constructor is private, so getInstance is the only way to obtain
 * it.
 */
public class StaticDataManager {
    /**
     * Shared across the process until clearInstance drops it; no synchronization is done around
     * creation.
     */
    private static StaticDataManager instance = null;

    /**
     * Keyed by the full JSON entry name, such as "crop-01", and holds product, feed, crop,
     * rawproduct, fruit, supply and parts entries.
     */
    private Map<String, ItemStaticData> itemStaticDatas = new HashMap<String, ItemStaticData>();
    /**
     * Keyed by the full JSON entry name and holds production building, ranch, product producer,
     * decoration and obstacle entries.
     */
    private Map<String, WorldObjectStaticData> worldObjectStaticDatas = new HashMap<String, WorldObjectStaticData>();
    /**
     * Keyed by the JSON child name of each game_parameter entry, not by the id field stored inside
     * it.
     */
    private Map<String, GameParameter> gameParameters = new HashMap<String, GameParameter>();
    /**
     * Result list returned by getWorldObjectConstructCost; it is cleared and refilled on every
     * call, so callers must copy it before the next call.
     */
    private List<CostInfo> costInfos = new ArrayList<CostInfo>();
    /**
     * Four CostInfo objects created once in the constructor and reused as the elements of
     * costInfos, so no more than four cost lines can be produced per call.
     */
    private List<CostInfo> costInfoPool = new ArrayList<CostInfo>();
    /**
     * Index 0 holds level 1, so every level-based lookup reads index level - 1.
     */
    private List<LevelUpStaticData> levelUpStaticDatas = new ArrayList<LevelUpStaticData>();
    private Map<String, PaymentSkuStaticData> paymentSkuStaticDatas = new HashMap<String, PaymentSkuStaticData>();
    private Map<String, AchievementStaticData> achievementStaticDatas = new HashMap<String, AchievementStaticData>();
    /**
     * Keyed by decoration model id; when an entry exists it replaces the coin or premium-coin
     * price of that decoration.
     */
    private Map<String, TicketCostArray> ticketCosts = new HashMap<String, TicketCostArray>();
    /**
     * Keyed by the exact duration in seconds, so a lookup only matches durations listed in
     * monetization_cost.
     */
    private Map<Integer, MonetizationCost> monetizationCosts = new HashMap<Integer, MonetizationCost>();
    /**
     * Fixed table filled in the constructor and never cleared by setData, so it does not depend on
     * the loaded JSON.
     */
    private Map<String, Integer> harvestItemQtys = new HashMap<String, Integer>();
    private List<Ingredient> dumpyIngredients = new ArrayList<Ingredient>();

    private JsonReader jsonReader = new JsonReader();

    /**
     * Creates the instance on first use; the returned object is empty until setData is called.
     */
    public static StaticDataManager getInstance() {
        if (instance == null) {
            instance = new StaticDataManager();
        }
        return instance;
    }

    /**
     * The next getInstance builds a fresh object with empty data maps, so setData has to be called
     * again afterwards.
     */
    public static void clearInstance() {
        instance = null;
    }

    /**
     * Fills the reusable cost pool and the hard-coded harvest quantities; all JSON-driven maps
     * stay empty here.
     */
    private StaticDataManager() {
        for (int i = 0; i < 4; i++) {
            costInfoPool.add(new CostInfo());
        }
        setHarvestItemQtys();
    }

    /**
     * Parses the text with libGDX JsonReader and hands the tree to the JsonValue overload.
     */
    public void setData(String jsonData) {
        JsonValue data = jsonReader.parse(jsonData);
        setData(data);
    }

    /**
     * Every section read here (data, game_parameter, level_setting, payment_sku, achievement,
     * ticket_cost, monetization_cost) is required; a missing one gives a null child and the loop
     * over it throws.
     */
    public void setData(JsonValue json) {
        // Removes data from a previous load so entries dropped from the new JSON do not linger.
        clear();
        JsonValue dataJson = json.get("data");
        for (int i = 0; i < dataJson.size; i++) {
            // Names without a hyphen cannot carry a type prefix and are only logged; names with a
            // hyphen but an unmatched prefix are skipped silently.
            if (dataJson.get(i).name.indexOf("-") != -1) {
                // The prefix is cut at the first hyphen, so "product-01-02" yields "product" and
                // the full name stays the map key.
                String type = dataJson.get(i).name.substring(0, dataJson.get(i).name.indexOf("-"));
                if (type.equals("product")) {
                    itemStaticDatas.put(dataJson.get(i).name, toProductStaticData(dataJson.get(i)));
                } else if (type.equals("feed")) {
                    itemStaticDatas.put(dataJson.get(i).name, toFeedStaticData(dataJson.get(i)));
                } else if (type.equals("crop")) {
                    itemStaticDatas.put(dataJson.get(i).name, toCropStaticData(dataJson.get(i)));
                } else if (type.equals("rawproduct")) {
                    itemStaticDatas.put(dataJson.get(i).name, toRawProductStaticData(dataJson.get(i)));
                } else if (type.equals("fruit")) {
                    itemStaticDatas.put(dataJson.get(i).name, toFruitStaticData(dataJson.get(i)));
                } else if (type.equals("supply")) {
                    itemStaticDatas.put(dataJson.get(i).name, toSupplyStaticData(dataJson.get(i)));
                } else if (type.equals("parts")) {
                    itemStaticDatas.put(dataJson.get(i).name, toPartStaticData(dataJson.get(i)));
                } else if (type.equals("productionbuilding")) {
                    worldObjectStaticDatas.put(dataJson.get(i).name, toProductionBuildingStaticData(dataJson.get(i)));
                } else if (type.equals("ranchbuilding")) {
                    worldObjectStaticDatas.put(dataJson.get(i).name, toRanchStaticData(dataJson.get(i)));
                } else if (type.equals("productproducer")) {
                    worldObjectStaticDatas.put(dataJson.get(i).name, toProductproducerStaticData(dataJson.get(i)));
                } else if (type.equals("decoration")) {
                    worldObjectStaticDatas.put(dataJson.get(i).name, toDecorationStaticData(dataJson.get(i)));
                } else if (type.equals("obstacle")) {
                    worldObjectStaticDatas.put(dataJson.get(i).name, toObstacleStaticData(dataJson.get(i)));
                }
            } else {
                // The entry is skipped, so it is absent from both maps and every lookup for it
                // returns the default.
                System.out.println("StaticDataManager can't handle " + dataJson.get(i).name);
            }
        }
        // These sections are read after the data loop because setLevelUpData scans the finished
        // item and world-object maps.
        setGameParameter(json.get("game_parameter"));
        setLevelUpData(json.get("level_setting"));
        setPaymentSku(json.get("payment_sku"));
        setAchievementStaticData(json.get("achievement"));
        setTicketCost(json.get("ticket_cost"));
        setMonetizationCost(json.get("monetization_cost"));
    }

    /**
     * Quantities are keyed by exact model id; any id not listed here gets 0 from
     * getHarvestItemQty.
     */
    public void setHarvestItemQtys() {
        harvestItemQtys.put("crop-01", 2);
        harvestItemQtys.put("crop-02", 2);
        harvestItemQtys.put("crop-03", 2);
        harvestItemQtys.put("crop-04", 2);
        harvestItemQtys.put("crop-05", 2);
        harvestItemQtys.put("crop-06", 2);
        harvestItemQtys.put("rawproduct-01", 1);
        harvestItemQtys.put("rawproduct-02", 1);
        harvestItemQtys.put("rawproduct-03", 1);
        harvestItemQtys.put("feed-01", 3);
        harvestItemQtys.put("feed-02", 3);
        harvestItemQtys.put("feed-03", 3);

        harvestItemQtys.put("product-01-01", 1);
        harvestItemQtys.put("product-01-02", 1);
        harvestItemQtys.put("product-01-03", 1);
        harvestItemQtys.put("product-03-01", 1);
        harvestItemQtys.put("product-03-02", 1);
        harvestItemQtys.put("product-03-03", 1);
        harvestItemQtys.put("product-04-01", 1);
        harvestItemQtys.put("product-04-02", 1);
        harvestItemQtys.put("product-04-03", 1);
        harvestItemQtys.put("product-05-01", 1);
        harvestItemQtys.put("product-06-01", 1);
        harvestItemQtys.put("product-06-02", 1);
        harvestItemQtys.put("product-07-01", 1);
    }

    /**
     * Unknown ids give 0 rather than null because the boxed value is checked before unboxing.
     */
    public int getHarvestItemQty(String modelId) {
        Integer qty = harvestItemQtys.get(modelId);
        return qty != null ? qty : 0;
    }

    /**
     * Returns 0 for unknown ids and for any world object that is not a ranch.
     */
    public int getRanchCapacity(String modelId) {
        int capacity = 0;
        WorldObjectStaticData data = worldObjectStaticDatas.get(modelId);
        if (data != null) {
            if (data.type == StaticData.StaticDataType.RANCH && data instanceof RanchStaticData) {
                capacity = ((RanchStaticData) data).capacity;
            }
        }
        return capacity;
    }

    /**
     * Level is 1-based; level 0 or a level past the loaded table throws IndexOutOfBoundsException,
     * and the same holds for the three getters below.
     */
    public LevelUpStaticData getLevelUpStaticData(int level) {
        return levelUpStaticDatas.get(level - 1);
    }

    public int getTrashOrderDuration(int level) {
        return levelUpStaticDatas.get(level - 1).trash_order_duration;
    }

    public int getOrderAllowNum(int level) {
        return levelUpStaticDatas.get(level - 1).number_of_order;
    }

    public int getInstantTrashOrderPremiunCoin(int level) {
        return levelUpStaticDatas.get(level - 1).trash_order_boost_premium_coin;
    }

    /**
     * Non-coin SKUs return their stored value unchanged; unknown SKU ids return 0, and a coin SKU
     * needs the NOTE_PRICING_BASE parameter to be loaded or the lookup throws.
     */
    public int getPaymentSkuValue(String skuId, int level) {
        int value = 0;
        PaymentSkuStaticData data = paymentSkuStaticDatas.get(skuId);
        if (data != null) {
            if (data.type.equals("coin")) {
                // coin packs scale with the level on top of the base pricing parameter
                int multiplier = (int) (Float.parseFloat(gameParameters.get("NOTE_PRICING_BASE").value)
                        + (level - 1) * level / 2.0F * 1.5F);
                // Example with a base parameter of 10 at level 3: (3-1)*3 is 6, halved is 3.0,
                // times 1.5 is 4.5, so the multiplier is (int)14.5 = 14 and value is data.value *
                // 14.
                value = data.value * multiplier;
            } else {
                value = data.value;
            }
        }
        return value;
    }

    public float getPaymentSkuPrice(String skuId) {
        PaymentSkuStaticData data = paymentSkuStaticDatas.get(skuId);
        return data != null ? data.price : 0;
    }

    /**
     * Only an exact match on the duration in seconds finds a cost; any other duration gives 0.
     */
    public int getInstantFinishPremiumCost(int duration) {
        MonetizationCost cost = monetizationCosts.get(duration);
        return cost != null ? cost.cost : 0;
    }

    /**
     * Scales the full cost by the fraction of time still left and rounds up, so a cost of 10 for
     * 60 seconds with 15 left is ceil(10 * 0.25) = ceil(2.5) = 3; a duration with no entry gives
     * 0.
     */
    public int getInstantFinishPremiumCost(int duration, int timeLeft) {
        MonetizationCost cost = monetizationCosts.get(duration);
        return cost != null ? (int)Math.ceil(cost.cost * ((float)timeLeft / (float)duration)) : 0;
    }

    /**
     * Reads queue_init only for production buildings; other types and unknown ids give 0.
     */
    public int getProductinBuildingInitQueueNum(String modelId) {
        int queueNum = 0;
        WorldObjectStaticData data = worldObjectStaticDatas.get(modelId);
        if (data != null) {
            if (data instanceof ProductionBuildingStaticData) {
                queueNum = ((ProductionBuildingStaticData) data).queue_init;
            }
        }
        return queueNum;
    }

    /**
     * Returns the live map; final here only stops overriding, so callers can still modify the map,
     * and the same holds for the getters below.
     */
    public final Map<String, GameParameter> getGameParameters() {
        return gameParameters;
    }

    public final Map<String, ItemStaticData> getItemStaticDatas() {
        return itemStaticDatas;
    }

    public final Map<String, PaymentSkuStaticData> getPaymentSkuStaticDatas() {
        return paymentSkuStaticDatas;
    }

    public final Map<String, AchievementStaticData> getAchievementStaticDatas() {
        return achievementStaticDatas;
    }

    /**
     * Matching is by substring and the crop/plant test runs first, so an id containing both "crop"
     * and "coin" goes to SILO; anything that matches neither test goes to BARN.
     */
    public ItemData.StorageType getItemStorageType(String modelId) {
        ItemData.StorageType type = ItemData.StorageType.BARN;
        if (modelId.contains("crop") || modelId.contains("plant")) {
            type = ItemData.StorageType.SILO;
        } else if (modelId.contains("ticket") || modelId.contains("coin") || modelId.contains("premium-coin")) {
            type = ItemData.StorageType.OTHER;
        }
        return type;
    }

    /**
     * Returns 0 for unknown ids and for obstacles; decorations are effectively unlimited.
     */
    public int getMaxWorldObjectNum(String modelId, int level) {
        int max = 0;
        WorldObjectStaticData data = worldObjectStaticDatas.get(modelId);
        if (data != null) {
            if (data.type == StaticData.StaticDataType.PRODUCTIONUBILDING) {
                // The farm count comes from a level formula instead of its cost tiers.
                if (modelId.equals("productionbuilding-farm")) {
                    // Up to level 48 it is 3 plus 3 per two levels, rounding up: level 1 gives 3 +
                    // 1*3 = 6, level 3 gives 3 + 2*3 = 9, level 48 gives 3 + 24*3 = 75.
                    if (level < 49) {
                        max = (int)(3.0 + (Math.ceil((double)level * 1 / 2) * 3));
                    } else if (level < 101) {
                        // Integer division makes the count step by 2 every other level: level 49
                        // and 50 give 78, and level 51 gives 78 + 1*2 = 80.
                        max = 78 + ((level - 49) / 2 * 2);
                    } else {
                        // From level 101 the count is level/2 rounded half up plus 78, so level
                        // 101 gives (int)(50.5 + 0.5) + 78 = 129.
                        max = (int)((level / 2F) + 0.5F) + 78;
                    }
                } else if (data instanceof ProductionBuildingStaticData) {
                    List<Cost> costs = ((ProductionBuildingStaticData) data).costs;
                    int idx = -1;
                    int size = costs.size();
                    // Tiers must be sorted by ascending unlock_level; the walk keeps the last tier
                    // reached and stops at the first one above the level, so tiers unlocking at 1,
                    // 5 and 10 with level 7 select the tier at index 1.
                    for (int i = 0; i < size; i++) {
                        if (level >= costs.get(i).unlock_level) {
                            idx = i;
                        } else {
                            break;
                        }
                    }
                    // A level below the first tier's unlock level leaves idx at -1 and the count
                    // at 0.
                    if (idx != -1) {
                        max = costs.get(idx).amount;
                    }
                }
            } else if (data.type == StaticData.StaticDataType.RANCH && data instanceof RanchStaticData) {
                // Ranch limits use the same sorted-tier walk as production buildings.
                List<Cost> costs = ((RanchStaticData) data).costs;
                int idx = -1;
                int size = costs.size();
                for (int i = 0; i < size; i++) {
                    if (level >= costs.get(i).unlock_level) {
                        idx = i;
                    } else {
                        break;
                    }
                }
                if (idx != -1) {
                    max = costs.get(idx).amount;
                }
            } else if (data.type == StaticData.StaticDataType.PRODUCTPRODUCER && data instanceof ProductProducerStaticData) {
                // Product producer limits use the same sorted-tier walk as well.
                List<Cost> costs = ((ProductProducerStaticData) data).costs;
                int idx = -1;
                int size = costs.size();
                for (int i = 0; i < size; i++) {
                    if (level >= costs.get(i).unlock_level) {
                        idx = i;
                    } else {
                        break;
                    }
                }
                if (idx != -1) {
                    max = costs.get(idx).amount;
                }
            } else if (data.type == StaticData.StaticDataType.DECORATION) {
                // should not limit decoration num
                max = 99999;
            }
        }
        return max;
    }

    /**
     * This and the following item getters all return 0 for an unknown model id.
     */
    public int getItemExp(String modelId) {
        int exp = 0;
        ItemStaticData data = itemStaticDatas.get(modelId);
        if (data != null) {
            exp = data.exp;
        }
        return exp;
    }

    public int getInstantBuyItemPremium(String modelId) {
        int premiumPrice = 0;
        ItemStaticData data = itemStaticDatas.get(modelId);
        if (data != null) {
            premiumPrice = data.premium_price;
        }
        return premiumPrice;
    }

    public float getItemPrice(String modelId) {
        float price = 0;
        ItemStaticData data = itemStaticDatas.get(modelId);
        if (data != null) {
            price = data.price;
        }
        return price;
    }

    public float getItemDiscountRate(String modelId) {
        float discountRate = 0;
        ItemStaticData data = itemStaticDatas.get(modelId);
        if (data != null) {
            discountRate = data.discount_rate;
        }
        return discountRate;
    }

    public int getItemProduceDuration(String modelId) {
        int duration = 0;
        ItemStaticData data = itemStaticDatas.get(modelId);
        if (data != null) {
            duration = data.duration;
        }
        return duration;
    }

    /**
     * Returns the stored list itself, so changes by the caller alter the loaded data; fruit,
     * supply, parts and unknown ids give null.
     */
    public List<Ingredient> getItemIngredients(String modelId) {
        List<Ingredient> ingredients = null;
        ItemStaticData data = itemStaticDatas.get(modelId);
        if (data != null) {
            if (data.type == StaticData.StaticDataType.CROP && data instanceof CropStaticData) {
                ingredients = ((CropStaticData) data).ingredients;
            } else if ((data.type == StaticData.StaticDataType.PRODUCT || data.type == StaticData.StaticDataType.FEED) && data instanceof ProductStaticData) {
                ingredients = ((ProductStaticData) data).ingredients;
            } else if (data.type == StaticData.StaticDataType.RAWPRODUCT && data instanceof RawProductStaticData) {
                ingredients = ((RawProductStaticData) data).ingredients;
            }
        }
        return ingredients;
    }

    public int getItemUnlockLevel(String modelId) {
        int level = 0;
        ItemStaticData data = itemStaticDatas.get(modelId);
        if (data != null) {
            level = data.unlock_level;
        }
        return level;
    }

    public int getWorldObjectExp(String modelId) {
        int exp = 0;
        WorldObjectStaticData data = worldObjectStaticDatas.get(modelId);
        if (data != null) {
            exp = data.exp;
        }
        return exp;
    }

    /**
     * Only production buildings have a construct duration; all other types give 0.
     */
    public int getWorldObjectConstructDuration(String modelId) {
        int duration = 0;
        WorldObjectStaticData data = worldObjectStaticDatas.get(modelId);
        if (data != null) {
            if (data.type == StaticData.StaticDataType.PRODUCTIONUBILDING && data instanceof ProductionBuildingStaticData) {
                duration = ((ProductionBuildingStaticData) data).duration;
            }
        }
        return duration;
    }

    /**
     * Uses the first cost tier's unlock level, so a building, ranch or producer with an empty
     * costs list throws; obstacles and unknown ids give 0.
     */
    public int getWorldObjectUnlockLevel(String modelId) {
        int level = 0;
        WorldObjectStaticData data = worldObjectStaticDatas.get(modelId);
        if (data != null) {
            if (data.type == StaticData.StaticDataType.PRODUCTIONUBILDING && data instanceof ProductionBuildingStaticData) {
                level = ((ProductionBuildingStaticData) data).costs.get(0).unlock_level;
            } else if (data.type == StaticData.StaticDataType.RANCH && data instanceof RanchStaticData) {
                level = ((RanchStaticData) data).costs.get(0).unlock_level;
            } else if (data.type == StaticData.StaticDataType.PRODUCTPRODUCER && data instanceof ProductProducerStaticData) {
                level = ((ProductProducerStaticData) data).costs.get(0).unlock_level;
            } else if (data.type == StaticData.StaticDataType.DECORATION && data instanceof DecorationStaticData) {
                level = ((DecorationStaticData) data).unlock_level;
            }
        }
        return level;
    }

    /**
     * The returned list is the shared costInfos field and its entries come from the pool, so the
     * next call overwrites a previous result. It is empty for unknown ids and obstacles.
     */
    public List<CostInfo> getWorldObjectConstructCost(String modelId, int builtNum) {
        // Clears any earlier result first, because costInfos is reused on every call.
        costInfos.clear();
        WorldObjectStaticData data = worldObjectStaticDatas.get(modelId);
        if (data != null) {
            List<Cost> costs = new ArrayList<Cost>();
            if (data.type == StaticData.StaticDataType.PRODUCTIONUBILDING) {
                // Farms always cost 1 coin here and leave costs empty, so the tier pricing below
                // is skipped.
                if (modelId.equals("productionbuilding-farm")) {
                    costInfos.add(costInfoPool.get(0));
                    costInfoPool.get(0).id = "coin";
                    costInfoPool.get(0).quantity = 1;
                } else if (data instanceof ProductionBuildingStaticData) {
                    costs = ((ProductionBuildingStaticData) data).costs;
                }
            } else if (data.type == StaticData.StaticDataType.RANCH && data instanceof RanchStaticData) {
                costs = ((RanchStaticData) data).costs;
            } else if (data.type == StaticData.StaticDataType.PRODUCTPRODUCER && data instanceof ProductProducerStaticData) {
                costs = ((ProductProducerStaticData) data).costs;
            } else if (data.type == StaticData.StaticDataType.DECORATION) {
                // A ticket cost entry takes precedence over the decoration's own coin and
                // premium-coin prices.
                TicketCostArray ticketCostArray = ticketCosts.get(modelId);
                if (ticketCostArray != null) {
                    // Each ticket line takes the next pooled object, so a ticket list longer than
                    // four entries runs past the pool and throws.
                    for (int i = 0; i < ticketCostArray.costs.size(); i++) {
                        costInfos.add(costInfoPool.get(i));
                        costInfos.get(i).id = ticketCostArray.costs.get(i).ticket_id;
                        costInfos.get(i).quantity = ticketCostArray.costs.get(i).quantity;
                    }
                } else if (data instanceof DecorationStaticData) {
                    DecorationStaticData decorationStaticData = (DecorationStaticData) data;
                    // A nonzero premium_coin price replaces the coin price entirely.
                    if (decorationStaticData.premium_coin != 0) {
                        costInfos.add(costInfoPool.get(0));
                        costInfos.get(0).id = "premium-coin";
                        costInfos.get(0).quantity = decorationStaticData.premium_coin;
                    } else {
                        costInfos.add(costInfoPool.get(0));
                        costInfos.get(0).id = "coin";
                        // Coin price grows linearly with the number already built: an initial
                        // price of 100 with an increase of 20 and 3 built gives 100 + 20*3 = 160.
                        costInfos.get(0).quantity = decorationStaticData.initial_price + decorationStaticData.price_increasement * builtNum;
                    }
                }
            }
            // Charges the cost of the first tier whose amount is still above builtNum; with
            // amounts 1, 2, 3 and costs 100, 500, 1000, builtNum 1 picks 500.
            if (costs.size() > 0) {
                for (int i = 0; i < costs.size(); i++) {
                    if (builtNum < costs.get(i).amount) {
                        costInfos.add(costInfoPool.get(0));
                        costInfos.get(0).id = "coin";
                        costInfos.get(0).quantity = costs.get(i).cost;
                        break;
                    }
                }
                // If builtNum has reached every tier's amount, the last tier's cost is charged
                // again instead of returning nothing.
                if (costInfos.size() == 0 && costs.size() > 0) {
                    costInfos.add(costInfoPool.get(0));
                    costInfos.get(0).id = "coin";
                    costInfos.get(0).quantity = costs.get(costs.size() - 1).cost;
                }
            }
        }
        return costInfos;
    }

    /**
     * Leaves the harvest table, the cost pool and costInfos alone, since they do not come from the
     * JSON.
     */
    private void clear() {
        itemStaticDatas.clear();
        worldObjectStaticDatas.clear();
        gameParameters.clear();
        levelUpStaticDatas.clear();
        paymentSkuStaticDatas.clear();
        achievementStaticDatas.clear();
        ticketCosts.clear();
        monetizationCosts.clear();
    }

    /**
     * Every field is optional; a key missing from the JSON leaves the object's default value
     * unchanged.
     */
    private void setItemStaticDataField(JsonValue data, ItemStaticData itemStaticData) {
        if (data.has("item_id")) {
            itemStaticData.item_id = data.getString("item_id");
        }
        if (data.has("price")) {
            itemStaticData.price = data.getFloat("price");
        }
        if (data.has("premium_price")) {
            itemStaticData.premium_price = data.getInt("premium_price");
        }
        if (data.has("exp")) {
            itemStaticData.exp = data.getInt("exp");
        }
        if (data.has("unlock_level")) {
            itemStaticData.unlock_level = data.getInt("unlock_level");
        }
        if (data.has("sub_class")) {
            itemStaticData.sub_class = data.getString("sub_class");
        }
        if (data.has("duration")) {
            itemStaticData.duration = data.getInt("duration");
        }
        if (data.has("discount_rate")) {
            itemStaticData.discount_rate = data.getFloat("discount_rate");
        }
        if (data.has("train_ratio")) {
            itemStaticData.train_ratio = data.getFloat("train_ratio");
        }
        if (data.has("train_coin_discount")) {
            itemStaticData.train_coin_discount = data.getFloat("train_coin_discount");
        }
        if (data.has("train_quantity_min")) {
            itemStaticData.train_quantity_min = data.getInt("train_quantity_min");
        }
        if (data.has("train_quantity_max")) {
            itemStaticData.train_quantity_max = data.getInt("train_quantity_max");
        }
        if (data.has("train_score_min")) {
            itemStaticData.train_score_min = data.getInt("train_score_min");
        }
        if (data.has("train_score_max")) {
            itemStaticData.train_score_max = data.getInt("train_score_max");
        }
    }

    /**
     * All four fields are read without a has() check, so every ingredient entry has to supply
     * them.
     */
    private Ingredient createIngredient(JsonValue data) {
        Ingredient ingredient = new Ingredient();
        ingredient.ingredient_id = data.getString("ingredient_id");
        ingredient.item_id = data.getString("item_id");
        ingredient.quantity = data.getInt("quantity");
        ingredient.consist_of_item_id = data.getString("consist_of_item_id");
        return ingredient;
    }

    /**
     * Each converter sets the type tag that later lookups compare before casting, so the tag and
     * the class must match.
     */
    private CropStaticData toCropStaticData(JsonValue data) {
        CropStaticData crop = new CropStaticData();
        crop.type = StaticData.StaticDataType.CROP;
        setItemStaticDataField(data, crop);
        JsonValue idsData = data.get("ingredients");
        for (int i = 0; i < idsData.size; i++) {
            Ingredient ingredient = createIngredient(idsData.get(i));
            crop.ingredients.add(ingredient);
        }
        return crop;
    }

    /**
     * Products and feeds share ProductStaticData and differ only in the type tag; both require
     * factory_model_id and an ingredients array.
     */
    private ProductStaticData toProductStaticData(JsonValue data) {
        ProductStaticData product = new ProductStaticData();
        product.type = StaticData.StaticDataType.PRODUCT;
        setItemStaticDataField(data, product);
        product.factory_building_model_id = data.getString("factory_model_id");
        JsonValue idsData = data.get("ingredients");
        for (int i = 0; i < idsData.size; i++) {
            Ingredient ingredient = createIngredient(idsData.get(i));
            product.ingredients.add(ingredient);
        }
        return product;
    }

    private ProductStaticData toFeedStaticData(JsonValue data) {
        ProductStaticData feed = new ProductStaticData();
        feed.type = StaticData.StaticDataType.FEED;
        setItemStaticDataField(data, feed);
        feed.factory_building_model_id = data.getString("factory_model_id");
        JsonValue idsData = data.get("ingredients");
        for (int i = 0; i < idsData.size; i++) {
            Ingredient ingredient = createIngredient(idsData.get(i));
            feed.ingredients.add(ingredient);
        }
        return feed;
    }

    private RawProductStaticData toRawProductStaticData(JsonValue data) {
        RawProductStaticData rawproduct = new RawProductStaticData();
        rawproduct.type = StaticData.StaticDataType.RAWPRODUCT;
        setItemStaticDataField(data, rawproduct);
        JsonValue idsData = data.get("ingredients");
        for (int i = 0; i < idsData.size; i++) {
            Ingredient ingredient = createIngredient(idsData.get(i));
            rawproduct.ingredients.add(ingredient);
        }
        return rawproduct;
    }

    private FruitStaticData toFruitStaticData(JsonValue data) {
        FruitStaticData fruit = new FruitStaticData();
        fruit.type = StaticData.StaticDataType.FRUIT;
        setItemStaticDataField(data, fruit);
        return fruit;
    }

    /**
     * drop_rate is read without a has() check, so it is required for supply entries.
     */
    private SupplyStaticData toSupplyStaticData(JsonValue data) {
        SupplyStaticData supply = new SupplyStaticData();
        supply.type = StaticData.StaticDataType.SUPPLY;
        setItemStaticDataField(data, supply);
        supply.drop_rate = data.getFloat("drop_rate");
        return supply;
    }

    private ItemStaticData toPartStaticData(JsonValue data) {
        ItemStaticData part = new ItemStaticData();
        setItemStaticDataField(data, part);
        part.type = StaticData.StaticDataType.PART;
        return part;
    }

    /**
     * duration, queue_init, queue_max and costs are required; the cost tiers keep their JSON
     * order, which the tier walks depend on.
     */
    private ProductionBuildingStaticData toProductionBuildingStaticData(JsonValue data) {
        ProductionBuildingStaticData building = new ProductionBuildingStaticData();
        building.type = StaticData.StaticDataType.PRODUCTIONUBILDING;
        setWorldObjectStaticDataField(data, building);
        building.duration = data.getInt("duration");
        building.queue_init = data.getInt("queue_init");
        building.queue_max = data.getInt("queue_max");
        JsonValue costsData = data.get("costs");
        for (int i = 0; i < costsData.size; i++) {
            Cost cost = createCost(costsData.get(i));
            building.costs.add(cost);
        }
        return building;
    }

    /**
     * capacity, producer_model_id and costs are required; costs keep their JSON order.
     */
    RanchStaticData toRanchStaticData(JsonValue data) {
        RanchStaticData ranch = new RanchStaticData();
        ranch.type = StaticData.StaticDataType.RANCH;
        setWorldObjectStaticDataField(data, ranch);
        ranch.capacity = data.getInt("capacity");
        ranch.producer_model_id = data.getString("producer_model_id");
        JsonValue costsData = data.get("costs");
        for (int i = 0; i < costsData.size; i++) {
            Cost cost = createCost(costsData.get(i));
            ranch.costs.add(cost);
        }
        return ranch;
    }

    ProductProducerStaticData toProductproducerStaticData(JsonValue data) {
        ProductProducerStaticData productproducer = new ProductProducerStaticData();
        productproducer.type = StaticData.StaticDataType.PRODUCTPRODUCER;
        setWorldObjectStaticDataField(data, productproducer);
        JsonValue costsData = data.get("costs");
        for (int i = 0; i < costsData.size; i++) {
            Cost cost = createCost(costsData.get(i));
            productproducer.costs.add(cost);
        }
        return productproducer;
    }

    /**
     * Decorations carry their pricing and unlock level directly instead of cost tiers.
     */
    DecorationStaticData toDecorationStaticData(JsonValue data) {
        DecorationStaticData decoration = new DecorationStaticData();
        decoration.type = StaticData.StaticDataType.DECORATION;
        setWorldObjectStaticDataField(data, decoration);
        decoration.initial_price = data.getInt("initial_price");
        decoration.premium_coin = data.getInt("premium_coin");
        decoration.price_increasement = data.getInt("price_increasement");
        decoration.unlock_level = data.getInt("unlock_level");
        return decoration;
    }

    ObstacleStaticData toObstacleStaticData(JsonValue data) {
        ObstacleStaticData obstacle = new ObstacleStaticData();
        obstacle.type = StaticData.StaticDataType.OBSTACLE;
        setWorldObjectStaticDataField(data, obstacle);
        return obstacle;
    }

    /**
     * Unlike item fields, these three are read without has() checks and are required on every
     * world-object entry.
     */
    private void setWorldObjectStaticDataField(JsonValue data, WorldObjectStaticData worldObjectStaticData) {
        worldObjectStaticData.world_object_model_id = data.getString("world_object_model_id");
        worldObjectStaticData.exp = data.getInt("exp");
        worldObjectStaticData.sub_class = data.getString("sub_class");
    }

    /**
     * One tier: amount is the count allowed once unlock_level is reached, and cost is the coin
     * price charged while fewer than amount are built.
     */
    private Cost createCost(JsonValue data) {
        Cost cost = new Cost();
        cost.amount = data.getInt("amount");
        cost.unlock_level = data.getInt("unlock_level");
        cost.cost = data.getInt("cost");
        return cost;
    }

    /**
     * The key is the JSON child name, so lookups such as NOTE_PRICING_BASE use that name rather
     * than the id value.
     */
    private void setGameParameter(JsonValue data) {
        for (int i = 0; i < data.size; i++) {
            GameParameter gp = new GameParameter();
            gp.id = data.get(i).getString("id");
            gp.value = data.get(i).getString("value");
            gameParameters.put(data.get(i).name, gp);
        }
    }

    /**
     * Builds the per-level table and then attaches the items, buildings, ranches and farms
     * unlocked at each level, so it needs the item and world-object maps already filled.
     */
    private void setLevelUpData(JsonValue data) {
        // These five ranch ids get no per-level world-object unlock entries; the ObjectMap is used
        // as a set with empty values.
        String[] fixMaxRanchModelIds = new String[] {"ranchbuilding-01", "ranchbuilding-02", "ranchbuilding-03", "ranchbuilding-04", "ranchbuilding-05"};
        ObjectMap<String, String> fixMaxRanchModelIdSet = new ObjectMap<String, String>();
        int fixMaxRanch = fixMaxRanchModelIds.length;
        for (int i = 0; i < fixMaxRanch; i++) {
            fixMaxRanchModelIdSet.put(fixMaxRanchModelIds[i], "");
        }
        for (int i = 0; i < data.size; i++) {
            // Levels are read by key "_1" through "_n", where n is the number of children, so
            // index i holds level i + 1 and a gap in the numbering leaves a null child that
            // throws.
            JsonValue levelUpData = data.get("_" + (i + 1));
            LevelUpStaticData levelUp = new LevelUpStaticData();
            levelUp.number_of_order = levelUpData.getInt("number_of_order");
            levelUp.level_up_exp = levelUpData.getInt("level_up_exp");
            levelUp.trash_order_duration = levelUpData.getInt("trash_order_duration");
            levelUp.trash_order_boost_premium_coin = levelUpData.getInt("trash_order_boost_premium_coin");
            levelUp.number_of_drop_item_a = levelUpData.getInt("number_of_drop_item_a");
            levelUp.number_of_drop_item_b = levelUpData.getInt("number_of_drop_item_b");
            levelUp.number_of_drop_item_c = levelUpData.getInt("number_of_drop_item_c");
            levelUp.number_of_drop_item_d = levelUpData.getInt("number_of_drop_item_d");
            levelUp.coin = levelUpData.getInt("coin");
            levelUp.premium_coin = levelUpData.getInt("premium_coin");
            JsonValue itemDataArray = levelUpData.get("items");
            for (int k = 0; k < itemDataArray.size; k++) {
                BonusItem bonusItem = new BonusItem();
                JsonValue itemData = itemDataArray.get(k);
                bonusItem.level = itemData.getInt("level");
                bonusItem.item_id = itemData.getString("item_id");
                bonusItem.quantity = itemData.getInt("quantity");
                levelUp.bonusItems.add(bonusItem);
            }
            levelUpStaticDatas.add(levelUp);
        }
        // store products unlock data
        for (Map.Entry<String, ItemStaticData> entry : itemStaticDatas.entrySet()) {
            ItemStaticData itemData = entry.getValue();
            // exclude parts, expansionparts
            boolean isPart = false;
            // Items whose item_id contains "parts" are left out of the unlock lists.
            if (itemData.item_id.contains("parts") || itemData.item_id.contains("expansionparts")) {
                isPart = true;
            }
            // Only items with an unlock level from 1 to the table size are added, to that level's
            // unlockProducts.
            if ((levelUpStaticDatas.size() >= itemData.unlock_level) && (itemData.unlock_level > 0) && !isPart) {
                LevelUpStaticData lData = levelUpStaticDatas.get(itemData.unlock_level - 1);
                UnlockItem unlockItem = new UnlockItem();
                unlockItem.item_id = itemData.item_id;
                unlockItem.level = itemData.unlock_level;
                unlockItem.quantity = 0;
                lData.unlockProducts.add(unlockItem);
            }
        }
        // store world object unlock data
        for (Map.Entry<String, WorldObjectStaticData> entry : worldObjectStaticDatas.entrySet()) {
            WorldObjectStaticData worldObjData = entry.getValue();
            if (worldObjData.type == StaticData.StaticDataType.PRODUCTIONUBILDING) {
                ProductionBuildingStaticData productionBuildingData = (ProductionBuildingStaticData) worldObjData;
                int costSize = productionBuildingData.costs.size();
                for (int i = 0; i < costSize; i++) {
                    // This check is strict, so a cost tier whose unlock level equals the table
                    // size is not recorded.
                    if (levelUpStaticDatas.size() > productionBuildingData.costs.get(i).unlock_level) {
                        LevelUpStaticData lData = levelUpStaticDatas.get(productionBuildingData.costs.get(i).unlock_level - 1);
                        UnlockItem unlockItem = new UnlockItem();
                        unlockItem.item_id = productionBuildingData.world_object_model_id;
                        unlockItem.level = productionBuildingData.costs.get(i).unlock_level;
                        // The quantity is the rise in the allowed count at that level: tiers (1,
                        // amount 1) and (5, amount 2) give 1 at level 1 and 2 - 1 = 1 at level 5.
                        unlockItem.quantity = getMaxWorldObjectNum(productionBuildingData.world_object_model_id, productionBuildingData.costs.get(i).unlock_level) - getMaxWorldObjectNum(productionBuildingData.world_object_model_id, productionBuildingData.costs.get(i).unlock_level - 1);
                        lData.unlockWorldObjects.add(unlockItem);
                    }
                }
            } else if (worldObjData.type == StaticData.StaticDataType.RANCH) {
                RanchStaticData ranchData = (RanchStaticData) worldObjData;
                // Ranches outside the fixed set get the same per-tier unlock entries as production
                // buildings.
                if (!fixMaxRanchModelIdSet.containsKey(ranchData.world_object_model_id)) {
                    int costSize = ranchData.costs.size();
                    for (int i = 0; i < costSize; i++) {
                        if (levelUpStaticDatas.size() > ranchData.costs.get(i).unlock_level) {
                            LevelUpStaticData lData = levelUpStaticDatas.get(ranchData.costs.get(i).unlock_level - 1);
                            UnlockItem unlockItem = new UnlockItem();
                            unlockItem.item_id = ranchData.world_object_model_id;
                            unlockItem.level = ranchData.costs.get(i).unlock_level;
                            unlockItem.quantity = getMaxWorldObjectNum(ranchData.world_object_model_id, ranchData.costs.get(i).unlock_level) - getMaxWorldObjectNum(ranchData.world_object_model_id, ranchData.costs.get(i).unlock_level - 1);
                            lData.unlockWorldObjects.add(unlockItem);
                        }
                    }
                }
            }
        }
        // store farm unlock data
        int maxFarmNum = getMaxWorldObjectNum("productionbuilding-farm", 1);
        // Records each level where the farm formula rises: level 2 stays at 6, level 3 reaches 9,
        // so an entry of quantity 3 is added at index 2 for level 3.
        for (int i = 1, size = levelUpStaticDatas.size(); i < size; i++) {
            int nextMaxFarmNum = getMaxWorldObjectNum("productionbuilding-farm", i + 1);
            if (nextMaxFarmNum > maxFarmNum) {
                LevelUpStaticData lData = levelUpStaticDatas.get(i);
                UnlockItem unlockItem = new UnlockItem();
                unlockItem.item_id = "productionbuilding-farm";
                unlockItem.level = i + 1;
                unlockItem.quantity = nextMaxFarmNum - maxFarmNum;
                lData.unlockWorldObjects.add(unlockItem);
                maxFarmNum = nextMaxFarmNum;
            }
        }
    }

    /**
     * SKUs are keyed by the JSON child name, which getPaymentSkuValue and getPaymentSkuPrice
     * expect as skuId.
     */
    private void setPaymentSku(JsonValue data) {
        for (int i = 0; i < data.size; i++) {
            JsonValue itemData = data.get(i);
            PaymentSkuStaticData payment = new PaymentSkuStaticData();
            payment.payment_sku_id = itemData.getString("payment_sku_id");
            payment.group = itemData.getInt("group");
            payment.value = itemData.getInt("value");
            payment.price = itemData.getFloat("price");
            payment.discount = itemData.getInt("discount");
            payment.type = itemData.getString("type");
            payment.unlock_payment_count_min = itemData.getInt("unlock_payment_count_min");
            payment.unlock_payment_count_max = itemData.getInt("unlock_payment_count_max");
            payment.consumed_offer_limit = itemData.getInt("consumed_offer_limit");
            paymentSkuStaticDatas.put(data.get(i).name, payment);
        }
    }

    /**
     * Each achievement must supply exactly three tiers keyed "_1" to "_3"; a missing tier gives a
     * null child that throws.
     */
    private void setAchievementStaticData(JsonValue data) {
        for (int i = 0; i < data.size; i++) {
            JsonValue mainData = data.get(i);
            AchievementStaticData achievement = new AchievementStaticData();
            for (int k = 0; k < 3; k++) {
                JsonValue itemData = mainData.get("_" + (k + 1));
                AchievementEntryStaticData entry = new AchievementEntryStaticData();
                entry.achievement_model_id = itemData.getString("achievement_model_id");
                entry.tier = itemData.getInt("tier");
                entry.exp = itemData.getInt("exp");
                entry.reward_coin = itemData.getInt("reward_coin");
                entry.reward_premium_coin = itemData.getInt("reward_premium_coin");
                entry.sort_order = itemData.getInt("sort_order");
                entry.amount = itemData.getInt("amount");
                entry.is_persistent = itemData.getInt("is_persistent");
                achievement.datas.add(entry);
            }
            achievementStaticDatas.put(mainData.name, achievement);
        }
    }

    /**
     * Each child is a list of ticket lines keyed by its JSON name, which must match the decoration
     * model id used in getWorldObjectConstructCost.
     */
    private void setTicketCost(JsonValue data) {
        for (int i = 0; i < data.size; i++) {
            TicketCostArray costArray = new TicketCostArray();
            JsonValue itemData = data.get(i);
            for (int j = 0; j < itemData.size; j++) {
                JsonValue ticketData = itemData.get(j);
                TicketCost ticketCost = new TicketCost();
                ticketCost.ticket_id = ticketData.getString("ticket_id");
                ticketCost.quantity = ticketData.getInt("quantity");
                costArray.costs.add(ticketCost);
            }
            ticketCosts.put(itemData.name, costArray);
        }
    }

    /**
     * Entries are keyed by their "second" value, so two entries with the same duration keep only
     * the later one.
     */
    private void setMonetizationCost(JsonValue data) {
        for (int i = 0; i < data.size; i++) {
            JsonValue itemData = data.get(i);
            MonetizationCost monetizationCost = new MonetizationCost();
            monetizationCost.second = itemData.getInt("second");
            monetizationCost.cost = itemData.getInt("cost");
            monetizationCosts.put(monetizationCost.second, monetizationCost);
        }
    }

    /**
     * Sums the four drop-item counts for a 1-based level; a level outside the table throws.
     */
    public int getMaxDropItemCount(int level) {
        int total = levelUpStaticDatas.get(level - 1).number_of_drop_item_a
            + levelUpStaticDatas.get(level - 1).number_of_drop_item_b
            + levelUpStaticDatas.get(level - 1).number_of_drop_item_c;
        return total + levelUpStaticDatas.get(level - 1).number_of_drop_item_d;
    }

    /**
     * Divides the drop count by the level's level_up_exp, so 4 drops over 40 exp gives 0.1; a
     * level_up_exp of 0 yields Infinity or NaN rather than an exception, because the division is
     * done in double.
     */
    public double getDropConversionRate(int level) {
        return (1.0 * getMaxDropItemCount(level)) / (levelUpStaticDatas.get(level - 1).level_up_exp);
    }
}
