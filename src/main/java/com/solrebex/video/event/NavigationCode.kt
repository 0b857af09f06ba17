package com.solrebex.video.event

/**
 * Codes of the share popup's actions that wait for a login.
 */
class NavigationCode {
    companion object {
        val downloadCode = 11
        val followCode = 12
        val complainCode = 13
    }
}
