/*
 * Runs the tutorial as a level-gated sequence of step groups for the main world and a separate
 * sequence for the NPC world, saving progress to a local JSON file. initTutorial builds the groups
 * and restores their finished step ids. update is called each frame with the current world type;
 * it chooses the group and drives that group's current step. onEvent forwards game events to the
 * running step, and writeTutorialFile saves progress. initTutorial must run first: both lists
 * start empty, and writeTutorialFile does nothing until then.
 */
package com.mitetro.games.cuteanimalmvp.Manager.tutorial;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ObjectSet;
import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;
import com.mitetro.games.cuteanimalmvp.Manager.ClientFileManager;
import com.mitetro.games.cuteanimalmvp.Manager.UserDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.tutorial.TutorialGroup.GroupData;

public class TutorialManager {
    private static TutorialManager instance;

    /**
     * A lazy singleton with no locking. clearInstance drops it, so the next getInstance builds a
     * fresh, uninitialised manager.
     */
    public static TutorialManager getInstance() {
        if (instance == null) {
            instance = new TutorialManager();
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    private final String tutorialFilename = "local_file/tutorialData.txt";
    private boolean hasInited;
    private TutorialGroup currentTutorialGroup;
    private Tutorial currentTutorial;
    private Array<TutorialGroup> worldTutorials;
    private Array<TutorialGroup> npcWorldTutorials;
    /**
     * The position in worldTutorials of the group in play. It only grows, and once it reaches the
     * list size no further main-world group is chosen.
     */
    private int worldTutorialIndex;
    private int npcWorldTutorialIndex;
    private Json json;

    private TutorialManager() {
        hasInited = false;
        currentTutorialGroup = null;
        currentTutorial = null;
        worldTutorials = new Array<TutorialGroup>(5);
        npcWorldTutorials = new Array<TutorialGroup>(2);
        worldTutorialIndex = 0;
        npcWorldTutorialIndex = 0;
        json = new Json();
    }

    /**
     * Reads saved progress, then builds every group in a fixed order. A group whose max level is
     * below the user's level is marked finished. The others receive their saved data, or null when
     * nothing was saved for them. Each call appends to the field lists.
     */
    public void initTutorial() {
        hasInited = true;
        int userLevel = UserDataManager.getInstance().getUserLevel(UserDataManager.DataOwner.OWN);
        TutorialData tutorialData = null;
        try {
            String jsonStr = ClientFileManager.getInstance().readFile(tutorialFilename);
            tutorialData = json.fromJson(TutorialData.class, jsonStr);
        } catch (Exception e) {

        }

        if (tutorialData == null) {
            tutorialData = new TutorialData();
        }

        // init world tutorial
        TutorialGroup.LevelOneGroup lv1Group = new TutorialGroup.LevelOneGroup();
        TutorialGroup.LevelTwoGroup lv2Group = new TutorialGroup.LevelTwoGroup();
        TutorialGroup.LevelThreeGroup lv3Group = new TutorialGroup.LevelThreeGroup();
        TutorialGroup.LevelFourGroup lv4Group = new TutorialGroup.LevelFourGroup();
        TutorialGroup.LevelFiveGroup lv5Group = new TutorialGroup.LevelFiveGroup();
        TutorialGroup.LevelSixGroup lv6Group = new TutorialGroup.LevelSixGroup();
        TutorialGroup.LevelSevenGroup lv7Group = new TutorialGroup.LevelSevenGroup();

        // This local list shadows the field; the loop appends each group to the field list.
        Array<TutorialGroup> worldTutorials = new Array<TutorialGroup>(10);
        worldTutorials.add(lv1Group);
        worldTutorials.add(lv2Group);
        worldTutorials.add(lv3Group);
        worldTutorials.add(lv4Group);
        worldTutorials.add(lv5Group);
        worldTutorials.add(lv6Group);
        worldTutorials.add(lv7Group);
        int len = worldTutorials.size;
        for (int i = 0; i < len; i++) {
            TutorialGroup group = worldTutorials.get(i);
            if (userLevel <= group.getMaxLevel()) {
                group.init(getGroupData(tutorialData.worldTutorials, group.getName()));
            } else {
                group.finishGroup();
            }
            this.worldTutorials.add(group);
        }

        // init npc world tutorial
        TutorialGroup lv5NpcGroup = new TutorialGroup.LevelFiveNpcGroup();
        if (userLevel <= lv5NpcGroup.getMaxLevel()) {
            // The NPC-world group is looked up by this fixed name rather than by getName().
            lv5NpcGroup.init(getGroupData(tutorialData.npcWorldTutorials, "LevelFiveNpcGroup"));
        } else {
            lv5NpcGroup.finishGroup();
        }
        npcWorldTutorials.add(lv5NpcGroup);
    }

    /**
     * A linear search by name. It returns the first match, or null when the array is null or holds
     * no such name.
     */
    private GroupData getGroupData(GroupData[] dataList, String name) {
        GroupData retData = null;
        if (dataList != null) {
            int len = dataList.length;
            for (int i = 0; i < len; i++) {
                if (dataList[i].name.equals(name)) {
                    retData = dataList[i];
                    break;
                }
            }
        }
        return retData;
    }

    /**
     * Writes one entry per group, in list order, holding the group's name and its finished step
     * ids; the ids follow the set's iteration order. Before initTutorial it writes nothing, so
     * empty lists never overwrite saved progress.
     */
    public void writeTutorialFile() {
        if (hasInited) {
            TutorialData tutorialData = new TutorialData();

            int index = 0, innerIndex = 0;
            // world tutorial
            tutorialData.worldTutorials = new GroupData[worldTutorials.size];
            for (TutorialGroup group : worldTutorials) {
                GroupData groupData = new GroupData();
                ObjectSet<String> finishedSteps = group.getFinishedSteps();
                groupData.name = group.name;
                groupData.finishedIds = new String[finishedSteps.size];
                innerIndex = 0;
                for (String id : finishedSteps) {
                    groupData.finishedIds[innerIndex] = id;
                    innerIndex++;
                }
                tutorialData.worldTutorials[index] = groupData;
                index++;
            }

            // npc world tutorial
            tutorialData.npcWorldTutorials = new GroupData[npcWorldTutorials.size];
            index = 0;
            for (TutorialGroup group : npcWorldTutorials) {
                GroupData groupData = new GroupData();
                ObjectSet<String> finishedSteps = group.getFinishedSteps();
                groupData.name = group.name;
                groupData.finishedIds = new String[finishedSteps.size];
                innerIndex = 0;
                for (String id : finishedSteps) {
                    groupData.finishedIds[innerIndex] = id;
                    innerIndex++;
                }
                tutorialData.npcWorldTutorials[index] = groupData;
                index++;
            }

            String jsonStr = json.toJson(tutorialData);
            ClientFileManager.getInstance().writeFile(tutorialFilename, jsonStr);
        }
    }

    /**
     * Events that arrive while no step is running are logged and dropped.
     */
    public void onEvent(TutorialEvent event, GameObject target) {
        System.out.println("TutorialEvent: " + event + ", " + target);
        if (currentTutorial != null) {
            currentTutorial.onEvent(event, target);
        }
    }

    /**
     * Both resets clear their field without calling finish on the step; the next update picks the
     * step or group again.
     */
    public void resetTutorialStep() {
        currentTutorial = null;
    }

    public void resetTutorialGroup() {
        currentTutorialGroup = null;
    }

    /**
     * Returns the group at the current index only when the user's level is within that group's
     * range. Above the range, the index advances and null is returned, so the next group is tried
     * on the next frame. Below the range, null is returned without advancing, which makes the
     * tutorial wait. Example: a group covering levels 2 to 3 gives null at level 1, returns itself
     * at levels 2 and 3, and at level 4 moves on.
     */
    private TutorialGroup getCorrectGroup(TutorialGroup.GroupType groupType) {
        int userLevel = UserDataManager.getInstance().getUserLevel(UserDataManager.DataOwner.OWN);
        TutorialGroup returnGroup = null;
        if (groupType == TutorialGroup.GroupType.MAIN_WORLD && worldTutorialIndex < worldTutorials.size) {
            TutorialGroup group = worldTutorials.get(worldTutorialIndex);
            if (userLevel >= group.getMinLevel() && userLevel <= group.getMaxLevel()) {
                returnGroup = group;
            } else if (userLevel > group.getMaxLevel()) {
                nextGroup(groupType);
                returnGroup = null;
            }
        } else if (groupType == TutorialGroup.GroupType.NPC_WORLD && npcWorldTutorialIndex < npcWorldTutorials.size) {
            TutorialGroup group = npcWorldTutorials.get(npcWorldTutorialIndex);
            if (userLevel >= group.getMinLevel() && userLevel <= group.getMaxLevel()) {
                returnGroup = group;
            } else if (userLevel > group.getMaxLevel()) {
                nextGroup(groupType);
                returnGroup = null;
            }
        }

        return returnGroup;
    }

    /**
     * Guarded so that neither index goes past its list's size.
     */
    private void nextGroup(TutorialGroup.GroupType groupType) {
        if (groupType == TutorialGroup.GroupType.MAIN_WORLD && worldTutorialIndex < worldTutorials.size) {
            worldTutorialIndex++;
        } else if (groupType == TutorialGroup.GroupType.NPC_WORLD && npcWorldTutorialIndex < npcWorldTutorials.size) {
            npcWorldTutorialIndex++;
        }
    }

    /**
     * The per-frame driver. A group is chosen when none is set, and chosen again when the world
     * type changes or the user outgrows it; either way, any running step is finished and dropped.
     * A step's delay is counted down with frame time before the step starts. A group with no
     * current step is complete, so the index advances. A step that reports finished is handed back
     * to its group through finishCurrentStep; otherwise it is updated.
     */
    public void update(TutorialGroup.GroupType groupType) {
        float delta = Gdx.graphics.getDeltaTime();
        int userLevel = UserDataManager.getInstance().getUserLevel(UserDataManager.DataOwner.OWN);
        // check group
        if (currentTutorialGroup == null) {
            currentTutorialGroup = getCorrectGroup(groupType);
            if (currentTutorial != null) {
                if (!currentTutorial.isFinish()) {
                    currentTutorial.finish();
                }
            }
            currentTutorial = null;
        }

        if (currentTutorialGroup != null) {
            if (currentTutorialGroup.getGroupType() != groupType || userLevel > currentTutorialGroup.getMaxLevel()) {
                currentTutorialGroup = getCorrectGroup(groupType);
                if (currentTutorial != null) {
                    if (!currentTutorial.isFinish()) {
                        currentTutorial.finish();
                    }
                }
                currentTutorial = null;
            }
        }

        if (currentTutorialGroup != null) {
            // check tutorial step
            if (currentTutorial == null) {
                if (currentTutorialGroup.getCurrentStep() != null) {
                    if (currentTutorialGroup.getCurrentStep().getDelay() > 0f) {
                        // The countdown is written into the step itself. A delay of 1.0 at 60 fps
                        // therefore expires after about 60 frames and is not waited out again if
                        // the step is restarted.
                        currentTutorialGroup.getCurrentStep().setDelay(currentTutorialGroup.getCurrentStep().getDelay() - delta);
                    } else {
                        currentTutorial = currentTutorialGroup.getCurrentStep();
                        // The finish check below runs in the same frame, so a step that finishes
                        // inside star is completed before its update would ever run.
                        currentTutorial.star();
                    }
                } else {
                    nextGroup(groupType);
                    // Clearing the group here makes the next frame pick the following group.
                    currentTutorialGroup = null;
                }
            }

            // update tutorial
            if (currentTutorial != null) {
                if (currentTutorial.isFinish()) {
                    currentTutorialGroup.finishCurrentStep();
                    currentTutorial = null;
                } else {
                    currentTutorial.update();
                }
            }
        }
    }

    /**
     * The shape of the saved JSON: one array of group progress per world type.
     */
    private static class TutorialData {
        public GroupData[] worldTutorials;
        public GroupData[] npcWorldTutorials;
    }
}
