// Stand-in for the streaming SDK's filter base (the real one is served nowhere).
package com.ksyun.media.streamer.filter.imgtex;

public abstract class ImgFilterBase {
    public interface OnErrorListener {
        void onError(ImgTexFilterBase filter, int error);
    }
}
