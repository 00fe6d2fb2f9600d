/*
 * Holds one category from server JSON: an integer ID, the Base64-decoded TypeName, More and Pic
 * strings, and the Video array parsed as MovieInfo objects. The class is Serializable, so
 * everything it holds, including the MovieInfo list, has to be serializable for serialization to
 * succeed.
 */
package com.syrira.PPKoreanVideo.model;

import com.syrira.PPKoreanVideo.util.PCommonUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TypeInfo implements Serializable {

    public String more;
    public int id;
    public String typeName;//标题名称
    public String pic;
    public ArrayList<MovieInfo> videoList;

    public TypeInfo() {
    }

    public TypeInfo(JSONObject jo) {
        if (jo != null) {
            id = jo.optInt("ID");
            typeName = PCommonUtil.decodeBase64(jo.optString("TypeName"));
            more = PCommonUtil.decodeBase64(jo.optString("More"));
            pic = PCommonUtil.decodeBase64(jo.optString("Pic"));
            // optJSONArray returns null when Video is absent, so the loop needs that key present;
            // a null jo instead leaves videoList null.
            JSONArray videoAry = jo.optJSONArray("Video");
            videoList = new ArrayList<>();
            for (int i = 0; i < videoAry.length(); i++) {
                MovieInfo m = new MovieInfo(videoAry.optJSONObject(i));
                videoList.add(m);
            }
        }
    }
}
