/*
 * Sends one like, a rating of 1 for the given resource id and type, as a signed form POST through
 * UserRequest.succeeds. succeeds reduces any HTTP, network or signing failure to false.
 * onPostExecute passes that boolean to MyCallback on the UI thread.
 */
package com.brarelin.libellis.Calls;

import android.content.Context;
import android.os.AsyncTask;

import com.brarelin.libellis.Constants.ApiConstants;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

/**
 * Likes an update's resource (for example a ReadStatus) and hands the outcome to the callback.
 */
public class LikeResource extends AsyncTask<Void, Void, Boolean> {

    private Context mContext;
    private String resourceId;
    private String resourceType;
    /**
     * Required: onPostExecute calls it without a null check.
     */
    private MyCallback callback;

    public LikeResource(Context context, String resourceId, String resourceType, MyCallback callback) {
        this.mContext = context;
        this.resourceId = resourceId;
        this.resourceType = resourceType;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // FormEncodingBuilder percent-encodes the bracketed field names. The resulting form body
        // is included when OkHttpOAuthConsumer computes the signature.
        Request request = new Request.Builder()
                .url(ApiConstants.LIKE_A_RESOURCE)
                .post(new FormEncodingBuilder()
                        .add("rating[rating]", "1")
                        .add("rating[resource_id]", resourceId)
                        .add("rating[resource_type]", resourceType)
                        .build())
                .build();
        return UserRequest.succeeds(mContext, request);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        callback.onResult(result);
    }
}
