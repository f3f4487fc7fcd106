package com.brarelin.libellis.Models;

import java.util.HashMap;

/**
 * One class covers four timeline update types. Which fields the map constructor fills depends on
 * the type, and the rest stay null.
 */
public class Update {

  // This class has a lot of attributes because it handles a lot of different updates from the user's timelines
  private String type;
  /**
   * Every field is a String, including counts, ratings and percentages, so callers parse them
   * themselves.
   */
  private String user_id;
  private String user_name;
  /**
   * No constructor fills user_profile_url. Only its setter does.
   */
  private String user_image_url, user_profile_url;
  private String time;
  private String rating;
  private String book_id;
  private String book_title;
  private String book_url;
  private String book_image_url;
  private String author_id;
  private String author_name;
  private String book_average_rating;
  private String action_text;
  private String friend_image_url;
  private String friend_user_name;
  private String resource_id;
  private String review_id;
  private String comments_count;
  private String book_read_percentage;
  private String read_status;
  private String comment;


  /**
   * @return the resource_id
   */
  public String getResource_id() {
    return resource_id;
  }


  /**
   * @param resource_id the resource_id to set
   */
  public void setResource_id(String resource_id) {
    this.resource_id = resource_id;
  }


  /**
   * @return the review_id
   */
  public String getReview_id() {
    return review_id;
  }


  /**
   * @param review_id the review_id to set
   */
  public void setReview_id(String review_id) {
    this.review_id = review_id;
  }


  /**
   * @return the comments_count
   */
  public String getComments_count() {
    return comments_count;
  }


  /**
   * @param comments_count the comments_count to set
   */
  public void setComments_count(String comments_count) {
    this.comments_count = comments_count;
  }


  public void setFriend_user_name(String friend_user_name) {
    this.friend_user_name = friend_user_name;
  }


  public Update() {}


  /**
   * Only the type is set; every data field stays null.
   */
  public Update(String type) {
    this.type = type;
  }


  /**
   * type and data must be non-null, since type.equals and data.get are called on them. An unknown
   * type throws after type has been assigned, so no object is returned.
   */
  public Update(String type, HashMap<String, String> data) {
    this.type = type;
    /**
     * Builds the Update from the given data, depending on its type. There are 4 types:
     *
     * "review" - Related to the actual reviews that the user has done.
     *
     * "friend" - Related to the user's friends.
     *
     * "userstatus" - Related to the user's reading progress on a book.
     *
     * "readstatus" - Related to the read status of a book.
     *
     * Any other type throws a RuntimeException.
     */
    if (type.equals("review")) {
      // A key missing from data leaves its field null, because HashMap.get returns null.
      this.user_id = data.get("user_id");
      this.user_name = data.get("user_name");
      this.user_image_url = data.get("user_image_url");
      this.time = data.get("time");
      // Only "review" fills rating, book_url and book_average_rating.
      this.rating = data.get("rating");
      this.book_image_url = data.get("book_image_url");
      this.book_id = data.get("book_id");
      this.book_title = data.get("book_title");
      this.book_url = data.get("book_url");
      this.book_average_rating = data.get("book_average_rating");
      this.author_id = data.get("author_id");
      this.author_name = data.get("author_name");
      this.comment = data.get("comment");
    } else if (type.equals("friend")) {
      // Only "friend" fills friend_image_url and friend_user_name. It sets no book fields.
      this.user_id = data.get("user_id");
      this.user_name = data.get("user_name");
      this.user_image_url = data.get("user_image_url");
      this.action_text = data.get("action_text");
      this.friend_image_url = data.get("friend_image_url");
      this.friend_user_name = data.get("friend_user_name");
      this.time = data.get("time");
      // "friend" and "readstatus" updates never carry a comment from data.
      this.comment = null;
    } else if (type.equals("userstatus")) {
      // Only "userstatus" fills book_read_percentage and comments_count.
      this.resource_id = data.get("resource_id");
      this.user_id = data.get("user_id");
      this.user_name = data.get("user_name");
      this.user_image_url = data.get("user_image_url");
      this.book_image_url = data.get("book_image_url");
      this.time = data.get("time");
      this.book_read_percentage = data.get("book_read_percentage");
      this.book_id = data.get("book_id");
      this.book_title = data.get("book_title");
      this.author_id = data.get("author_id");
      this.author_name = data.get("author_name");
      this.comment = data.get("comment");
      this.comments_count = data.get("comments_count");
    } else if (type.equals("readstatus")) {
      // Only "readstatus" fills review_id and read_status.
      this.resource_id = data.get("resource_id");
      this.review_id = data.get("review_id");
      this.user_id = data.get("user_id");
      this.user_name = data.get("user_name");
      this.user_image_url = data.get("user_image_url");
      this.action_text = data.get("action_text");
      this.book_image_url = data.get("book_image_url");
      this.time = data.get("time");
      this.read_status = data.get("read_status");
      this.book_id = data.get("book_id");
      this.book_title = data.get("book_title");
      this.author_id = data.get("author_id");
      this.author_name = data.get("author_name");
      this.comment = null;
    } else {
      // Only the four type strings above are accepted. Comparison is exact and case-sensitive.
      throw new RuntimeException("Type not declared");
    }

  }


  @Override
  public String toString() {
    // With a null type, for example after the no-argument constructor, this throws
    // NullPointerException.
    if (this.type.equals("review")) {
      return "* Update *\n-Type: " + this.type + "\n-Rating: " + this.rating + "\n-User: "
          + this.user_name + "\n-To the book: " + this.book_title + "\n-Book Image Url:"
          + this.book_image_url + "\n-User Image Url:" + this.user_image_url;
    } else if (this.type.equals("friend")) {
      // This prints book_image_url, which the "friend" branch of the constructor does not fill. It
      // reads "null" unless set through the setter.
      return "* Update*\n-User: " + this.user_name + "\n-Type: " + this.type + "\n-Action: "
          + this.action_text + "\n-Book Image Url:" + this.book_image_url + "\n-User Image Url:"
          + this.user_image_url;
    } else if (this.type.equals("userstatus")) {
      // A "%" is appended, so a stored "42" prints as "42%".
      return "* Update *\n-Type: " + this.type + "\n-User: " + this.user_name + "\n-Percentage: "
          + this.book_read_percentage + "%" + "\n-Title: " + this.book_title + "\n-Book Image Url:"
          + this.book_image_url + "\n-User Image Url:" + this.user_image_url;
    } else if (this.type.equals("readstatus")) {
      return "* Update *\n-Type: " + this.type + "\n-User: " + this.user_name + "\n-Action: "
          + this.action_text + "\n-Title: " + this.book_title + "\n-ReadStatus: " + this.read_status
          + "\n-Book Image Url:" + this.book_image_url + "\n-User Image Url:" + this.user_image_url;
    }
    // Any type other than the four known ones yields null rather than text.
    return null;
  }


  /**
   * @return the type
   */
  public String getType() {
    return type;
  }


  /**
   * @param type the type to set
   */
  public void setType(String type) {
    // Changing the type only changes which toString branch runs. Fields filled for the old type
    // are neither cleared nor refilled.
    this.type = type;
  }


  /**
   * @return the user_id
   */
  public String getUser_id() {
    return user_id;
  }


  /**
   * @param user_id the user_id to set
   */
  public void setUser_id(String user_id) {
    this.user_id = user_id;
  }


  /**
   * @return the user_name
   */
  public String getUser_name() {
    return user_name;
  }


  /**
   * @param user_name the user_name to set
   */
  public void setUser_name(String user_name) {
    this.user_name = user_name;
  }


  /**
   * @return the user_image_url
   */
  public String getUser_image_url() {
    return user_image_url;
  }


  /**
   * @param user_image_url the user_image_url to set
   */
  public void setUser_image_url(String user_image_url) {
    this.user_image_url = user_image_url;
  }


  /**
   * @return the user_profile_url
   */
  public String getUser_profile_url() {
    return user_profile_url;
  }


  /**
   * @param user_profile_url the user_profile_url to set
   */
  public void setUser_profile_url(String user_profile_url) {
    this.user_profile_url = user_profile_url;
  }


  /**
   * @return the time
   */
  public String getTime() {
    return time;
  }


  /**
   * @param time the time to set
   */
  public void setTime(String time) {
    this.time = time;
  }


  /**
   * @return the rating
   */
  public String getRating() {
    return rating;
  }


  /**
   * @param rating the rating to set
   */
  public void setRating(String rating) {
    this.rating = rating;
  }


  /**
   * @return the book_id
   */
  public String getBook_id() {
    return book_id;
  }


  /**
   * @param book_id the book_id to set
   */
  public void setBook_id(String book_id) {
    this.book_id = book_id;
  }


  /**
   * @return the book_title
   */
  public String getBook_title() {
    return book_title;
  }


  /**
   * @param book_title the book_title to set
   */
  public void setBook_title(String book_title) {
    this.book_title = book_title;
  }


  /**
   * @return the book_url
   */
  public String getBook_url() {
    return book_url;
  }


  /**
   * @param book_url the book_url to set
   */
  public void setBook_url(String book_url) {
    this.book_url = book_url;
  }


  /**
   * @return the book_image_url
   */
  public String getBook_image_url() {
    return book_image_url;
  }


  /**
   * @param book_image_url the book_image_url to set
   */
  public void setBook_image_url(String book_image_url) {
    this.book_image_url = book_image_url;
  }


  /**
   * @return the author_id
   */
  public String getAuthor_id() {
    return author_id;
  }


  /**
   * @param author_id the author_id to set
   */
  public void setAuthor_id(String author_id) {
    this.author_id = author_id;
  }


  /**
   * @return the author_name
   */
  public String getAuthor_name() {
    return author_name;
  }


  /**
   * @param author_name the author_name to set
   */
  public void setAuthor_name(String author_name) {
    this.author_name = author_name;
  }


  /**
   * @return the book_average_rating
   */
  public String getBook_average_rating() {
    return book_average_rating;
  }


  /**
   * @param book_average_rating the book_average_rating to set
   */
  public void setBook_average_rating(String book_average_rating) {
    this.book_average_rating = book_average_rating;
  }


  public String getAction_text() {
    return this.action_text;
  }


  public void setAction_text(String action_text) {
    this.action_text = action_text;
  }


  /**
   * @return the friend_image_url
   */
  public String getFriend_image_url() {
    return friend_image_url;
  }


  public String getFriend_user_name() {
    return this.friend_user_name;
  }


  /**
   * @param friend_image_url the friend_image_url to set
   */
  public void setFriend_image_url(String friend_image_url) {
    this.friend_image_url = friend_image_url;
  }


  /**
   * @return the book_read_percentage
   */
  public String getBook_read_percentage() {
    return book_read_percentage;
  }


  /**
   * @param book_read_percentage the book_read_percentage to set
   */
  public void setBook_read_percentage(String book_read_percentage) {
    this.book_read_percentage = book_read_percentage;
  }


  /**
   * @return the read_status
   */
  public String getRead_status() {
    return read_status;
  }


  /**
   * @param read_status the read_status to set
   */
  public void setRead_status(String read_status) {
    this.read_status = read_status;
  }


  /**
   * @return the comment
   */
  public String getComment() {
    return comment;
  }


  /**
   * @param comment the comment to set
   */
  public void setComment(String comment) {
    this.comment = comment;
  }

}
