package com.solrebex.video

/**
 * Keys of the values the app keeps in SpUtils.
 */
class AppConstants {
    companion object {
        val userKey = "user_key"
        val loginKey = "login_key"
        val usernameKey = "username"
        val passwordKey = "password"
        val rememberKey = "remember"
        val firstLaunchKey = "first_launch"
        val wifiTipKey = "wifi_tip"
    }
}
