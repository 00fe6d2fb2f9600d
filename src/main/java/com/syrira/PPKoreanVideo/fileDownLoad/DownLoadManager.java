/*
 * Keeps per-user video download tasks in a database through DataKeeper. In memory they are
 * mirrored as a map plus a pending list and a finished list. Each download runs as a Downloader on
 * a three-thread pool, writes to a .tmp part file and saves progress to the database. Workers
 * report through post(), which checks the task again on the main thread before it changes the
 * lists and calls the single listener. A task moves from taskList to finishList only in the
 * SUCCESS callback, after the part file has been renamed.
 */
package com.syrira.PPKoreanVideo.fileDownLoad;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.syrira.PPKoreanVideo.fileDownLoad.dbcontrol.DataKeeper;
import com.syrira.PPKoreanVideo.util.HttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 视频缓存管理：任务按用户存入数据库，在工作线程中用 HTTP 下载（支持断点续传），
 * 回调都在主线程。公开方法只在主线程调用。
 */
public class DownLoadManager {

    /**
     * Codes that workers pass to post(); DELETE is the only code delivered after the task has left
     * taskMap.
     */
    private static final int START = 0, PROGRESS = 1, STOP = 2, SUCCESS = 3, ERROR = 4, DELETE = 5;

    final Context context;
    private final DataKeeper dataKeeper;
    private final Handler handler = new Handler(Looper.getMainLooper());
    //最多同时下载 3 个，其余排队
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 60, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    /**
     * Read by each worker when it chooses a resume offset; volatile, so a change on the main
     * thread is seen by later downloads.
     */
    private volatile boolean supportBreakpoint;
    /**
     * Empty until the first changeUser; file paths and database rows are keyed by it.
     */
    private String userID = "";
    private DownLoadListener listener;

    //以下只在主线程读写
    private final HashMap<String, TaskInfo> taskMap = new HashMap<>();
    private final ArrayList<TaskInfo> taskList = new ArrayList<>();
    private final ArrayList<TaskInfo> finishList = new ArrayList<>();
    /**
     * Holds at most one live Downloader per task id; a worker whose entry has been replaced or
     * removed no longer owns the task's state.
     */
    private final HashMap<String, Downloader> downloaders = new HashMap<>();

    public DownLoadManager(Context context) {
        this.context = context;
        dataKeeper = new DataKeeper(context);
        // The three core threads exit after 60 idle seconds, so an idle manager holds no threads.
        executor.allowCoreThreadTimeOut(true);
    }

    //切换用户：停止原用户的任务，载入该用户保存的任务（未完成的处于暂停状态）
    public void changeUser(String userID) {
        // For the same user, running tasks and the lists are left untouched; a null id throws
        // NullPointerException here.
        if (userID.equals(this.userID)) {
            return;
        }
        // Stops the tasks while taskList still holds the old user's tasks; running workers keep
        // their captured user, so their last database write goes to the old user's rows.
        stopAllTask();
        this.userID = userID;
        taskMap.clear();
        taskList.clear();
        finishList.clear();
        // Each row becomes a new TaskInfo, so callbacks from the previous user's workers no longer
        // match taskMap and are dropped.
        Cursor c = dataKeeper.getUserTasks(userID);
        try {
            while (c.moveToNext()) {
                TaskInfo task = new TaskInfo(c.getString(c.getColumnIndex("taskID")),
                        c.getString(c.getColumnIndex("url")), c.getString(c.getColumnIndex("fileName")),
                        c.getString(c.getColumnIndex("image")), c.getString(c.getColumnIndex("totalCount")),
                        c.getString(c.getColumnIndex("count")), c.getString(c.getColumnIndex("clarity")),
                        c.getString(c.getColumnIndex("filePath")), c.getLong(c.getColumnIndex("fileSize")),
                        c.getLong(c.getColumnIndex("downloadSize")));
                // Only the value 1 marks a row finished; any other value puts the task in
                // taskList.
                task.finished = c.getInt(c.getColumnIndex("finished")) == 1;
                taskMap.put(task.getTaskID(), task);
                (task.finished ? finishList : taskList).add(task);
            }
        } finally {
            c.close();
        }
    }

    public void setSupportBreakpoint(boolean supportBreakpoint) {
        this.supportBreakpoint = supportBreakpoint;
    }

    //只保留一个监听，后设置的替换先前的
    public void setAllTaskListener(DownLoadListener listener) {
        this.listener = listener;
    }

    //登记任务并开始（或排队）下载；已有同名任务时忽略
    public void addTask(String taskID, String url, String fileName, String image, String totalCount,
                        String count, String clarity) {
        // For a duplicate id, the url and other fields of the existing task stay unchanged, even
        // if they differ.
        if (taskMap.containsKey(taskID)) {
            return;
        }
        // getExternalFilesDir returns null when external storage is unavailable; the internal
        // files dir is used instead.
        File dir = context.getExternalFilesDir("video");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "video");
        }
        // Example: user "a.b" and task "x/1" give video/a_b/x_1.mp4.
        File file = new File(new File(dir, safeName(userID)), safeName(taskID) + ".mp4");
        TaskInfo task = new TaskInfo(taskID, url, fileName, image, totalCount, count, clarity,
                file.getAbsolutePath(), 0, 0);
        // The task is saved before it is queued, so the row exists even if the download never
        // starts.
        dataKeeper.saveTask(userID, task);
        taskMap.put(taskID, task);
        taskList.add(task);
        // The task counts as onDownloading at once, even while it only waits in the executor
        // queue.
        startTask(taskID);
    }

    //-1 已完成，0 下载中、排队或暂停，1 没有该任务
    public int getAttachmentState(String taskID, String fileName, String filePath) {
        TaskInfo task = taskMap.get(taskID);
        if (task == null) {
            return 1;
        }
        return task.finished ? -1 : 0;
    }

    //未完成和已完成的任务都能取到
    public TaskInfo getTaskInfo(String taskID) {
        return taskMap.get(taskID);
    }

    //未完成的任务；返回的是管理器自己的列表，完成或删除的任务会从中移除
    public ArrayList<TaskInfo> getAllTask() {
        return taskList;
    }

    /**
     * Returns a copy, unlike getAllTask, so the caller may change it freely.
     */
    public ArrayList<TaskInfo> getAllFinishTask() {
        return new ArrayList<>(finishList);
    }

    public void startTask(String taskID) {
        TaskInfo task = taskMap.get(taskID);
        // Unknown, finished, running or queued tasks are skipped, so a second call never creates a
        // second Downloader.
        if (task == null || task.finished || task.onDownloading) {
            return;
        }
        task.onDownloading = true;
        // A new Downloader for each start; it waits on the task lock until any earlier worker for
        // this task has finished.
        Downloader downloader = new Downloader(task);
        downloaders.put(taskID, downloader);
        executor.execute(downloader);
    }

    //暂停，保留已下载的部分
    public void stopTask(String taskID) {
        TaskInfo task = taskMap.get(taskID);
        if (task == null || !task.onDownloading) {
            return;
        }
        // Cleared at once, so startTask can restart the task before the worker has noticed the
        // stop.
        task.onDownloading = false;
        Downloader downloader = downloaders.remove(taskID);
        // startTask stores an entry whenever it sets onDownloading, and every path that clears the
        // flag removes the entry, so the entry is present here.
        downloader.stopped = true;
        // 还在排队的直接回调；正在下载的由下载线程停下后回调
        if (executor.remove(downloader)) {
            // A worker removed from the queue never runs, so without this post no STOP would be
            // delivered.
            post(task, STOP, null);
        }
    }

    public void startAllTask() {
        // Only unfinished tasks are visited; startTask skips the ones already running.
        for (TaskInfo task : new ArrayList<>(taskList)) {
            startTask(task.getTaskID());
        }
    }

    public void stopAllTask() {
        for (TaskInfo task : new ArrayList<>(taskList)) {
            stopTask(task.getTaskID());
        }
    }

    //删除任务（未完成或已完成）：停止下载，删除文件和数据库记录
    public void deleteTask(String taskID) {
        // Once the task is out of taskMap, post() drops every later non-DELETE callback from its
        // workers.
        TaskInfo task = taskMap.remove(taskID);
        if (task == null) {
            return;
        }
        taskList.remove(task);
        finishList.remove(task);
        task.onDownloading = false;
        Downloader downloader = downloaders.remove(taskID);
        if (downloader != null) {
            downloader.stopped = true;
            executor.remove(downloader);
        }
        // Uses the same lock as finish(), so a worker cannot rename the part file between the
        // deleted flag and the file removal; if finish ran first, the renamed file is deleted
        // here.
        synchronized (this) {
            task.deleted = true;
            new File(task.getFilePath()).delete();
            partFile(task).delete();
            dataKeeper.deleteTask(userID, taskID);
        }
        post(task, DELETE, null);
    }

    private static String safeName(String name) {
        // In Java regex, \w is ASCII letters, digits and underscore, so non-ASCII characters are
        // replaced too.
        return name.replaceAll("[^\\w-]", "_");
    }

    //下载中的临时文件，完成后改名
    private static File partFile(TaskInfo task) {
        // The part file sits in the final file's directory, so the rename in finish works within
        // one directory.
        return new File(task.getFilePath() + ".tmp");
    }

    //回调转到主线程；from 为发出回调的下载线程
    private void post(final TaskInfo task, final int what, final Downloader from) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String taskID = task.getTaskID();
                // Compared by identity: after deleteTask or changeUser the map holds no entry or a
                // different object, so stale callbacks stop here.
                if (what != DELETE && taskMap.get(taskID) != task) {
                    return; //已删除或已切换用户
                }
                // SUCCESS also stops and drops whichever Downloader is current for the id, then
                // moves the task to finishList before the listener hears of it.
                if (what == SUCCESS) {
                    task.onDownloading = false;
                    Downloader current = downloaders.remove(taskID);
                    if (current != null) {
                        current.stopped = true;
                    }
                    taskList.remove(task);
                    finishList.add(task);
                } else if (what == ERROR && downloaders.get(taskID) == from) {
                    task.onDownloading = false;
                    downloaders.remove(taskID);
                }
                // The list updates above happen even when no listener is set.
                if (listener == null) {
                    return;
                }
                // 两个布尔参数都表示是否支持断点续传
                switch (what) {
                    case START:
                        listener.onStart(task);
                        break;
                    case PROGRESS:
                        listener.onProgress(task, supportBreakpoint);
                        break;
                    // STOP changes no state, because stopTask has already cleared onDownloading
                    // and the map entry.
                    case STOP:
                        listener.onStop(task, supportBreakpoint);
                        break;
                    case SUCCESS:
                        listener.onSuccess(task);
                        break;
                    case ERROR:
                        listener.onError(task);
                        break;
                    default:
                        listener.onDelete(task);
                        break;
                }
            }
        });
    }

    private class Downloader implements Runnable {

        private final TaskInfo task;
        /**
         * The user is captured at creation, so this worker's database writes go to that user even
         * after changeUser.
         */
        private final String user = userID;
        /**
         * Set on the main thread and polled between reads; volatile makes the write visible to
         * this worker.
         */
        volatile boolean stopped;

        Downloader(TaskInfo task) {
            this.task = task;
        }

        @Override
        public void run() {
            // 同一任务同时只有一个线程写文件
            synchronized (task) {
                // A task that was finished or deleted while this worker waited for the lock ends
                // silently, with no callback.
                if (task.finished || task.deleted) {
                    return;
                }
                // Stopped while waiting for the lock: reports STOP without opening a connection.
                if (stopped) {
                    post(task, STOP, this);
                    return;
                }
                post(task, START, this);
                // finish runs inside the task lock, so the next worker for this task starts only
                // after the rename and the size save.
                finish(download());
            }
        }

        private int download() {
            File part = partFile(task);
            HttpURLConnection conn = null;
            try {
                // Without breakpoint support the offset is 0, and the part file is overwritten.
                // Example: 3,000,000 bytes on disk send Range: bytes=3000000-.
                long start = supportBreakpoint ? part.length() : 0;
                conn = (HttpURLConnection) new URL(HttpUtil.serverUrl(task.getUrl())).openConnection();
                conn.setConnectTimeout(10 * 1000);
                conn.setReadTimeout(15 * 1000);
                if (start > 0) {
                    conn.setRequestProperty("Range", "bytes=" + start + "-");
                }
                int code = conn.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    start = 0; //服务器忽略了 Range，从头下载
                } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                    return ERROR;
                }
                String length = conn.getHeaderField("Content-Length");
                // On a 206 reply, Content-Length counts only the remaining bytes, so the offset is
                // added back. Example: start 3,000,000 and length 7,000,000 give a total of
                // 10,000,000. With no header the total is 0, meaning unknown.
                long total = length == null ? 0 : start + Long.parseLong(length);
                task.setFileSize(total);
                task.setDownloadSize(start);
                part.getParentFile().mkdirs();
                boolean end = false;
                InputStream in = conn.getInputStream();
                // Appends only when resuming; an offset of 0 truncates any earlier part file.
                OutputStream out = new FileOutputStream(part, start > 0);
                try {
                    byte[] buffer = new byte[8192];
                    //每下载约 1% （大小未知时每 1MB）保存一次进度并回调
                    long step = total > 0 ? Math.max(total / 100, 1) : 1024 * 1024;
                    long saved = start;
                    // Checked once per buffer, so a stop or delete takes effect only after the
                    // current read returns.
                    while (!stopped && !task.deleted) {
                        int n = in.read(buffer);
                        if (n == -1) {
                            end = true;
                            break;
                        }
                        out.write(buffer, 0, n);
                        task.setDownloadSize(task.getDownloadSize() + n);
                        if (task.getDownloadSize() - saved >= step) {
                            saved = task.getDownloadSize();
                            // false keeps the row unfinished; only finish marks it done.
                            dataKeeper.saveSize(user, task, false);
                            post(task, PROGRESS, this);
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                // With a known size, success needs exactly total bytes; with an unknown size, end
                // of stream is enough. Example: total 10,000,000 and a stream ending at 9,999,000
                // without a stop give ERROR.
                if (total > 0 ? task.getDownloadSize() == total : end) {
                    return SUCCESS;
                }
                return stopped || task.deleted ? STOP : ERROR;
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                return ERROR;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        //完成时把临时文件改名为最终文件，保存进度后回调
        private void finish(int result) {
            synchronized (DownLoadManager.this) {
                if (task.deleted) {
                    return;
                }
                if (result == SUCCESS) {
                    File file = new File(task.getFilePath());
                    // An existing final file is removed first, since File.renameTo may fail when
                    // the target exists.
                    file.delete();
                    if (partFile(task).renameTo(file)) {
                        task.setFileSize(task.getDownloadSize());
                        task.finished = true;
                    } else {
                        // A failed rename turns success into ERROR and leaves the complete part
                        // file in place.
                        result = ERROR;
                    }
                }
                // The size is saved for every result; finished is true only after a successful
                // rename.
                dataKeeper.saveSize(user, task, task.finished);
            }
            // Posted outside the lock; post() filters deleted or replaced tasks once more on the
            // main thread.
            post(task, result, this);
        }
    }
}
