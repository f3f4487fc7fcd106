/*
 * Completes OAuth sign-in after the authorization callback. It restores the request token and
 * secret that getAuth stored, trades the oauth_token from the callback Uri for an access token,
 * and uses that token with OkHttpOAuthConsumer to sign a request for the authenticated user's id
 * and name. A second request fetches that user's profile, from which an image is parsed. Only when
 * every step succeeds are the id, name, image, access token, secret and an authenticated flag
 * written to oauthPrefs, after which onPostExecute opens MainActivity as a fresh task.
 */
package com.brarelin.libellis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;

import com.brarelin.libellis.Constants.ApiConstants;
import com.brarelin.libellis.Utils.ToastMgs;
import com.brarelin.libellis.XmlParsers.UserImageParser;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;

class getUserSecretKeys extends AsyncTask<Void, Void, Boolean> {

    private static final String TAG  = " * "+getUserSecretKeys.class.getSimpleName();
    private Activity activity;
    private OAuthProvider provider;
    private OAuthConsumer consumer;
    private Context mContext;
    private Boolean sucess = false;
    private Uri mUri;
    private SharedPreferences settings;

    public getUserSecretKeys(Activity activity, OAuthProvider provider, OAuthConsumer consumer, Uri uri){
        this.activity = activity;
        this.consumer = consumer;
        this.provider = provider;
        mUri = uri;
        mContext = activity.getApplicationContext();
    }


    @Override
    protected Boolean doInBackground(Void... param) {

        String userId = "";
        String userName = "";
        // Taken from the callback Uri that the sign-in page redirected to; null if the parameter
        // is absent.
        String oauth_token = mUri.getQueryParameter("oauth_token");

        Boolean result;

        try {
            settings = mContext.getSharedPreferences("oauthPrefs", Context.MODE_PRIVATE);
            String requestToken = settings.getString("RequestToken", "");
            // Empty defaults apply when getAuth did not store these entries.
            String requestTokenSecret = settings.getString("RequestTokenSecret", "");

            consumer.setTokenWithSecret(requestToken, requestTokenSecret);

            // Exchanges the request token for the user's access token, which replaces the token
            // held by consumer.
            provider.retrieveAccessToken(consumer, oauth_token);
            String userKey = consumer.getToken();
            String userSecret = LoginActivity.ParseTokenSecret(consumer.getTokenSecret());

            //JAVA OKHTTPCLIENT
            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder().url(ApiConstants.GET_AUTHENTICATED_USER_ID).build();

            // A separate consumer signs OkHttp requests, set up with the access token and secret
            // just obtained.
            OkHttpOAuthConsumer mConsumer = new OkHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
            mConsumer.setTokenWithSecret(userKey, userSecret);
            // sign returns a wrapper around the request; unwrap gives back the signed OkHttp
            // Request to execute.
            Request signedRequest = (Request) mConsumer.sign(request).unwrap();

            Response response = client.newCall(signedRequest).execute();
            AuthUserIdParser userIdParser = new AuthUserIdParser();
            String responseString = response.body().string();
            InputStream inputStream = new ByteArrayInputStream(responseString.getBytes());
            HashMap<String, String> userInfoMap = userIdParser.parse(inputStream);

            // The map is used only if it has exactly two entries. Otherwise sign-in fails here,
            // with nothing written.
            if(userInfoMap.size() == 2){
                userId = userInfoMap.get("user_id");
                userName = userInfoMap.get("user_name");
            } else {
                return false;
            }

            // Built without signing, using the user id parsed from the first response.
            Request secondRequest = new Request.Builder()
                    .url(ApiConstants.getUserInfoById(userId))
                    .build();

            responseString = client.newCall(secondRequest).execute().body().string();
            inputStream = new ByteArrayInputStream(responseString.getBytes());
            String userImage = new UserImageParser().parse(inputStream);

            SharedPreferences.Editor editor = settings.edit();

            editor.putString("user_id", userId);
            editor.putString("user_name", userName);
            editor.putString("user_image", userImage);
            editor.putString("user_key", userKey);
            editor.putString("user_secret",userSecret);
            editor.putBoolean("authenticated", true);
            // commit writes synchronously, so onPostExecute reads authenticated as true from the
            // same preferences.
            editor.commit();

            result = true;

        }catch (Exception e){
            // Any exception in the chain, whether OAuth, network or parsing, ends here before the
            // preferences are written.
            result = false;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result){
        if(!result) {
            ToastMgs.SomeError(mContext);
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 0);
        } else {
            // settings is assigned at the start of the try, before any step that can succeed, so
            // it is non-null on this branch.
            Boolean isAuthenticated = settings.getBoolean("authenticated", false);
            if(isAuthenticated) {
                // CLEAR_TASK together with NEW_TASK starts MainActivity in a fresh task, dropping
                // the login screens from the back stack.
                Intent intent =
                        new Intent(mContext,MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        }
    }
}
