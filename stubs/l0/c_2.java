/*
 * Stand-in for an outside native-library loader that is not served under this name: it loads the
 * named library with System.loadLibrary.
 */
package l0;

import android.content.Context;

public class c_2 {
    public static void a(Context context, String libraryName){
        System.loadLibrary(libraryName);
    }
}
