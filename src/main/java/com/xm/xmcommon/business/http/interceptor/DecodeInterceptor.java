package com.xm.xmcommon.business.http.interceptor;

import com.xm.xmcommon.business.crypto.CryptoHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 日志接口响应解码：响应体经 CryptoHelper 解码；不是编码内容时原样返回
 */
public class DecodeInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        ResponseBody body = response.body();
        if (body == null) {
            return response;
        }
        MediaType contentType = body.contentType();
        String raw = body.string();
        // Base64 解码会跳过非编码字符，所以只解码全是编码字符的内容
        String decoded = raw.matches("[A-Za-z0-9+/=\\s]+") ? CryptoHelper.decryptString(raw) : null;
        String content = decoded == null ? raw : decoded;
        // body.string() has consumed the original body, so a new one is built with the same
        // content type.
        return response.newBuilder().body(ResponseBody.create(contentType, content)).build();
    }
}
