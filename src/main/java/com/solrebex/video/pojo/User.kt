/*
 * Parcelable user record; nickname, sex, intro and followStatus can change in place, while the id,
 * avatar and counts stay fixed.
 */
package com.solrebex.video.pojo

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class User(
        val id: Int,
        var nickname: String?,
        val avatarUrl: String?,
        var sex: String?,
        var intro: String?,
        var followStatus: String?,
        val videoCount: Int,
        val fans: Int,
        val follow: Int
) : Parcelable
