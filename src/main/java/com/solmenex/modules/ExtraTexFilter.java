package com.solmenex.modules;

import android.content.Context;

import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterBase;
import com.ksyun.media.streamer.kit.GLRender;
import com.ksyun.media.streamer.kit.KSYStreamer;

/**
 * The sticker filter that LiveStreamView sets as the filter manager's extra filter: it keeps the
 * sticker to draw (-1: none), whether to mirror it and the size it is drawn at.
 */
public class ExtraTexFilter extends ImgTexFilterBase {
    int stickerId = -1;
    boolean mirror;
    int targetWidth;
    int targetHeight;

    public ExtraTexFilter(Context context, GLRender glRender, KSYStreamer streamer) {
        super(glRender);
    }

    public void setStickerId(int id) {
        stickerId = id;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setTargetSize(int width, int height) {
        targetWidth = width;
        targetHeight = height;
    }
}
