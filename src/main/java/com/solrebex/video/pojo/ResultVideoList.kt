package com.solrebex.video.pojo

/**
 * A page of videos; for a kids' series it also carries the series' tvId, title, content, cover
 * and whether it is a favourite.
 */
data class ResultVideoList(
        val data: List<Video>?,
        val tvId: Int,
        val title: String?,
        val content: String?,
        val cover: String?,
        var isFavorita: Boolean
)
