package com.solrebex.video.event

import com.solrebex.video.pojo.Fans

/**
 * The follow status towards userId changed; fans is the list row when the change added a follow.
 */
data class FollowStatusEvent(val userId: Int, val followStatus: String, val fans: Fans?)
