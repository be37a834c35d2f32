/*
 * Holds the single Retrofit instance for the API interfaces. Its OkHttp interceptor asks for JSON
 * and adds a bearer token whenever DeviceAuth has one.
 */
package com.zensavio.musicplayer.api

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiService {
    private val BASE_URL = System.getProperty("musicplayer.api.url", "https://api.musicplayer.example/api/")

    private val client = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val token = DeviceAuth.token
            val request = chain.request().newBuilder()
                .header("Accept", "application/json")
                .apply { if (token != null) header("Authorization", "Bearer $token") }
                .build()
            chain.proceed(request)
        }
        .build()

    val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(BASE_URL)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
}
