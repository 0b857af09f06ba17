/*
 * Wrapper for a comment list; data may be null, not only empty.
 */
package com.solrebex.video.pojo

data class ResultComments(val data: List<CommentInfo>?)
