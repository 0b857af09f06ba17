/*
 * Event holding an integer code; refreshCode gives the value 1.
 */
package com.solrebex.video.event

data class CodeEvent(val code: Int) {
    companion object {
        val refreshCode = 1
    }
}
