/*
 * Parcelable comment with its author; only isLiked can change after construction.
 */
package com.solrebex.video.pojo

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CommentInfo(
        val id: Int,
        val userId: Int?,
        val user: User,
        val content: String?,
        val gmtCreate: Long,
        val likeCount: Int,
        var isLiked: Boolean
) : Parcelable
