/*
 * Event holding a comment id; events are equal when ids match.
 */
package com.solrebex.video.event

data class LikeEvent(val commentId: Int)
