/*
 * Builds the request URLs for the remote book-service API from one base address and holds the
 * fixed credential, callback and shelf-name strings. Every constant that uses BASE_URL is computed
 * once, when the class loads. Each static helper joins a path to the caller's values as given, and
 * most of them append the API key as the "key" query parameter.
 */
package com.brarelin.libellis.Constants;

public class ApiConstants {

    /**
     * The system property "libellis.base_url" points the app at another server, such as the one
     * in stubs/.
     */
    public static final String BASE_URL= System.getProperty("libellis.base_url", "https://www.goodreads.com");
    /**
     * Because these are static finals, they copy whatever BASE_URL held at class load, so setting
     * the property after that has no effect.
     */
    public static final String REQUEST_TOKEN_URL = BASE_URL+"/oauth/request_token";
    public static final String ACCESS_TOKEN_URL  = BASE_URL+"/oauth/access_token";
    public static final String AUTHORIZE_URL     = BASE_URL+"/oauth/authorize?mobile=1";
    /**
     * Not built from BASE_URL, so pointing the app at another server leaves the callback
     * unchanged.
     */
    public static final String CALLBACKURL       = "app://libellis";
    public static final String GOODREADS_API_KEY  = "YOUR_GOODREADS_API_KEY";
    public static final String GOODREADS_API_SECRET   = "YOUR_GOODREADS_API_SECRET";

    /**
     * Unlike its neighbours this is a bare path without BASE_URL, so whoever uses it must join it
     * to a base address.
     */
    public static final String GET_FRIEND_UPDATES     = "/updates/friends.xml";
    public static final String LIKE_A_RESOURCE        = BASE_URL+"/rating.xml";
    public static final String GET_AUTHENTICATED_USER_ID = BASE_URL+"/api/auth_user";
    public static final String ADD_TO_SHELVE          = BASE_URL+"/shelf/add_to_shelf.xml";
    public static final String POST_BOOK_UPDATE       = BASE_URL+"/user_status.xml";

    public static final String REQUEST_TOKEN_STRING        = "RequestToken";
    public static final String REQUEST_TOKEN_SECRET_STRING = "RequestTokenSecret";
    public static final String CURRENTLY_READING           = "currently-reading";
    public static final String TO_READ                     = "to-read";

    /**
     * resourceId is inserted unescaped; an id of 42 gives BASE_URL+"/review/42.xml".
     */
    public static String getEditReviewUrl(String resourceId){
        return BASE_URL+"/review/"+resourceId+".xml";
    }

    public static String getUserInfoById(String userId){
        return BASE_URL+"/user/show/"+userId+".xml?key="+GOODREADS_API_KEY;
    }

    /**
     * For example, ("tolkien", null, "author") yields
     * BASE_URL+"/search/index.xml?q=tolkien&page=1&key="+GOODREADS_API_KEY+"&search[field]=author".
     */
    public static String findBooksAuthorOrIsbn(String queryStringParam, String page,String searchByTypeParam){
        if(page==null){ page = "1";};
        // queryStringParam is concatenated as is, so callers must pass it already URL-encoded. A null
        // searchByTypeParam searches all fields; else it names one, e.g. "author".
        return BASE_URL+"/search/index.xml?q="+queryStringParam+"&page="+page+"&key="+GOODREADS_API_KEY
                +(searchByTypeParam==null ? "" : "&search[field]="+searchByTypeParam);
    }

    public static String getUserShelves(String userId){
        return BASE_URL+"/shelf/list.xml?user_id="+userId+"&key="+GOODREADS_API_KEY;
    }

    public static String getBooksOnShelve(String userId, String shelve){
        // Asks for 200 entries per page. shelve goes in raw, so passing CURRENTLY_READING ends the
        // URL with "&shelf=currently-reading".
        return BASE_URL+"/review/list?format=xml&v=2&id="+userId+"&key="+GOODREADS_API_KEY+"&per_page=200&shelf="+shelve;
    }

    public static String getCurrentlyReadingStatus(String idStatus){
        return BASE_URL+"/review/show.xml?id="+idStatus+"&key="+GOODREADS_API_KEY;
    }

    public  static String addReview(){
        return BASE_URL+"/review.xml";
    }

    public static String getBookDetails(String bookId){
        // Unlike the other show endpoints, this one asks for XML with a format=xml parameter
        // instead of a ".xml" suffix.
        return BASE_URL+"/book/show/"+bookId+"?format=xml&key="+GOODREADS_API_KEY;
    }
}
