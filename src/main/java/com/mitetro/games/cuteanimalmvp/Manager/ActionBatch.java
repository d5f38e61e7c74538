package com.mitetro.games.cuteanimalmvp.Manager;

/**
 * Class to store a batch of http request that can be sent together
 *
 */
class ActionBatch {
  
  /**
   * Enum class to define the connection type
   */
  public enum ConnectType {
    /**
     * getValue returns these explicit ids, so reordering the constants does not change them.
     */
    HTTP(0),
    GOOGLE_PAYMENT(1);
    
    private final int id; 
    ConnectType(int id) { 	
      this.id = id; 	
    } 	
    
    public int getValue() { 	
      return id; 	
    } 
  }
  
  public String uid;
  public String batchData;
  public int retryCount;
  public String ctStr;
  public ConnectType connectType;
  public String userSession;
}
