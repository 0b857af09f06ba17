package com.solrebex.video.pojo

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One tab of the video feed: its name and the list type and object the server pages by.
 */
@Parcelize
data class Navigation(val name: String?, val type: String, val objectId: Int) : Parcelable
