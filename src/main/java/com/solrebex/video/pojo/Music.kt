package com.solrebex.video.pojo

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A track of an album as the server lists it; timeLength is in seconds.
 */
@Parcelize
data class Music(val id: Int, val title: String?, val fileUrl: String?, val timeLength: Int) : Parcelable
