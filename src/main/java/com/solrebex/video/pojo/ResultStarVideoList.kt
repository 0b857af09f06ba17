/*
 * Wrapper for a StarVideo list; data is nullable.
 */
package com.solrebex.video.pojo

data class ResultStarVideoList(val data: List<StarVideo>?)
