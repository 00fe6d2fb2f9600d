/*
 * Groups the cached episodes of one movie, with a selection flag for the whole group.
 */
package com.syrira.PPKoreanVideo.model;

import java.util.ArrayList;

/**
 * 同一部影片已缓存的剧集
 */
public class CacheLocalListInfo {

    public boolean checked;
    public ArrayList<CacheLocalInfo> cacheList = new ArrayList<>();
}
