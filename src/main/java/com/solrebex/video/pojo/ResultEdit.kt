package com.solrebex.video.pojo

/**
 * Answer of an edit: the id of the user whose record changed.
 */
data class ResultEdit(val id: Int)
