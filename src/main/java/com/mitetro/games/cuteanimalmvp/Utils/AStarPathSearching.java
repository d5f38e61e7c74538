package com.mitetro.games.cuteanimalmvp.Utils;

import com.badlogic.gdx.math.Vector2;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.NewRanch;
import com.mitetro.games.cuteanimalmvp.Manager.Map.MapManager;
import com.mitetro.games.cuteanimalmvp.Manager.Map.StaggeredCell;

import java.util.LinkedList;

/**
 * Grid A* over the staggered map's cells. Each pathFinding call reuses the same lists and pooled
 * points, discarding the previous search's points.
 */
public class AStarPathSearching {
    private MapManager mapManager;
    private StaggeredCell[][] cells;
    private int mapWidth, mapHeight;

    private LinkedList<AStarPoint> openList;
    private LinkedList<AStarPoint> closeList;
    private LinkedList<AStarPoint> finalPath;

    private Vector2 destinationPosition;
    private AStarPoint currentPoint;
    private int[][] searchDirections;

    private int count;
    private final int maxCount = 200;

    private AStarPoint.AStartPointPool aStartPointPool;

    public AStarPathSearching(){
        openList = new LinkedList<AStarPoint>();
        closeList = new LinkedList<AStarPoint>();
        finalPath = new LinkedList<AStarPoint>();
        searchDirections = new int[8][];
        for(int i=0;i<8;i++){
            searchDirections[i] = new int[2];
        }

        openList = new LinkedList<AStarPoint>();
        closeList = new LinkedList<AStarPoint>();
        finalPath = new LinkedList<AStarPoint>();
        aStartPointPool = new AStarPoint.AStartPointPool();
    }

    private void genterateDirection(Vector2 pos){
        // Neighbour offsets depend on row parity. Rows two apart share a column (dy ±2). At dy ±1
        // an even row reaches x and x-1, an odd row x and x+1. Example: from (3,4) those
        // neighbours are at x 3 and 2; from (3,5) at x 3 and 4.
        if((int)pos.y % 2 == 0){
            searchDirections[0][0] = 0; searchDirections[0][1] = -2;
            searchDirections[1][0] = 0; searchDirections[1][1] = -1;
            searchDirections[2][0] = 1; searchDirections[2][1] = 0;
            searchDirections[3][0] = 0; searchDirections[3][1] = 1;
            searchDirections[4][0] = 0; searchDirections[4][1] = 2;
            searchDirections[5][0] = -1; searchDirections[5][1] = 1;
            searchDirections[6][0] = -1; searchDirections[6][1] = 0;
            searchDirections[7][0] = -1; searchDirections[7][1] = -1;
        }else{
            searchDirections[0][0] = 0; searchDirections[0][1] = -2;
            searchDirections[1][0] = 1; searchDirections[1][1] = -1;
            searchDirections[2][0] = 1; searchDirections[2][1] = 0;
            searchDirections[3][0] = 1; searchDirections[3][1] = 1;
            searchDirections[4][0] = 0; searchDirections[4][1] = 2;
            searchDirections[5][0] = 0; searchDirections[5][1] = 1;
            searchDirections[6][0] = -1; searchDirections[6][1] = 0;
            searchDirections[7][0] = 0; searchDirections[7][1] = -1;
        }
    }

    //reset the list variables
    private void initialize(Vector2 startPos,Vector2 destination){
        // Every point handed out in the last search sits in the open or close list, including
        // those in finalPath, so freeing both lists returns all of them.
        for(AStarPoint point : openList){
            aStartPointPool.free(point);
        }

        for(AStarPoint point : closeList){
            aStartPointPool.free(point);
        }

        openList.clear();
        closeList.clear();
        finalPath.clear();

        destinationPosition = destination;

        // The start point has no parent, which is what stops getPath's walk.
        AStarPoint startingPoint = aStartPointPool.obtain();
        startingPoint.setPosition(startPos.x, startPos.y);
        openList.add(startingPoint);
    }

    /**
     * Do the pathfinding for character
     * @param startPoint start position
     * @param destination end position
     * @param mapPointer map pointer
     * @param path the path linklist
     */
    public void pathFinding(Vector2 startPoint, Vector2 destination, MapManager mapPointer, LinkedList<Vector2> path){
        //set the map data
        mapManager = mapPointer;
        mapWidth = mapManager.getStaggeredMap().getWidth();
        mapHeight = mapManager.getStaggeredMap().getHeight();
        cells = mapManager.getStaggeredMap().getCells();

        //reset the list and other variables
        initialize(startPoint,destination);
        genterateDirection(startPoint);
        count = 0;

        Vector2 currentPosition = new Vector2();
        while(openList.size()>0){
            //find the lowest F in the open list.
            currentPoint = getLowestCostPoint();

            //move it from open list to close list
            openList.remove(currentPoint);
            closeList.add(currentPoint);

            //directions depend on the row of the current point
            genterateDirection(currentPoint.getPosition());

            // Reaching the destination breaks before count is incremented. When the start is the
            // destination, count stays 0, no path is built, and the result holds only the
            // destination.
            if(checkIsReachDestination()){
                break;
            }

                for(int i=0,n=searchDirections.length;i<n;i++){
                    currentPosition.set(currentPoint.getPosition().x + searchDirections[i][0],
                            currentPoint.getPosition().y + searchDirections[i][1]);

                    //skip positions that can not be moved on or are already in the close list
                    if(!checkCanMoveOn(currentPosition) || checkExistInCloseList(currentPosition)){
                        continue;
                    }

                    //the distance to Start
                    float distanceToStart = currentPoint.getDistanceToStart() + getDst((int)currentPoint.getPosition().x,(int)currentPoint.getPosition().y,(int)currentPosition.x,(int)currentPosition.y);

                    //if the current point exist in the open list
                    AStarPoint foundPoint = checkExistInOpenList(currentPosition);
                    if(foundPoint == null){
                        AStarPoint newPoint = aStartPointPool.obtain();
                        newPoint.setPosition(currentPosition.x, currentPosition.y);

                        //distance to destination
                        float distanceToDestination = getDst((int)newPoint.getPosition().x, (int)newPoint.getPosition().y, (int)destination.x, (int)destination.y);

                        newPoint.setParent(currentPoint);
                        newPoint.setDistanceToStart(distanceToStart);
                        newPoint.setDistanceToDestination(distanceToDestination);
                        newPoint.setCost(distanceToStart + distanceToDestination);

                        openList.add(newPoint);
                    }
                    else{//if the cost of the point is larger than distanceToStart, update the distance, and change the parent of this point
                        // Only a strictly shorter route replaces the parent; on a tie the earlier
                        // parent stays.
                        if(foundPoint.getDistanceToStart() > distanceToStart){
                            //distance to destination
                            float distanceToDestination = getDst((int)foundPoint.getPosition().x, (int)foundPoint.getPosition().y, (int)destination.x, (int)destination.y);

                            foundPoint.setParent(currentPoint);
                            foundPoint.setDistanceToStart(distanceToStart);
                            foundPoint.setDistanceToDestination(distanceToDestination);
                            foundPoint.setCost(distanceToStart + distanceToDestination);
                        }
                    }
                } //for direction loop

            count ++;
            // The search stops after 201 expansions (count > 200) or when no open points remain.
            // The path is then built back from the last expanded point, which may not be the
            // destination.
            if((count > maxCount) || (openList.size() == 0)){
                break;
            }
        }//while open point exist.

        //generate final path from the parents of the current point
        if(count > 0) {
            getPath();
        }

        //transfer the positions to path
        path.clear();
        for(AStarPoint point:finalPath){
            // The path holds each point's own position object, not a copy; the next search frees
            // these points back to aStartPointPool.
            path.add(point.getPosition());
        }

        //add the destination point if the last one is not
        if(path.size()>0){
            // The destination is appended when the last step is elsewhere, so the path always ends
            // at the destination and is never empty, even when the search stopped short of it.
            if(path.getLast().x != destination.x || path.getLast().y != destination.y){
                path.add(Vector2Pool.obtainVec2().set(destination.x,destination.y));
            }
        }else{
            path.add(Vector2Pool.obtainVec2().set(destination.x, destination.y));
        }
    }


    /**
     * Get the distance value from (fromX,fromY) to (toX,toY)
     * @param fromX
     * @param fromY
     * @param toX
     * @param toY
     * @return
     */
    private float getDst(int fromX, int fromY, int toX, int toY){
        // There is no bounds check: both positions, including the destination passed by
        // pathFinding, must lie inside the cells array. Cost uses the x and y stored in the cells,
        // not grid indices.
        StaggeredCell from = cells[fromX][fromY];
        StaggeredCell to = cells[toX][toY];
        float fromX_p = from.x;
        float fromY_p = from.y;
        float toX_p = to.x;
        float toY_p = to.y;
        float dst = Vector2.dst(fromX_p,fromY_p,toX_p,toY_p);
        return dst;
    }

    /**
     * Enter the final path to AStarPath
     */
    private void getPath(){
        LinkedList<AStarPoint> tempPath = new LinkedList<AStarPoint>();
        // Walks from the last expanded point back to the start. The start is left out, so the path
        // begins with the first step.
        while(currentPoint.getParent() != null){
            tempPath.add(currentPoint);
            currentPoint = currentPoint.getParent();
        }


        for(int i=tempPath.size()-1;i>=0;i--){
            finalPath.add(tempPath.get(i));
        }
    }

    /**
     * Find the lowest cost in the openList
     * @return
     */
    private AStarPoint getLowestCostPoint(){
        AStarPoint foundPoint = null;
        float lowestCost = openList.size() > 0 ? openList.get(0).getCost() : 100000f;
        for(int i=0;i<openList.size();i++){
            // "<=" makes ties go to the point added last. The starting value is the first point's
            // cost, so a point is always found while the list is non-empty.
            if(openList.get(i).getCost() <= lowestCost){
                lowestCost = openList.get(i).getCost();
                foundPoint = openList.get(i);
            }
        }
        return foundPoint;
    }

    //check if reach destination
    private boolean checkIsReachDestination(){
        boolean result = false;

        if(currentPoint.getPosition().x == destinationPosition.x && currentPoint.getPosition().y == destinationPosition.y){
            result = true;
        }

        return result;
    }

    /**
     * True only for a blocked cell holding a NewRanch; positions outside the array give false.
     */
    private boolean checkIsRanch(Vector2 position){
        boolean result = false;

        try {
            if(cells[(int)position.x][(int)position.y].isBlocked){
                if(cells[(int)position.x][(int)position.y].getMapObject() instanceof NewRanch){
                    result = true;
                }
            }
        }catch (ArrayIndexOutOfBoundsException e){
            result = false;
        }

        return result;
    }

    //check if can move on
    private boolean checkCanMoveOn(Vector2 pos){
        // Bounds are checked before indexing, so off-map neighbours are rejected instead of
        // throwing.
        return (pos.x < 0 || pos.x >= mapWidth || pos.y < 0 || pos.y >= mapHeight) ? false:cells[(int)pos.x][(int)pos.y].canMoveOver;
    }

    //if the position exist in open list
    private AStarPoint checkExistInOpenList(Vector2 pos){
        AStarPoint result = null;
        for(int i=0,n=openList.size();i<n;i++){
            if(openList.get(i).getPosition().x == pos.x && openList.get(i).getPosition().y == pos.y){
                result = openList.get(i);
                break;
            }
        }
        return result;
    }

    //if position exist in close list
    private boolean checkExistInCloseList(Vector2 pos){
        boolean result = false;
        for(int i=0,n=closeList.size();i<n;i++){
            if(closeList.get(i).getPosition().x == pos.x && closeList.get(i).getPosition().y == pos.y){
                result = true;
                break;
            }
        }
        return result;
    }
}
