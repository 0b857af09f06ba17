package com.solrebex.video.action

// Kotlin form of the Java static in VideoActionsKt, which Kotlin cannot import as a top-level function.

fun actionVideoPlay(videoId: Int, type: String) = VideoActionsKt.actionVideoPlay(videoId, type)
