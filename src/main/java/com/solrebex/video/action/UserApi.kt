/*
 * Retrofit turns each method into an HTTP call on its relative path: POST methods marked
 * @FormUrlEncoded send their @Field values as a form body, and GET methods send their @Query
 * values in the URL. Each answer arrives as an RxJava Observable of BaseResponse, whose type
 * argument is what that endpoint carries, and the request runs when the Observable is subscribed.
 * Paged calls share the pageSize and page pair.
 */
package com.solrebex.video.action

import com.belrovio.http.BaseResponse
import com.solrebex.video.pojo.CommentInfo
import com.solrebex.video.pojo.Navigation
import com.solrebex.video.pojo.ResultComments
import com.solrebex.video.pojo.ResultEdit
import com.solrebex.video.pojo.ResultHistory
import com.solrebex.video.pojo.ResultFansList
import com.solrebex.video.pojo.ResultLogin
import com.solrebex.video.pojo.ResultNotify
import com.solrebex.video.pojo.ResultRegister
import com.solrebex.video.pojo.ResultStarVideoList
import com.solrebex.video.pojo.ResultUserList
import com.solrebex.video.pojo.ResultVideoList
import com.solrebex.video.pojo.User
import com.solrebex.video.pojo.Video
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The app server's API. Every answer is a BaseResponse; the login token goes in the "token" header.
 */
interface UserApi {

    /**
     * Sends the password as a plain form field beside the username; thirdPartyLogin answers with
     * the same ResultLogin type.
     */
    @FormUrlEncoded
    @POST("user/login")
    fun login(@Field("username") username: String, @Field("password") password: String): Observable<BaseResponse<ResultLogin>>

    @FormUrlEncoded
    @POST("user/thirdPartyLogin")
    fun thirdPartyLogin(@Field("type") type: String, @Field("uid") uid: String?, @Field("name") name: String?,
                        @Field("gender") gender: String?, @Field("iconurl") iconurl: String?): Observable<BaseResponse<ResultLogin>>

    /** type is "register_user" or "find_password". */
    @FormUrlEncoded
    @POST("sms/send")
    fun sendVerifyCode(@Field("phone") phone: String, @Field("type") type: String): Observable<BaseResponse<Any>>

    @FormUrlEncoded
    @POST("user/register")
    fun register(@Field("phone") phone: String?, @Field("password") password: String,
                 @Field("verifyCode") verifyCode: String): Observable<BaseResponse<ResultRegister>>

    /**
     * Takes the same three fields as register, but phone cannot be null here, and the answer
     * carries no typed payload.
     */
    @FormUrlEncoded
    @POST("user/resetPassword")
    fun resetPassword(@Field("phone") phone: String, @Field("password") password: String,
                      @Field("verifyCode") verifyCode: String): Observable<BaseResponse<Any>>

    /** Answers 1 when the password changed. */
    @FormUrlEncoded
    @POST("user/modifyPassword")
    fun modifyPassword(@Field("oldPassword") oldPassword: String, @Field("newPassword") newPassword: String): Observable<BaseResponse<Int>>

    /** Only the given (non-null) fields change; sex is "male" or "female", avatar an upload hash. */
    @FormUrlEncoded
    @POST("user/edit")
    fun editUserInfo(@Field("nickname") nickname: String?, @Field("sex") sex: String?,
                     @Field("avatar") avatar: String?, @Field("intro") intro: String?): Observable<BaseResponse<ResultEdit>>

    /** type is what the file is for, e.g. "userAvatar". */
    @GET("upload/token")
    fun getUploadToken(@Query("type") type: String): Observable<BaseResponse<String>>

    /**
     * userId is a String here but an Int in getUserVideos, getFans and getFollowList; Retrofit
     * writes either one as its text in the query.
     */
    @GET("user/info")
    fun getUserInfo(@Query("userId") userId: String): Observable<BaseResponse<User>>

    /**
     * One page of a user's videos; the paged calls below take pageSize and page the same way.
     */
    @GET("user/videos")
    fun getUserVideos(@Query("userId") userId: Int, @Query("pageSize") pageSize: Int, @Query("page") page: Int): Observable<BaseResponse<ResultVideoList>>

    @GET("user/fans")
    fun getFans(@Query("userId") userId: Int, @Query("pageSize") pageSize: Int, @Query("page") page: Int): Observable<BaseResponse<ResultFansList>>

    @GET("user/follows")
    fun getFollowList(@Query("userId") userId: Int, @Query("pageSize") pageSize: Int, @Query("page") page: Int): Observable<BaseResponse<ResultFansList>>

    /**
     * follow and unfollow post the same single field and both answer an Int, while getFollowStatus
     * reads the relation that results.
     */
    @FormUrlEncoded
    @POST("follow/add")
    fun follow(@Field("userId") userId: String): Observable<BaseResponse<Int>>

    @FormUrlEncoded
    @POST("follow/cancel")
    fun unfollow(@Field("userId") userId: String): Observable<BaseResponse<Int>>

    /** One of no_follow, following, be_follow, mutually_followed. */
    @GET("follow/status")
    fun getFollowStatus(@Query("userId") userId: String): Observable<BaseResponse<String>>

    /** type is "video" (videoId) or "tvVideo" (tvId). */
    @FormUrlEncoded
    @POST("favorite/add")
    fun addFavorite(@Field("type") type: String, @Field("videoId") videoId: String?, @Field("tvId") tvId: String?): Observable<BaseResponse<Int>>

    /** Comma-separated ids; answers how many favourites were removed. */
    @FormUrlEncoded
    @POST("favorite/delete")
    fun delFavorite(@Field("videoIds") videoIds: String?, @Field("tvIds") tvIds: String?): Observable<BaseResponse<Int>>

    /**
     * The answer is a ResultStarVideoList, a different shape from the ResultVideoList the other
     * video lists use.
     */
    @GET("favorite/list")
    fun getStarList(@Query("type") type: String, @Query("pageSize") pageSize: Int, @Query("page") page: Int): Observable<BaseResponse<ResultStarVideoList>>

    /**
     * type tells the server what kind of item id names.
     */
    @FormUrlEncoded
    @POST("like")
    fun like(@Field("type") type: String, @Field("id") id: Int): Observable<BaseResponse<Int>>

    /**
     * reason is sent as free text, together with the complaint type and the video's id.
     */
    @FormUrlEncoded
    @POST("complain")
    fun complain(@Field("type") type: String, @Field("reason") reason: String, @Field("videoId") videoId: Int): Observable<BaseResponse<Any>>

    @FormUrlEncoded
    @POST("feedback")
    fun feedback(@Field("content") content: String, @Field("contact") contact: String): Observable<BaseResponse<Any>>

    /**
     * Records one play of videoId, and the answer carries no typed payload.
     */
    @FormUrlEncoded
    @POST("play/record")
    fun recordPlay(@Field("videoId") videoId: Int, @Field("type") type: String): Observable<BaseResponse<Any>>

    /**
     * Only the video id is sent; unlike recordPlay, this call takes no type.
     */
    @FormUrlEncoded
    @POST("download/record")
    fun recordDownload(@Field("videoId") videoId: Int): Observable<BaseResponse<Any>>

    /**
     * Takes no user id, so it pages the notifications of whoever the token header identifies.
     */
    @GET("notify/list")
    fun getNotifyList(@Query("pageSize") pageSize: Int, @Query("page") page: Int): Observable<BaseResponse<ResultNotify>>

    /**
     * key is sent as typed; searchVideos below takes the same three parameters and answers with a
     * ResultVideoList.
     */
    @GET("search/users")
    fun searchUsers(@Query("key") key: String, @Query("pageSize") pageSize: Int, @Query("page") page: Int): Observable<BaseResponse<ResultUserList>>

    @GET("search/videos")
    fun searchVideos(@Query("key") key: String, @Query("pageSize") pageSize: Int, @Query("page") page: Int): Observable<BaseResponse<ResultVideoList>>

    /**
     * type and objectId are passed through unchanged, and the answer has the same ResultVideoList
     * shape as getUserVideos.
     */
    @GET("video/list")
    fun getVideoList(@Query("type") type: String, @Query("objectId") objectId: Int, @Query("pageSize") pageSize: Int, @Query("page") page: Int): Observable<BaseResponse<ResultVideoList>>

    /** The videos of a kids' series, with the series' own fields. */
    @GET("tv/detail")
    fun getTvDetail(@Query("tvId") tvId: Int, @Query("pageSize") pageSize: Int, @Query("page") page: Int): Observable<BaseResponse<ResultVideoList>>

    /** The feed's tabs. */
    @GET("navigation/list")
    fun getNavigations(): Observable<BaseResponse<List<Navigation>>>

    /**
     * A single video by its id, not paged.
     */
    @GET("video/detail")
    fun getVideoDetail(@Query("videoId") videoId: Int): Observable<BaseResponse<Video>>

    /**
     * The comments of one video, a page at a time.
     */
    @GET("comment/list")
    fun getComments(@Query("videoId") videoId: Int, @Query("pageSize") pageSize: Int, @Query("page") page: Int): Observable<BaseResponse<ResultComments>>

    /**
     * Posts one comment, and the answer is a single CommentInfo.
     */
    @FormUrlEncoded
    @POST("comment/add")
    fun addComment(@Field("videoId") videoId: Int, @Field("content") content: String): Observable<BaseResponse<CommentInfo>>

    /** The logged-in user's plays as recordPlay recorded them, newest first. */
    @GET("play/history")
    fun getPlayHistory(@Query("pageSize") pageSize: Int, @Query("page") page: Int): Observable<BaseResponse<ResultHistory>>
}
