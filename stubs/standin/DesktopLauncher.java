/*
 * Stand-in for the phone: starts the game on this machine in a 1280x720 window through libGDX's
 * desktop backend, with plain stand-ins for the four platform tools. The game server's address
 * comes from the setting -Dgame.server=<url> (by default the address the game gives).
 * Escape is the phone's Back key.
 */
package standin;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.Utils.DataTrackInterface;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.mitetro.games.cuteanimalmvp.Utils.PlatformTool;

import java.lang.reflect.Proxy;
import java.util.Arrays;

public class DesktopLauncher {
    public static void main(String[] args) {
        GlobalVariable.serverDomain = System.getProperty("game.server", GlobalVariable.serverDomain);
        fillPlatformTools();

        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Farm Game");
        config.setWindowedMode(1280, 720);
        config.setForegroundFPS(60);
        new Lwjgl3Application(new FarmGame() {
            @Override
            public void render() {
                super.render();
                if (Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE)) {
                    onBackPress();
                }
            }
        }, config);
    }

    /** The four slots FarmGame.create and the game's managers use. */
    public static void fillPlatformTools() {
        PlatformTool.IAP = new DesktopBilling();
        PlatformTool.localNotificationHandler = new DesktopNotifications();
        PlatformTool.sendActionServiceTool = new DesktopActionSender();
        // Analytics: every event is written to the log.
        PlatformTool.DataTrackTool = (DataTrackInterface) Proxy.newProxyInstance(DataTrackInterface.class.getClassLoader(),
                new Class<?>[] {DataTrackInterface.class}, (proxy, method, arguments) -> {
                    if (method.getDeclaringClass() == Object.class) return method.invoke(proxy, arguments);
                    System.out.println("analytics: " + method.getName() + (arguments == null ? "" : Arrays.toString(arguments)));
                    return null;
                });
    }
}
