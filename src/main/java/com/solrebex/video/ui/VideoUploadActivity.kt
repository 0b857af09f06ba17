/*
 * Each tap on the upload button makes a fresh token request bound to the activity's DESTROY event,
 * with a ProgressDialog handed to BaseSubscriber. Only after the token arrives are the file path
 * and token given to UploadManager. The completion handler sets both the status line and a toast
 * from one outcome string, while a token failure writes only the error message to the status line.
 */
package com.solrebex.video.ui

import android.app.ProgressDialog
import android.widget.Button
import android.widget.TextView
import com.belrovio.cache.ToastUtils
import com.belrovio.core.BaseActivity
import com.belrovio.http.BaseSubscriber
import com.belrovio.http.RetrofitClient
import com.belrovio.http.RxSchedulerHelper
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UploadManager
import com.solrebex.video.R
import com.solrebex.video.action.UserApi
import com.solrebex.video.selector.VideoInfo
import com.trello.rxlifecycle2.android.ActivityEvent

/**
 * Uploads the chosen video's file the way the avatar is uploaded: a "video" upload token, then
 * UploadManager.put; the outcome shows in the status line and a toast.
 */
class VideoUploadActivity : BaseActivity() {

    override fun getTitleStr() = "上传视频"

    override fun getLayoutId() = R.layout.activity_video_upload

    override fun initLogic() {
        // The screen needs the video extra; without it, the !! throws before any view is set up.
        val video = intent.getParcelableExtra<VideoInfo>("video")!!
        val statusView = findViewById<TextView>(R.id.status)
        findViewById<TextView>(R.id.path).text = video.path
        findViewById<Button>(R.id.upload).setOnClickListener {
            RetrofitClient.getInstance().getApi(UserApi::class.java).getUploadToken("video")
                    .compose(RxSchedulerHelper.io_main())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(object : BaseSubscriber<String>(ProgressDialog(this)) {
                        override fun onSuccess(result: String) {
                            UploadManager().put(video.path, null, result, UpCompletionHandler { _, info, _ ->
                                val outcome = if (info != null && info.statusCode == 200) "上传成功" else "上传失败，请稍后再试"
                                statusView.text = outcome
                                // The qualified this is needed because a plain this here would be
                                // the anonymous subscriber, not the activity.
                                ToastUtils.show(this@VideoUploadActivity, outcome)
                            }, null)
                        }

                        override fun onFail(errorMsg: String) {
                            // On a token error the file upload is never started.
                            statusView.text = errorMsg
                        }
                    })
        }
    }
}
