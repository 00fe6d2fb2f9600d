/*
 * Carries one updated-video entry, filled from server JSON and made Parcelable for passing between
 * Android components. Name, VideoName and Image are Base64-decoded, while CreateTime is kept as
 * sent. UpdateMovieAllInfo reads and writes lists of these through CREATOR.
 */
package com.syrira.PPKoreanVideo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrira.PPKoreanVideo.util.PCommonUtil;

import org.json.JSONObject;

public class UpdateMovieInfo implements Parcelable {
    public int id;
    public String name;
    public String videoName;
    public String image;
    public int videoIndex;
    public String createTime;
    public int nowIndex;

    public UpdateMovieInfo(JSONObject jo) {
        id = jo.optInt("Id");
        name = PCommonUtil.decodeBase64(jo.optString("Name"));
        videoName = PCommonUtil.decodeBase64(jo.optString("VideoName"));
        image = PCommonUtil.decodeBase64(jo.optString("Image"));
        videoIndex = jo.optInt("VideoIndex");
        createTime = jo.optString("CreateTime");
        nowIndex = jo.optInt("NowIndex");
    }

    /**
     * Field order here must match writeToParcel exactly (id, name, videoName, image, videoIndex,
     * createTime, nowIndex); a mismatch would shift every later field.
     */
    protected UpdateMovieInfo(Parcel in) {
        id = in.readInt();
        name = in.readString();
        videoName = in.readString();
        image = in.readString();
        videoIndex = in.readInt();
        createTime = in.readString();
        nowIndex = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(videoName);
        dest.writeString(image);
        dest.writeInt(videoIndex);
        dest.writeString(createTime);
        dest.writeInt(nowIndex);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances; newArray only allocates an
     * empty array of the requested size.
     */
    public static final Creator<UpdateMovieInfo> CREATOR = new Creator<UpdateMovieInfo>() {
        @Override
        public UpdateMovieInfo createFromParcel(Parcel in) {
            return new UpdateMovieInfo(in);
        }

        @Override
        public UpdateMovieInfo[] newArray(int size) {
            return new UpdateMovieInfo[size];
        }
    };
}
