package com.solrebex.video.pojo

/**
 * One page of a picture book.
 */
data class Picbook(val id: Int, val title: String?, val imageUrl: String?)
