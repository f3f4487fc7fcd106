package com.brarelin.libellis.Models;

/**
 * Adds the user's review id and rating to Book, both as strings. Each stays null until its setter
 * runs.
 */
public class BookOnShelve extends Book {

	private String reviewId;
	private String userRating;
	

	/**
	 * @return the reviewId
	 */
	public String getReviewId() {
		return reviewId;
	}

	/**
	 * @param reviewId the reviewId to set
	 */
	public void setReviewId(String reviewId) {
		this.reviewId = reviewId;
	}

	/**
	 * @return the userRating
	 */
	public String getUserRating() {
		return userRating;
	}

	/**
	 * @param userRating the userRating to set
	 */
	public void setUserRating(String userRating) {
		this.userRating = userRating;
	}

}
