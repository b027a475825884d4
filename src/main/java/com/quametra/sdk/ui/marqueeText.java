/*
 * TextView variant that always claims focus and replaces focus-change handling with a debug log,
 * keeping focus-dependent behaviour active.
 */
package com.quametra.sdk.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ThousandFeet.net.engine.LogUtil;

public class marqueeText extends TextView {
    public marqueeText(Context context) {
        super(context);
    }

    public marqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public marqueeText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Always reports focus so that marquee scrolling keeps running.
    public boolean isFocused() {
        return true;
    }

    /**
     * Because the superclass is not called, the normal focus-change handling never runs here.
     */
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        LogUtil.debug("[SDK]", "onFocusChanged ");
    }
}
