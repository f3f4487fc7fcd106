package com.brarelin.libellis.Models;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class represents a book with additional information: original title,
 * original publication year, similar books and rating distribution.
 */
public class BookDetails extends Book {

	private String originalTitle;
	private String originalPublicationYear;
	private ArrayList<Book> similarBooks;
	private String ratingDistributionString;
	private HashMap<Integer,String> ratingsMap; 

	public BookDetails(String bookId, String title,
			String authorName, String imageUrl,
			String description, String numPages,
			String average_rating, String publicationYear,
			String publisher, String edition,
			String format, String originalTitle,
			String originalPublicationYear, ArrayList<Book> similarBooks,
			String ratingDistributionString) {
		super(bookId, title, authorName, imageUrl, description, numPages,
				average_rating, publicationYear, publisher, edition, format);
		this.originalTitle = originalTitle;
		this.originalPublicationYear = originalPublicationYear;
		this.similarBooks = similarBooks;
		this.ratingDistributionString = ratingDistributionString;
		// With a null distribution string, ratingsMap stays null, and getRatingDistributionForKey
		// then throws NullPointerException.
		if(ratingDistributionString!=null)createMap(ratingDistributionString);
	}

	/**
	 * Creates a map from a given string which contains the same values as the one from
	 * <code>this.ratindDistributionString</code>
	 * */

	private void createMap(String mRatingDistributionString) {
		ratingsMap = new HashMap<Integer, String>();
		String[] ratingDistribution = mRatingDistributionString.split("\\|");
		// The last "|" segment is skipped and keys count down from len. For example,
		// "5:10|4:3|3:1|2:0|1:0|total:14" gives len 5, mapping 5→"10", 4→"3", 3→"1", 2→"0", 1→"0".
		// A segment without ":" is stored whole, because indexOf returns -1.
		for(int i=0,len=ratingDistribution.length-1;i<len;i++){
			String currentRatingDist = ratingDistribution[i];
			int index = currentRatingDist.indexOf(":");
			ratingsMap.put(len-i, currentRatingDist.substring(index+1));
		}
	}

	/**
	 * @return the originalTitle
	 */
	public String getOriginalTitle() {
		return originalTitle;
	}

	/**
	 * @param originalTitle the originalTitle to set
	 */
	public void setOriginalTitle(String originalTitle) {
		this.originalTitle = originalTitle;
	}

	/**
	 * @return the originalPublicationYear
	 */
	public String getOriginalPublicationYear() {
		return originalPublicationYear;
	}

	/**
	 * @param originalPublicationYear the originalPublicationYear to set
	 */
	public void setOriginalPublicationYear(String originalPublicationYear) {
		this.originalPublicationYear = originalPublicationYear;
	}

	/**
	 * @return the similarBooks
	 */
	public ArrayList<Book> getSimilarBooks() {
		return similarBooks;
	}

	/**
	 * @param similarBooks the similarBooks to set
	 */
	public void setSimilarBooks(ArrayList<Book> similarBooks) {
		this.similarBooks = similarBooks;
	}

	/**
	 * @return the rating distribution value stored for the given key
	 */
	public String getRatingDistributionForKey(Integer key) {
		// Returns null for a key that is not in the map.
		return ratingsMap.get(key);
	}

}
