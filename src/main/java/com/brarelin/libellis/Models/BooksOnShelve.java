package com.brarelin.libellis.Models;

import java.util.ArrayList;

public class BooksOnShelve {
	/**
	 * The three counts are 0 until set. Nothing here checks them against the size of books.
	 */
	private int resultsStart;
	private int resultsEnd;
	private int resultsTotal;
	private ArrayList<BookOnShelve> books;
	private String startedAt;
	private String readAt;

	/**
	 * The list starts empty, so addBook and getIfEmpty work before any setBooks call.
	 */
	public BooksOnShelve(){
		books = new ArrayList<BookOnShelve>();
	}


	/**
	 * @return the resultsStart
	 */
	public int getResultsStart() {
		return resultsStart;
	}


	/**
	 * @param resultsStart the resultsStart to set
	 */
	public void setResultsStart(int resultsStart) {
		this.resultsStart = resultsStart;
	}


	/**
	 * @return the resultsEnd
	 */
	public int getResultsEnd() {
		return resultsEnd;
	}


	/**
	 * @param resultsEnd the resultsEnd to set
	 */
	public void setResultsEnd(int resultsEnd) {
		this.resultsEnd = resultsEnd;
	}


	/**
	 * @return the resultsTotal
	 */
	public int getResultsTotal() {
		return resultsTotal;
	}


	/**
	 * @param resultsTotal the resultsTotal to set
	 */
	public void setResultsTotal(int resultsTotal) {
		this.resultsTotal = resultsTotal;
	}


	/**
	 * @return the books
	 */
	public ArrayList<BookOnShelve> getBooks() {
		// Returns the held list itself, so a caller's changes to it show up here.
		return books;
	}

	public void addBook(BookOnShelve book){
		this.books.add(book);
	}


	/**
	 * @return whether there are no books
	 */
	public boolean getIfEmpty() {
		return books.isEmpty();
		
	}


	/**
	 * @param books the books to set
	 */
	public void setBooks(ArrayList<BookOnShelve> books) {
		// Replaces the list outright. With null, addBook and getIfEmpty then throw
		// NullPointerException.
		this.books = books;
	}


	/**
	 * @return the startedAt
	 */
	public String getStartedAt() {
		return startedAt;
	}


	/**
	 * @param startedAt the startedAt to set
	 */
	public void setStartedAt(String startedAt) {
		this.startedAt = startedAt;
	}


	/**
	 * @return the readAt
	 */
	public String getReadAt() {
		return readAt;
	}


	/**
	 * @param readAt the readAt to set
	 */
	public void setReadAt(String readAt) {
		this.readAt = readAt;
	}

}
