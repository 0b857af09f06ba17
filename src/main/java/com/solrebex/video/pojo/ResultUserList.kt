/*
 * Wrapper for a User list; here data is declared non-null.
 */
package com.solrebex.video.pojo

data class ResultUserList(val data: List<User>)
