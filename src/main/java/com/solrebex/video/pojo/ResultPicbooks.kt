package com.solrebex.video.pojo

/**
 * A picture book with its pages.
 */
data class ResultPicbooks(
        val tvId: Int,
        val title: String?,
        val cover: String?,
        val shareUrl: String?,
        var isFavorita: Boolean,
        val data: List<Picbook>?
)
