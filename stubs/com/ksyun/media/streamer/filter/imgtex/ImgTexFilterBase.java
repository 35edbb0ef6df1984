// Streaming SDK stand-in: a filter made on the GL renderer; it draws nothing.
package com.ksyun.media.streamer.filter.imgtex;

import com.ksyun.media.streamer.kit.GLRender;

public abstract class ImgTexFilterBase extends ImgFilterBase {
    protected final GLRender glRender;

    public ImgTexFilterBase(GLRender glRender) {
        this.glRender = glRender;
    }
}
