/*
 * Event wrapping one Video, compared and hashed by its fields.
 */
package com.solrebex.video.event

import com.solrebex.video.pojo.Video

data class DownloadProgressEvent(val video: Video)
