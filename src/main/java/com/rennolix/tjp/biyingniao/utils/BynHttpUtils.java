/*
 * Builds a URL-encoded form from name/value pairs and posts it on a new thread. It parses the JSON
 * body as BynBaseModel and hands the outcome to the callback on the main thread, where answer
 * sorts it by code.
 */
package com.rennolix.tjp.biyingniao.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.rennolix.tjp.R;
import com.rennolix.tjp.biyingniao.model.BynBaseModel;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * Posts a form to the API server (api_url) off the main thread; answers on the main thread.
 */
public class BynHttpUtils {

    /**
     * Bound to the main looper, so every callback runs on the main thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    // params: name, value, name, value...
    public static void post(Context context, String path, String token, BynHttpCallback callback, String... params) {
        String url = context.getString(R.string.api_url) + path;
        new Thread(() -> {
            try {
                StringBuilder form = new StringBuilder();
                // Values are encoded but names are not, so "phone","1 2" gives "phone=1+2"; an odd
                // number of params throws ArrayIndexOutOfBoundsException, which the catch turns
                // into a failure.
                for (int i = 0; i < params.length; i += 2) {
                    form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
                }
                URLConnection connection = new URL(url).openConnection();
                connection.setDoOutput(true);
                // A null token sends no header; an empty string still sends one.
                if (token != null) {
                    connection.setRequestProperty("token", token);
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes("UTF-8"));
                }
                // "\\A" makes the whole body one token; an empty body throws
                // NoSuchElementException and ends as a failure.
                String data = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
                BynBaseModel bynBaseModel = new Gson().fromJson(data, BynBaseModel.class);
                handler.post(() -> answer(callback, data, bynBaseModel));
            } catch (IOException | RuntimeException e) {
                handler.post(() -> {
                    callback.onFailureCallback(-1, e.getMessage());
                    callback.onComplete();
                });
            }
        }).start();
    }

    private static void answer(BynHttpCallback callback, String data, BynBaseModel bynBaseModel) {
        // Code 0 is success and 401 an authorization failure; any other code is a failure carrying
        // the server's code and msg. onComplete follows in each case.
        if (bynBaseModel.code == 0) {
            callback.onSuccessCallback(data, bynBaseModel);
        } else if (bynBaseModel.code == 401) {
            callback.onAuthorizationFailureCallback();
        } else {
            callback.onFailureCallback(bynBaseModel.code, bynBaseModel.msg);
        }
        callback.onComplete();
    }
}
