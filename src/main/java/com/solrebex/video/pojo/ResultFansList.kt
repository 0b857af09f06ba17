/*
 * Wrapper for a Fans list; data may be null, not only empty.
 */
package com.solrebex.video.pojo

data class ResultFansList(val data: List<Fans>?)
