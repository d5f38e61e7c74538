/*
 * Loads two JSON data files from local storage into live objects when the manager is first built,
 * and writes them back when asked. If reading or parsing a file fails, it starts from a fresh
 * default object instead. A single lazily created instance holds the Json serializer, both loaded
 * objects and a libGDX Preferences store named "GameSetting". The getters return the same objects,
 * so callers change them in place and then call the matching write method to save them. Building
 * the instance calls Gdx.files and Gdx.app, so the first getInstance call must come after libGDX
 * has started.
 */
package com.mitetro.games.cuteanimalmvp.Manager;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Json;
import com.mitetro.games.cuteanimalmvp.Data.GameConfigFile;
import com.mitetro.games.cuteanimalmvp.Data.UserProperty;

import java.io.InputStream;

public class ClientFileManager {
    
    /**
     * Created on the first getInstance call; clearInstance drops it, so the next call reads both
     * files again.
     */
    private static ClientFileManager instance = null;
    
    private String localRoot;
    private String externalRoot;
    
    /**
     * Both paths are relative to the Gdx.files local storage root.
     */
    private final String userPropertiesFileName = "local_file/userProperties.txt";
    private final String gameConfigFilename = "local_file/gameConfig.txt";

    private Json json;
    
    private UserProperty userProperties;
    private GameConfigFile gameConfigFile;
    private Preferences gameSettingPreferences;
    
    public static ClientFileManager getInstance() {
        if(instance == null) {
            instance = new ClientFileManager();
        }
        return instance;
    }
    
    /**
     * Unsaved changes are not carried into the next instance, because it reloads from disk;
     * callers still holding the old objects keep their own copies.
     */
    public static void clearInstance() {
        instance = null;
    }
    
    private ClientFileManager() {
        localRoot = "";
        externalRoot = "";
        
        // Must be created before the two reads, which both use it.
        json = new Json();
        
        readUserDataFromFile();
        readGameConfigFile();
        
        gameSettingPreferences = Gdx.app.getPreferences("GameSetting");
    }
    
    /**
     * A missing file or malformed JSON falls back to a default UserProperty instead of stopping
     * the constructor.
     */
    private void readUserDataFromFile() {
        try {
            FileHandle file = Gdx.files.local(userPropertiesFileName);
            userProperties = json.fromJson(UserProperty.class, file.readString());
        } catch(Exception e) {
            userProperties = new UserProperty();
        }
    }
    
    private void readGameConfigFile() {
        try {
            FileHandle file = Gdx.files.local(gameConfigFilename);
            gameConfigFile = json.fromJson(GameConfigFile.class, file.readString());
        } catch(Exception e) {
            gameConfigFile = new GameConfigFile();
        }
    }
        
    /**
     * On any exception the in-memory userProperties are kept, so the game goes on with them.
     */
    public void writeUserDataToFile() {
        try {
            FileHandle file = Gdx.files.local(userPropertiesFileName);
            // Passing false makes the file be overwritten, not appended to.
            file.writeString(json.toJson(userProperties), false);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Same rule as writeUserDataToFile: on any exception gameConfigFile is kept.
     */
    public void writeGameConfigFile() {
        try {
            FileHandle file = Gdx.files.local(gameConfigFilename);
            file.writeString(json.toJson(gameConfigFile), false);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    public UserProperty getUserProperties() {
        return userProperties;
    }
    
    public GameConfigFile getGameConfigFile() {
        return gameConfigFile;
    }
    
    public Preferences getGameSettingPreferences() {
        return gameSettingPreferences;
    }
    
    /**
     * Returns null on any failure, such as a missing file, so callers cannot tell a failure from a
     * file that does not exist.
     */
    public String readFile(String filename) {
        String ret = null;
        
        try {
            FileHandle file = Gdx.files.local(filename);
            ret = file.readString();
        } catch(Exception e) {}
        
        return ret;
    }
    
    /**
     * Returns null on failure; otherwise the caller owns the open stream and must close it.
     */
    public InputStream readFileInputSteam(String filename) {
        InputStream stream = null;
        
        try {
            FileHandle file = Gdx.files.local(filename);
            stream = file.read();
        } catch(Exception e) {}
        
        return stream;
    }
    
    /**
     * Overwrites the whole file; errors are dropped silently, so the caller gets no signal that
     * the write failed.
     */
    public void writeFile(String filename, String str) {
        try {
            FileHandle file = Gdx.files.local(filename);
            file.writeString(str, false);
        } catch(Exception e) {}
    }
    
    /**
     * Keys for the values in gameSettingPreferences; changing a key string leaves values already
     * saved under the old string out of reach.
     */
    public enum PreferenceKey {
        LANGUAGE_KEY        ("language_key"),
        CROP_NOTIFICATION   ("crop_notification"),
        ANIMAL_NOTIFICATION ("animal_notification"),
        BUILDING_NOTIFICATION
                            ("building_notifiaction"),
        DOUBLE_CLICK_CONFIRM
                            ("double_click_confirm"),
        SOUND_ON_OFF        ("sound_on_off"),
        MUSIC_ON_OFF        ("music_on_off");
        
        private final String key;
        
        PreferenceKey(String key) {
            this.key = key;
        }
        
        public String getKey() {
            return key;
        }
    }
}
