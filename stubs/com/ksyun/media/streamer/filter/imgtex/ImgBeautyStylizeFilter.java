// Streaming SDK stand-in: keeps its effect id, draws nothing.
package com.ksyun.media.streamer.filter.imgtex;

import android.content.Context;

import com.ksyun.media.streamer.kit.GLRender;

public class ImgBeautyStylizeFilter extends ImgTexFilterBase {
    public final int effect;

    public ImgBeautyStylizeFilter(GLRender glRender, Context context, int effect) {
        super(glRender);
        this.effect = effect;
    }
}
