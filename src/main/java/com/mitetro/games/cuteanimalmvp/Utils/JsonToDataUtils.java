package com.mitetro.games.cuteanimalmvp.Utils;

import com.badlogic.gdx.utils.s;
import com.mitetro.games.cuteanimalmvp.Data.DecorationData;
import com.mitetro.games.cuteanimalmvp.Data.ProducerData;
import com.mitetro.games.cuteanimalmvp.Data.ProductionBuildingData;
import com.mitetro.games.cuteanimalmvp.Data.ProductionData;
import com.mitetro.games.cuteanimalmvp.Data.RanchData;
import com.mitetro.games.cuteanimalmvp.Data.StorageBuildingData;
import com.mitetro.games.cuteanimalmvp.Data.WorldObjectData;
import com.mitetro.games.cuteanimalmvp.Manager.ServerTimeManager;

public class JsonToDataUtils {
    public static void setWorldObjectDataField(s obj, WorldObjectData wod){
        // Each field is guarded by a check on its own key, so the six fields are set
        // independently.
        if(obj.b("world_object_id")) wod.world_object_id = obj.e("world_object_id");
        if(obj.b("x")) wod.x = obj.h("x");
        if(obj.b("y")) wod.y = obj.h("y");
        if(obj.b("world_id")) wod.world_id = obj.e("world_id");
        if(obj.b("world_object_model_id")) wod.world_object_model_id = obj.e("world_object_model_id");
        if(obj.b("sub_class")) wod.sub_class = obj.e("sub_class");
    }

    public static ProductionData createProductionData(s obj) {
        ProductionData pd = new ProductionData();
        pd.production_id = obj.e("production_id");
        // finish_time is stored as text and parsed here. A non-numeric value throws
        // NumberFormatException.
        pd.finish_time = Long.parseLong(obj.e("finish_time"));
        pd.duration = obj.h("duration");
        pd.world_object_id = obj.e("world_object_id");
        pd.item_id = obj.e("item_id");
        pd.world_id = obj.e("world_id");

        return pd;
    }

    public static ProductionBuildingData toProductionBuildingData(s jsonObj, boolean b) {
        ProductionBuildingData pbd = new ProductionBuildingData();

        s obj = jsonObj.a("object");

        setWorldObjectDataField(obj, pbd);
        pbd.finish_time = Long.parseLong(obj.e("finish_time"));
        pbd.capacity = obj.h("capacity");
        pbd.is_launched = obj.h("is_launched");
        pbd.rotated = obj.h("rotated");
        // Optional; when this check fails, the field keeps its default.
        if(obj.b("help_cooldown_completed"))
            pbd.help_cooldown_completed = Long.parseLong(obj.e("help_cooldown_completed"));

        s productions = obj.a("productions");
        // Productions are appended in their JSON order.
        for(int i = 0; i < productions.f; i++){
            s json = productions.a(i);
            pbd.productions.add(createProductionData(json));
        }

        return pbd;
    }

    public static StorageBuildingData toStorageBuildingData(s jsonObj) {
        StorageBuildingData sbd = new StorageBuildingData();

        s obj = jsonObj.a("object");

        setWorldObjectDataField(obj, sbd);

        sbd.capacity = obj.h("capacity");
        sbd.rotated = obj.h("rotated");

        return sbd;
    }

    public static RanchData toRanchData(s jsonObj) {
        RanchData rd = new RanchData();

        s obj = jsonObj.a("object");

        setWorldObjectDataField(obj, rd);

        rd.rotated = obj.h("rotated");
        rd.capacity = obj.h("capacity");

        return rd;
    }

    public static ProducerData toProducerData(s jsonObj) {
        ProducerData pd = new ProducerData();

        s obj = jsonObj.a("object");

        setWorldObjectDataField(obj, pd);

        pd.home_id = obj.e("home_id");
        s productions = obj.a("productions");
        // Only the first production is kept. An empty list leaves production unset.
        if(0 < productions.f){
            pd.production = createProductionData(productions.a(0));
        }

        return pd;
    }

    public static DecorationData toDecorationData(s jsonObj) {
        DecorationData dd = new DecorationData();

        s obj = jsonObj.a("object");

        setWorldObjectDataField(obj, dd);

        dd.rotated = obj.h("rotated");

        return dd;
    }
    
    /**
     * Builds the JSON text by hand with no escaping, so userId and item ids must not contain
     * quotes or backslashes. Capacity is always "6", whatever the slot count. For example, userId
     * "u1" gives market_id "u1-market-1".
     */
    public static String convertDailyStoreToMarketStr(s dailyStore, String userId){
        
        int len = dailyStore.f;
        StringBuilder buffer = new StringBuilder(1024);
        buffer.append("{\"data\":{");
        buffer.append("\"market_id\":\"").append(userId).append("-market-1\",");
        buffer.append("\"capacity\":\"").append(6).append("\",");
        buffer.append("\"user_id\":\"").append(userId).append("\",");
        buffer.append("\"slots\":[");
        // This is true only before the first slot, so commas go between slots. An empty dailyStore
        // yields "slots":[].
        boolean appendDelimiter = true;
        for(int i = 0; i < len; i++){
            s saleOrderData = dailyStore.a(i);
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
    
    public static String convertDailyStoreToSaleOrderStr(s saleOrderData, String userId){
        String buyerUserId;
        StringBuilder buffer = new StringBuilder(200);
        buffer.append("{");
        // market_transition_id and position both take the position value.
        buffer.append("\"market_transition_id\":\"").append(saleOrderData.h("position")).append("\",");
        buffer.append("\"quantity\":\"").append(saleOrderData.h("quantity")).append("\",");
        buffer.append("\"price\":\"").append(saleOrderData.h("price")).append("\",");
        // Server time is read separately for each slot; it is not taken from the input.
        long curTime = ServerTimeManager.getInstance().getServerTime();
        buffer.append("\"create_time\":\"").append(TimeUtils.converTimeToServerTimestamp(curTime)).append("\",");
        buffer.append("\"advertise_end_timestamp\":\"0\",");
        buffer.append("\"market_id\":\"").append(userId).append("-market-1\",");
        buffer.append("\"position\":\"").append(saleOrderData.h("position")).append("\",");
        buffer.append("\"item_id\":\"").append(saleOrderData.e("item_id")).append("\",");
        buffer.append("\"seller_user_id\":\"").append(userId).append("\",");
        // Available slots get no buyer; all others are marked as bought by "NPC-buyer".
        if(saleOrderData.i("available")){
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
