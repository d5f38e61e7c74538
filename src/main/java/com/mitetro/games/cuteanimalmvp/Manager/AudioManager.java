package com.mitetro.games.cuteanimalmvp.Manager;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

import java.util.HashMap;
import java.util.Map;

/**
 * Manager for audio
 * Singleton class
 *
 */
public class AudioManager {

  /**
   * singleton instance
   */
  private static AudioManager instance=null;

  /**
   * Enum for the sound effects. (Add the new effect into this class if new effect is added)
   */
  public enum SoundName {
    /**
     * Every constant needs a matching soundList entry in init. A name without one gives null from
     * getSound and 0 from playSound.
     */
    bgm_environment_main,
    bgm_environment_chicken,
    bgm_environment_cow,
    bgm_environment_pig,
    crop_harvest,
    general_coin_increase,
    general_fly_to_storage,
    general_high,
    general_low,
    general_xp_increase,
    general_levelup,
    remove_pond,
    remove_stone,
    remove_tree,
    remove_small_tree,
    tap_on_farmplot,
    tap_on_crop_sickle,
    tap_on_chicken,
    tap_on_cow,
    tap_on_pig,
    tap_on_construction,
    tap_on_machine,
    tap_on_machine_collectproduct,
    tap_on_machine_product_icon,
    tap_on_pond,
    tap_on_stone,
    tap_on_treebush,
    tap_on_chicken_small,
    tap_on_cow_small,
    tap_on_pig_small,
    mouse,
    ballon_deflate,
    produce_chicken,
    produce_cow,
    produce_pig,
    animal_to_ready,
    truck_collect_order,
    truck_engine_depart,
    truck_engine_return,
    truck_send_order,
    truck_start_horn
  }
  
  public enum MusicName {
    bgm
  }

  /**
   * asset manager
   */
  private AssetManager am;
  /**
   * sound and music volume
   */
  private float soundVolume=0,musicVolume=0;

  /**
   * Store member of all game sound
   */
  private Map<SoundName, Sound> soundList = new HashMap<SoundName, Sound>();
  
  private Map<MusicName, Music> musicList = new HashMap<MusicName, Music>();

  private boolean soundOnOff,musicOnOff;
  
  /**
   * get singleton instance
   * @return singleton instance
   */
  public static AudioManager getInstance() {
    if(instance==null) {
      instance=new AudioManager();
    }
    return instance;
  }
  
  /**
   * Disposes all loaded sounds and music before dropping the instance. The next instance has empty
   * lists until init runs again.
   */
  public static void clearInstance() {
    if (instance != null) {
      instance.dispose();
    }
    instance = null;
  }
  /**
   * private constructor for singleton class 
   */
  private AudioManager() {
    // Both volumes start at full (1) whenever the instance is built. The on/off flags come from the
    // stored game settings and default to true when unset.
    soundVolume=1f;
    musicVolume = 1f;
    soundOnOff=ClientFileManager.getInstance().getGameSettingPreferences().getBoolean(ClientFileManager.PreferenceKey.SOUND_ON_OFF.getKey(),true);
    musicOnOff=ClientFileManager.getInstance().getGameSettingPreferences().getBoolean(ClientFileManager.PreferenceKey.MUSIC_ON_OFF.getKey(),true);
  }

  /**
   * Must run before any sound or music can play. It loads from the argument, and each put replaces
   * any earlier entry for that name.
   */
  public void init(AssetManager am) {
    musicList.put(MusicName.bgm, am.get("audio/bgm/bgm.mp3", Music.class));
    
    soundList.put(SoundName.bgm_environment_main, am.get("audio/effect/background/bgm_environment_main.mp3",   Sound.class));
    soundList.put(SoundName.bgm_environment_chicken, am.get("audio/effect/background/bgm_environment_chicken.mp3", Sound.class));
    soundList.put(SoundName.bgm_environment_cow, am.get("audio/effect/background/bgm_environment_cow.mp3", Sound.class));
    soundList.put(SoundName.bgm_environment_pig, am.get("audio/effect/background/bgm_environment_pig.mp3", Sound.class));
    soundList.put(SoundName.crop_harvest, am.get("audio/effect/Crop/crop_harvest.mp3", Sound.class));
    soundList.put(SoundName.general_coin_increase, am.get("audio/effect/General_sfx/general_coin_increase.mp3", Sound.class));
    soundList.put(SoundName.general_fly_to_storage, am.get("audio/effect/General_sfx/general_fly_to_storage.mp3", Sound.class));
    soundList.put(SoundName.general_high, am.get("audio/effect/General_sfx/general_high.mp3", Sound.class));
    soundList.put(SoundName.general_low, am.get("audio/effect/General_sfx/general_low.mp3", Sound.class));
    soundList.put(SoundName.general_xp_increase, am.get("audio/effect/General_sfx/general_xp_increase.mp3", Sound.class));
    soundList.put(SoundName.general_levelup, am.get("audio/effect/General_sfx/general_levelup.mp3", Sound.class));
    soundList.put(SoundName.remove_pond, am.get("audio/effect/Remove/remove_pond.mp3", Sound.class));
    soundList.put(SoundName.remove_stone, am.get("audio/effect/Remove/remove_stone.mp3", Sound.class));
    soundList.put(SoundName.remove_tree, am.get("audio/effect/Remove/remove_tree.mp3", Sound.class));
    soundList.put(SoundName.remove_small_tree, am.get("audio/effect/Remove/remove_small_tree.mp3", Sound.class));
    soundList.put(SoundName.tap_on_farmplot, am.get("audio/effect/Tap_On/tap_on_farmplot.mp3", Sound.class));
    soundList.put(SoundName.tap_on_crop_sickle, am.get("audio/effect/Tap_On/tap_on_crop_sickle.mp3", Sound.class));
    soundList.put(SoundName.tap_on_chicken, am.get("audio/effect/Tap_On/tap_on_chicken.mp3", Sound.class));
    soundList.put(SoundName.tap_on_cow, am.get("audio/effect/Tap_On/tap_on_cow.mp3", Sound.class));
    soundList.put(SoundName.tap_on_pig, am.get("audio/effect/Tap_On/tap_on_pig.mp3", Sound.class));
    soundList.put(SoundName.tap_on_construction, am.get("audio/effect/Tap_On/tap_on_construction.mp3", Sound.class));
    soundList.put(SoundName.tap_on_machine, am.get("audio/effect/Tap_On/tap_on_machine.mp3", Sound.class));
    soundList.put(SoundName.tap_on_machine_collectproduct, am.get("audio/effect/Tap_On/tap_on_machine_collectproduct.mp3", Sound.class));
    soundList.put(SoundName.tap_on_machine_product_icon, am.get("audio/effect/Tap_On/tap_on_machine_product_icon.mp3", Sound.class));
    soundList.put(SoundName.tap_on_pond, am.get("audio/effect/Tap_On/tap_on_pond.mp3", Sound.class));
    soundList.put(SoundName.tap_on_stone, am.get("audio/effect/Tap_On/tap_on_stone.mp3", Sound.class));
    soundList.put(SoundName.tap_on_treebush, am.get("audio/effect/Tap_On/tap_on_treebush.mp3", Sound.class));
    soundList.put(SoundName.tap_on_chicken_small, am.get("audio/effect/Tap_On/tap_on_chicken_small.mp3", Sound.class));
    soundList.put(SoundName.tap_on_cow_small, am.get("audio/effect/Tap_On/tap_on_cow_small.mp3", Sound.class));
    soundList.put(SoundName.tap_on_pig_small, am.get("audio/effect/Tap_On/tap_on_pig_small.mp3", Sound.class));
    soundList.put(SoundName.mouse, am.get("audio/effect/Tap_On/mouse.mp3", Sound.class));
    soundList.put(SoundName.ballon_deflate, am.get("audio/effect/Tap_On/ballon_deflate.mp3", Sound.class));
    soundList.put(SoundName.produce_chicken, am.get("audio/effect/Produce/produce_chicken.mp3", Sound.class));
    soundList.put(SoundName.produce_cow, am.get("audio/effect/Produce/produce_cow.mp3", Sound.class));
    soundList.put(SoundName.produce_pig, am.get("audio/effect/Produce/produce_pig.mp3", Sound.class));
    soundList.put(SoundName.animal_to_ready, am.get("audio/effect/Produce/animal_to_ready.mp3", Sound.class));
    soundList.put(SoundName.truck_collect_order, am.get("audio/effect/Truck_order/truck_collect_order.mp3", Sound.class));
    soundList.put(SoundName.truck_engine_depart, am.get("audio/effect/Truck_order/truck_engine_depart.mp3", Sound.class));
    soundList.put(SoundName.truck_engine_return, am.get("audio/effect/Truck_order/truck_engine_return.mp3", Sound.class));
    soundList.put(SoundName.truck_send_order, am.get("audio/effect/Truck_order/truck_send_order.mp3", Sound.class));
    soundList.put(SoundName.truck_start_horn, am.get("audio/effect/Truck_order/truck_start_horn.mp3", Sound.class));
  }

  /**
   * check sound is on or off
   * @return true if sound is on
   */
  public boolean isSoundOnOff() {
    return soundOnOff;
  }

  /**
   * Turning sound off stops every loaded sound. Turning it back on restarts nothing, and the flag
   * is held only in memory here.
   */
  public void setSoundOnOff(boolean soundOnOff) {
    this.soundOnOff = soundOnOff;
    if(!this.soundOnOff) {
      for (Map.Entry<SoundName, Sound> entry : soundList.entrySet()) {
        entry.getValue().stop();
      }
    }
  }


  /**
   * set sound volume
   * @param volume
   */
  public void setSoundVolume(float volume) {
    soundVolume=volume;
  }

  /**
   * get sound volume
   * @return sound volume
   */
  public float getSoundVolume() {
    return soundVolume;
  }

  /**
   * get sound
   * @param id
   * @return the sound, or null if not loaded
   */
  public Sound getSound(SoundName id) {
    return soundList.get(id);
  }

  /**
   * play a sound with specific parameter
   * @param name
   * @param volume
   * @param pitch
   * @param pan
   * @param loop
   * @return id of this playing sound(to stop the sound or pause a sound)
   */
  public long playSound(SoundName name,float volume,float pitch,float pan,boolean loop) {
    // Uses the given volume directly and ignores soundVolume. Returns 0 when sound is off or the
    // name is not loaded.
    long id=0;
    if(soundOnOff) {
      Sound s=soundList.get(name);
      if(s!=null) {
        id=s.play(volume,pitch,pan);
        s.setLooping(id, loop);
      }
    }
    return id;
  }

  /**
   * play a sound with volume setting by setSoundVolume method
   * @param name
   * @param loop
   * @return id of this playing sound(to stop the sound or pause a sound)
   */
  public long playSound(SoundName name,boolean loop) {
    long id=0;
    if(soundOnOff) {
      Sound s=soundList.get(name);
      if(s!=null) {
        // Uses soundVolume as set by setSoundVolume, which is 1 unless changed.
        id=s.play(soundVolume);
        s.setLooping(id, loop);
      }
    }
    return id;
  }



  /**
   * play a sound with volume setting by setSoundVolume method, not looping
   * @param name
   * @return id of this playing sound(to stop the sound or pause a sound)
   */
  public long playSound(SoundName name) {
    if(soundOnOff) {
      return playSound(name,false);
    }
    return 0;
  }




  /**
   * stop all the sounds
   */
  public void stopSound() {
    for (Map.Entry<SoundName, Sound> entry : soundList.entrySet()) {
      entry.getValue().stop();
    }
  }
  
  /**
   * stop a type of sound
   * @param name
   */
  public void stopSound(SoundName name) {
    // The name must have been loaded by init. The same holds for pauseSound(name), resumeSound and
    // the single-name music stop, pause and resume methods.
    soundList.get(name).stop();
  }
  /**
   * stop a sound with the specified id
   * @param name
   * @param id
   */
  public void stopSound(SoundName name,long id) {
    Sound s=soundList.get(name);
    if(s!=null) {
      s.stop(id);
    }
  }

  /**
   * pause a type of sound
   * @param name
   */
  public void pauseSound(SoundName name) {
    soundList.get(name).pause();
  }
  
  /**
   * pause a sound with the specified id
   * @param name
   * @param id
   */
  public void pauseSound(SoundName name,long id) {
    Sound s=soundList.get(name);
    if(s!=null) {
      s.pause(id);
    }
  }

  /**
   * resume a type of sound
   * @param name
   */
  public void resumeSound(SoundName name) {if(soundOnOff) soundList.get(name).resume();}

  /**
   * resume a sound with the specified id
   * @param name
   * @param id
   */
  public void resumeSound(SoundName name,long id) {
    // Resuming is skipped while sound is off. Stop and pause always act, whatever the flag.
    if(soundOnOff) {
      soundList.get(name).resume(id);
    }
  }



  public boolean isMusicOnOff() {
    return musicOnOff;
  }

  /**
   * Turning music off stops all music. Turning it on starts nothing, so playMusic must be called
   * again.
   */
  public void setMusicOnOff(boolean b) {
    musicOnOff=b;
    if(!musicOnOff) {
      for (Map.Entry<MusicName, Music> entry : musicList.entrySet()) {
        entry.getValue().stop();
      }
    }
  }




  /**
   * get the music object
   * @param name
   * @return the music, or null if not loaded
   */
  public Music getMusic(MusicName name) {
    return musicList.get(name);
  }

  /**
   * get music volume
   * @return music volume
   */
  public float getMusicVolume() {
    return musicVolume;
  }
  /**
   * set music volume
   * @param value
   */
  public void setMusicVolume(float value) {
    musicVolume=value;
  }
  /**
   * play a music with volume setting by setMusicVolume method
   * @param music
   * @param looping
   */
  public void playMusic(MusicName music,boolean looping) {
    // Does nothing when music is off or the name was not loaded.
    if(musicOnOff) {
      Music m=musicList.get(music);
      if(m!=null) {
        m.setVolume(musicVolume);
        m.play();
        m.setLooping(looping);
      }
    }
  }

  /**
   * stop all the music
   */
  public void stopMusic() {
    for (Map.Entry<MusicName, Music> entry : musicList.entrySet()) {
      entry.getValue().stop();
    }
  }
  
  /**
   * stop a music
   * @param music
   */
  public void stopMusic(MusicName music) {
    musicList.get(music).stop();
  }
  
  /**
   * pause a music
   * @param music
   */
  public void pauseMusic(MusicName music) {
    musicList.get(music).pause();
  }
  
  /**
   * resume a music
   * @param music
   */
  public void resumeMusic(MusicName music) {if(musicOnOff) musicList.get(music).play();}

  /**
   * The lists are cleared after disposal, so later lookups return null instead of disposed
   * objects.
   */
  private void dispose() {
    
    for (Sound s: soundList.values()) {
      s.dispose();
    }
    soundList.clear();
    
    for (Music m: musicList.values()) {
      m.dispose();
    }
    musicList.clear();
  }
  
}
