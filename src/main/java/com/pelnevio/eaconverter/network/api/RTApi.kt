/*
 * Describes the licence server's two calls for Retrofit: getApp by query parameters and
 * authenticate by JSON body. One lazily built client is shared through the companion.
 */
package com.pelnevio.eaconverter.network.api

import com.pelnevio.eaconverter.network.module.App
import com.pelnevio.eaconverter.network.module.AuthBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface RTApi {
    @GET("app")
    suspend fun getApp(@Query("email") email: String?, @Query("use") use: Boolean?): Response<App>

    @POST("authenticate")
    suspend fun authenticate(@Body body: AuthBody): Response<App>

    companion object {
        /** The API's base address: the stand-in server of stubs/ on this machine. */
        const val BASE_URL = "http://localhost:8080/"

        // Built on first use and then reused. Gson turns AuthBody into the request JSON and the
        // JSON answers into App.
        val api: RTApi by lazy {
            Retrofit.Builder().baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(RTApi::class.java)
        }
    }
}
