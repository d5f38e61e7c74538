/*
 * Shows a modal tutorial panel with a localized title, a Spine animation and a confirm button that
 * closes it. tryOpen is the entry point: it clears the other menus, stores the content, refreshes
 * the title and the hidden button, adds the panel over a black screen and then starts the
 * animation. The constructor builds the panel once and replaces a placeholder item with a single
 * SkeletonActor. That actor's skeleton and animation state are swapped for each content value from
 * a prebuilt map. The confirm button stays hidden until the first play-through ends, and releasing
 * a press inside it closes the panel and reports a tutorial event.
 */
package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.esotericsoftware.spine.Skeleton;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.Manager.LanguageManager;
import com.mitetro.games.cuteanimalmvp.Manager.tutorial.TutorialEvent;
import com.mitetro.games.cuteanimalmvp.Manager.tutorial.TutorialManager;
import com.mitetro.games.cuteanimalmvp.UI.ButtonComponent.GameButton;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.uwsoft.editor.renderer.SceneLoader;
import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.scene2d.CompositeActor;

import java.util.HashMap;

public class TutorialMenu extends TableMenu {
    private static final String name = "TutorialMenu";
    private CompositeActor rootActor;

    private CompositeActor titleActor;

    private CompositeActor confirmBtnActor;
    private GameButton confirmBtn;

    private TutorialContent curTutorialContent;
    private HashMap<TutorialContent, TutorialAnimation> tutorialAnimationList;
    private com.esotericsoftware.spine.utils.SkeletonActor tutorialSpineActor;

    /**
     * refresh reads curTutorialContent, so setTutorialContent must run before it;
     * playTutorialAnimation runs last, after the menu is on the stage.
     */
    public static void tryOpen(TutorialContent content) {
        TutorialMenu tutorialMenu = UserInterfaceStage.getInstance().getTutorialMenu();

        UserInterfaceStage.getInstance().removeAllMenu();
        tutorialMenu.setTutorialContent(content);
        tutorialMenu.refresh();

        UserInterfaceStage.getInstance().addBlackScreen();
        UserInterfaceStage.getInstance().addActor(tutorialMenu);

        tutorialMenu.initAnimation(tutorialMenu.getScaleX() * 0.5f, tutorialMenu.getScaleX());

        tutorialMenu.playTutorialAnimation(content);
    }

    public TutorialMenu(SceneLoader sl) {
        super(sl);

        setName(name);
        canBeForceRemove = false;

        // Loads the layout stored under the menu's name and centres its origin, so the fit scale
        // resizes it about its middle.
        CompositeItemVO vo = sl.loadVoFromLibrary(name);
        rootActor = new CompositeActor(vo, sl.getRm());
        rootActor.setOriginX(rootActor.getWidth() / 2f);
        rootActor.setOriginY(rootActor.getHeight() / 2f);
        rootActor.setScale(TableMenu.getMenuFitScale(rootActor, GlobalVariable.deviceType));
        add(rootActor);

        titleActor = (CompositeActor) rootActor.getItem("title_wood");
        confirmBtnActor = (CompositeActor) rootActor.getItem("confirm_btn");


        confirmBtn = new GameButton(confirmBtnActor);
        // The "tutorial_spine" item only marks a position: its coordinates are read, the item is
        // removed, and the SkeletonActor is placed there instead.
        float tutorialSpinePosX = rootActor.getItem("tutorial_spine").getX();
        float tutorialSpinePosY = rootActor.getItem("tutorial_spine").getY();
        rootActor.removeActor(rootActor.getItem("tutorial_spine"));

        tutorialAnimationList = new HashMap<>();
        // Harvest and Seed share one TutorialAnimation instance, as do BuyAnimal and Collect, so
        // each pair reuses one Skeleton and AnimationState; AddProduction and BuyBakery get
        // separate instances built from the same asset.
        TutorialAnimation harvestSeedAnimation = new TutorialAnimation("tutorial/tutorial_001-002");
        TutorialAnimation multiplyAnimation = new TutorialAnimation("tutorial/tutorial_farm");
        TutorialAnimation buyAnimalCollectAnimation = new TutorialAnimation("tutorial/tutorial_003-005");
        TutorialAnimation ingredientBakingAnimation = new TutorialAnimation("tutorial/tutorial_006");
        TutorialAnimation buyBakeryAnimation = new TutorialAnimation("tutorial/tutorial_006");

        tutorialAnimationList.put(TutorialContent.Harvest, harvestSeedAnimation);
        tutorialAnimationList.put(TutorialContent.Seed, harvestSeedAnimation);
        tutorialAnimationList.put(TutorialContent.Multiply, multiplyAnimation);
        tutorialAnimationList.put(TutorialContent.BuyAnimal, buyAnimalCollectAnimation);
        tutorialAnimationList.put(TutorialContent.Collect, buyAnimalCollectAnimation);
        tutorialAnimationList.put(TutorialContent.AddProduction, ingredientBakingAnimation);
        tutorialAnimationList.put(TutorialContent.BuyBakery, buyBakeryAnimation);

        // Starts the actor on Harvest's skeleton and state, looping Harvest's animation, until
        // playTutorialAnimation swaps in another pair.
        tutorialSpineActor = new com.esotericsoftware.spine.utils.SkeletonActor(
                UserInterfaceStage.getInstance().getSkeletonMeshRenderer(),
                tutorialAnimationList.get(TutorialContent.Harvest).getSkin(),
                tutorialAnimationList.get(TutorialContent.Harvest).getAnimation()
        );
        tutorialSpineActor.getAnimationState().setAnimation(0, TutorialContent.Harvest.getAnimationKey(), true);
        rootActor.addActor(tutorialSpineActor);
        tutorialSpineActor.setPosition(tutorialSpinePosX, tutorialSpinePosY);

        setPosition(GlobalVariable.graphicWidth / 2, GlobalVariable.graphicHeight / 2);

        addTouchEvent();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Resets the batch to standard alpha blending after the menu and its skeleton are drawn,
        // so later drawing does not carry over a blend mode left by the skeleton renderer.
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
    }

    @Override
    public void refresh() {

        // Each opening starts with the button reset and hidden; playTutorialAnimation shows it
        // again after the animation's first play, or at once when there is no animation.
        confirmBtn.reset();
        confirmBtnActor.setVisible(false);

        // The title key comes from curTutorialContent, so this needs content to have been set.
        String titleText = LanguageManager.getInstance().getStringByKey(curTutorialContent.getTitleKey());
        ((Label) titleActor.getItem("title_text")).setText(titleText);
    }

    public void addTouchEvent() {
        // The body listener only applies DragListener's default touch-down handling, and no menu
        // behaviour runs on these touches.
        rootActor.addListener(new DragListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                return super.touchDown(event, x, y, pointer, button);

            }
        });

        confirmBtn.getRoot().addListener(new DragListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Touches from any pointer other than the first are refused, so only one finger
                // drives the button.
                if (pointer > 0) {
                    return false;
                }
                confirmBtn.pressDownAction();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                confirmBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                confirmBtn.pressUpAction();
                // Closing needs the release to fall inside the button, so sliding off before
                // lifting cancels the press.
                if (confirmBtn.isTouchInside(x, y)) {
                    closeMenu();
                }
            }
        });
    }

    public void setTutorialContent(TutorialContent contentResId) {
        curTutorialContent = contentResId;
    }

    public void playTutorialAnimation(TutorialContent contentResId) {
        // Every enum value has a map entry, so this early return is reached only for a null
        // argument.
        TutorialAnimation tutorialAnimation = tutorialAnimationList.get(contentResId);
        if (tutorialAnimation == null) {
            return;
        }
        // Points the single actor at this content's skeleton and state; content values sharing a
        // TutorialAnimation also share its pose and track state.
        tutorialSpineActor.setSkeleton(tutorialAnimation.getSkin());
        tutorialSpineActor.setAnimationState(tutorialAnimation.getAnimation());

        // An empty key, used by Multiply, sets no track and shows the button at once.
        if (!contentResId.getAnimationKey().equals("")) {
            final String animationKey = contentResId.getAnimationKey();
            com.esotericsoftware.spine.AnimationState.TrackEntry trackEntry = tutorialSpineActor.getAnimationState().setAnimation(0, animationKey, false);

            // Play once, then show the confirm button and loop the animation
            SequenceAction sequence = Actions.sequence();
            // getAnimationEnd gives the animation's end time in seconds, so for a 3 s animation
            // the button appears 3 s after the panel opens.
            sequence.addAction(Actions.delay(trackEntry.getAnimationEnd()));
            sequence.addAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    confirmBtnActor.setVisible(true);
                    // Sets the same animation on track 0 again with looping on, so it keeps
                    // playing while the button is shown.
                    tutorialSpineActor.getAnimationState().setAnimation(0, animationKey, true);
                }
            }));
            // The sequence runs on the menu itself, so it advances only while the stage updates
            // the menu.
            addAction(sequence);
        } else {
            confirmBtnActor.setVisible(true);
        }
    }


    @Override
    public void closeMenu() {
        super.closeMenu();
        // After the base class closes the menu, this reports SPINE_ANIMATION to the tutorial
        // manager with no payload.
        TutorialManager.getInstance().onEvent(TutorialEvent.SPINE_ANIMATION, null);
    }

    /**
     * Pairs one Skeleton with one AnimationState built from SkeletonData that must already be
     * loaded in the game's AssetManager; AssetManager.get throws if it is not.
     */
    private static class TutorialAnimation {
        Skeleton skin;
        com.esotericsoftware.spine.AnimationState animation;

        TutorialAnimation(String skinName) {
            com.esotericsoftware.spine.SkeletonData skeletonData = ((FarmGame) Gdx.app.getApplicationListener()).getAssetManager()
                    .get(skinName, com.esotericsoftware.spine.SkeletonData.class);
            com.esotericsoftware.spine.AnimationStateData animationData =
                    new com.esotericsoftware.spine.AnimationStateData(skeletonData);
            skin = new Skeleton(skeletonData);
            animation = new com.esotericsoftware.spine.AnimationState(animationData);
        }

        public Skeleton getSkin() {
            return skin;
        }

        public com.esotericsoftware.spine.AnimationState getAnimation() {
            return animation;
        }
    }

    /**
     * Each value holds a localization key for the title and the name of the Spine animation to
     * play; an empty name means no animation is started.
     */
    public static enum TutorialContent {
        Harvest("tutorial.farm.movie.harvest", "tutorial-001"),
        Seed("tutorial.farm.movie.seed", "tutorial-002"),
        Multiply("tutorial.farm.movie.multiply", ""),
        BuyAnimal("tutorial.ranch.movie.buyChicken", "tutorial-004"),
        Collect("tutorial.ranch.movie.collect", "tutorial-005"),
        AddProduction("tutorial.bakery.movie.bake", "tutorial-006"),
        BuyBakery("tutorial.bakery.movie.bakery", "tutorial-007");

        private String titleKey;
        private String animationKey;

        private TutorialContent(String titleKey, String animationKey) {
            this.titleKey = titleKey;
            this.animationKey = animationKey;
        }

        public String getTitleKey() {
            return titleKey;
        }

        public String getAnimationKey() {
            return animationKey;
        }
    }

}
