package com.vallenor.library.features.thub

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * The user hub: signs a user in and hands back the bearer token every other service is sent.
 * Blocking calls, made by THubUtils on its own background thread.
 */
interface THubService {
  /**
   * E-mail and password log in. A refused log in answers 401 with the same JSON shape, carrying
   * error and message.
   */
  @Headers("Content-type: application/json; charset=utf-8")
  @POST("api/v1/auth/login")
  fun login(@Body body: HubLoginBodyDTO): Call<HubLoginResponseDTO>
}
