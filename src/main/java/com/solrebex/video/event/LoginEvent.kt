package com.solrebex.video.event

import android.content.Intent
import android.os.Bundle

/**
 * Posted after a login. code says what the login was for; intent and bundle carry the screen and
 * the data to continue with.
 */
data class LoginEvent(val code: Int, val intent: Intent? = null, val bundle: Bundle? = null) {
    companion object {
        val loginCode = 1
        val typeFollow = 2
        val typeLike = 3
        val favoriteCode = 4
    }

    /**
     * Codes of the "me" tab's entries that wait for a login before they open.
     */
    object NavigationCode {
        @JvmStatic val downloadCode = 5
        @JvmStatic val followCode = 6
        @JvmStatic val historyCode = 7
        @JvmStatic val notifyCode = 8
        @JvmStatic val starCode = 9
        @JvmStatic val myVideoCode = 10
    }
}
