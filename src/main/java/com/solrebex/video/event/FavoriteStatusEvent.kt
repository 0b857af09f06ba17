/*
 * Event pairing a video id with a favourite flag, compared by value.
 */
package com.solrebex.video.event

data class FavoriteStatusEvent(val videoId: Int, val isFavorite: Boolean)
