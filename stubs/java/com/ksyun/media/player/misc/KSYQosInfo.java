// Stand-in for the KSY player's KSYQosInfo, which no registry serves: the stream quality report,
// which the app only stores. The stand-in has no stream figures to report.
package com.ksyun.media.player.misc;

public class KSYQosInfo {
}
