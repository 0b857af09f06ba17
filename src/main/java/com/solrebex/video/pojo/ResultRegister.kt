/*
 * Register answer holding a single integer id.
 */
package com.solrebex.video.pojo

data class ResultRegister(val id: Int)
