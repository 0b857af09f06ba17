package com.solrebex.video.pojo

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A video as the server lists it. localStatus, savePath, sofarBytes and totalBytes describe its
 * download on this device.
 */
@Parcelize
data class Video(
        val id: Int,
        val title: String?,
        val playCount: Int,
        val timeLength: Int,
        val coverUrl: String?,
        val publisher: User?,
        val publisherId: Int,
        var isFavorite: Boolean,
        var favoriteCount: Int,
        var commentCount: Int,
        val fileUrl: String?,
        val fileId: String?,
        val detailShareUrl: String?,
        var savePath: String? = null,
        var localStatus: Int = 0,
        var sofarBytes: Int = 0,
        var totalBytes: Int = 0
) : Parcelable {
    companion object {
        val LOCAL_DOWNLOADING = 1
        val LOCAL_UNPLAY = 2
        val LOCAL_FAILED = 3
    }
}
