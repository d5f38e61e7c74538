package com.mitetro.games.cuteanimalmvp;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;

import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;
import com.mitetro.games.cuteanimalmvp.Manager.FriendDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.StaticDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.UserDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.WorldObjectManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.IntBuffer;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import standin.DesktopLauncher;
import standin.GameServer;

import static org.mockito.AdditionalAnswers.delegatesTo;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

/**
 * Test helper: the game started as DesktopLauncher starts it, on libGDX's headless backend with a
 * GL that answers only compile and link status, against the server stand-in on a free port.
 */
public class HeadlessGame {
    public final GameServer server;
    public final FarmGame game;
    public final HeadlessApplication app;

    public HeadlessGame() throws Exception {
        this(() -> { });
    }

    /** beforeStart runs once the platform tools are in place, before the game starts. */
    public HeadlessGame(Runnable beforeStart) throws Exception {
        server = new GameServer(Paths.get(System.getProperty("basedir", "."), "stubs", "standin", "data"));
        server.start(0);
        GlobalVariable.serverDomain = "http://127.0.0.1:" + server.getPort() + "/";
        DesktopLauncher.fillPlatformTools();
        // a new device: no local files, no settings
        deleteFolder(new File("local_file"));
        beforeStart.run();
        game = new FarmGame() {
            @Override
            public void create() {
                Gdx.gl = Gdx.gl20 = mockGl();
                Gdx.graphics = windowSized(Gdx.graphics);
                super.create();
            }
        };
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.updatesPerSecond = 60;
        config.preferencesDirectory = ".prefs/farm-game-tests/";
        deleteFolder(Paths.get(System.getProperty("user.home"), config.preferencesDirectory).toFile());
        app = new HeadlessApplication(game, config);
    }

    /** Runs on the game's thread and waits for the answer. */
    public <T> T onGameThread(Callable<T> call) throws Exception {
        CompletableFuture<T> answer = new CompletableFuture<T>();
        app.postRunnable(() -> {
            try {
                answer.complete(call.call());
            } catch (Throwable e) {
                answer.completeExceptionally(e);
            }
        });
        return answer.get(30, TimeUnit.SECONDS);
    }

    public GameState state() throws Exception {
        return onGameThread(() -> game.getGameStateMachine().getCurrentState());
    }

    /** Waits until the game is in this state, at most the given seconds. */
    public boolean reaches(GameState wanted, int seconds) throws Exception {
        for (long end = System.currentTimeMillis() + seconds * 1000L; System.currentTimeMillis() < end; Thread.sleep(200)) {
            if (state() == wanted) return true;
        }
        return false;
    }

    /** Loads the user's farm from the server again, as a new start does; true once it shows. */
    public boolean reloadUserWorld() throws Exception {
        onGameThread(() -> {
            FriendDataManager.clearInstance();
            game.getGameStateMachine().changeState(GameState.RELOAD_USER_WORLD);
            return null;
        });
        return reaches(GameState.USER_WORLD_LOOP, 60);
    }

    /** Waits until the check, run on the game's thread, holds; at most the given seconds. */
    public boolean waitFor(Callable<Boolean> check, int seconds) throws Exception {
        for (long end = System.currentTimeMillis() + seconds * 1000L; System.currentTimeMillis() < end; Thread.sleep(100)) {
            if (onGameThread(check)) return true;
        }
        return false;
    }

    /** The objects of this class in the world the game shows now. */
    public static <T> List<T> objects(Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (GameObject object : WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().values()) {
            if (type.isInstance(object)) found.add(type.cast(object));
        }
        return found;
    }

    /** Gains experience until the farm is at least at this level, one level-up at a time. */
    public void growTo(int level) throws Exception {
        onGameThread(() -> {
            UserDataManager users = UserDataManager.getInstance();
            while (users.getUserLevel(UserDataManager.DataOwner.OWN) < level) {
                int needed = StaticDataManager.getInstance().getLevelUpStaticData(users.getUserLevel(UserDataManager.DataOwner.OWN)).level_up_exp;
                users.addExp(UserDataManager.DataOwner.OWN, needed - users.getUserExp(UserDataManager.DataOwner.OWN));
            }
            return null;
        });
    }

    /**
     * A finger's tap on the middle of this actor, handed as the stage hands it to what it finds
     * there: to the actor only when it shows, takes touches and nothing that does lies over it.
     */
    public static void tap(Actor actor) {
        Vector2 at = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        Actor target = actor.getStage().hit(at.x, at.y, true);
        if (target == null) return;
        for (InputEvent.Type type : new InputEvent.Type[] {InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
            InputEvent event = new InputEvent();
            event.setType(type);
            event.setStage(actor.getStage());
            event.setStageX(at.x);
            event.setStageY(at.y);
            event.setPointer(0);
            event.setButton(0);
            target.fire(event);
        }
    }

    /** The user record the server keeps for the game's user, as the game would ask for it. */
    public JsonValue serverUser() throws Exception {
        String url = GlobalVariable.serverDomain + "cartoon_1/user/1/user-id/" + GlobalVariable.userID;
        try (InputStream in = new URL(url).openStream()) {
            return new JsonReader().parse(in).get("data").get("user");
        }
    }

    private static void deleteFolder(File folder) {
        File[] files = folder.listFiles();
        if (files != null) for (File file : files) deleteFolder(file);
        folder.delete();
    }

    public void stop() {
        app.exit();
        server.stop();
    }

    /** The headless graphics, with the size of the desktop launcher's window, so screen and stage positions convert. */
    static Graphics windowSized(Graphics graphics) {
        Graphics sized = mock(Graphics.class, delegatesTo(graphics));
        doReturn(1280).when(sized).getWidth();
        doReturn(720).when(sized).getHeight();
        doReturn(1280).when(sized).getBackBufferWidth();
        doReturn(720).when(sized).getBackBufferHeight();
        return sized;
    }

    static GL20 mockGl() {
        GL20 gl = mock(GL20.class);
        doAnswer(i -> { ((IntBuffer) i.getArgument(2)).put(0, i.getArgument(1, Integer.class) == GL20.GL_COMPILE_STATUS ? 1 : 0); return null; })
                .when(gl).glGetShaderiv(anyInt(), anyInt(), any(IntBuffer.class));
        doAnswer(i -> { ((IntBuffer) i.getArgument(2)).put(0, i.getArgument(1, Integer.class) == GL20.GL_LINK_STATUS ? 1 : 0); return null; })
                .when(gl).glGetProgramiv(anyInt(), anyInt(), any(IntBuffer.class));
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        when(gl.glGetString(anyInt())).thenReturn("");
        return gl;
    }
}
