/*
 * Shows a full-screen speech panel beside one of four Spine-animated characters and reports to
 * TutorialManager when it is dismissed. The constructor builds the skeletons, animation states and
 * action objects once, and each opening reuses them. tryOpen clears all menus, picks the character
 * and sets the text. refresh then resizes the panel to fit the text, and initAnimation makes the
 * character rise and bounce into place before the panel grows from its bottom-left corner. A tap
 * closes the menu only once more than a second has passed since it opened.
 */
package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.Manager.tutorial.TutorialEvent;
import com.mitetro.games.cuteanimalmvp.Manager.tutorial.TutorialManager;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.uwsoft.editor.renderer.SceneLoader;
import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.scene2d.CompositeActor;
import com.badlogic.gdx.graphics.GL20;

public class NpcMessageMenu extends TableMenu {
    private static final String name = "NpcMessageMenu";
    private String message;
    /**
     * The character last chosen by setNpc.
     */
    Npc npc;

    private CompositeActor rootActor;
    /**
     * Time of the last tryOpen in milliseconds, used to ignore taps that arrive too soon.
     */
    private long openMenuTime = 0;

    private CompositeActor messagePanel;
    private Label messageText;

    /**
     * Sizes read once from the layout. setLabelTextSize sizes the panel relative to these so the
     * padding around the text stays the same.
     */
    private Vector2 messagePanelOriSize;
    private Vector2 messageTextOriSize;

    protected Skeleton npc01Skin;
    protected AnimationState npc01AnimationState;

    protected Skeleton npc02Skin;
    protected AnimationState npc02AnimationState;

    protected Skeleton npc03Skin;
    protected AnimationState npc03AnimationState;

    protected Skeleton npcScarecrowSkin;
    protected AnimationState npcScarecrowAnimationState;

    protected com.esotericsoftware.spine.utils.SkeletonActor npcSpineActor;
    /**
     * Scale captured before any animation. initAnimation overshoots to 1.2 times this value and
     * settles back on it.
     */
    private float npcScale;

    /**
     * The four selectable characters, each with a fixed id from 0 to 3 read through getValue.
     */
    public enum Npc {
        NPC_01(0),
        NPC_02(1),
        NPC_03(2),
        NPC_SCARECROW(3),
        ;
        private int id;
        Npc(int id) {
            this.id = id;
        }

        public int getValue() {
            return id;
        }
    }

    /**
     * These action objects are created once. initAnimation resets and refills them on every
     * opening instead of allocating new ones.
     */
    private ParallelAction npcAction;
    private MoveToAction npcMoveAction;
    private SequenceAction npcScaleAction;
    private ScaleToAction npcScaleUpAction;
    private ScaleToAction npcScaleDownAction;
    private DelayAction delayMessagePanelAction;
    private ScaleToAction messagePanelScaleAction;
    private SequenceAction messagePanelAction;

    public NpcMessageMenu(SceneLoader sceneLoader) {
        super(sceneLoader);
        this.setName(name);
        canBeForceRemove = true;

        CompositeItemVO vo = sceneLoader.loadVoFromLibrary(name);
        rootActor = new CompositeActor(vo, sceneLoader.getRm());

        rootActor.setWidth(1920);
        rootActor.setHeight(1080);

        float scale = getMenuFitScale(rootActor, GlobalVariable.deviceType);
        rootActor.setScale(scale);
        // The table takes the scaled size of the layout and anchors its content at the bottom-left
        // corner.
        this.setSize(rootActor.getWidth() * scale, rootActor.getHeight() * scale);
        left().bottom();
        this.add(rootActor);

        messagePanel = (CompositeActor) rootActor.getItem("message_panel");
        // A bottom-left origin makes the panel's scale animation grow out of that corner.
        messagePanel.setOrigin(0, 0);

        messageText = (Label) messagePanel.getItem("message_text");

        messagePanelOriSize = new Vector2();
        messagePanelOriSize.set(messagePanel.getWidth(), messagePanel.getHeight());

        messageTextOriSize = new Vector2();
        messageTextOriSize.set(messageText.getWidth(), messageText.getHeight());

        // npc_spine in the layout only marks where the character goes. Its position is kept, the
        // item is removed, and a SkeletonActor is placed at that point instead.
        float x = rootActor.getItem("npc_spine").getX();
        float y = rootActor.getItem("npc_spine").getY();
        rootActor.removeActor(rootActor.getItem("npc_spine"));

        // Each character gets its own skeleton and animation state, mirrored horizontally, from
        // assets that must already be loaded in the game's AssetManager.
        com.esotericsoftware.spine.SkeletonData spineData = ((FarmGame)Gdx.app.getApplicationListener()).getAssetManager().get("npc/npc_a_ui", com.esotericsoftware.spine.SkeletonData.class);
        com.esotericsoftware.spine.AnimationStateData spineStateData = new com.esotericsoftware.spine.AnimationStateData(spineData);
        npc01Skin = new Skeleton(spineData);
        npc01Skin.setFlipX(true);
        npc01AnimationState = new AnimationState(spineStateData);

        spineData = ((FarmGame)Gdx.app.getApplicationListener()).getAssetManager().get("npc/npc_b_ui", com.esotericsoftware.spine.SkeletonData.class);
        spineStateData = new com.esotericsoftware.spine.AnimationStateData(spineData);
        npc02Skin = new Skeleton(spineData);
        npc02Skin.setFlipX(true);
        npc02AnimationState = new AnimationState(spineStateData);

        spineData = ((FarmGame)Gdx.app.getApplicationListener()).getAssetManager().get("npc/npc_c_ui", com.esotericsoftware.spine.SkeletonData.class);
        spineStateData = new com.esotericsoftware.spine.AnimationStateData(spineData);
        npc03Skin = new Skeleton(spineData);
        npc03Skin.setFlipX(true);
        npc03AnimationState = new AnimationState(spineStateData);

        spineData = ((FarmGame)Gdx.app.getApplicationListener()).getAssetManager().get("npc/scarecrow_ui", com.esotericsoftware.spine.SkeletonData.class);
        spineStateData = new com.esotericsoftware.spine.AnimationStateData(spineData);
        npcScarecrowSkin = new Skeleton(spineData);
        npcScarecrowSkin.setFlipX(true);
        npcScarecrowAnimationState = new AnimationState(spineStateData);

        // The actor starts as the first character looping idle, and setNpc later swaps its
        // skeleton and state.
        npcSpineActor = new com.esotericsoftware.spine.utils.SkeletonActor(UserInterfaceStage.getInstance().getSkeletonMeshRenderer(), npc01Skin, npc01AnimationState);
        npcSpineActor.setPosition(x, y);
        npcSpineActor.getAnimationState().setAnimation(0, "idle", true);
        npcSpineActor.setWidth(300);
        npcSpineActor.setHeight(600);
        npcScale = npcSpineActor.getScaleX();
        rootActor.addActor(npcSpineActor);

        npcAction = new ParallelAction();
        npcMoveAction = new MoveToAction();
        npcScaleAction = new SequenceAction();
        npcScaleUpAction = new ScaleToAction();
        npcScaleDownAction = new ScaleToAction();
        // The 0.45 s delay starts the panel after the character's 0.4 s rise and its 0.32 + 0.08 s
        // bounce have finished.
        delayMessagePanelAction = new DelayAction(0.44f + 0.01f);
        messagePanelScaleAction = new ScaleToAction();
        messagePanelAction = new SequenceAction();

        this.setPosition(0, 0);
        addTouchEvent();
    }

    public static void tryOpen(Npc npc, String message) {
        NpcMessageMenu npcMessageMenu = UserInterfaceStage.getInstance().getNpcMessageMenu();

        // Every menu on the stage is removed before this one is set up and added.
        UserInterfaceStage.getInstance().removeAllMenu();

        npcMessageMenu.setNpc(npc);
        npcMessageMenu.setMessage(message);
        npcMessageMenu.refresh();

        UserInterfaceStage.getInstance().addBlackScreen();
        UserInterfaceStage.getInstance().addActor(npcMessageMenu);

        npcMessageMenu.initAnimation();

        // Stamped after the animation starts. The touch listener measures the elapsed time against
        // this value.
        npcMessageMenu.openMenuTime = System.currentTimeMillis();
    }

    @Override
    public void refresh() {
        setLabelTextSize(messageTextOriSize.x, messageTextOriSize.y);
        messageText.setText(message);
        if(messageText.getPrefHeight() > messageTextOriSize.y) {
            setLabelTextSize(messageTextOriSize.x, messageText.getPrefHeight());
            messageText.setText(message);
        }
        // Restarts the idle loop on track 0 of the animation state that setNpc picked.
        npcSpineActor.getAnimationState().setAnimation(0, "idle", true);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Flushes whatever the batch holds before the menu draws. Afterwards it ends the batch and
        // resets blending to standard alpha before beginning again, so later actors draw with that
        // blend function.
        batch.end();
        batch.begin();
        super.draw(batch, parentAlpha);
        batch.end();
        // GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        batch.begin();
    }

    @Override
    public void closeMenu() {
        // After the base close, notifies TutorialManager that the NPC message was dismissed, with
        // no extra data.
        super.closeMenu();
        TutorialManager.getInstance().onEvent(TutorialEvent.NPC_MESSAGE, null);
    }

    public void addTouchEvent() {
        this.addListener(new InputListener() {
            @Override
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                // Returning true makes scene2d deliver the following touchUp to this listener.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Taps within the first 1000 ms after tryOpen are ignored, so a quick tap cannot
                // dismiss the message as it appears. After that, lifting any pointer anywhere on
                // the menu closes it.
                if(System.currentTimeMillis()-openMenuTime > 1000) {
                    closeMenu();
                }
            }
        });
    }

    public void initAnimation() {
        // Clearing the actions first keeps a still-running opening from an earlier show from
        // competing with the new one.
        npcSpineActor.clearActions();
        // The character starts one full height below its row at scale 0. The move keeps its x and
        // brings y to 0 over 0.4 s with a sine ease.
        npcSpineActor.setY(-1 * npcSpineActor.getHeight());
        npcMoveAction.reset();
        npcMoveAction.setX(npcSpineActor.getX());
        npcMoveAction.setY(0);
        npcMoveAction.setInterpolation(Interpolation.sine);
        npcMoveAction.setDuration(0.4f);

        npcSpineActor.setScale(0, 0);
        // Scales up to 1.2 × npcScale over 0.32 s, then down to npcScale over 0.08 s. This bounce
        // ends together with the 0.4 s move.
        npcScaleUpAction.reset();
        npcScaleUpAction.setScale(npcScale * 1.2f);
        npcScaleUpAction.setDuration(0.32f);
        npcScaleDownAction.reset();
        npcScaleDownAction.setScale(npcScale);
        npcScaleDownAction.setDuration(0.08f);
        // Resetting a SequenceAction or ParallelAction also drops its child actions, so re-adding
        // the children does not stack them across openings.
        npcScaleAction.reset();
        npcScaleAction.addAction(npcScaleUpAction);
        npcScaleAction.addAction(npcScaleDownAction);

        npcAction.reset();
        npcAction.addAction(npcMoveAction);
        npcAction.addAction(npcScaleAction);
        npcSpineActor.addAction(npcAction);

        messagePanel.clearActions();
        // The panel is hidden at scale 0, waits, then grows to full size over 0.4 s.
        messagePanel.setScale(0);
        delayMessagePanelAction.reset();
        messagePanelScaleAction.reset();
        messagePanelScaleAction.setScale(1);
        messagePanelScaleAction.setDuration(0.4f);
        messagePanelAction.reset();
        messagePanelAction.addAction(delayMessagePanelAction);
        messagePanelAction.addAction(messagePanelScaleAction);
        messagePanel.addAction(messagePanelAction);
    }

    /**
     * Swaps the skeleton and animation state on the single actor. A null npc matches no branch and
     * leaves the previous character in place.
     */
    public void setNpc(Npc npc) {
        this.npc = npc;
        if(npc == Npc.NPC_01) {
            npcSpineActor.setSkeleton(npc01Skin);
            npcSpineActor.setAnimationState(npc01AnimationState);
        } else if(npc == Npc.NPC_02) {
            npcSpineActor.setSkeleton(npc02Skin);
            npcSpineActor.setAnimationState(npc02AnimationState);
        } else if(npc == Npc.NPC_03) {
            npcSpineActor.setSkeleton(npc03Skin);
            npcSpineActor.setAnimationState(npc03AnimationState);
        } else if(npc == Npc.NPC_SCARECROW){
            npcSpineActor.setSkeleton(npcScarecrowSkin);
            npcSpineActor.setAnimationState(npcScarecrowAnimationState);
        }
    }

    public void setMessage(String message) {
        this.message = message;
    }


    /**
     * Gives the text label the requested size. The panel and its panel image get the layout panel
     * size plus the change in text size, e.g. a 800 × 300 panel around 700 × 200 text, called with
     * 700 × 260, becomes 800 × 360.
     */
    public void setLabelTextSize(float width, float height) {
        messageText.setSize(width, height);

        messagePanel.setSize(messagePanelOriSize.x - messageTextOriSize.x + width,
                messagePanelOriSize.y - messageTextOriSize.y + height);
        ((com.badlogic.gdx.scenes.scene2d.ui.Image)messagePanel.getItem("panel")).setSize(messagePanelOriSize.x - messageTextOriSize.x + width,
                messagePanelOriSize.y - messageTextOriSize.y + height);
    }
}
