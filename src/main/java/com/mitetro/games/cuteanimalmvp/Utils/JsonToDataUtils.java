/*
 * Turns server JSON into game data objects, and builds market JSON text from daily-store entries.
 * Each to*Data method reads the "object" child of its input and fills the shared world-object
 * fields through setWorldObjectDataField. It then reads the fields for its type, and productions
 * go through createProductionData. convertDailyStoreToMarketStr wraps one sale-order string per
 * store entry, made by convertDailyStoreToSaleOrderStr, into a single market document.
 */
package com.mitetro.games.cuteanimalmvp.Utils;

import com.badlogic.gdx.utils.JsonValue;
import com.mitetro.games.cuteanimalmvp.Data.DecorationData;
import com.mitetro.games.cuteanimalmvp.Data.ProducerData;
import com.mitetro.games.cuteanimalmvp.Data.ProductionBuildingData;
import com.mitetro.games.cuteanimalmvp.Data.ProductionData;
import com.mitetro.games.cuteanimalmvp.Data.RanchData;
import com.mitetro.games.cuteanimalmvp.Data.StorageBuildingData;
import com.mitetro.games.cuteanimalmvp.Data.WorldObjectData;
import com.mitetro.games.cuteanimalmvp.Manager.ServerTimeManager;

public class JsonToDataUtils {
    /**
     * Each field is copied only if its key is present; a missing key leaves the field unchanged.
     */
    public static void setWorldObjectDataField(JsonValue obj, WorldObjectData wod){
        if(obj.has("world_object_id")) wod.world_object_id = obj.getString("world_object_id");
        if(obj.has("x")) wod.x = obj.getInt("x");
        if(obj.has("y")) wod.y = obj.getInt("y");
        if(obj.has("world_id")) wod.world_id = obj.getString("world_id");
        if(obj.has("world_object_model_id")) wod.world_object_model_id = obj.getString("world_object_model_id");
        if(obj.has("sub_class")) wod.sub_class = obj.getString("sub_class");
    }

    /**
     * All six keys are required, since JsonValue's getters throw when a named value is missing.
     * finish_time comes as a string and is parsed, so non-numeric text throws
     * NumberFormatException.
     */
    public static ProductionData createProductionData(JsonValue obj) {
        ProductionData pd = new ProductionData();
        pd.production_id = obj.getString("production_id");
        pd.finish_time = Long.parseLong(obj.getString("finish_time"));
        pd.duration = obj.getInt("duration");
        pd.world_object_id = obj.getString("world_object_id");
        pd.item_id = obj.getString("item_id");
        pd.world_id = obj.getString("world_id");

        return pd;
    }

    public static ProductionBuildingData toProductionBuildingData(JsonValue jsonObj, boolean b) {
        ProductionBuildingData pbd = new ProductionBuildingData();

        JsonValue obj = jsonObj.get("object");

        setWorldObjectDataField(obj, pbd);
        pbd.finish_time = Long.parseLong(obj.getString("finish_time"));
        pbd.capacity = obj.getInt("capacity");
        pbd.is_launched = obj.getInt("is_launched");
        pbd.rotated = obj.getInt("rotated");
        // Optional, and parsed from a string like finish_time.
        if(obj.has("help_cooldown_completed"))
            pbd.help_cooldown_completed = Long.parseLong(obj.getString("help_cooldown_completed"));

        JsonValue productions = obj.get("productions");
        // productions must be present; each element is added in order to the list the data object
        // already holds.
        for(int i = 0; i < productions.size; i++){
            JsonValue json = productions.get(i);
            pbd.productions.add(createProductionData(json));
        }

        return pbd;
    }

    public static StorageBuildingData toStorageBuildingData(JsonValue jsonObj) {
        StorageBuildingData sbd = new StorageBuildingData();

        JsonValue obj = jsonObj.get("object");

        setWorldObjectDataField(obj, sbd);

        sbd.capacity = obj.getInt("capacity");
        sbd.rotated = obj.getInt("rotated");

        return sbd;
    }

    public static RanchData toRanchData(JsonValue jsonObj) {
        RanchData rd = new RanchData();

        JsonValue obj = jsonObj.get("object");

        setWorldObjectDataField(obj, rd);

        rd.rotated = obj.getInt("rotated");
        rd.capacity = obj.getInt("capacity");

        return rd;
    }

    public static ProducerData toProducerData(JsonValue jsonObj) {
        ProducerData pd = new ProducerData();

        JsonValue obj = jsonObj.get("object");

        setWorldObjectDataField(obj, pd);

        pd.home_id = obj.getString("home_id");
        JsonValue productions = obj.get("productions");
        // Only the first production is kept; an empty array leaves production unset.
        if(0 < productions.size){
            pd.production = createProductionData(productions.get(0));
        }

        return pd;
    }

    public static DecorationData toDecorationData(JsonValue jsonObj) {
        DecorationData dd = new DecorationData();

        JsonValue obj = jsonObj.get("object");

        setWorldObjectDataField(obj, dd);

        dd.rotated = obj.getInt("rotated");

        return dd;
    }
    
    /**
     * Builds the JSON by hand, writing every value as a string, including capacity 6. Example:
     * userId "u1" with two entries gives
     * {"data":{"market_id":"u1-market-1","capacity":"6","user_id":"u1","slots":[{…},{…}],"timestamp":""}}.
     */
    public static String convertDailyStoreToMarketStr(JsonValue dailyStore, String userId){
        
        int len = dailyStore.size;
        StringBuilder buffer = new StringBuilder(1024);
        buffer.append("{\"data\":{");
        buffer.append("\"market_id\":\"").append(userId).append("-market-1\",");
        buffer.append("\"capacity\":\"").append(6).append("\",");
        buffer.append("\"user_id\":\"").append(userId).append("\",");
        buffer.append("\"slots\":[");
        // The comma goes before every entry except the first, so an empty store gives "slots":[].
        boolean appendDelimiter = true;
        for(int i = 0; i < len; i++){
            JsonValue saleOrderData = dailyStore.get(i);
            String saleOrderStr = convertDailyStoreToSaleOrderStr(saleOrderData, userId);
            if(appendDelimiter) {
                appendDelimiter = false;
            }else{
                buffer.append(",");
            }
            
            buffer.append(saleOrderStr);
        }
        buffer.append("],").append("\"timestamp\":\"\"");
        buffer.append("}}");
        
        return buffer.toString();
    }
    
    /**
     * Needs position, quantity, price, item_id and available. position fills both
     * market_transition_id and position, and create_time is the current server time as formatted
     * by TimeUtils.converTimeToServerTimestamp.
     */
    public static String convertDailyStoreToSaleOrderStr(JsonValue saleOrderData, String userId){
        String buyerUserId;
        StringBuilder buffer = new StringBuilder(200);
        buffer.append("{");
        buffer.append("\"market_transition_id\":\"").append(saleOrderData.getInt("position")).append("\",");
        buffer.append("\"quantity\":\"").append(saleOrderData.getInt("quantity")).append("\",");
        buffer.append("\"price\":\"").append(saleOrderData.getInt("price")).append("\",");
        long curTime = ServerTimeManager.getInstance().getServerTime();
        buffer.append("\"create_time\":\"").append(TimeUtils.converTimeToServerTimestamp(curTime)).append("\",");
        buffer.append("\"advertise_end_timestamp\":\"0\",");
        buffer.append("\"market_id\":\"").append(userId).append("-market-1\",");
        buffer.append("\"position\":\"").append(saleOrderData.getInt("position")).append("\",");
        buffer.append("\"item_id\":\"").append(saleOrderData.getString("item_id")).append("\",");
        buffer.append("\"seller_user_id\":\"").append(userId).append("\",");
        // An available slot has an empty buyer; any other slot is marked as bought by "NPC-buyer".
        if(saleOrderData.getBoolean("available")){
            buyerUserId = "\"buyer_user_id\":\"\",";
        }else{
            buyerUserId = "\"buyer_user_id\":\"NPC-buyer\",";
        }
        buffer.append(buyerUserId);
        buffer.append("\"buyer_facebook_id\":\"\"");
        buffer.append("}");
        
        return buffer.toString();
    }
}
