/*
 * Parcelable album with its tracks; unlike most result wrappers here, the track list is non-null.
 */
package com.solrebex.video.pojo

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ResultMusic(
        val tvId: Int,
        val title: String?,
        val content: String?,
        val cover: String?,
        val data: List<Music>
) : Parcelable
