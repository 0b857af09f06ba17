/*
 * Wrapper for a Notify list; data is nullable.
 */
package com.solrebex.video.pojo

data class ResultNotify(val data: List<Notify>?)
