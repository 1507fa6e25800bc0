/*
 * Retrofit converter factory that turns every response body, whatever its declared type, into an
 * RxGsonResponseBodyConverter built from one shared Gson and the TypeAdapter that Gson resolves
 * for that type.
 */
package com.jalvora.histor.loader;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Parses replies with RxGsonResponseBodyConverter, so a reply whose code is not 0 fails with
 * ApiException.
 */
public class CustomGsonConverterFactory extends Converter.Factory {
    private final Gson gson = new Gson();

    public static CustomGsonConverterFactory create() {
        return new CustomGsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The annotations and the Retrofit instance are not consulted, so every service method
        // shares this same conversion.
        return new RxGsonResponseBodyConverter<>(gson, gson.getAdapter(com.google.gson.reflect.TypeToken.get(type)));
    }
}
