/*
 * Event pairing a tvId with a favourite flag, compared by value.
 */
package com.solrebex.video.event

data class KidFavoriteStatusEvent(val tvId: Int, val isFavorite: Boolean)
