/*
 * Gives tests one shared EGL10 proxy, built once, that answers calls by method name with fixed
 * values; calls it does not name get a default picked by return type.
 */
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;
import javax.microedition.khronos.opengles.GL;

/**
 * Test-only: javax.* never enters Robolectric's sandbox, so this copy (first on the test class
 * path) replaces android-all's, whose EGL is native. Its EGL answers as a device with one config.
 */
public abstract class EGLContext {
    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(), new Class<?>[] {EGL10.class},
        (proxy, m, args) -> {
            switch (m.getName()) {
                case "eglGetDisplay": case "eglGetCurrentDisplay": return new EGLDisplay() {};
                case "eglChooseConfig":
                    // args[2] is the configs array and args[4] is num_config: the first slot gets
                    // a fresh config and the count is set to 1, so callers see one match.
                    if (args[2] != null && ((EGLConfig[]) args[2]).length > 0) ((EGLConfig[]) args[2])[0] = new EGLConfig() {};
                    if (args[4] != null) ((int[]) args[4])[0] = 1;
                    return true;
                // Reports EGL version 1.4 through the major/minor array.
                case "eglInitialize": if (args[1] != null) { ((int[]) args[1])[0] = 1; ((int[]) args[1])[1] = 4; } return true;
                case "eglGetError": return 0x3000;
                case "eglGetCurrentContext": return EGL10.EGL_NO_CONTEXT;
                case "eglQueryString": return "";
                case "toString": return "TestEGL10";
                case "hashCode": return 1;
                // Identity equality, which agrees with the fixed hash code.
                case "equals": return proxy == args[0];
            }
            // Any other method gets a default by return type: booleans give true, ints give 0, and
            // everything else gives null.
            Class<?> r = m.getReturnType();
            if (r == boolean.class) return true;
            if (r == int.class) return 0;
            return null;
        });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
