/*
 * Pairs an integer id with a nullable token string.
 */
package com.solrebex.video.pojo

data class Token(val id: Int, val token: String?)
