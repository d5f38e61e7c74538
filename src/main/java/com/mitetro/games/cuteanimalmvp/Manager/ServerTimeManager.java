/*
 * Estimates the server's current time from the local clock: setServerTime stores the offset from
 * System.currentTimeMillis, and getServerTime adds it back. It starts with a zero offset until a
 * server timestamp arrives.
 */
package com.mitetro.games.cuteanimalmvp.Manager;

public class ServerTimeManager {

    // instance
    private static ServerTimeManager instance = null;

    // variable
    private long serverTime;
    private long timeDiff;

    // instance method
    public static ServerTimeManager getInstance(){
        if(instance == null){
            long initTime = System.currentTimeMillis();
            instance = new ServerTimeManager(initTime);
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    // regular method
    private ServerTimeManager(long initTime) {
        setServerTime(initTime);
    }

    // setter
    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
        // Example: a server time 1000 ms ahead gives timeDiff 1000, and later reads stay 1000 ms
        // ahead as the local clock moves.
        this.timeDiff = this.serverTime - System.currentTimeMillis();
    }
    public long getServerTime() {
        return System.currentTimeMillis() + timeDiff;
    }
}
