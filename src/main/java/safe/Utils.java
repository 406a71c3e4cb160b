/*
 * Static Android helpers: fetch the running application object by reflection, and run a shell
 * command to completion.
 */
package safe;

import android.content.Context;

public class Utils {
    /** The running app, from the framework's hidden ActivityThread. */
    public static Context getAppContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            // Reflection failures surface as an unchecked RuntimeException, so callers need no
            // throws clause.
            throw new RuntimeException(e);
        }
    }

    /** Runs cmd in a shell, as root when su is true, and waits for it to end. */
    public static void exec(String cmd, boolean su) {
        try {
            // cmd goes as a single argument after -c; waitFor blocks until exit and the exit
            // status is ignored, while launch failures or interruption become RuntimeException.
            Runtime.getRuntime().exec(new String[]{su ? "su" : "sh", "-c", cmd}).waitFor();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
