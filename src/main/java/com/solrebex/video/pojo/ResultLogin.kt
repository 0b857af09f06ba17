/*
 * Login answer pairing the User with a non-null token string.
 */
package com.solrebex.video.pojo

data class ResultLogin(val user: User, val token: String)
