/*
 * Keeps, for one range of player levels and one world type, an ordered queue of tutorial steps and
 * a record of the step ids already finished. Each level subclass's init first loads saved finished
 * ids through the base init and then queues only the steps whose id is not among them, so a
 * resumed game picks up where the player left off. Callers read the active step with
 * getCurrentStep, which lazily takes the head of the queue, and call finishCurrentStep to record
 * its id and free the slot for the next one. getFinishedSteps returns a copy of the recorded ids
 * for saving back into GroupData, and init must run before the first getCurrentStep or the queue
 * is empty.
 */
package com.mitetro.games.cuteanimalmvp.Manager.tutorial;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectSet;
import com.mitetro.games.cuteanimalmvp.Manager.LanguageManager;
import com.mitetro.games.cuteanimalmvp.UI.NpcMessageMenu;
import com.mitetro.games.cuteanimalmvp.UI.TutorialMenu;

import java.util.LinkedList;

/**
 * One tutorial chapter: the level bounds and group type describe when it applies, while the queue
 * and the finished-id map track progress through it.
 */
public class TutorialGroup {
    protected String name;
    /**
     * Lower and upper level bounds for this group; every subclass here passes the same number for
     * both, so each group covers exactly one level.
     */
    protected int minLevel;
    protected int maxLevel;
    protected GroupType groupType;
    /**
     * Steps still to be shown, in play order; getCurrentStep removes from the front, so a step
     * leaves this list as soon as it becomes current.
     */
    protected LinkedList<Tutorial> tutorialSteps;
    /**
     * Used as a set of finished step ids: every put in this class stores an empty string, and only
     * containsKey and keys are ever read. Initial capacity is 10.
     */
    protected ObjectMap<String, String> finishedSteps;
    /**
     * The step taken off the queue and not yet finished; null means none is active, and the next
     * getCurrentStep will pull one.
     */
    protected Tutorial currentStep = null;

    /**
     * Starts with an empty queue and no finished ids; steps are added later, by init in the
     * subclasses or by addTutorialStep.
     */
    public TutorialGroup(String name, int minLevel, int maxLevel, GroupType groupType) {
        this.name = name;
        this.minLevel = minLevel;
        this.maxLevel = maxLevel;
        this.groupType = groupType;
        this.tutorialSteps = new LinkedList<>();
        this.finishedSteps = new ObjectMap<>(10);
    }

    public String getName() {
        return name;
    }

    /**
     * Appends to the end of the queue, so the order of calls is the order in which the player
     * meets the steps.
     */
    public void addTutorialStep(Tutorial step) {
        tutorialSteps.add(step);
    }

    /**
     * Returns the same step on repeated calls until finishCurrentStep clears it. With queue [a,
     * b]: the first call removes and returns a, leaving [b]; later calls return a again; after
     * finishCurrentStep the next call returns b. Returns null once the queue is empty and no step
     * is active.
     */
    public Tutorial getCurrentStep() {
        if (currentStep == null && tutorialSteps.size() > 0) {
            currentStep = tutorialSteps.removeFirst();
        }
        return currentStep;
    }

    /**
     * Drops every remaining step and the active one without adding their ids to finishedSteps, so
     * getFinishedSteps will not list them and a later init with that data would queue them again.
     */
    public void finishGroup() {
        tutorialSteps.clear();
        currentStep = null;
    }

    /**
     * Needs an active step: if currentStep is null, calling getId on it throws a
     * NullPointerException. Marking the same id twice only overwrites the same key.
     */
    public void finishCurrentStep(){
        // Records the id so that a later init built from getFinishedSteps skips this step;
        // clearing currentStep afterwards lets getCurrentStep move on to the next queued step.
        finishedSteps.put(currentStep.getId(), "");
        currentStep = null;
    }

    public int getMinLevel() {
        return minLevel;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public GroupType getGroupType() {
        return groupType;
    }

    /**
     * Null data means no saved progress, so nothing is marked finished and every subclass queues
     * all its steps. Duplicate ids in the array collapse into one key.
     */
    public void init(GroupData data) {
        if (data != null) {
            int length = data.finishedIds.length;
            for (int i = 0; i < length; i++) {
                finishedSteps.put(data.finishedIds[i], "");
            }
        }
    }

    /**
     * Builds a new set on every call from the map's keys, so changing the returned set does not
     * change the group's own record.
     */
    public ObjectSet<String> getFinishedSteps(){
        ObjectSet<String> steps = new ObjectSet<String>();
        steps.addAll(finishedSteps.keys().toArray());
        return steps;
    }

    /**
     * World in which a group's steps run; in this file only LevelFiveNpcGroup uses NPC_WORLD.
     */
    public enum GroupType {
        MAIN_WORLD, NPC_WORLD
    }

    /**
     * Saved form of a group's progress. init reads only finishedIds; name is not read by any code
     * in this file.
     */
    public static class GroupData {
        public String name;
        public String[] finishedIds;
    }

    // =================================================== //

    /**
     * LevelOne
     */
    public static class LevelOneGroup extends TutorialGroup {
        public LevelOneGroup() {
            // Level range 1 to 1 in the main world; the name string is the group's identity
            // returned by getName.
            super("LevelOneGroup", 1, 1, GroupType.MAIN_WORLD);
        }

        /**
         * Every block below follows one pattern: it queues a step only if its id is missing from
         * the saved finished ids, and the order of the blocks is the play order. If finishedIds
         * held intro_message and small_scarecrow_to_farm_slot_1, the first step handed out would
         * be harvest_wheat_spine. super.init must run first, because before it finishedSteps is
         * empty and every step would be queued.
         */
        @Override
        public void init(GroupData data) {
            super.init(data);
            if (!this.finishedSteps.containsKey("intro_message")) {
                // The message text is looked up through LanguageManager while init runs, so the
                // step carries the text of whatever language is set at that moment.
                this.addTutorialStep(new MessageMenuStep("intro_message", TutorialEvent.NPC_MESSAGE,
                        LanguageManager.getInstance().getStringByKey("tutorial.greeting.big.ben.start"), NpcMessageMenu.Npc.NPC_SCARECROW));
            }

            if (!this.finishedSteps.containsKey("small_scarecrow_to_farm_slot_1")) {
                // An empty text here, unlike the later scarecrow steps that pass a looked-up
                // string.
                this.addTutorialStep(new PlaceScarecrowStep("small_scarecrow_to_farm_slot_1", TutorialEvent.PLACE_SCARECROW, 0f, "", PlaceScarecrowStep.PositionTarget.FARM_SLOT));
            }

            if (!this.finishedSteps.containsKey("harvest_wheat_spine")) {
                this.addTutorialStep(new SpineMenuStep("harvest_wheat_spine", TutorialEvent.SPINE_ANIMATION, 1f, TutorialMenu.TutorialContent.Harvest));
            }

            if (!this.finishedSteps.containsKey("small_scarecrow_harvest_message")) {
                this.addTutorialStep(new PlaceScarecrowStep("small_scarecrow_harvest_message", TutorialEvent.PLACE_SCARECROW, 0f,
                        LanguageManager.getInstance().getStringByKey("tutorial.farm.small.ben.harvest"), PlaceScarecrowStep.PositionTarget.FARM_SLOT));
            }

            // Six harvest steps with separate ids make each harvest count as its own finished
            // entry; if they shared one id, finishing the first would mark all six as done on the
            // next load.
            if (!this.finishedSteps.containsKey("harvest_wheat_1")) {
                this.addTutorialStep(new HarvestStep("harvest_wheat_1", TutorialEvent.HARVEST_WHEAT, ""));

            }

            if (!this.finishedSteps.containsKey("harvest_wheat_2")) {
                this.addTutorialStep(new HarvestStep("harvest_wheat_2", TutorialEvent.HARVEST_WHEAT, ""));
            }

            if (!this.finishedSteps.containsKey("harvest_wheat_3")) {
                this.addTutorialStep(new HarvestStep("harvest_wheat_3", TutorialEvent.HARVEST_WHEAT, ""));
            }

            if (!this.finishedSteps.containsKey("harvest_wheat_4")) {
                this.addTutorialStep(new HarvestStep("harvest_wheat_4", TutorialEvent.HARVEST_WHEAT, ""));
            }

            if (!this.finishedSteps.containsKey("harvest_wheat_5")) {
                this.addTutorialStep(new HarvestStep("harvest_wheat_5", TutorialEvent.HARVEST_WHEAT, ""));
            }

            if (!this.finishedSteps.containsKey("harvest_wheat_6")) {
                this.addTutorialStep(new HarvestStep("harvest_wheat_6", TutorialEvent.HARVEST_WHEAT, ""));
            }

            // Same SpineMenuStep constructor as the harvest one above, differing only in id, float
            // argument and the TutorialContent shown.
            if (!this.finishedSteps.containsKey("plant_wheat_spine")) {
                this.addTutorialStep(new SpineMenuStep("plant_wheat_spine", TutorialEvent.SPINE_ANIMATION, 1f, TutorialMenu.TutorialContent.Seed));
            }

            if (!this.finishedSteps.containsKey("small_scarecrow_plant_message_1")) {
                this.addTutorialStep(new PlaceScarecrowStep("small_scarecrow_plant_message_1", TutorialEvent.PLACE_SCARECROW, 0f,
                        LanguageManager.getInstance().getStringByKey("tutorial.farm.small.ben.seed"), PlaceScarecrowStep.PositionTarget.FARM_SLOT));
            }

            // Six produce steps, each with its own id, for the same reason as the six harvest
            // steps.
            if (!this.finishedSteps.containsKey("produce_wheat_1")) {
                this.addTutorialStep(new ProduceStep("produce_wheat_1", TutorialEvent.PRODUCE_WHEAT, ""));
            }

            if (!this.finishedSteps.containsKey("produce_wheat_2")) {
                this.addTutorialStep(new ProduceStep("produce_wheat_2", TutorialEvent.PRODUCE_WHEAT, ""));
            }

            if (!this.finishedSteps.containsKey("produce_wheat_3")) {
                this.addTutorialStep(new ProduceStep("produce_wheat_3", TutorialEvent.PRODUCE_WHEAT, ""));
            }

            if (!this.finishedSteps.containsKey("produce_wheat_4")) {
                this.addTutorialStep(new ProduceStep("produce_wheat_4", TutorialEvent.PRODUCE_WHEAT, ""));
            }

            if (!this.finishedSteps.containsKey("produce_wheat_5")) {
                this.addTutorialStep(new ProduceStep("produce_wheat_5", TutorialEvent.PRODUCE_WHEAT, ""));
            }

            if (!this.finishedSteps.containsKey("produce_wheat_6")) {
                this.addTutorialStep(new ProduceStep("produce_wheat_6", TutorialEvent.PRODUCE_WHEAT, ""));
            }

            if (!this.finishedSteps.containsKey("scarecrow_plant_message")) {
                this.addTutorialStep(new MessageMenuStep("scarecrow_plant_message", TutorialEvent.NPC_MESSAGE,
                        LanguageManager.getInstance().getStringByKey("tutorial.farm.big.ben.multiply"), NpcMessageMenu.Npc.NPC_SCARECROW));
            }

            if (!this.finishedSteps.containsKey("grow_crop_spine")) {
                this.addTutorialStep(new SpineMenuStep("grow_crop_spine", TutorialEvent.SPINE_ANIMATION, 0.5f, TutorialMenu.TutorialContent.Multiply));
            }

            // Its text comes from a key under the ranch section, although the event is for
            // launching the chicken house.
            if (!this.finishedSteps.containsKey("launch_chicken_house")) {
                this.addTutorialStep(new LaunchObjectStep("launch_chicken_house", TutorialEvent.LAUNCH_CHICKEN_HOUSE,
                        LanguageManager.getInstance().getStringByKey("tutorial.ranch.small.ben.remove")));
            }

            if (!this.finishedSteps.containsKey("create_chicken_spine")) {
                this.addTutorialStep(new SpineMenuStep("create_chicken_spine", TutorialEvent.SPINE_ANIMATION, 2f, TutorialMenu.TutorialContent.BuyAnimal));
            }

            // Three chicken purchases, each with its own text key, so every purchase shows a
            // different line.
            if (!this.finishedSteps.containsKey("create_chicken_1")) {
                this.addTutorialStep(new CreateAnimalStep("create_chicken_1", TutorialEvent.CREATE_CHICKEN,
                        LanguageManager.getInstance().getStringByKey("tutorial.ranch.small.ben.buyChicken1")));
            }

            if (!this.finishedSteps.containsKey("create_chicken_2")) {
                this.addTutorialStep(new CreateAnimalStep("create_chicken_2", TutorialEvent.CREATE_CHICKEN,
                        LanguageManager.getInstance().getStringByKey("tutorial.ranch.small.ben.buyChicken2")));
            }

            if (!this.finishedSteps.containsKey("create_chicken_3")) {
                this.addTutorialStep(new CreateAnimalStep("create_chicken_3", TutorialEvent.CREATE_CHICKEN,
                        LanguageManager.getInstance().getStringByKey("tutorial.ranch.small.ben.buyChicken3")));
            }

            // The three wait steps all use the same text key but keep distinct ids, so each is
            // recorded and skipped on its own.
            if (!this.finishedSteps.containsKey("wait_chicken_1")) {
                this.addTutorialStep(new WaitAnimalStep("wait_chicken_1", TutorialEvent.WAIT_CHICKEN,
                        LanguageManager.getInstance().getStringByKey("tutorial.ranch.small.ben.buyChicken4")));
            }

            if (!this.finishedSteps.containsKey("wait_chicken_2")) {
                this.addTutorialStep(new WaitAnimalStep("wait_chicken_2", TutorialEvent.WAIT_CHICKEN,
                        LanguageManager.getInstance().getStringByKey("tutorial.ranch.small.ben.buyChicken4")));
            }

            if (!this.finishedSteps.containsKey("wait_chicken_3")) {
                this.addTutorialStep(new WaitAnimalStep("wait_chicken_3", TutorialEvent.WAIT_CHICKEN,
                        LanguageManager.getInstance().getStringByKey("tutorial.ranch.small.ben.buyChicken4")));
            }

            // Three instant-finish steps, each with a separate id and a separate text key.
            if (!this.finishedSteps.containsKey("instant_finish_chicken_1")) {
                this.addTutorialStep(new InstantFinish("instant_finish_chicken_1", TutorialEvent.INSTANT_FINISH_CHICKEN,
                        LanguageManager.getInstance().getStringByKey("tutorial.ranch.small.ben.instantFinish1")));
            }

            if (!this.finishedSteps.containsKey("instant_finish_chicken_2")) {
                this.addTutorialStep(new InstantFinish("instant_finish_chicken_2", TutorialEvent.INSTANT_FINISH_CHICKEN,
                        LanguageManager.getInstance().getStringByKey("tutorial.ranch.small.ben.instantFinish2")));
            }

            if (!this.finishedSteps.containsKey("instant_finish_chicken_3")) {
                this.addTutorialStep(new InstantFinish("instant_finish_chicken_3", TutorialEvent.INSTANT_FINISH_CHICKEN,
                        LanguageManager.getInstance().getStringByKey("tutorial.ranch.small.ben.instantFinish3")));
            }

            if (!this.finishedSteps.containsKey("harvest_chicken_spine")) {
                this.addTutorialStep(new SpineMenuStep("harvest_chicken_spine", TutorialEvent.SPINE_ANIMATION, 0f, TutorialMenu.TutorialContent.Collect));
            }

            // The three egg harvests share one text key; only their ids differ.
            if (!this.finishedSteps.containsKey("harvest_egg_1")) {
                this.addTutorialStep(new HarvestStep("harvest_egg_1", TutorialEvent.HARVEST_EGG,
                        LanguageManager.getInstance().getStringByKey("tutorial.ranch.small.ben.collect")));
            }

            if (!this.finishedSteps.containsKey("harvest_egg_2")) {
                this.addTutorialStep(new HarvestStep("harvest_egg_2", TutorialEvent.HARVEST_EGG,
                        LanguageManager.getInstance().getStringByKey("tutorial.ranch.small.ben.collect")));
            }

            if (!this.finishedSteps.containsKey("harvest_egg_3")) {
                this.addTutorialStep(new HarvestStep("harvest_egg_3", TutorialEvent.HARVEST_EGG,
                        LanguageManager.getInstance().getStringByKey("tutorial.ranch.small.ben.collect")));
            }
        }
    }

    /**
     * LevelTwo
     */
    public static class LevelTwoGroup extends TutorialGroup {
        public LevelTwoGroup() {
            // Level range 2 to 2 in the main world.
            super("LevelTwoGroup", 2, 2, GroupType.MAIN_WORLD);
        }

        /**
         * Same skip-if-finished pattern as the first level; the id strings here must differ from
         * those of every group whose progress is saved in the same data, since only the id decides
         * whether a step is skipped.
         */
        @Override
        public void init(GroupData data) {
            super.init(data);

            if (!this.finishedSteps.containsKey("level_two_block")) {
                // BlockByLevelMenuStep is given this group's own level, 2; the level groups from 2
                // to 7 all start with such a step carrying their level.
                this.addTutorialStep(new BlockByLevelMenuStep("level_two_block", TutorialEvent.BLOCK_BY_LEVEL_UP_MENU, 2));
            }

            if (!this.finishedSteps.containsKey("npc_a_visit")) {
                // A MultiTutorialStep bundles several sub-steps under a single id. Only
                // npc_a_visit is checked in finishedSteps, so the whole visit is skipped or
                // replayed together; the sub-steps get empty ids and are never looked up here.
                MultiTutorialStep npcAVisitStep = new MultiTutorialStep("npc_a_visit");
                // Sub-steps are added in the order they should run: call the NPC, touch it, then
                // show its message.
                npcAVisitStep.addTutorialStep(new CallNpcStep("", TutorialEvent.CALL_NPC, CallNpcStep.NpcTarget.NPC_A));

                // subStep is reused for each sub-step after it has been handed to the multi step.
                Tutorial subStep = new TouchObjectStep("", TutorialEvent.TOUCH_NPC_A,
                        LanguageManager.getInstance().getStringByKey("tutorial.naming.small.ben.start"));
                npcAVisitStep.addTutorialStep(subStep);

                subStep = new MessageMenuStep("", TutorialEvent.NPC_MESSAGE,
                        LanguageManager.getInstance().getStringByKey("tutorial.naming.big.dickey.greet"), NpcMessageMenu.Npc.NPC_01);
                npcAVisitStep.addTutorialStep(subStep);
                this.addTutorialStep(npcAVisitStep);
            }

            if (!this.finishedSteps.containsKey("input_farm_name")) {
                // This step takes no text argument, unlike most of the others.
                this.addTutorialStep(new InputFarmStep("input_farm_name", TutorialEvent.INPUT_FARM_NAME));
            }

            if (!this.finishedSteps.containsKey("scarecrow_buy_bakery_message")) {
                this.addTutorialStep(new MessageMenuStep("scarecrow_buy_bakery_message", TutorialEvent.NPC_MESSAGE,
                        LanguageManager.getInstance().getStringByKey("tutorial.bakery.big.ben.start"), NpcMessageMenu.Npc.NPC_SCARECROW));
            }

            if (!this.finishedSteps.containsKey("buy_bakery_spine")) {
                this.addTutorialStep(new SpineMenuStep("buy_bakery_spine", TutorialEvent.SPINE_ANIMATION, 0.5f, TutorialMenu.TutorialContent.BuyBakery));
            }

            if (!this.finishedSteps.containsKey("buy_bakery")) {
                this.addTutorialStep(new BuyObjectStep("buy_bakery", TutorialEvent.BUY_BAKERY,
                        LanguageManager.getInstance().getStringByKey("tutorial.bakery.small.ben.buy")));
            }

            if (!this.finishedSteps.containsKey("launch_bakery")) {
                this.addTutorialStep(new LaunchObjectStep("launch_bakery", TutorialEvent.LAUNCH_BAKERY,
                        LanguageManager.getInstance().getStringByKey("tutorial.bakery.small.ben.wait")));
            }

            if (!this.finishedSteps.containsKey("produce_bread_spine")) {
                // The float arguments passed to SpineMenuStep in this file are 0f, 0.5f, 1f and
                // 2f; this one passes 2f.
                this.addTutorialStep(new SpineMenuStep("produce_bread_spine", TutorialEvent.SPINE_ANIMATION, 2f, TutorialMenu.TutorialContent.AddProduction));
            }

            if (!this.finishedSteps.containsKey("produce_bread")) {
                this.addTutorialStep(new ProduceStep("produce_bread", TutorialEvent.PRODUCE_BREAD,
                        LanguageManager.getInstance().getStringByKey("tutorial.bakery.small.ben.bake")));
            }

            if (!this.finishedSteps.containsKey("harvest_bread")) {
                this.addTutorialStep(new HarvestStep("harvest_bread", TutorialEvent.HARVEST_BREAD,
                        LanguageManager.getInstance().getStringByKey("tutorial.bakery.small.ben.speedup")));
            }

        }
    }

    /**
     * LevelThree
     */
    public static class LevelThreeGroup extends TutorialGroup {
        public LevelThreeGroup() {
            // Level range 3 to 3 in the main world.
            super("LevelThreeGroup", 3, 3, GroupType.MAIN_WORLD);
        }

        @Override
        public void init(GroupData data) {
            super.init(data);
            if (!this.finishedSteps.containsKey("level_three_block")) {
                this.addTutorialStep(new BlockByLevelMenuStep("level_three_block", TutorialEvent.BLOCK_BY_LEVEL_UP_MENU, 3));
            }

            if (!this.finishedSteps.containsKey("scarecrow_buy_feedmill_message")) {
                // Uses a MessageMenuStep constructor with an extra float argument, 1f, placed
                // before the text; the other messages in the first two groups use the form without
                // it.
                this.addTutorialStep(new MessageMenuStep("scarecrow_buy_feedmill_message", TutorialEvent.NPC_MESSAGE, 1f,
                        LanguageManager.getInstance().getStringByKey("tutorial.feedmill.big.ben.start"), NpcMessageMenu.Npc.NPC_SCARECROW));
            }

            if (!this.finishedSteps.containsKey("buy_feedmill")) {
                this.addTutorialStep(new BuyObjectStep("buy_feedmill", TutorialEvent.BUY_FEEDMILL,
                        LanguageManager.getInstance().getStringByKey("tutorial.feedmill.small.ben.buy")));
            }

            if (!this.finishedSteps.containsKey("scarecrow_buy_farmslot_message")) {
                this.addTutorialStep(new MessageMenuStep("scarecrow_buy_farmslot_message", TutorialEvent.NPC_MESSAGE,
                        LanguageManager.getInstance().getStringByKey("tutorial.farmplot.big.ben.start"), NpcMessageMenu.Npc.NPC_SCARECROW));
            }

            if (!this.finishedSteps.containsKey("buy_farmslot_1")) {
                // Three purchases queued as separate ids, all showing the same text key.
                this.addTutorialStep(new BuyObjectStep("buy_farmslot_1", TutorialEvent.BUY_FARMSLOT,
                        LanguageManager.getInstance().getStringByKey("tutorial.farmplot.small.ben.buy")));
            }

            if (!this.finishedSteps.containsKey("buy_farmslot_2")) {
                this.addTutorialStep(new BuyObjectStep("buy_farmslot_2", TutorialEvent.BUY_FARMSLOT,
                        LanguageManager.getInstance().getStringByKey("tutorial.farmplot.small.ben.buy")));
            }

            if (!this.finishedSteps.containsKey("buy_farmslot_3")) {
                this.addTutorialStep(new BuyObjectStep("buy_farmslot_3", TutorialEvent.BUY_FARMSLOT,
                        LanguageManager.getInstance().getStringByKey("tutorial.farmplot.small.ben.buy")));
            }

            if (!this.finishedSteps.containsKey("small_scarecrow_plant_message_2")) {
                this.addTutorialStep(new PlaceScarecrowStep("small_scarecrow_plant_message_2", TutorialEvent.PLACE_SCARECROW, 0f,
                        LanguageManager.getInstance().getStringByKey("tutorial.farmplot.small.ben.plant"), PlaceScarecrowStep.PositionTarget.FARM_SLOT));
            }

            // The wheat produce ids continue from 7, after the six used by LevelOneGroup, so each
            // step has an id of its own.
            if (!this.finishedSteps.containsKey("produce_wheat_7")) {
                this.addTutorialStep(new ProduceStep("produce_wheat_7", TutorialEvent.PRODUCE_WHEAT, ""));
            }

            if (!this.finishedSteps.containsKey("produce_wheat_8")) {
                this.addTutorialStep(new ProduceStep("produce_wheat_8", TutorialEvent.PRODUCE_WHEAT, ""));
            }

            if (!this.finishedSteps.containsKey("produce_wheat_9")) {
                this.addTutorialStep(new ProduceStep("produce_wheat_9", TutorialEvent.PRODUCE_WHEAT, ""));
            }

            if (!this.finishedSteps.containsKey("small_scarecrow_turn_off_message")) {
                // Uses a PlaceScarecrowStep constructor without the float argument and with an
                // empty text.
                this.addTutorialStep(new PlaceScarecrowStep("small_scarecrow_turn_off_message", TutorialEvent.PLACE_SCARECROW, "", PlaceScarecrowStep.PositionTarget.FARM_SLOT));
            }

            if (!this.finishedSteps.containsKey("npc_b_visit")) {
                // Same bundling as the level-two visit: only npc_b_visit is checked, and four
                // sub-steps with empty ids run in order, ending with OpenNpcBRequestMeun.
                MultiTutorialStep npcAVisitStep = new MultiTutorialStep("npc_b_visit");
                npcAVisitStep.addTutorialStep(new CallNpcStep("", TutorialEvent.CALL_NPC, CallNpcStep.NpcTarget.NPC_B));

                Tutorial subStep = new TouchObjectStep("", TutorialEvent.TOUCH_NPC_B,
                        LanguageManager.getInstance().getStringByKey("tutorial.npcorder.small.ben.start"));
                npcAVisitStep.addTutorialStep(subStep);

                subStep = new MessageMenuStep("", TutorialEvent.NPC_MESSAGE,
                        LanguageManager.getInstance().getStringByKey("tutorial.npcorder.big.ann.greet"), NpcMessageMenu.Npc.NPC_02);
                npcAVisitStep.addTutorialStep(subStep);

                subStep = new OpenNpcBRequestMeun("", TutorialEvent.OPEN_NPC_B_REQUEST_MENU);
                npcAVisitStep.addTutorialStep(subStep);
                this.addTutorialStep(npcAVisitStep);
            }
        }
    }

    /**
     * LevelFour
     */
    public static class LevelFourGroup extends TutorialGroup {
        public LevelFourGroup() {
            // Level range 4 to 4 in the main world.
            super("LevelFourGroup", 4, 4, GroupType.MAIN_WORLD);
        }

        @Override
        public void init(GroupData data) {
            super.init(data);
            if (!this.finishedSteps.containsKey("level_four_block")) {
                this.addTutorialStep(new BlockByLevelMenuStep("level_four_block", TutorialEvent.BLOCK_BY_LEVEL_UP_MENU, 4));
            }

            if (!this.finishedSteps.containsKey("truck_come")) {
                // TruckComeStep is the only step here built with just an id, an event and a float.
                this.addTutorialStep(new TruckComeStep("truck_come", TutorialEvent.TRUCK_COME, 1f));
            }

            if (!this.finishedSteps.containsKey("scarecrow_order_message_1")) {
                this.addTutorialStep(new MessageMenuStep("scarecrow_order_message_1", TutorialEvent.NPC_MESSAGE,
                        LanguageManager.getInstance().getStringByKey("tutorial.truck.big.ben.intro"), NpcMessageMenu.Npc.NPC_SCARECROW));
            }

            // finish_order_1 and finish_order_2 use the same event but different ids and text
            // keys, so each is recorded and skipped on its own.
            if (!this.finishedSteps.containsKey("finish_order_1")) {
                this.addTutorialStep(new FinishOrderStep("finish_order_1", TutorialEvent.FINISH_ORDER,
                        LanguageManager.getInstance().getStringByKey("tutorial.truck.small.ben.firstorder")));
            }

            if (!this.finishedSteps.containsKey("scarecrow_finish_order_message_1")) {
                this.addTutorialStep(new MessageMenuStep("scarecrow_finish_order_message_1", TutorialEvent.NPC_MESSAGE,
                        LanguageManager.getInstance().getStringByKey("tutorial.truck.big.ben.sent"), NpcMessageMenu.Npc.NPC_SCARECROW));
            }

            if (!this.finishedSteps.containsKey("collect_order")) {
                this.addTutorialStep(new CollectOrderStep("collect_order", TutorialEvent.COLLECT_ORDER,
                        LanguageManager.getInstance().getStringByKey("tutorial.truck.small.ben.wait")));
            }

            if (!this.finishedSteps.containsKey("finish_order_2")) {
                this.addTutorialStep(new FinishOrderStep("finish_order_2", TutorialEvent.FINISH_ORDER,
                        LanguageManager.getInstance().getStringByKey("tutorial.truck.small.ben.secondorder")));
            }

            if (!this.finishedSteps.containsKey("scarecrow_finish_order_message_2")) {
                this.addTutorialStep(new MessageMenuStep("scarecrow_finish_order_message_2", TutorialEvent.NPC_MESSAGE,
                        LanguageManager.getInstance().getStringByKey("tutorial.truck.big.ben.end"), NpcMessageMenu.Npc.NPC_SCARECROW));
            }
        }
    }

    /**
     * LevelFive
     */
    public static class LevelFiveGroup extends TutorialGroup {
        public LevelFiveGroup() {
            // Level range 5 to 5 in the main world; LevelFiveNpcGroup below has the same range, so
            // the level alone does not tell the two apart, only the group type does.
            super("LevelFiveGroup", 5, 5, GroupType.MAIN_WORLD);
        }

        @Override
        public void init(GroupData data) {
            super.init(data);
            if (!this.finishedSteps.containsKey("level_five_block")) {
                this.addTutorialStep(new BlockByLevelMenuStep("level_five_block", TutorialEvent.BLOCK_BY_LEVEL_UP_MENU, 5));
            }

            if (!this.finishedSteps.containsKey("npc_c_visit")) {
                // Two sub-steps, calling NPC C and touching it, under the single id npc_c_visit.
                MultiTutorialStep npcAVisitStep = new MultiTutorialStep("npc_c_visit");
                npcAVisitStep.addTutorialStep(new CallNpcStep("", TutorialEvent.CALL_NPC, CallNpcStep.NpcTarget.NPC_C));

                Tutorial subStep = new TouchObjectStep("", TutorialEvent.TOUCH_NPC_C,
                        LanguageManager.getInstance().getStringByKey("tutorial.friendvisit.small.ben.start"));
                npcAVisitStep.addTutorialStep(subStep);
                this.addTutorialStep(npcAVisitStep);
            }

            if (!this.finishedSteps.containsKey("visit_npc_world")) {
                // A scarecrow placed at the HOME target, then two UI event steps, all skipped or
                // replayed together under visit_npc_world.
                MultiTutorialStep npcAVisitStep = new MultiTutorialStep("visit_npc_world");

                Tutorial subStep = new PlaceScarecrowStep("", TutorialEvent.PLACE_SCARECROW,
                        LanguageManager.getInstance().getStringByKey("tutorial.friendvisit.small.ben.openbar"),
                        PlaceScarecrowStep.PositionTarget.HOME);
                npcAVisitStep.addTutorialStep(subStep);

                subStep = new UIEventStep("", TutorialEvent.OPEN_FRIEND_BAR);
                npcAVisitStep.addTutorialStep(subStep);

                subStep = new UIEventStep("", TutorialEvent.TAP_ON_NPC_PHOTO);
                npcAVisitStep.addTutorialStep(subStep);
                this.addTutorialStep(npcAVisitStep);
            }
        }
    }

    /**
     * LevelFiveNpcGroup
     */
    public static class LevelFiveNpcGroup extends TutorialGroup {
        public LevelFiveNpcGroup() {
            // Same level range 5 to 5 as LevelFiveGroup; only GroupType.NPC_WORLD sets it apart.
            super("LevelFiveNpcGroup", 5, 5, GroupType.NPC_WORLD);
        }

        /**
         * Its progress is kept under its own name in GroupData, so the step ids here can be
         * checked without touching the main-world group's record.
         */
        @Override
        public void init(GroupData data) {
            super.init(data);
            if (!this.finishedSteps.containsKey("npc_c_wellcome_1")) {
                this.addTutorialStep(new MessageMenuStep("npc_c_wellcome_1", TutorialEvent.NPC_MESSAGE,
                        LanguageManager.getInstance().getStringByKey("tutorial.friendvisit.big.dickey.welcome"), NpcMessageMenu.Npc.NPC_03));
            }

            if (!this.finishedSteps.containsKey("scarecrow_to_roadside_shop")) {
                // Points the scarecrow at the ROADSIDE_SHOP target, where the other placements in
                // this file use FARM_SLOT or HOME.
                this.addTutorialStep(new PlaceScarecrowStep("scarecrow_to_roadside_shop", TutorialEvent.PLACE_SCARECROW,
                        LanguageManager.getInstance().getStringByKey("tutorial.friendvisit.small.ben.tapshop"),
                        PlaceScarecrowStep.PositionTarget.ROADSIDE_SHOP));
            }

            if (!this.finishedSteps.containsKey("open_roadside_menu")) {
                this.addTutorialStep(new UIEventStep("open_roadside_menu", TutorialEvent.CLOSE_NPC_WORLD_ROADSIDEMENU));
            }

            if (!this.finishedSteps.containsKey("npc_c_wellcome_2")) {
                this.addTutorialStep(new MessageMenuStep("npc_c_wellcome_2", TutorialEvent.NPC_MESSAGE,
                        LanguageManager.getInstance().getStringByKey("tutorial.friendvisit.big.dickey.end"), NpcMessageMenu.Npc.NPC_03));
            }

        }
    }

    /**
     * LevelSixGroup
     */
    public static class LevelSixGroup extends TutorialGroup {
        public LevelSixGroup() {
            // Level range 6 to 6 in the main world.
            super("LevelSixGroup", 6, 6, GroupType.MAIN_WORLD);
        }

        @Override
        public void init(GroupData data) {
            super.init(data);
            if (!this.finishedSteps.containsKey("level_six_block")) {
                this.addTutorialStep(new BlockByLevelMenuStep("level_six_block", TutorialEvent.BLOCK_BY_LEVEL_UP_MENU, 6));
            }

            if (!this.finishedSteps.containsKey("scarecrow_buy_cow_house")) {
                // Passes 1.5f in the float form of the MessageMenuStep constructor, like the feed
                // mill message in the third group, which passes 1f.
                this.addTutorialStep(new MessageMenuStep("scarecrow_buy_cow_house", TutorialEvent.NPC_MESSAGE, 1.5f,
                        LanguageManager.getInstance().getStringByKey("tutorial.cow.big.ben.start"), NpcMessageMenu.Npc.NPC_SCARECROW));
            }

            if (!this.finishedSteps.containsKey("buy_cow_house")) {
                this.addTutorialStep(new BuyObjectStep("buy_cow_house", TutorialEvent.BUY_COW_HOUSE,
                        LanguageManager.getInstance().getStringByKey("tutorial.cow.small.ben.buy")));
            }

        }
    }

    /**
     * LevelSevenGroup
     */
    public static class LevelSevenGroup extends TutorialGroup {
        public LevelSevenGroup() {
            // Level range 7 to 7 in the main world.
            super("LevelSevenGroup", 7, 7, GroupType.MAIN_WORLD);
        }

        @Override
        public void init(GroupData data) {
            super.init(data);
            if (!this.finishedSteps.containsKey("level_seven_block")) {
                this.addTutorialStep(new BlockByLevelMenuStep("level_seven_block", TutorialEvent.BLOCK_BY_LEVEL_UP_MENU, 7));
            }

            if (!this.finishedSteps.containsKey("scarecrow_roadside_intro")) {
                this.addTutorialStep(new MessageMenuStep("scarecrow_roadside_intro", TutorialEvent.NPC_MESSAGE,
                        LanguageManager.getInstance().getStringByKey("tutorial.roadsidestore.big.ben.continue"), NpcMessageMenu.Npc.NPC_SCARECROW));
            }

            if (!this.finishedSteps.containsKey("open_roadside_shop_menu")) {
                // Touching the shop and closing its menu are bundled under one id, so a saved
                // open_roadside_shop_menu skips both sub-steps.
                MultiTutorialStep roadSideShopStep = new MultiTutorialStep("open_roadside_shop_menu");

                Tutorial subStep = new TouchObjectStep("", TutorialEvent.TOUCH_ROADSIDE_SHOP,
                        LanguageManager.getInstance().getStringByKey("tutorial.roadsidestore.small.ben.checkout"));
                roadSideShopStep.addTutorialStep(subStep);

                subStep = new UIEventStep("", TutorialEvent.CLOSE_ROADSIDEMENU);
                roadSideShopStep.addTutorialStep(subStep);

                this.addTutorialStep(roadSideShopStep);
            }

            if (!this.finishedSteps.containsKey("scarecrow_newspaper_intro")) {
                this.addTutorialStep(new MessageMenuStep("scarecrow_newspaper_intro", TutorialEvent.NPC_MESSAGE,
                        LanguageManager.getInstance().getStringByKey("tutorial.newspaper.big.ben.start"), NpcMessageMenu.Npc.NPC_SCARECROW));
            }

            if (!this.finishedSteps.containsKey("open_newspaper_menu")) {
                // Same two-part bundle for the newspaper stand: touch it, then close the
                // newspaper, recorded only as open_newspaper_menu.
                MultiTutorialStep newPaperStep = new MultiTutorialStep("open_newspaper_menu");

                Tutorial subStep = new TouchObjectStep("", TutorialEvent.TOUCH_NEWSPAPER_STAND,
                        LanguageManager.getInstance().getStringByKey("tutorial.newspaper.small.ben.open"));
                newPaperStep.addTutorialStep(subStep);

                subStep = new UIEventStep("", TutorialEvent.CLOSE_NEWSPAPER);
                newPaperStep.addTutorialStep(subStep);

                this.addTutorialStep(newPaperStep);
            }
        }
    }

}
