/*
 * Shows one achievement as a row: title, a description with the current tier's target, reward
 * amounts, a progress bar or claim button, and three tier award icons. refresh reads the player's
 * entry from AchievementManager and the per-tier table from StaticDataManager, then redraws all of
 * these. The row adds no listeners of its own; AchievementMenu calls touchDown, touchDragged and
 * touchUp. The isClaimBtnTouched and isAwardBtnTouched flags record which button a gesture began
 * on, from down through drag to up. Releasing on the claim button asks AchievementManager to pay
 * the reward, and then the row redraws.
 */
package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.mitetro.games.cuteanimalmvp.Data.AchievementData;
import com.mitetro.games.cuteanimalmvp.Data.AchievementEntry;
import com.mitetro.games.cuteanimalmvp.Data.AchievementStaticData;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.Manager.AchievementManager;
import com.mitetro.games.cuteanimalmvp.Manager.LanguageManager;
import com.mitetro.games.cuteanimalmvp.Manager.StaticDataManager;
import com.mitetro.games.cuteanimalmvp.UI.ButtonComponent.GameButton;
import com.mitetro.games.cuteanimalmvp.Utils.GeneralUtils;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;
import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.resources.IResourceRetriever;
import com.uwsoft.editor.renderer.scene2d.CompositeActor;

import java.util.Map;

class AchievementMenuItem extends CompositeActor {
    /**
     * Package-private id, used for the language keys, the data lookups and the names given to the
     * button actors.
     */
    String achievementId;

    private CompositeActor rewardActor;
    private CompositeActor expBarActor;
    /**
     * Full designed width of the inner bar, read before refresh ever shrinks it; it is the base
     * for the progress fraction.
     */
    private float barDesignWidth;
    private CompositeActor claimBtnActor;
    private GameButton claimBtn;
    private CompositeActor[] awardBtnActor;
    private GameButton[] awardBtn;

    private boolean[] isTierCompleted;

    private boolean isClaimBtnTouched = false;
    private boolean[] isAwardBtnTouched;

    public AchievementMenuItem(CompositeItemVO vo, IResourceRetriever rm, String achievementId) {
        super(vo, rm);

        this.achievementId = achievementId;
        rewardActor = (CompositeActor)getItem("reward_panel");
        expBarActor = (CompositeActor)getItem("expbar");
        barDesignWidth = expBarActor.getItem("expbar").getWidth();
        claimBtnActor = (CompositeActor)getItem("claim_btn");
        claimBtn = new GameButton(claimBtnActor);
        // Naming the button and each of its children with the id lets AchievementMenu map a hit on
        // any of them back to this row.
        claimBtnActor.setName(achievementId);
        isClaimBtnTouched = false;
        for (Actor actor : claimBtnActor.getChildren())
            actor.setName(achievementId);

        // Three tiers; index i holds the actor named award_btn_ plus i + 1.
        awardBtnActor = new CompositeActor[3];
        awardBtn = new GameButton[3];
        isTierCompleted = new boolean[3];
        isAwardBtnTouched = new boolean[3];
        for (int i = 0; i < awardBtnActor.length; ++i) {
            awardBtnActor[i] = (CompositeActor)getItem("award_btn_" + (i + 1));
            awardBtn[i] = new GameButton(awardBtnActor[i]);
            awardBtnActor[i].setName(achievementId);
            isAwardBtnTouched[i] = false;
            for (Actor actor : awardBtnActor[i].getChildren())
                actor.setName(achievementId);
        }

        refresh();
    }

    public void refresh() {
        // Press state is cleared and the claim button hidden first, so when a lookup below is
        // missing the row keeps no stale pressed or claimable state and the gap is only logged.
        claimBtnActor.setVisible(false);
        claimBtn.reset();
        isClaimBtnTouched = false;
        for (int i = 0; i < awardBtnActor.length; ++i) {
            awardBtn[i].reset();
            isAwardBtnTouched[i] = false;
        }

        AchievementData achievementData = AchievementManager.getInstance().getAchievementData();
        AchievementEntry entry = achievementData.getAchievementEntry(achievementId);
        Map<String, AchievementStaticData> achievementStaticDatas = StaticDataManager.getInstance().getAchievementStaticDatas();
        AchievementStaticData staticData = achievementStaticDatas.get(achievementId);

        if (achievementData == null) {
            GeneralUtils.log("achievementData is null");
        }
        else if (entry == null){
            GeneralUtils.log("entry is null");
        }
        else if (achievementStaticDatas == null) {
            GeneralUtils.log("achievementStaticDatas is null");
        }
        else if (staticData == null) {
            GeneralUtils.log("staticData is null");
        }
        else {
            // tier is one-based, so it is shifted down to index datas and capped at the last of
            // three entries; tier 1 reads index 0, and tier 4 would read index 2.
            int currentTier = entry.tier - 1;
            if (currentTier >= 3)
                currentTier = 2;

            int exp = staticData.datas.get(currentTier).exp;
            int pcoinReward = staticData.datas.get(currentTier).reward_premium_coin;
            int amount = staticData.datas.get(currentTier).amount;
            int currentCount = entry.count;
            int currentTier2 = entry.tier;
            boolean isClaimed = (entry.is_claimed == 1);

            Label titleText = (Label)getItem("title_text");
            titleText.setText(LanguageManager.getInstance().getStringByKey(achievementId + ".title"));
            String descriptionHead = LanguageManager.getInstance().getStringByKey(achievementId + ".description.head");
            String descriptionTail = LanguageManager.getInstance().getStringByKey(achievementId + ".description.tail");
            Label descriptionText = (Label)getItem("description_text");
            descriptionText.setText(descriptionHead + " " + amount + " " + descriptionTail);
            Label expText = (Label)rewardActor.getItem("exp_text");
            expText.setText(String.valueOf(exp));
            Label pcoinText = (Label)rewardActor.getItem("pcoin_text");
            pcoinText.setText(String.valueOf(pcoinReward));

            Actor innerExpBar = expBarActor.getItem("expbar");
            // Progress is clamped to between a tenth of the bar and the full bar: 3 of 10 gives 30
            // percent, 0 still shows 10 percent, and 15 of 10 stops at full width.
            innerExpBar.setWidth(barDesignWidth * MathUtils.clamp((float)currentCount/(float)amount, 0.1f, 1f));
            Label expCountText = (Label)expBarActor.getItem("exp_text");
            expCountText.setText(currentCount + "/" + amount);

            boolean isCompleted = currentCount >= amount ;
            // The claim button replaces the bar only while the current tier's target is reached
            // and not yet claimed.
            if ((!isClaimed) && (entry.count >= amount)) {
                claimBtnActor.setVisible(true);
                expBarActor.setVisible(false);
            }
            else {
                claimBtnActor.setVisible(false);
                expBarActor.setVisible(true);
            }

            // The one-based tier is passed here, not the capped index.
            updateTier(currentTier2, isCompleted);
        }
    }

    /**
     * Marks tiers done by their one-based number: every tier below currentTier is done, and
     * currentTier itself only when its target is met. With tier 2 not completed only the first
     * icon lights; with tier 2 completed the first two light.
     */
    public void updateTier(int currentTier, boolean isCompleted) {
        for (int i = 0; i < awardBtnActor.length; ++ i) {
            if ((i < currentTier - 1) || ((i == currentTier - 1) && (isCompleted))) {
                isTierCompleted[i] = true;
                awardBtnActor[i].getItem("award_icon").setVisible(true);
                awardBtnActor[i].getItem("award_icon_off").setVisible(false);
            }
            else {
                isTierCompleted[i] = false;
                awardBtnActor[i].getItem("award_icon").setVisible(false);
                awardBtnActor[i].getItem("award_icon_off").setVisible(true);
            }
        }
    }

    /**
     * Tests the position read from Gdx.input rather than the event's x and y. Points on the edge
     * count as a miss.
     */
    public boolean isBtnHit(CompositeActor btnActor) {
        // screenToLocalCoordinates converts the pooled vector in place, so freeing touchCoord
        // returns the obtained vector on both paths.
        Vector2 touchCoord = btnActor.screenToLocalCoordinates(Vector2Pool.obtainVec2().set(Gdx.input.getX(), Gdx.input.getY()));
        if (touchCoord.x > 0 && touchCoord.y > 0 && touchCoord.x < btnActor.getWidth() && touchCoord.y < btnActor.getHeight()) {
            Vector2Pool.freeVec2(touchCoord);
            return true;
        }
        else {
            Vector2Pool.freeVec2(touchCoord);
            return false;
        }
    }

    public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
        // Past this check every path returns true, so the menu keeps forwarding drag and up even
        // when no button was hit.
        if (pointer > 0)
            return false;

        // The claim button is tested first, and only while visible; the award buttons are tested
        // whether or not they are visible.
        if (claimBtnActor.isVisible() && isBtnHit(claimBtnActor)) {
            claimBtn.pressDownAction();
            isClaimBtnTouched = true;
            return true;
        }
        else {
            for (int i = 0; i < awardBtnActor.length; ++i) {
                if (isBtnHit(awardBtnActor[i])) {
                    awardBtn[i].pressDownAction();
                    isAwardBtnTouched[i] = true;

                    // Opens a detail box at the award button and fills its text with that tier's
                    // target, taken from datas index i.
                    DetailBoxMenu.tryOpen(awardBtnActor[i], "", false, false);
                    DetailBoxMenu detailBoxMenu = UserInterfaceStage.getInstance().getDetailBoxMenu();
                    if (detailBoxMenu != null) {
                        AchievementStaticData staticData = StaticDataManager.getInstance().getAchievementStaticDatas().get(achievementId);
                        detailBoxMenu.setDescriptionText(LanguageManager.getInstance().getStringByKey(achievementId + ".description.head") + " "
                                + Integer.toString(staticData.datas.get(i).amount) + " "
                                + LanguageManager.getInstance().getStringByKey(achievementId + ".description.tail"));
                    }
                    return true;
                }
            }
        }
        return true;
    }

    public void touchDragged(InputEvent event, float x, float y, int pointer) {
        // Only the first pressed award button in index order follows the drag.
        if (!isClaimBtnTouched) {
            for (int i = 0; i < awardBtnActor.length; ++i) {
                if (isAwardBtnTouched[i]) {
                    // The position comes from Gdx.input, so the x and y passed in are not used.
                    Vector2 stageCoord = Vector2Pool.obtainVec2().set(Gdx.input.getX(), Gdx.input.getY());
                    Vector2 localCoord = awardBtnActor[i].screenToLocalCoordinates(stageCoord);
                    awardBtn[i].dragAction(localCoord.x, localCoord.y);
                    break;
                }
            }
        }
        else {
            Vector2 stageCoord = Vector2Pool.obtainVec2().set(Gdx.input.getX(), Gdx.input.getY());
            Vector2 localCoord = claimBtn.getRoot().screenToLocalCoordinates(stageCoord);
            claimBtn.dragAction(localCoord.x, localCoord.y);
        }
    }

    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // Any open detail box closes on every release, whatever button began the gesture.
        DetailBoxMenu detailBoxMenu = UserInterfaceStage.getInstance().getDetailBoxMenu();
        if (detailBoxMenu != null)
            detailBoxMenu.closeMenu();

        if (!isClaimBtnTouched) {
            for (int i = 0; i < awardBtnActor.length; ++i) {
                // Releasing an award button only restores its look; it triggers no action.
                if (isAwardBtnTouched[i]) {
                    awardBtn[i].pressUpAction();
                    isAwardBtnTouched[i] = false;
                    break;
                }
            }
        }
        else {
            claimBtn.pressUpAction();
            isClaimBtnTouched = false;

            Vector2 stageCoord = Vector2Pool.obtainVec2().set(Gdx.input.getX(), Gdx.input.getY());
            Vector2 localCoord = claimBtn.getRoot().screenToLocalCoordinates(stageCoord);
            // The claim counts only when the finger is released strictly inside the button, the
            // same edge rule isBtnHit uses.
            if (localCoord.x > 0 && localCoord.x < claimBtn.getRoot().getWidth()
                    && localCoord.y > 0 && localCoord.y < claimBtn.getRoot().getHeight()) {
                // The reward gets the row's centre, converted from local to stage and then to
                // screen coordinates; cpy hands the stage conversion a separate vector.
                Vector2 worldCoord = localToStageCoordinates(new Vector2(getWidth() * 0.5f, getHeight() * 0.5f));
                AchievementManager.getInstance().claimAchievementReward(achievementId, UserInterfaceStage.getInstance().stageToScreenCoordinates(worldCoord.cpy()));
            }
            Vector2Pool.freeVec2(localCoord);

            // Redrawing shows the new state after a claim, or just clears the pressed look when
            // the finger left the button.
            refresh();
        }
    }
}
