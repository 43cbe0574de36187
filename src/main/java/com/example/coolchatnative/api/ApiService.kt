/*
 * Declares the app's HTTP endpoints as a Retrofit interface covering authentication, conversations
 * and messages, user profiles, friends and group membership. Each call is a suspend function that
 * returns a Response, so a non-2xx status comes back as an unsuccessful Response instead of an
 * exception, and callers must check isSuccessful and a nullable body before use. Paths are
 * relative and resolve against the Retrofit base URL.
 */
package com.example.coolchatnative.api

import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {
    /**
     * Register and login send the same AuthRequest type and differ only by path.
     */
    @POST("auth/register")
    suspend fun register(@Body req: AuthRequest): Response<AuthResponse>

    @POST("auth/login")
    suspend fun login(@Body req: AuthRequest): Response<AuthResponse>

    @GET("conversations")
    suspend fun getConversations(): Response<List<ConversationDto>>

    @GET("conversations/{id}/messages")
    suspend fun getMessages(@Path("id") id: String): Response<List<MessageDto>>

    /**
     * Sending posts to the singular "message" path, while getMessages reads from the plural
     * "messages".
     */
    @POST("conversations/{id}/message")
    suspend fun sendMessage(@Path("id") id: String, @Body req: MessageSendRequest): Response<MessageDto>

    /**
     * Typed as Any, so the body has no fixed shape and callers can rely only on the status.
     */
    @POST("conversations/{id}/read")
    suspend fun markAsRead(@Path("id") id: String): Response<Any>

    @GET("users/me")
    suspend fun getMyProfile(): Response<UserDto>

    /**
     * Retrofit URL-encodes the search text and appends it as the q parameter.
     */
    @GET("users/search")
    suspend fun searchUsers(@Query("q") query: String): Response<List<UserDto>>

    @POST("friends/request")
    suspend fun sendFriendRequest(@Body req: FriendRequestPayload): Response<Any>

    @GET("friends/requests")
    suspend fun getFriendRequests(): Response<List<FriendRequestDto>>

    @POST("friends/requests/{id}/accept")
    suspend fun acceptFriendRequest(@Path("id") id: String): Response<Any>

    @GET("friends")
    suspend fun getFriends(): Response<List<FriendDto>>

    @GET("conversations/groups")
    suspend fun getGroups(): Response<List<ConversationDto>>

    @POST("conversations/group")
    suspend fun createGroup(@Body req: CreateGroupPayload): Response<ConversationDto>

    @Multipart
    @POST("users/avatar")
    suspend fun uploadAvatar(
        @Part avatar: MultipartBody.Part
    ): Response<UserDto>

    @Multipart
    @POST("conversations/{id}/image")
    suspend fun uploadImage(
        @Path("id") id: String,
        @Part image: MultipartBody.Part
    ): Response<MessageDto>

    @PUT("users/me")
    suspend fun updateProfile(
        @Body req: UpdateProfileRequest
    ): Response<UserDto>

    @PUT("users/password")
    suspend fun changePassword(
        @Body req: ChangePasswordRequest
    ): Response<Any>

    @POST("conversations/{id}/hide")
    suspend fun hideConversation(
        @Path("id") id: String,
        @Body req: HideRequest
    ): Response<Any>

    /**
     * Both membership calls answer with the group as a ConversationDto.
     */
    @POST("conversations/{id}/members/add")
    suspend fun addGroupMembers(
        @Path("id") id: String,
        @Body req: AddMembersPayload
    ): Response<ConversationDto>

    @POST("conversations/{id}/members/remove")
    suspend fun removeGroupMember(
        @Path("id") id: String,
        @Body req: RemoveMemberPayload
    ): Response<ConversationDto>
}
