// Streaming SDK stand-in: keeps its mode, draws nothing.
package com.ksyun.media.streamer.filter.imgtex;

import android.content.Context;

import com.ksyun.media.streamer.kit.GLRender;

/**
 * Keeps mode, ignores context; SDK filter processes frames.
 */
public class ImgBeautyProFilter extends ImgTexFilterBase {
    public final int mode;

    public ImgBeautyProFilter(GLRender glRender, Context context) {
        this(glRender, context, 0);
    }

    public ImgBeautyProFilter(GLRender glRender, Context context, int mode) {
        super(glRender);
        this.mode = mode;
    }
}
