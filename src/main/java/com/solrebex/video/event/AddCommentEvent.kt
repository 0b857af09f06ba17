/*
 * Immutable event holding one video id; equality compares that id.
 */
package com.solrebex.video.event

data class AddCommentEvent(val videoId: Int)
