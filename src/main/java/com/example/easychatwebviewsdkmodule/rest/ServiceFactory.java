/*
 * Builds a Retrofit client for a given interface against a base URL, using OkHttp with fixed
 * timeouts and Gson for JSON bodies. Each call creates a new client.
 */
package com.example.easychatwebviewsdkmodule.rest;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

public class ServiceFactory {

    public static <S> S createService(Class<S> serviceClass, String title) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(120L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .build();

        Retrofit.Builder builder =
                new Retrofit.Builder()
                        .baseUrl(title)
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(okHttpClient);

        Retrofit retrofit = builder.build();
        return retrofit.create(serviceClass);
    }
}
