package com.solrebex.video.selector

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A video file on this device, as the selector lists it.
 */
@Parcelize
data class VideoInfo(@JvmField val path: String, val name: String?) : Parcelable
