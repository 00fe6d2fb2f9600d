package com.syrira.PPKoreanVideo.event;

/**
 * Success flag and error message, with the comment id and an integer status value, all set by the
 * constructor.
 */
public class UserLikeCommentEvent {
    public boolean isSuccess = false;
    public int commentID;
    public int status;
    public String errMsg;

    public UserLikeCommentEvent(boolean isSuccess, int commentID, int status, String errMsg) {
        this.isSuccess = isSuccess;
        this.commentID = commentID;
        this.status = status;
        this.errMsg = errMsg;
    }
}
