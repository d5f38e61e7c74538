/*
 * Static helpers used across the game: ID creation, console logging behind a flag, tile math for a
 * staggered isometric map, and turning a second count into readable text.
 * createUniqueWorldObjectId builds its model-to-short-name table on its first call and keeps it.
 * convertToTileCoord builds its corner-triangle table on its first call, using the tile size
 * passed then, and tests every candidate against one shared static Polygon. Both tile conversions
 * get their map positions from getPositionForStaggeredAt's layout. convertToTileCoordB also relies
 * on isPointInTriangle.
 */
package com.mitetro.games.cuteanimalmvp.Utils;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.mitetro.games.cuteanimalmvp.Manager.LanguageManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GeneralUtils {
    
    /**
     * Maps full model ids to short names; null until the first createUniqueWorldObjectId call
     * fills it.
     */
    private static Map<String,String> shortModelIdMap;

    /**
     * One Polygon shared by every convertToTileCoord call; its vertices are replaced before each
     * contains test.
     */
    private static Polygon polygon = new Polygon();

    /**
     * Four corner triangles of one tile-sized rectangle, stored as x,y pairs; built once, from the
     * tile size of the first convertToTileCoord call.
     */
    private static float[][] triangles;
    
    /**
     * Random version-4 UUID in its standard 36-character text form.
     */
    public static String createAUniqueID(){
        return UUID.randomUUID().toString();
    }
    
    public static String createUniqueWorldObjectId(String _modelId){
        String retId;
        
        if(shortModelIdMap == null){
            shortModelIdMap = new HashMap<String,String>();
            shortModelIdMap.put("productionbuilding-farm", "pb-farm");
            shortModelIdMap.put("productionbuilding-01", "pb-01");
            shortModelIdMap.put("productionbuilding-02", "pb-02");
            shortModelIdMap.put("productionbuilding-03", "pb-03");
            shortModelIdMap.put("productionbuilding-04", "pb-04");
            shortModelIdMap.put("productionbuilding-05", "pb-05");
            shortModelIdMap.put("productionbuilding-06", "pb-06");
            shortModelIdMap.put("productionbuilding-101", "apb-101");
            shortModelIdMap.put("productionbuilding-102", "apb-102");
            shortModelIdMap.put("productionbuilding-103", "apb-103");
            shortModelIdMap.put("ranchbuilding-101", "rb-101");
            shortModelIdMap.put("productproducer-01", "pp-01");
            shortModelIdMap.put("productproducer-02", "pp-02");
            shortModelIdMap.put("productproducer-03", "pp-03");
        }
        
        // A listed model gets userID joined to its short name with no separator, so every object
        // of that model for one user gets the same id (userID "u1" with "productproducer-01" gives
        // "u1pp-01"); any other model gets a fresh UUID.
        if(shortModelIdMap.containsKey(_modelId)){
            retId = GlobalVariable.userID + shortModelIdMap.get(_modelId);
        }else{
            retId = createAUniqueID();
        }
        
        return retId;
    }
    
    /**
     * Prints only while GlobalVariable.isLogData is true.
     */
    public static void log(String _msg){
        if(GlobalVariable.isLogData){
            System.out.println(_msg);
        }
    }
    
    /**
     * Same flag check as log(String); the output looks like "tag: msg".
     */
    public static void log(String _tag, String _msg){
        if(GlobalVariable.isLogData){
            System.out.println(_tag+": "+_msg);
        }
    }

    // barycentric test of pt against the triangle v1, v2, v3 (edges count as inside)
    public static boolean isPointInTriangle(Vector2 pt, Vector2 v1, Vector2 v2, Vector2 v3){
        // s and t are weights for v1 and v2 measured from v3, and det is twice the signed area.
        // Example: v1=(0,0), v2=(1,0), v3=(0,1), pt=(0.25,0.25) gives det=1, s=0.5, t=0.25, and
        // s+t=0.75 is at most det, so the point is inside.
        float dx = pt.x - v3.x;
        float dy = pt.y - v3.y;
        float dx32 = v3.x - v2.x;
        float dy23 = v2.y - v3.y;
        float det = (v1.x - v3.x) * dy23 + (v1.y - v3.y) * dx32;
        float s = dx32 * dy + dy23 * dx;
        float t = dx * (v3.y - v1.y) + dy * (v1.x - v3.x);

        // Clockwise triangles give a negative det, so every inequality flips. A degenerate
        // triangle (det=0) passes only when s and t are both 0.
        if(det < 0.0f){
            return s <= 0.0f && t <= 0.0f && s + t >= det;
        }
        return s >= 0.0f && t >= 0.0f && s + t <= det;
    }

    /**
     * Odd rows shift right by half a tile width (held in diffY despite the name). Rows are half a
     * tile height apart and counted down from the top. Example: mapHeight 10 on a 180×90 tile,
     * tile (2,3) gives x=90+360=450 and y=(10-3-1)*45=270.
     */
    public static Vector2 getPositionForStaggeredAt(float mapHeight, float tileWidth, float tileHeight, Vector2 tileMapPosition) {
        float diffY = 0;
        if ((int)tileMapPosition.y % 2 == 1) {		// odd
            diffY = tileWidth / 2;
        }

        return Vector2Pool.obtainVec2().set(diffY + tileMapPosition.x * tileWidth, (mapHeight - tileMapPosition.y - 1) * tileHeight * 0.5f);
    }

    public static Vector2 convertToTileCoord(float mapHeight, float tileWidth, float tileHeight, Vector2 oPoint){
        float diffX, diffY;
        int ox;
        int oy;

        // shift the point into map space with the y axis flipped
        oPoint.set(tileWidth*0.5f + oPoint.x, tileHeight*0.5f + mapHeight*0.5f*tileHeight - oPoint.y);
        // The coarse column, and twice the coarse rectangle row, so oy starts on an even staggered
        // row.
        ox = (int)(oPoint.x/(tileWidth));
        oy = (int)(oPoint.y/tileHeight)*2;

        if(triangles==null){
            triangles = new float[4][];
            triangles[0] = new float[]{0.0f, 0.0f, 0.0f, tileHeight*0.5f, tileWidth*0.5f, 0.0f};
            triangles[1] = new float[]{0.0f, tileHeight*0.5f, 0.0f, tileHeight, tileWidth*0.5f, tileHeight};
            triangles[2] = new float[]{tileWidth*0.5f, 0.0f, tileWidth, 0.0f, tileWidth, tileHeight*0.5f};
            triangles[3] = new float[]{tileWidth*0.5f, tileHeight, tileWidth, tileHeight, tileWidth, tileHeight*0.5f};
        }

        // The point's offset inside its rectangle, with y flipped back so diffY runs from 0 up to
        // tileHeight.
        diffX = oPoint.x - ox * tileWidth;
        diffY = tileHeight - (oPoint.y - oy*0.5f*tileHeight);

        boolean contain;

        // Triangles 0 and 2 lie on the diffY=0 edge and move the point one row up (oy+1);
        // triangles 1 and 3 lie on the diffY=tileHeight edge and move it one row down (oy-1).
        polygon.setVertices(triangles[0]);
        contain = polygon.contains(diffX, diffY);
        if(contain) oy++;

        if(!contain){
            polygon.setVertices(triangles[2]);
            if(polygon.contains(diffX, diffY)) oy++;
        }

        polygon.setVertices(triangles[1]);
        contain = polygon.contains(diffX, diffY);
        if(contain) oy--;

        if(!contain){
            polygon.setVertices(triangles[3]);
            if(polygon.contains(diffX, diffY)) oy--;
        }

        // Triangles 0 and 1 are the left-hand corners, so they also step back one column. Example:
        // mapHeight 10 on a 180×90 tile, (100,320) becomes (190,175), with ox=1, oy=2, diffX=10,
        // diffY=5. That is inside triangle 0, so the result is tile (0,3).
        polygon.setVertices(triangles[0]);
        contain = polygon.contains(diffX, diffY);
        if(contain) ox--;

        if(!contain){
            polygon.setVertices(triangles[1]);
            if(polygon.contains(diffX, diffY)) ox--;
        }

        // Negative indices from points near the map edge are clamped to 0.
        ox=ox<0?0:ox;
        oy=oy<0?0:oy;

        return Vector2Pool.obtainVec2().set(ox, oy);
    }

    /**
     * Computes two candidate tiles, A on an even row and B on the odd row next to it, and finds
     * each one's center. It then builds a triangle from each center to half-width and half-height
     * points aimed toward the other center, and returns the first candidate whose triangle holds
     * the point, or (0,0) if neither does. Example: mapHeight 10 on a 180×90 tile, (0,270) gives
     * A=(0,4) with center (0,270), so A is returned.
     */
    public static Vector2 convertToTileCoordB(float mapHeight, float tileWidth, float tileHeight, Vector2 oPoint){
        Vector2 tmp = new Vector2();

        // The y of the map's top corner, used to count rows downward.
        float cornerY = mapHeight/2 * tileHeight + tileHeight / 2;

        Vector2 tileCoordA = new Vector2(
                MathUtils.floor((oPoint.x + tileWidth / 2) / tileWidth),
                MathUtils.floor((cornerY - oPoint.y) / tileHeight) * 2);
        Vector2 tileCoordB = new Vector2(
                MathUtils.floor(oPoint.x / tileWidth),
                MathUtils.floor((cornerY - oPoint.y + tileHeight / 2) / tileHeight) * 2 - 1 );

        Vector2 centerA = getPositionForStaggeredAt(mapHeight, tileWidth, tileHeight, tileCoordA);
        centerA.y+=(tileHeight/2); //center
        Vector2 centerB = getPositionForStaggeredAt(mapHeight, tileWidth, tileHeight, tileCoordB);
        centerB.y+=(tileHeight/2); //center

        Vector2 hPointA;
        Vector2 hPointB;
        tmp = new Vector2();
        // The horizontal vertex of each triangle sits on the side facing the other center, so the
        // two triangles share the edge between the tiles.
        if (centerA.x > centerB.x){
            hPointA = new Vector2(centerA.x-tileWidth/2, centerA.y);
            hPointB = new Vector2(centerB.x+tileWidth/2, centerB.y);
        }else{
            hPointA = new Vector2(centerA.x+tileWidth/2, centerA.y);
            hPointB = new Vector2(centerB.x-tileWidth/2, centerB.y);
        }

        Vector2 vPointA;
        Vector2 vPointB;
        tmp = new Vector2();
        if (centerA.y > centerB.y){
            vPointA = new Vector2(centerA.x, centerA.y- tileHeight/2);
            vPointB = new Vector2(centerB.x, centerB.y+ tileHeight/2);
        }else{
            vPointA = new Vector2(centerA.x, centerA.y+ tileHeight/2);
            vPointB = new Vector2(centerB.x, centerB.y- tileHeight/2);
        }

        //check Triangle A
        if(isPointInTriangle(oPoint, centerA, hPointA, vPointA)){
            return tileCoordA;
        }else if(isPointInTriangle(oPoint, centerB, hPointB, vPointB)){
            return tileCoordB;
        }

        return new Vector2();
    }

    /**
     * A 2D cross product: positive when the point lies left of the directed line A→B (y up),
     * negative on the right, zero on the line. Example: A=(0,0), B=(1,0), point (0,1) gives 1.
     */
    public static float findPointOnWhichSideOfLine(Vector2 lineA, Vector2 lineB, Vector2 point){
        return (lineB.x-lineA.x)*(point.y-lineA.y)-(lineB.y-lineA.y)*(point.x-lineA.x);
    }

    /**
     * Splits a second count into hours, minutes and seconds, and drops any part that is 0, so 0
     * gives an empty string. Example: 3725 gives "1 <hour> 2 <minute> 5 <second>" with the
     * localized unit words.
     */
    public static String getTimeStringFromSecond(long second){
        String hourString, minuteString, secondString;
        hourString = LanguageManager.getInstance().getStringByKey("normalPhase.hour");
        minuteString = LanguageManager.getInstance().getStringByKey("normalPhase.minute");
        secondString = LanguageManager.getInstance().getStringByKey("normalPhase.second");
        String str = "";

        long hours = MathUtils.floor((float) second / 3600);
        if (hours != 0) {
            second = second - hours * 3600;
        }
        long minutes = MathUtils.floor((float) second / 60);
        if (minutes != 0) {
            second = second - minutes * 60;
        }
        long s = second;

        if (hours > 0) {
            str += hours + " " + hourString;
        }
        // A space is added only between two parts that are both printed, so 3605 gives "1 <hour> 5
        // <second>" with one space between them.
        if (hours > 0 && minutes > 0) {
            str += " ";
        }
        if (minutes > 0) {
            str += minutes + " " + minuteString;
        }
        if ((hours > 0 || minutes > 0) && s > 0) {
            str += " ";
        }
        if (s > 0) {
            str += s + " " + secondString;
        }

        return str;
    }
}
