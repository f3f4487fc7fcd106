/*
 * Fetches the user's shelf list and reduces it to names. It reads the user id from oauthPrefs,
 * runs the signed GET through UserRequest.execute, and walks the response with a pull parser,
 * collecting the text of each name element. A failure at any step is logged and yields null, which
 * onPostExecute maps to unsuccessfull; otherwise success gets the list, which may be empty.
 */
package com.brarelin.libellis.Calls;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Xml;

import com.brarelin.libellis.Constants.ApiConstants;
import com.brarelin.libellis.Utils.XmlParserUtils;
import com.squareup.okhttp.Request;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;

/**
 * Fetches the names of the user's shelves, in the order the API lists them.
 */
public class GetUserShelves extends AsyncTask<Void, Void, ArrayList<String>> {

    private static final String TAG = GetUserShelves.class.getSimpleName();
    private Context mContext;
    /**
     * Required: onPostExecute calls it without a null check.
     */
    private Callback callback;

    public interface Callback {
        void success(ArrayList<String> shelves);
        void unsuccessfull();
    }

    public GetUserShelves(Context context, Callback callback) {
        this.mContext = context;
        this.callback = callback;
    }

    @Override
    protected ArrayList<String> doInBackground(Void... params) {
        String userId = mContext.getSharedPreferences("oauthPrefs", Context.MODE_PRIVATE).getString("user_id", "");
        Request request = new Request.Builder().url(ApiConstants.getUserShelves(userId)).build();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(UserRequest.execute(mContext, request)));
            // nextTag moves to the root start tag so require can check its name; a different root
            // throws and the task returns null.
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, "GoodreadsResponse");
            // Each user_shelf holds its name; nothing else is read.
            ArrayList<String> shelves = new ArrayList<String>();
            // The scan is flat and tracks no depth, so a name element at any level is collected.
            // readText leaves the parser on </name>, which the next call to next steps past. An
            // empty name element adds null to the list, since readText returns null for it.
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("name")) {
                    shelves.add(XmlParserUtils.readText(parser, "name"));
                }
            }
            return shelves;
        } catch (Exception e) {
            Log.d(TAG, "ERROR OCCURED ->" + e.toString());
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<String> shelves) {
        if (shelves != null) {
            callback.success(shelves);
        } else {
            callback.unsuccessfull();
        }
    }
}
