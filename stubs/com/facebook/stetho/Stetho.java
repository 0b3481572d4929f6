// Stand-in for Stetho (a debugging bridge, served only as an .aar whose androidx dependencies no
// registry here has): nothing to start under Robolectric.
package com.facebook.stetho;

import android.content.Context;

public class Stetho {
    /**
     * Empty here, whereas Stetho starts its inspector.
     */
    public static void initializeWithDefaults(Context context) {
    }
}
