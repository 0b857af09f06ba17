package com.solrebex.video.pojo

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One row of a fans or follow list: the other user and the follow status between the two.
 */
@Parcelize
data class Fans(val user: User, var followStatus: String) : Parcelable
