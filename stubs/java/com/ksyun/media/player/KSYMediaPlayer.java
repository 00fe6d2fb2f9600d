// Stand-in for the KSY player's KSYMediaPlayer, which no registry serves: only its decode modes are
// used (KSYTextureView does the playing).
package com.ksyun.media.player;

public class KSYMediaPlayer {

    public enum KSYDecodeMode {
        KSY_DECODE_MODE_AUTO
    }
}
