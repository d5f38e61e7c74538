/*
 * Schedules device notifications for the next finished crop, egg, milk, bacon and building
 * construction in the given world. trySetNotification clears the shared slot arrays, reads three
 * on/off preferences, scans the world's objects once per category and keeps the earliest pending
 * finish time of each. Each time found goes into endTimes at its NotificationName index, with a
 * localized message in the same slot of notiMessages. It then passes the current server time and
 * both arrays to the platform handler. The arrays are static, so every caller shares one set of
 * slots, and tryStopNotification tells the same handler to stop.
 */
package com.mitetro.games.cuteanimalmvp.Manager;

import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.FarmSlot;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.Machine;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.NewChickenB;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.NewCow;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.NewPig;
import com.mitetro.games.cuteanimalmvp.Utils.PlatformTool;
import com.mitetro.games.cuteanimalmvp.World.World;

import java.util.Map;

import static com.mitetro.games.cuteanimalmvp.Utils.LocalNotificationInterface.NotificationName.BACON_HARVEST_NOTIFICATION;
import static com.mitetro.games.cuteanimalmvp.Utils.LocalNotificationInterface.NotificationName.BUILDING_CONST_NOTIFICATION;
import static com.mitetro.games.cuteanimalmvp.Utils.LocalNotificationInterface.NotificationName.EGG_HARVEST_NOTIFICATION;
import static com.mitetro.games.cuteanimalmvp.Utils.LocalNotificationInterface.NotificationName.FARM_HARVEST_NOTIFICATION;
import static com.mitetro.games.cuteanimalmvp.Utils.LocalNotificationInterface.NotificationName.MILK_HARVEST_NOTIFICATION;

public class LocalNotificationManager {

    private static LocalNotificationManager instance = null;

    /**
     * One finish time per NotificationName index; 0 means no notification for that slot. The five
     * indices used here must fall below 10.
     */
    private static long[] endTimes = new long[10];
    /**
     * Message for the matching endTimes slot, or null when that slot is unused.
     */
    private static String[] notiMessages = new String[10];
    /**
     * Set to the server clock just before the handler is started, so the handler can measure each
     * finish time against it.
     */
    private static long serverTime;

    public static LocalNotificationManager getInstance() {
        if (instance == null) {
            instance = new LocalNotificationManager();
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    /**
     * A null world or one with no objects returns at once, leaving the arrays and any running
     * notification service untouched.
     */
    public void trySetNotification(World world) {
        if (world != null && world.getWorldObjectList().size() != 0) {
            // Every slot is cleared first, so a category that has nothing pending this time drops
            // any time it had from an earlier call.
            serverTime = 0;
            for (int i = 0, l = endTimes.length; i < l; i++) {
                endTimes[i] = 0;
                notiMessages[i] = null;
            }

            // Each preference defaults to true, so a category is notified unless the player has
            // turned it off.
            boolean isCropNotification = ClientFileManager.getInstance().getGameSettingPreferences().getBoolean(ClientFileManager.PreferenceKey.CROP_NOTIFICATION.getKey(), true);
            boolean isAnimalNotification = ClientFileManager.getInstance().getGameSettingPreferences().getBoolean(ClientFileManager.PreferenceKey.ANIMAL_NOTIFICATION.getKey(), true);
            boolean isBuildingNotification = ClientFileManager.getInstance().getGameSettingPreferences().getBoolean(ClientFileManager.PreferenceKey.BUILDING_NOTIFICATION.getKey(), true);

            Map<String, GameObject> objectList = world.getWorldObjectList();

            // Finds the earliest finish time of a planted crop that is not yet ready, taken from
            // the first entry of the slot's productions list.
            if (isCropNotification) {
                long minEndTime = 0;
                for (GameObject gao : objectList.values()) {
                    if (gao instanceof FarmSlot) {
                        FarmSlot fs = (FarmSlot) gao;
                        if (fs.getCrop() != null && !fs.getCrop().getIsReadyForHarvest()) {
                            long endTime = fs.getData().productions.get(0).finish_time;
                            // Zero is the "nothing found yet" sentinel, so the first candidate is
                            // always taken. Example: finish times 500, 300 and 800 leave
                            // minEndTime at 500, then 300, then 300.
                            if (endTime < minEndTime || minEndTime == 0) {
                                minEndTime = endTime;
                            }
                        }
                    }
                }
                // A slot is filled only when a pending item was found; otherwise it keeps the 0
                // and null set by the reset.
                if (minEndTime != 0) {
                    endTimes[FARM_HARVEST_NOTIFICATION.getIndex()] = minEndTime;
                    notiMessages[FARM_HARVEST_NOTIFICATION.getIndex()] = LanguageManager.getInstance().getStringByKey("notification.cropReady");
                }
            }

            if (isAnimalNotification) {
                long minEndTime = 0;
                for (GameObject gao : objectList.values()) {
                    // An exact class match, not instanceof, so objects of a subclass of
                    // NewChickenB are not counted here.
                    if (gao.getClass() == NewChickenB.class) {
                        NewChickenB ni = (NewChickenB) gao;
                        // Animals that are not producing are skipped, as are ready ones, which
                        // need no future notification.
                        if (!ni.isReadyToHarvest() && ni.getData().production != null) {
                            long endTime = ni.getData().production.finish_time;
                            if (endTime < minEndTime || minEndTime == 0) {
                                minEndTime = endTime;
                            }
                        }
                    }
                }
                if (minEndTime != 0) {
                    endTimes[EGG_HARVEST_NOTIFICATION.getIndex()] = minEndTime;
                    notiMessages[EGG_HARVEST_NOTIFICATION.getIndex()] = LanguageManager.getInstance().getStringByKey("notification.eggReady");
                }
            }

            // Same earliest-finish scan for cows, filling the milk slot; it runs under the same
            // animal preference as eggs.
            if (isAnimalNotification) {
                long minEndTime = 0;
                for (GameObject gao : objectList.values()) {
                    if (gao.getClass() == NewCow.class) {
                        NewCow ni = (NewCow) gao;
                        if (!ni.isReadyToHarvest() && ni.getData().production != null) {
                            long endTime = ni.getData().production.finish_time;
                            if (endTime < minEndTime || minEndTime == 0) {
                                minEndTime = endTime;
                            }
                        }
                    }
                }
                if (minEndTime != 0) {
                    endTimes[MILK_HARVEST_NOTIFICATION.getIndex()] = minEndTime;
                    notiMessages[MILK_HARVEST_NOTIFICATION.getIndex()] = LanguageManager.getInstance().getStringByKey("notification.milkReady");
                }
            }

            // Same scan for pigs, filling the bacon slot.
            if (isAnimalNotification) {
                long minEndTime = 0;
                for (GameObject gao : objectList.values()) {
                    if (gao.getClass() == NewPig.class) {
                        NewPig ni = (NewPig) gao;
                        if (!ni.isReadyToHarvest() && ni.getData().production != null) {
                            long endTime = ni.getData().production.finish_time;
                            if (endTime < minEndTime || minEndTime == 0) {
                                minEndTime = endTime;
                            }
                        }
                    }
                }
                if (minEndTime != 0) {
                    endTimes[BACON_HARVEST_NOTIFICATION.getIndex()] = minEndTime;
                    notiMessages[BACON_HARVEST_NOTIFICATION.getIndex()] = LanguageManager.getInstance().getStringByKey("notification.baconReady");
                }
            }

            // Counts only machines with is_launched equal to 0 whose construction is not yet
            // ready, and takes the earliest finish_time among them.
            if (isBuildingNotification) {
                long minEndTime = 0;
                for (GameObject gao : objectList.values()) {
                    if (gao instanceof Machine) {
                        Machine ni = (Machine) gao;
                        if (ni.getData().is_launched == 0 && !ni.isConstructionReady()) {
                            long endTime = ni.getData().finish_time;
                            if (endTime < minEndTime || minEndTime == 0) {
                                minEndTime = endTime;
                            }
                        }
                    }
                }
                if (minEndTime != 0) {
                    endTimes[BUILDING_CONST_NOTIFICATION.getIndex()] = minEndTime;
                    notiMessages[BUILDING_CONST_NOTIFICATION.getIndex()] = LanguageManager.getInstance().getStringByKey("notification.building");
                }
            }

            // Read after the scans, so the handler compares the collected finish times against the
            // time at hand-off.
            serverTime = ServerTimeManager.getInstance().getServerTime();

            // All ten slots are passed, including unused ones that hold 0 and null.
            PlatformTool.localNotificationHandler.startNotificationService(serverTime, endTimes, notiMessages);

            // Prints each slot's index, finish time and message to standard output.
            for (int i = 0, l = endTimes.length; i < l; i++) {
                System.out.println("Noti: " + i + ", " + endTimes[i] + ", " + notiMessages[i]);
            }
        }
    }

    /**
     * Delegates to the platform handler; the slot arrays are left as they are.
     */
    public void tryStopNotification() {
        PlatformTool.localNotificationHandler.stopNotificationService();
    }

}
