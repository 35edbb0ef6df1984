/*
 * Holds the sticker state for LiveStreamView's sticker filter. The setters only store the sticker
 * id, the mirror flag and the target size, and nothing in this class draws or reads them back.
 */
package com.solmenex.modules;

import android.content.Context;

import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterBase;
import com.ksyun.media.streamer.kit.GLRender;
import com.ksyun.media.streamer.kit.KSYStreamer;

/**
 * LiveStreamView's sticker filter: the sticker to draw (-1: none), its mirroring and its size.
 */
public class ExtraTexFilter extends ImgTexFilterBase {
    /**
     * -1 is the "no sticker" value, and it is also the starting value.
     */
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
