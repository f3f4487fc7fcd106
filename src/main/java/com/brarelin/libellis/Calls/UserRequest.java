package com.brarelin.libellis.Calls;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.brarelin.libellis.OkHttpOAuthConsumer;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Runs a request signed with the user's stored key and secret, as the app's other tasks do, and
 * returns the body. An answer other than 2xx throws.
 */
public class UserRequest {

    private static final String TAG = UserRequest.class.getSimpleName();

    public static String execute(Context context, Request request) throws Exception {
        SharedPreferences settings = context.getSharedPreferences("oauthPrefs", Context.MODE_PRIVATE);
        OkHttpOAuthConsumer mConsumer = new OkHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
        mConsumer.setTokenWithSecret(settings.getString("user_key", ""), settings.getString("user_secret", ""));

        Request signedRequest = (Request) mConsumer.sign(request).unwrap();
        Response response = new OkHttpClient().newCall(signedRequest).execute();
        String body = response.body().string();
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code() + " for " + request.urlString());
        }
        return body;
    }

    /**
     * Runs the request as execute does and tells whether it succeeded.
     */
    public static boolean succeeds(Context context, Request request) {
        try {
            execute(context, request);
            return true;
        } catch (Exception e) {
            Log.d(TAG, "ERROR OCCURED ->" + e.toString());
            return false;
        }
    }
}
