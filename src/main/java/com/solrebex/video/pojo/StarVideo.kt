package com.solrebex.video.pojo

/**
 * One favourite: a video (type "video") or a kids' series (its tvId, tvTitle, cover and tvSum).
 */
data class StarVideo(
        val type: String,
        val objectId: Int,
        val video: Video,
        val tvId: Int?,
        val tvTitle: String?,
        val cover: String?,
        val tvSum: Int
)
