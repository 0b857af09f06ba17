package com.solrebex.video.event

import com.solrebex.video.pojo.User

/**
 * The logged-in user changed; type says which part.
 */
data class UpdateUserEvent(val user: User, val type: Type) {
    enum class Type { NICKNAME, INTRO, GENDER, AVATAR }
}
