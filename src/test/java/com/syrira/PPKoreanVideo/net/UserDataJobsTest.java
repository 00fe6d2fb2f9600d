/*
 * Exercises the per-user data jobs against the server: collections, play history, comments,
 * barrages and feedback. Every test runs as seeded user 10001, set in the static
 * DataCenterManager.uid before each test, because the jobs read the current user from there. Tests
 * write through one job and read back through another. They check either the returned event or the
 * DataCenterManager list the reading job fills, and several assertions depend on newest-first
 * order, which the order-keeping ids helper exposes.
 */
package com.syrira.PPKoreanVideo.net;

import com.syrira.PPKoreanVideo.JobTestSupport;
import com.syrira.PPKoreanVideo.event.AddCommentEvent;
import com.syrira.PPKoreanVideo.event.AddDanmuEvent;
import com.syrira.PPKoreanVideo.event.AddUserVideoCollectionEvent;
import com.syrira.PPKoreanVideo.event.DeletePlayHistoryEvent;
import com.syrira.PPKoreanVideo.event.DeleteVideoCollectionEvent;
import com.syrira.PPKoreanVideo.event.FeedBackEvent;
import com.syrira.PPKoreanVideo.event.GetCollectionStatusEvent;
import com.syrira.PPKoreanVideo.event.GetCommentEvent;
import com.syrira.PPKoreanVideo.event.GetDanmuListEvent;
import com.syrira.PPKoreanVideo.event.GetHistoryPlayRecordEvent;
import com.syrira.PPKoreanVideo.event.GetUserVideoCollectionEvent;
import com.syrira.PPKoreanVideo.event.PlayRecordEvent;
import com.syrira.PPKoreanVideo.event.UserLikeCommentEvent;
import com.syrira.PPKoreanVideo.model.BingewatchInfo;
import com.syrira.PPKoreanVideo.model.CommentInfo;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.model.HistoryPlayRecordInfo;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UserDataJobsTest extends JobTestSupport {

    @Before
    public void seededUser() {
        DataCenterManager.uid = 10001;
    }

    @Test
    public void collectionAddStatusListDelete() {
        assertTrue(run(new AddUserVideoCollectionJob(4), AddUserVideoCollectionEvent.class).isSuccess);
        // Adding video 7 a second time is refused with a failure message, so a collection holds
        // each video only once.
        run(new AddUserVideoCollectionJob(7));
        assertEquals("操作失败", run(new AddUserVideoCollectionJob(7), AddUserVideoCollectionEvent.class).errMsg);
        assertTrue(run(new GetUserVideoCollectionStatusJob(4), GetCollectionStatusEvent.class).result);
        assertTrue(run(new GetUserVideoCollectionListJob(), GetUserVideoCollectionEvent.class).isSuccess);
        // The collection list comes back newest first: 7 was added after 4.
        assertEquals("[7, 4]", ids(DataCenterManager.uservideocollection));

        // Deletion takes a comma-separated id string. Once both are removed the status turns
        // false, the list is empty, and deleting an id no longer collected fails.
        assertTrue(run(new DeleteVideoCollectionJob("4,7"), DeleteVideoCollectionEvent.class).isSuccess);
        assertFalse(run(new GetUserVideoCollectionStatusJob(4), GetCollectionStatusEvent.class).result);
        run(new GetUserVideoCollectionListJob());
        assertTrue(DataCenterManager.uservideocollection.isEmpty());
        assertEquals("删除操作失败", run(new DeleteVideoCollectionJob("4"), DeleteVideoCollectionEvent.class).errMsg);
    }

    @Test
    public void playHistoryWriteReadDelete() {
        // Play records are written for videos 2, 9, 1 and 12 in that order. The read-back of video
        // 2 shows the second argument is stored as videoIndex and the third as watchTime.
        run(new AddUserVideoRecordJob(2, 3, 61000, 0));
        run(new AddUserVideoRecordJob(9, 2, 5000, 1));
        run(new AddUserVideoRecordJob(1, 1, 1000, 1));
        run(new AddUserVideoRecordJob(12, 1, 1000, 1));
        HistoryPlayRecordInfo record = run(new GetHistoryPlayRecordJob(2), GetHistoryPlayRecordEvent.class).curInfo;
        assertEquals(3, record.videoIndex);
        assertEquals(61000, record.watchTime);

        // History pages hold three entries, newest first, so page 1 is 12, 1, 9 and page 2 holds
        // the oldest, 2. In the list view watchTime is a string, while the single-record view
        // returns a number.
        assertEquals(1, run(new GetUserPlayHistoryJob(1), PlayRecordEvent.class).pageIndex);
        assertEquals("[12, 1, 9]", ids(DataCenterManager.playHistory));
        run(new GetUserPlayHistoryJob(2));
        assertEquals("[2]", ids(DataCenterManager.playHistory));
        assertEquals(3, DataCenterManager.playHistory.get(0).watchIndex);
        assertEquals("61000", DataCenterManager.playHistory.get(0).watchTime);

        // After 2 and 9 are deleted the history keeps the other two, and video 2's record now
        // reports a watch time of 0 instead of 61000.
        assertTrue(run(new DeletePlayHistoryJob("2,9"), DeletePlayHistoryEvent.class).isSuccess);
        run(new GetUserPlayHistoryJob(1));
        assertEquals("[12, 1]", ids(DataCenterManager.playHistory));
        assertEquals(0, run(new GetHistoryPlayRecordJob(2), GetHistoryPlayRecordEvent.class).curInfo.watchTime);
    }

    @Test
    public void commentsAddListLike() {
        // The new comment on video 1 appears first on page 1, ahead of the one seeded comment, and
        // carries the current user's nickname.
        assertTrue(run(new AddUserCommentJob(1, 1, "第一集就哭了 +1"), AddCommentEvent.class).isSuccess);
        assertEquals(1, run(new GetVideoCommentListJob(1, 1, 1), GetCommentEvent.class).pageIndex);
        CommentInfo mine = DataCenterManager.commentInfos.get(0), seeded = DataCenterManager.commentInfos.get(1);
        assertEquals("第一集就哭了 +1", mine.content);
        assertEquals("小雨", mine.nickName);
        assertEquals(2, DataCenterManager.commentInfos.size());

        // A like returns the comment id, and a second like with the same flag is refused.
        UserLikeCommentEvent like = run(new UserLikeCommentJob(seeded.id, 0), UserLikeCommentEvent.class);
        assertTrue(like.isSuccess);
        assertEquals(seeded.id, like.commentID);
        assertEquals("点赞失败", run(new UserLikeCommentJob(seeded.id, 0), UserLikeCommentEvent.class).errMsg);
        // After the like, the seeded comment shows isLike 1 and one more like. Sending flag 1
        // brings the count back to its original value, and page 2 is empty.
        run(new GetVideoCommentListJob(1, 1, 1));
        assertEquals(1, DataCenterManager.commentInfos.get(1).isLike);
        assertEquals(seeded.likedCount + 1, DataCenterManager.commentInfos.get(1).likedCount);
        run(new UserLikeCommentJob(seeded.id, 1));
        run(new GetVideoCommentListJob(1, 1, 1));
        assertEquals(seeded.likedCount, DataCenterManager.commentInfos.get(1).likedCount);
        run(new GetVideoCommentListJob(1, 2, 1));
        assertTrue(DataCenterManager.commentInfos.isEmpty());
    }

    @Test
    public void barragesAddAndListFromATime() {
        // Two barrages are sent for video 1, with times 12000 and 3000.
        AddDanmuEvent sent = run(new AddBarrageJob(1, 1, 12000, "名场面", "", 0), AddDanmuEvent.class);
        assertTrue(sent.isSuccess);
        run(new AddBarrageJob(1, 2, 3000, "第二集", "", 0));
        // Listing from time 0 returns two entries, with the 12000 one second. Listing from 6000
        // leaves only the barrage just sent, and its time comes back as the string "12000".
        assertTrue(run(new GetBarrageListJob(1, 1, 0), GetDanmuListEvent.class).isSuccess);
        assertEquals(2, DataCenterManager.danmuList.size());
        assertEquals("名场面", DataCenterManager.danmuList.get(1).content);
        run(new GetBarrageListJob(1, 1, 6000));
        assertEquals(1, DataCenterManager.danmuList.size());
        assertEquals(sent.danmuInfo.id, DataCenterManager.danmuList.get(0).id);
        assertEquals("12000", DataCenterManager.danmuList.get(0).sendTime);
    }

    @Test
    public void feedback() {
        // Episode feedback accepts 2 for video 1 and rejects 9, and app feedback with empty text
        // is rejected.
        assertEquals("提交成功", run(new FeedBackJob(1, 2), FeedBackEvent.class).errMsg);
        assertEquals("参数错误", run(new FeedBackJob(1, 9), FeedBackEvent.class).errMsg);//只有3集
        assertEquals("已提交，谢谢你的反馈", run(new AddAppFeedBackJob("播放卡顿", "qq 123"), FeedBackEvent.class).errMsg);
        assertEquals("参数错误", run(new AddAppFeedBackJob("", ""), FeedBackEvent.class).errMsg);
    }

    /**
     * Returns ids as a list string such as "[7, 4]". Unlike a set, it keeps the order in which the
     * job returned the entries.
     */
    private static String ids(List<BingewatchInfo> list) {
        List<Integer> ids = new ArrayList<>();
        for (BingewatchInfo info : list) ids.add(info.id);
        return ids.toString();
    }
}
