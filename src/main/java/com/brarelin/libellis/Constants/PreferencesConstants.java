/*
 * Fixed string names: one preferences store name and six key names for an authentication flag and
 * user fields, used to read and write those values by name.
 */
package com.brarelin.libellis.Constants;

public class PreferencesConstants {

    public static final String OAUTH_PREFERENCES_NAME = "oauthPrefs";
    public static final String AUTHENTICATED = "authenticated";
    public static final String USER_NAME = "user_name";
    public static final String USER_ID = "user_id";
    public static final String USER_KEY = "user_key";
    public static final String USER_SECRET = "user_secret";
    public static final String USER_IMAGE = "user_image";
}
