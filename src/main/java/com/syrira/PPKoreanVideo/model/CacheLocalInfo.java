/*
 * One downloaded episode, copied from a TaskInfo into the fields the cache screens need, and
 * Parcelable so it can travel in an Intent or Bundle. The parcel constructor reads the fields in
 * exactly the order writeToParcel writes them, so adding a field means changing both in step.
 * checked is written as the int 1 or 0.
 */
package com.syrira.PPKoreanVideo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrira.PPKoreanVideo.fileDownLoad.TaskInfo;

/**
 * 已缓存的一集，由已完成的下载任务生成
 */
public class CacheLocalInfo implements Parcelable {
    public String taskID;
    //影片 id：taskID（"影片id_剧集id"）中下划线前的部分
    public String videoID;
    public String videoName;
    public String totalCount;
    public String coverImg;
    public String count;
    public String filePath;
    public String clarity;
    public boolean checked;

    public CacheLocalInfo(TaskInfo task) {
        taskID = task.getTaskID();
        int end = taskID.indexOf('_');
        // Example: taskID "123_45" gives videoID "123", and a taskID with no underscore is used
        // whole; taskID must not be null.
        videoID = end < 0 ? taskID : taskID.substring(0, end);
        videoName = task.getFileName();
        totalCount = task.getTotalCount();
        coverImg = task.getImage();
        count = task.getCount();
        filePath = task.getFilePath();
        clarity = task.getClarity();
    }

    protected CacheLocalInfo(Parcel in) {
        taskID = in.readString();
        videoID = in.readString();
        videoName = in.readString();
        totalCount = in.readString();
        coverImg = in.readString();
        count = in.readString();
        filePath = in.readString();
        clarity = in.readString();
        // Any int other than 1 reads back as unchecked.
        checked = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(taskID);
        dest.writeString(videoID);
        dest.writeString(videoName);
        dest.writeString(totalCount);
        dest.writeString(coverImg);
        dest.writeString(count);
        dest.writeString(filePath);
        dest.writeString(clarity);
        dest.writeInt(checked ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no content flags are set.
        return 0;
    }

    public static final Creator<CacheLocalInfo> CREATOR = new Creator<CacheLocalInfo>() {
        @Override
        public CacheLocalInfo createFromParcel(Parcel in) {
            return new CacheLocalInfo(in);
        }

        @Override
        public CacheLocalInfo[] newArray(int size) {
            return new CacheLocalInfo[size];
        }
    };
}
