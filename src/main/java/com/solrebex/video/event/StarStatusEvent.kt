/*
 * Event holding one favourite flag; FavoriteHelper posts it after a toggle.
 */
package com.solrebex.video.event

data class StarStatusEvent(val isFavorite: Boolean)
