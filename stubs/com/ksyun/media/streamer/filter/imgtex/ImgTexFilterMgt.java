// Streaming SDK stand-in: the filter manager keeps its built-in type, chain and extra filter.
package com.ksyun.media.streamer.filter.imgtex;

import com.ksyun.media.streamer.kit.GLRender;

import java.util.ArrayList;
import java.util.List;

public class ImgTexFilterMgt {
    public int filterType;
    public final List<ImgFilterBase> filters = new ArrayList<>();
    public ImgTexFilterBase extraFilter;
    public ImgFilterBase.OnErrorListener onErrorListener;

    public void setOnErrorListener(ImgFilterBase.OnErrorListener listener) {
        onErrorListener = listener;
    }

    /**
     * This stub only records the type and empties the chain, whereas the SDK builds and installs
     * its built-in filter of that type.
     */
    public void setFilter(GLRender glRender, int type) {
        filterType = type;
        filters.clear();
    }

    public void setFilter(ImgFilterBase filter) {
        filters.clear();
        filters.add(filter);
    }

    public void addFilter(ImgFilterBase filter) {
        filters.add(filter);
    }

    public void setExtraFilter(ImgTexFilterBase filter) {
        extraFilter = filter;
    }
}
