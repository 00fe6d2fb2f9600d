/*
 * Groups a Week number, a Base64-decoded Date and the entries of the UpdateVideo array, and makes
 * the group Parcelable so it can be passed between Android components. The parcel constructor and
 * writeToParcel must keep the same field order, and the list is rebuilt through UpdateMovieInfo's
 * own CREATOR.
 */
package com.syrira.PPKoreanVideo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrira.PPKoreanVideo.util.PCommonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateMovieAllInfo implements Parcelable {
    public int week;
    public String date;
    public ArrayList<UpdateMovieInfo> infos;

    public UpdateMovieAllInfo(JSONObject jo) {
        week = jo.optInt("Week");
        date = PCommonUtil.decodeBase64(jo.optString("Date"));
        infos = new ArrayList<>();
        // optJSONArray gives null for a missing key, so the loop expects UpdateVideo to be
        // present.
        JSONArray jsonArray = jo.optJSONArray("UpdateVideo");
        for (int i = 0; i < jsonArray.length(); i++) {
            UpdateMovieInfo info = new UpdateMovieInfo(jsonArray.optJSONObject(i));
            infos.add(info);
        }
    }

    protected UpdateMovieAllInfo(Parcel in) {
        week = in.readInt();
        date = in.readString();
        // Reads back in the order written by writeToParcel: week, date, then the typed list.
        infos = in.createTypedArrayList(UpdateMovieInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(week);
        dest.writeString(date);
        dest.writeTypedList(infos);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    public static final Creator<UpdateMovieAllInfo> CREATOR = new Creator<UpdateMovieAllInfo>() {
        @Override
        public UpdateMovieAllInfo createFromParcel(Parcel in) {
            return new UpdateMovieAllInfo(in);
        }

        @Override
        public UpdateMovieAllInfo[] newArray(int size) {
            return new UpdateMovieAllInfo[size];
        }
    };
}
