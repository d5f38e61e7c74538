/*
 * Holds three RoadsideShopData objects, all created in the constructor, and picks one by the
 * numeric value of a RoadsideShopType. Own, Other and Npc map to indexes 0, 1 and 2 of the array.
 */
package com.mitetro.games.cuteanimalmvp.Data;

public class PlayerRoadsideShopData {
    public enum RoadsideShopType
    {
        Own(0),
        Other(1),
        Npc(2),
        Notset(3);
        private int id = 0;
        private RoadsideShopType(int id) {
            this.id = id;
        }
        public int getValue(){
            return this.id;
        }
    }

    private RoadsideShopData roadsideShopDatas[];
    public PlayerRoadsideShopData() {
        roadsideShopDatas = new RoadsideShopData[3];
        for(int i = 0; i < roadsideShopDatas.length; ++i)
        {
            roadsideShopDatas[i] = new RoadsideShopData();
        }
    }

    public RoadsideShopData getRoadsideData(RoadsideShopType type) {
        return roadsideShopDatas[type.getValue()];
    }
}
