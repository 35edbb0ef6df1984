// Stand-in for the streaming SDK's beauty filter (the real one is served nowhere): it keeps its
// mode and draws nothing.
package com.ksyun.media.streamer.filter.imgtex;

import android.content.Context;

import com.ksyun.media.streamer.kit.GLRender;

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
