// Streaming SDK stand-in: the GL renderer; it draws nothing.
package com.ksyun.media.streamer.kit;

public class GLRender {
}
