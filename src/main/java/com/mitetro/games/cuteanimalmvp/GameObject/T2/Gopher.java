/*
 * Gopher that pops up inside its owner ranch's footprint and hides again, driven by a two-state
 * gdx-ai state machine. It starts in DIVE and is hidden there. Each time its timer passes 4
 * seconds it has an even chance to jump out, provided the ranch has no animals. JUMP_OUT places it
 * near the ranch centre, plays idle once, and goes back to DIVE when that animation completes.
 * Each update runs the parent movement, then the state machine, then adds the frame time to the
 * timer.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T2;

import com.badlogic.gdx.ai.fsm.DefaultStateMachine;
import com.badlogic.gdx.ai.fsm.State;
import com.badlogic.gdx.ai.fsm.StateMachine;
import com.badlogic.gdx.ai.msg.Telegram;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import com.mitetro.games.cuteanimalmvp.GameObject.T1.FreerunObject;
import com.mitetro.games.cuteanimalmvp.Utils.GeneralUtils;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;

public class Gopher extends FreerunObject {

    private NewRanch owner;
    private boolean isVisible = false;
    private float timer = 0;

    private StateMachine<Gopher, GopherState> ai;

    public enum GopherState implements State<Gopher> {
        JUMP_OUT() {
            @Override
            public void enter(Gopher gopher) {
                gopher.onJumpOutAction();
            }
        },
        DIVE() {
            @Override
            public void enter(Gopher gopher) {
                gopher.onDiveAction();
                // Resets the timer on entering DIVE, so the 4 s wait counts from the moment it
                // hides.
                gopher.setTimer(0);
            }

            @Override
            public void update(Gopher gopher) {
                // Checked every frame. After 4 s the timer resets whether or not the gopher jumps,
                // so attempts come about every 4 s, and the owner's animal list is read only when
                // the random test passes.
                if(gopher.getTimer() > 4.f) {
                    gopher.setTimer(0);
                    if (Math.random() > 0.5 && gopher.getOwner().getAnimalList().size() == 0) {
                        gopher.getAI().changeState(JUMP_OUT);
                    }
                }
            }
        };

        /**
         * No-op defaults for the state methods that a state does not override.
         */
        @Override
        public void enter(Gopher entity) {}

        @Override
        public void update(Gopher entity) {}

        @Override
        public void exit(Gopher entity) {}

        @Override
        public boolean onMessage(Gopher entity, Telegram telegram) {
            return false;
        }
    }

    public Gopher() {
        this.worldObjectModelID = "gopher";
        createSpineSkinFromAssetManager("env_animal/gophers");
        // Loops idle until the first JUMP_OUT replaces it with a single play.
        spineAnimationState.setAnimation(0, "idle", true);
        setIsTouchable(false);
        // A 0.4 scale shrinks this object's footprint corners in update4Points.
        setTileSizeScale(0.4f);

        // The fields already start hidden with a zero timer, matching DIVE.
        ai = new DefaultStateMachine<Gopher, GopherState>(this, GopherState.DIVE);
    }

    public void setOwner(NewRanch owner) {
        this.owner = owner;
    }
    public NewRanch getOwner() {
        return this.owner;
    }
    public StateMachine<Gopher, GopherState> getAI() {
        return ai;
    }
    public void onJumpOutAction() {
        this.isVisible = true;
        Vector2 randomPos = Vector2Pool.obtainVec2();
        // Centre of the owner's diamond: the midpoint of the left and right x and of the top and
        // bottom y.
        randomPos.set((owner.getGridLeft().x + owner.getGridRight().x) * 0.5f,
            (owner.getGridTop().y + owner.getGridBottom().y) * 0.5f);
        // Adds a random offset: x in [-100, 100) and y in [-125, 75), so the gopher lands lower
        // more often than higher.
        randomPos.set(randomPos.x + ((float)Math.random() * 200 - 100),
            randomPos.y + ((float)Math.random() * 200 - 125));
        this.setPosition(randomPos.x, randomPos.y);

        this.setFlipX(Math.random() > 0.5 ? true : false);
        // Not looping, so complete fires when the single idle play ends and hands control back to
        // DIVE.
        spineAnimationState.setAnimation(0, "idle", false).setListener(new AnimationState.AnimationStateListener() {
            @Override
            public void interrupt(AnimationState.TrackEntry entry) {}
            @Override
            public void dispose(AnimationState.TrackEntry entry) {}
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                getAI().changeState(GopherState.DIVE);
            }
            @Override
            public void start(AnimationState.TrackEntry entry) {}
            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {}
            @Override
            public void end(AnimationState.TrackEntry entry) {}
        });
    }
    public void onDiveAction() {
        this.isVisible = false;
    }
    public void setTimer(float timer) {
        this.timer = timer;
    }
    public float getTimer() {
        return this.timer;
    }

    @Override
    public void update(float deltaTime) {
        super.update(deltaTime);
        // The state machine sees the timer before this frame's time is added.
        ai.update();
        timer += deltaTime;
    }

    @Override
    public void draw() {
        // A hidden gopher is still updated but is not drawn.
        if (isVisible) super.draw();
    }

    @Override
    public void createNewInstance() {
        // Each gopher is named with a fresh unique id.
        setName(GeneralUtils.createAUniqueID());
    }
}
