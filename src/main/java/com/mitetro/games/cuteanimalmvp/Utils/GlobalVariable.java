/*
 * Global settings and constants that the rest of the game reads statically: device type and size,
 * tile and screen sizes, server and account identifiers, class-name strings for world objects,
 * icon names, ad timers and limits, and flags for setting up a new account. Final fields are
 * compile-time constants. The rest are shared mutable globals that any code can reassign while the
 * game runs, and readers such as GeneralUtils.createUniqueWorldObjectId see the current value.
 */
package com.mitetro.games.cuteanimalmvp.Utils;

public class GlobalVariable {

    /**
     * Device category; getValue returns its display label.
     */
    public enum DeviceType{
        PHONE_TYPE("Phone"),
        PAD_TYPE("Pad");

        DeviceType(String val){
            name = val;
        }

        private String name;
        public String getValue(){
            return name;
        }
    }

    /**
     * Starts as a phone until other code assigns a different type.
     */
    public static DeviceType deviceType = DeviceType.PHONE_TYPE;
    public static float deviceSizeInInches = 4;

    public static final boolean isDebug = false;
    /**
     * Gates both GeneralUtils.log overloads; while false they print nothing.
     */
    public static final boolean isLogData = false;

    public static final float comparableWorldHeight = 720f;
    /**
     * A 180×90 tile gives the 2:1 diamond shape used in the staggered-map math.
     */
    public static final float tileWidth = 180f;
    public static final float tileHeight = 90f;

    public static final float phoneResolutionWidth = 1280f;
    public static final float phoneResolutionHeight = 720f;

    public static final float padResolutionWidth = 1920f;
    public static final float padResolutionHeight = 1280f;

    public static String networkName = "unknown";

    public static String appStore = "google";

    public static final String packageName = "com.overlap2dtest.game";

    public static String serverDomain = "http://lb.game-server.example/";

    public static final String serverSubName = "cartoon";

    public static int graphicWidth = 1024;
    public static int graphicHeight = 720;

    /**
     * Reassignable; GeneralUtils joins it to short model names to form world-object ids.
     */
    public static String userID = "GMTesting_v57_07";

    public static String worldID = "developmentworld";

    public static final int maxItemCapacity = 9999;

    public static final String productionBuildingSubClassName = "production_building";
    public static final String ranchSubClassName = "ranch_building";
    public static final String producerClassName = "producer";
    public static final String storageClassName = "storage";
    public static final String decorationClassName = "decoration";
    public static final String buildingSubClassName = "building";

    public static final String premiumCoinIconName = "premium-coin";
    public static final String coinIconName = "coin";
    public static final String expIconName = "exp";

    public static final int advColddownDiamond = 1;
    /**
     * Evaluates to 10800.
     */
    public static final int advTimer = 3*60*60;
    public static final int freeAdvTimer = 300;

    public static final int roadsideShopDropItemDiamond = 50;

    public static final int versionCode = 1;

    public static final String defaultLanguageKey = "en";

    public static final String npc1Name = "Randy";
    public static final String npc1UserID = "default-npc-peter";

    /**
     * Mutable, unlike the final npc1Level.
     */
    public static int currentMaxLevel = 13;
    //for new account
    public static boolean isNewAccount = false;
    public static boolean isNewAccountGetUserData = false;
    public static boolean isNewAccountGetBundleData = false;
    public static boolean isNewAccountLoadAssets = false;
    public static boolean isNewAccountDebug01 = false;
    public static boolean isNewAccountDebug02 = false;

    public static final int npc1Level = 13;

    public static boolean isActionDebug = true;

    public static String increaseFontFilename = "freetypefonts/JandaManateeSolid.ttf";
    public static String nonIncreaseFontFilename = "freetypefonts/JandaManateeSolid.ttf";

    /**
     * Starts at the default language key and may be reassigned later.
     */
    public static String languageKey = defaultLanguageKey;
    
    public static boolean isLevelUp = false;
}
