package com.solrebex.video.api

import com.belrovio.http.BaseResponse
import com.solrebex.video.pojo.ResultPicbooks
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The picture-book part of the app server's API.
 */
interface Api {

    /** Whether the book must still be paid for before its pages open. */
    @GET("picbook/charge")
    fun getPicbookInfo(@Query("tvId") tvId: String): Observable<BaseResponse<Boolean>>

    /** The book with a page of its pages. */
    @GET("picbook/pages")
    fun getPicbookList(@Query("tvId") tvId: Int, @Query("pageSize") pageSize: Int, @Query("page") page: Int): Observable<BaseResponse<ResultPicbooks>>

    /** Whether the book is one of the user's favourites. */
    @GET("picbook/star")
    fun queryStarStatus(@Query("tvId") tvId: Int): Observable<BaseResponse<Boolean>>
}
