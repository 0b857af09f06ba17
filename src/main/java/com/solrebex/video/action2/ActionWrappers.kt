/*
 * Each function passes its arguments unchanged to the ActionsKt static of the same name and
 * returns whatever that static returns; the EditText ones are extension functions, so their
 * receiver becomes the first argument.
 */
package com.solrebex.video.action2

import android.content.Context
import android.widget.EditText
import android.widget.TextView
import com.solrebex.video.pojo.CommentInfo
import com.solrebex.video.pojo.Fans
import com.solrebex.video.pojo.User
import com.solrebex.video.pojo.Video

// Kotlin forms of the Java statics in ActionsKt, which Kotlin cannot import as top-level functions.

fun EditText.setTextChangeListener(body: (String) -> Unit) = ActionsKt.setTextChangeListener(this, body)

fun EditText.checkEditTextIsEmpty() = ActionsKt.checkEditTextIsEmpty(this)

/**
 * userId here and tvId below stay nullable, so a missing id reaches ActionsKt as null.
 */
fun toUserPage(context: Context, userId: Int?) = ActionsKt.toUserPage(context, userId)

fun toVideoDetailPage(context: Context, videoId: Int) = ActionsKt.toVideoDetailPage(context, videoId)

fun toKidVideoDetailPage(context: Context, tvId: Int?) = ActionsKt.toKidVideoDetailPage(context, tvId)

fun setFollowState(context: Context, followStatus: String?, textView: TextView) = ActionsKt.setFollowState(context, followStatus, textView)

fun actionFollow(context: Context, user: User, textView: TextView) = ActionsKt.actionFollow(context, user, textView)

fun actionFollowFans(context: Context, fans: Fans, textView: TextView?) = ActionsKt.actionFollowFans(context, fans, textView)

fun actionLike(context: Context, comment: CommentInfo, textView: TextView?) = ActionsKt.actionLike(context, comment, textView)

fun setLikeState(context: Context?, comment: CommentInfo, textView: TextView) = ActionsKt.setLikeState(context, comment, textView)

/**
 * needShowNum defaults to true and needEvent to false, so Kotlin callers may pass only the first
 * three arguments, while ActionsKt still receives all five.
 */
fun actionFavorite(context: Context, video: Video, textView: TextView?, needShowNum: Boolean = true, needEvent: Boolean = false) =
        ActionsKt.actionFavorite(context, video, textView, needShowNum, needEvent)
