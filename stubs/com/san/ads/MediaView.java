/*
 * Stand-in for the SAN ad SDK (an ad service, not rebuilt here): the frame that holds an ad's
 * video or poster (see AdViewRenderHelper).
 */
package com.san.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
