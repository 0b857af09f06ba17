/*
 * Downloads one video per start request with FileDownloader and keeps its stored record and
 * listeners up to date as the transfer runs. onStartCommand takes the Video from the intent and
 * passes it to download, which builds a per-video folder under app storage, sets the file path on
 * the Video, and starts a task whose listener changes that same Video object. Each listener
 * callback that changes state writes the Video to VideoStore and posts a DownloadProgressEvent on
 * the default EventBus so screens can refresh. pending calls save, while the later progress,
 * completed and error callbacks call update.
 */
package com.solrebex.video.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.belrovio.cache.LogUtils;
import com.belrovio.cache.PathUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.solrebex.video.event.DownloadProgressEvent;
import com.solrebex.video.pojo.Video;
import com.solrebex.video.session.VideoStore;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class DownloadSercice extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.debugDefaultTag("onCreate()");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restarted sticky service can be handed a null intent, so a download starts only when
        // there is an intent to read the Video from.
        if (intent != null){
            Video video = intent.getParcelableExtra("download_data");
            download(video);
        }
        // The superclass result keeps the default restart mode; no stopSelf is called, so the
        // service stays started after downloads end.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Requires a non-null video whose file id has at least five characters, or substring throws
     * before any task is created.
     */
    public void download(final Video video) {
        String dirPath = PathUtils.AppStorage.getBaseDir(this) + File.separator + "video" + File.separator + video.getId();
        // This sets FileDownloader's process-wide default root, and it is read back two lines
        // later, so each call first points the default at this video's own folder.
        FileDownloadUtils.setDefaultSaveRootPath(dirPath);

        String fileID = video.getFileId();
        // The file name is the first five characters of the file id, so id "abcdef123" saves as
        // "abcde.mp4" inside the folder named after the video id.
        String fileName = fileID.substring(0, 5) + ".mp4";
        String saveLocation = FileDownloadUtils.getDefaultSaveRootPath();

        String path = FileDownloadUtils.generateFilePath(saveLocation, fileName);
        // The path is set on the Video before the task starts, so the record saved in pending
        // already knows where the file will be.
        video.setSavePath(path);
        BaseDownloadTask download = FileDownloader.getImpl().create(video.getFileUrl())
                .setPath(path)
                .setCallbackProgressMinInterval(1000)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFar, int total) {
                        LogUtils.debugDefaultTag(task.getId() + " pending");
                        VideoStore.instance.save(getApplicationContext(), video);
                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFar, int total) {
                        super.connected(task, etag, isContinue, soFar, total);
                        LogUtils.debugDefaultTag(task.getId() + " connected isContinue = " + isContinue);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFar, int total) {
                        LogUtils.debugDefaultTag(task.getId() + " progress = " + soFar + "/" + total);
                        // Only positive byte counts are stored. For example, soFar 512000 and
                        // total 2048000 mark the video as downloading, store both counts and post
                        // an event.
                        if (soFar > 0 && total > 0) {
                            video.setLocalStatus(Video.Companion.getLOCAL_DOWNLOADING());
                            video.setSofarBytes(soFar);
                            video.setTotalBytes(total);
                            VideoStore.instance.update(getApplicationContext(), video);
                            EventBus.getDefault().post(new DownloadProgressEvent(video));
                        }
                    }

                    @Override
                    protected void retry(BaseDownloadTask task, Throwable e, int retryingTimes, int soFarBytes) {
                        super.retry(task, e, retryingTimes, soFarBytes);

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        video.setTotalBytes(task.getSmallFileTotalBytes());
                        LogUtils.debugDefaultTag(task.getId() + " completed = " + video.getTotalBytes() + "/" + video.getTotalBytes());
                        video.setLocalStatus(Video.Companion.getLOCAL_UNPLAY());
                        // Takes the total from the finished task, since no progress callback may
                        // have run, and sets so-far equal to it so the item shows as full.
                        video.setSofarBytes(video.getTotalBytes());
                        VideoStore.instance.update(getApplicationContext(), video);
                        EventBus.getDefault().post(new DownloadProgressEvent(video));

                    }

                    // Pause and warn only log, so the stored status stays at whatever the last
                    // progress or error callback wrote.
                    @Override
                    protected void paused(BaseDownloadTask task, int soFar, int total) {
                        LogUtils.debugDefaultTag("paused " + task.getPath());
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        LogUtils.debugDefaultTag("error " + task.getPath());
                        // Only the status changes here; the byte counts from the last progress
                        // callback stay in the record.
                        video.setLocalStatus(Video.Companion.getLOCAL_FAILED());
                        VideoStore.instance.update(getApplicationContext(), video);
                        EventBus.getDefault().post(new DownloadProgressEvent(video));
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        LogUtils.debugDefaultTag("warn " + task.getPath());
                    }
                });
        download.start();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and is used only through start
        // requests.
        return null;
    }
}
