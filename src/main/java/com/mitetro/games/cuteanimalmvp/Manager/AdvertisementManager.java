/*
 * Polls the server for advertised sales orders and supplies them to callers. update accumulates
 * frame time and sends a GET request once more than sixty seconds have passed. A 200 response is
 * parsed on the network callback and passed to setData on the application thread through
 * postRunnable. setData builds a pending batch that leaves out the current user's own orders, and
 * getSalesOrders swaps that batch into the returned array on its next call.
 */
package com.mitetro.games.cuteanimalmvp.Manager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.mitetro.games.cuteanimalmvp.Data.SalesOrder;
import com.mitetro.games.cuteanimalmvp.Data.SellerData;
import com.mitetro.games.cuteanimalmvp.Utils.GeneralUtils;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;

public class AdvertisementManager {

  /**
   * instance of singleton class
   */
  private static AdvertisementManager instance = null;
  
  public static final int unlockLevel = 7;
  
  /**
   * Seconds between polls; update compares time against this value.
   */
  private float duration = 60.0f;
  
  /**
   * Array of sales order
   */
  private Array<SalesOrder> salesOrders  = new Array<SalesOrder>(60);
  
  /**
   * setData fills this array and getSalesOrders drains it. Both arrays start with capacity 60 and
   * grow if more orders arrive.
   */
  private Array<SalesOrder> pendingSaleOrders = new Array<SalesOrder>(60);
  
  /**
   * Singleton constructor
   * @return instance of singleton class
   */
  public static AdvertisementManager getInstance() {
    if(instance==null) {
      instance = new AdvertisementManager();
    }
    return instance;
  }
  
  public static void clearInstance() {
    instance = null;
  }
  
  /**
   * private constructor of singleton class
   */
  private AdvertisementManager() {
  }
  
  /**
   * If a batch is pending, it replaces the current list and pending is emptied; otherwise the
   * previous list is returned unchanged. The same array instance is always returned. If a response
   * held no orders, pending stays empty and the old list keeps being shown.
   */
  public Array<SalesOrder> getSalesOrders() {
    if (pendingSaleOrders.size > 0) {
      salesOrders.clear();
      int size = pendingSaleOrders.size;
      for (int i = 0; i < size; ++i) {
        salesOrders.add(pendingSaleOrders.get(i));
      }
      pendingSaleOrders.clear();
    }
    return salesOrders;
  }
  
  public void setData(JsonValue aJson) {
    
    // Clearing first means a newer response replaces a batch nobody has fetched yet instead of
    // adding to it.
    pendingSaleOrders.clear();
    // Walks the children of "data" through the sibling links; when there are no children, child is
    // null and no orders are built.
    JsonValue entry = aJson.get("data").child;

    while(entry != null) {
      JsonValue sellerJson = entry.get("seller");
      
      /** Create a SalesOrder object with received json */
      SalesOrder salesOrder = new SalesOrder();
      salesOrder.market_transition_id = entry.getString("market_transition_id");
      salesOrder.quantity = entry.getInt("quantity");
      salesOrder.price = entry.getInt("price");
      salesOrder.create_time = entry.getString("create_time");
      salesOrder.advertise_end_timestamp = entry.getLong("advertise_end_timestamp");
      salesOrder.market_id = entry.getString("market_id");
      salesOrder.position = entry.getInt("position");
      salesOrder.item_id = entry.getString("item_id");
      salesOrder.seller_user_id = entry.getString("seller_user_id");
      salesOrder.buyer_user_id = entry.getString("buyer_user_id");
      
      SellerData sellerData = new SellerData();
      sellerData.name = sellerJson.getString("name");
      sellerData.user_level = sellerJson.getInt("user_level");
      sellerData.user_id = sellerJson.getString("user_id");
      sellerData.world_id = sellerJson.getString("world_id");
      salesOrder.seller = sellerData;

      /** hasRead is false once received  */
      salesOrder.hasRead = false;
      
      
      // Orders whose seller is the current user are left out of the batch.
      if (!salesOrder.seller_user_id.equals(GlobalVariable.userID)) {
        pendingSaleOrders.add(salesOrder);
      }
      
      entry = entry.next;
    }
    
  }
  
  /**
   * Builds the request URL from the server settings and the current user id, then sends it
   * asynchronously. The response is handled in the listener below.
   */
  private void requestNewAdvertisement() {
    String url = GlobalVariable.serverDomain + GlobalVariable.serverSubName + "_" + GlobalVariable.versionCode + "/bundle/cargo/advertisement/1/" + GlobalVariable.userID;
    Net.HttpRequest request = new com.badlogic.gdx.net.HttpRequestBuilder().newRequest().method("GET").url(url).build();
    // These no-cache headers keep each poll from being answered with a cached copy of the previous
    // listing.
    request.setHeader("Pragma", "no-cache");
    request.setHeader("Cache-Control", "no-cache");
    request.setHeader("Expires", "-1");
    request.setTimeOut(20000);
    
    /** forwarding http response */
    Net.HttpResponseListener net_listener = new Net.HttpResponseListener() {           
      @Override
      public void handleHttpResponse(final Net.HttpResponse httpResponse) {
        // Any non-200 status is ignored, as are failures and cancellations, so the shown list
        // simply keeps its last batch until a later poll succeeds.
        if (httpResponse.getStatus().getStatusCode()==200) {
          final String response = httpResponse.getResultAsString();
          JsonReader json_reader = new JsonReader();
          final JsonValue root = json_reader.parse(response);
          final JsonValue data = root.get("data").get("advertisement");
          
          // libGDX calls this listener off the application thread. postRunnable defers setData to
          // the thread that runs render, so the pending array is only changed there.
          Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
              setData(data);
            }
          });
        }
      }
      
      @Override
      public void failed(Throwable t) {
      }

      public void cancelled() {
      }
    };
    Gdx.net.sendHttpRequest(request, net_listener);
    GeneralUtils.log(url);
    
  }
  
  /**
   * The first request goes out only after more than 60 seconds of accumulated dt. Resetting to 0
   * drops any overshoot: time 60.02 becomes 0, not 0.02.
   */
  public void update(float dt) {
    time += dt;
    if (time > duration) {
      time = 0;
      requestNewAdvertisement();
    }
  }
  
  private float time = 0.0f;
}
