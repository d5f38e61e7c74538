package com.mitetro.games.cuteanimalmvp.Manager;

import com.badlogic.gdx.g_2;
import com.badlogic.gdx.n;
import com.badlogic.gdx.utils.a_2;
import com.badlogic.gdx.utils.r;
import com.badlogic.gdx.utils.s;
import com.mitetro.games.cuteanimalmvp.Data.SalesOrder;
import com.mitetro.games.cuteanimalmvp.Data.SellerData;
import com.mitetro.games.cuteanimalmvp.Utils.GeneralUtils;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;

/**
 * Singleton that polls the advertisement list once per duration and keeps only orders whose seller
 * is not the current user.
 */
public class AdvertisementManager {

  /**
   * instance of singleton class
   */
  private static AdvertisementManager instance = null;
  
  public static final int unlockLevel = 7;
  
  /**
   * Poll interval, in the same units as the dt passed to update.
   */
  private float duration = 60.0f;
  
  /**
   * Array of sales order
   */
  private a_2<SalesOrder> salesOrders  = new a_2<SalesOrder>(60);
  
  private a_2<SalesOrder> pendingSaleOrders = new a_2<SalesOrder>(60);
  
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
   * Pending orders are swapped in only when some arrived, so an empty result keeps the previous
   * list. The same list object is returned every time and is refilled in place.
   */
  public a_2<SalesOrder> getSalesOrders() {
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
  
  /**
   * Pending orders are cleared first, so each response replaces the previous one instead of adding
   * to it.
   */
  public void setData(s aJson) {
    
    pendingSaleOrders.clear();
    s entry = aJson.a("data").b;

    while(entry != null) {
      s sellerJson = entry.a("seller");
      
      /** Create a SalesOrder object with received json */
      SalesOrder salesOrder = new SalesOrder();
      salesOrder.market_transition_id = entry.e("market_transition_id");
      salesOrder.quantity = entry.h("quantity");
      salesOrder.price = entry.h("price");
      salesOrder.create_time = entry.e("create_time");
      salesOrder.advertise_end_timestamp = entry.g("advertise_end_timestamp");
      salesOrder.market_id = entry.e("market_id");
      salesOrder.position = entry.h("position");
      salesOrder.item_id = entry.e("item_id");
      salesOrder.seller_user_id = entry.e("seller_user_id");
      salesOrder.buyer_user_id = entry.e("buyer_user_id");
      
      SellerData sellerData = new SellerData();
      sellerData.name = sellerJson.e("name");
      sellerData.user_level = sellerJson.h("user_level");
      sellerData.user_id = sellerJson.e("user_id");
      sellerData.world_id = sellerJson.e("world_id");
      salesOrder.seller = sellerData;

      /** hasRead is false once received  */
      salesOrder.hasRead = false;
      
      
      // The player's own listings are left out.
      if (!salesOrder.seller_user_id.equals(GlobalVariable.userID)) {
        pendingSaleOrders.add(salesOrder);
      }
      
      // The loop ends when the next entry is null.
      entry = entry.c;
    }
    
  }
  
  private void requestNewAdvertisement() {
    String url = "http://lb.game-server.example/cartoon_1/bundle/cargo/advertisement/1/" + GlobalVariable.userID;
    n.a_2 request = new com.badlogic.gdx.g.a_2().a().a("GET").b(url).b();
    // Standard no-cache headers, so each poll gets a fresh response rather than a cached one.
    request.a("Pragma", "no-cache");
    request.a("Cache-Control", "no-cache");
    request.a("Expires", "-1");
    request.a(20000);
    
    /** forwarding http response */
    n.c_2 net_listener = new n.c_2() {           
      @Override
      public void handleHttpResponse(final n.b_2 httpResponse) {
        // Only this status is parsed. Other responses, failures and cancellations change nothing,
        // and the next attempt waits for the following interval.
        if (httpResponse.c().a()==200) {
          final String response = httpResponse.b();
          r json_reader = new r();
          final s root = json_reader.a(response);
          final s data = root.a("data").a("advertisement");
          
          // setData is posted with postRunnable rather than called here. The order lists are
          // therefore written only where posted runnables run, not in the response callback.
          g_2.a.postRunnable(new Runnable() {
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
    g_2.f.a(request, net_listener);
    GeneralUtils.log(url);
    
  }
  
  /**
   * time resets to 0 instead of subtracting duration, so any overshoot is dropped. The first
   * request goes out only after one full interval has passed.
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
