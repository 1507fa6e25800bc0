/*
 * Retrofit response converter that checks the JSON reply's "code" field before parsing. When the
 * code is zero, the body is read into T through the Gson adapter. When the code is non-zero, it
 * throws ApiException carrying that code and the raw body. A body that is not a JSON object, or
 * has no "code", raises JSONException, which is caught here, so it falls through to a normal
 * parse.
 */
package com.jalvora.histor.loader;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

public class RxGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    public RxGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // ResponseBody can be consumed only once, so the text is read into a string and both the
        // JSON check and the Gson reader work from that copy.
        String response = value.string();
        MediaType mediaType = value.contentType();
        // With no Content-Type, or no charset in it, the reader decodes as UTF-8.
        Charset charset = mediaType != null ? mediaType.charset(Util.UTF_8) : Util.UTF_8;
        ByteArrayInputStream ms = new ByteArrayInputStream(response.getBytes());
        InputStreamReader reader = new InputStreamReader(ms, charset);
        JsonReader jsonReader = gson.newJsonReader(reader);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Example: {"code":0,...} skips this block and is parsed below, while {"code":5,...}
            // enters it and throws ApiException with code 5. With no "code" key, the block is
            // entered, get("code") throws JSONException, and control moves to the catch.
            if (!(jsonObject.has("code") && (int) jsonObject.get("code") == 0)) {
                //code不等于0
                T obj = null;
                try {
                    obj = adapter.read(jsonReader);
                } catch (RuntimeException | IOException ignored) {
                    // An error body need not match the target type.
                }
                // The body is still parsed before throwing, and its class name, when it parses,
                // goes into the message.
                throw new ApiException((int) jsonObject.get("code"), (obj != null ? obj.getClass().toString() : "") + response);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //返回正常数据
        try {
            // The normal parse reads from the reader built above, and the finally closes the body
            // whether parsing succeeds or throws.
            return adapter.read(jsonReader);
        } finally {
            value.close();
        }
    }
}
