/*
 * Holds a notice's text and its gmtCreate value, compared by value.
 */
package com.solrebex.video.pojo

data class Notify(val content: String?, val gmtCreate: Long)
