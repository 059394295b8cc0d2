package com.dravefen.flash;

import android.text.TextUtils;

/**
 * Plays a SWF file as FlvActivity plays an FLV: the movie of the page is the SWF file itself.
 */
public class FlashActivity extends FlvActivity {
    @Override
    protected void appendMovie(StringBuffer buf) {
        // HTML-encoded so a quote in the path cannot end the attribute.
        buf.append("<param name='movie' value='"+ TextUtils.htmlEncode(FlvFile) +"'/>");
    }
}
