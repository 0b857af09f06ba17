/*
 * Wrapper for a HistoryObject list; data is nullable.
 */
package com.solrebex.video.pojo

data class ResultHistory(val data: List<HistoryObject>?)
