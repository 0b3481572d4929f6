// Stand-in for Fresco's start-up (an image pipeline served only as an .aar whose androidx
// dependencies no registry here has): SimpleDraweeView here needs no pipeline.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {
    /**
     * Empty here, whereas Fresco builds its image pipeline.
     */
    public static void initialize(Context context) {
    }
}
