package com.brarelin.libellis.Models;

import java.util.ArrayList;

/**
 * One page of search results: the paging numbers the response gives and its books in order. The
 * list starts empty.
 */
public class SearchedBooks {

	private int resultsStart;
	private int resultsEnd;
	private int resultsTotal;
	private ArrayList<Book> books = new ArrayList<Book>();

	public void setResultsStart(int resultsStart) {
		this.resultsStart = resultsStart;
	}

	public void setResultsEnd(int resultsEnd) {
		this.resultsEnd = resultsEnd;
	}

	public void setResultsTotal(int resultsTotal) {
		this.resultsTotal = resultsTotal;
	}

	public ArrayList<Book> getBooks() {
		return books;
	}

	public void addBook(Book book) {
		books.add(book);
	}
}
