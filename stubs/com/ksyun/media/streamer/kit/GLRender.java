// Stand-in for the streaming SDK's GL renderer (the real one is served nowhere): filters are made
// on it; it draws nothing.
package com.ksyun.media.streamer.kit;

public class GLRender {
}
