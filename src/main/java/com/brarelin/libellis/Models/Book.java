/*
 * Plain data holder for one book; it does no parsing or checking. Page counts, ratings and years
 * stay strings, so code that needs numbers must convert them. authorId, isbn and isbn13 have
 * setters but no getters. description, publicationYear, publisher, edition and format have getters
 * but are set only by the long constructor.
 */
package com.brarelin.libellis.Models;

/**
 * A book as the API describes it. Every field is kept as the text the response gave, and stays null
 * until it is set.
 */
public class Book {

	private String bookId;
	private String title;
	private String authorName;
	private String authorId;
	private String imageUrl;
	private String description;
	private String numPages;
	/**
	 * Kept as the response's text, for example "3.97"; parse it with Float or Double when
	 * arithmetic is needed.
	 */
	private String averageRating;
	private String publicationYear;
	private String publisher;
	private String edition;
	private String format;
	private String isbn;
	private String isbn13;

	/**
	 * Leaves every field null; fill it with the setters.
	 */
	public Book() {
	}

	/**
	 * Takes eleven strings in this exact order, so swapping two arguments still compiles.
	 * authorId, isbn and isbn13 are not parameters and stay null.
	 */
	public Book(String bookId, String title, String authorName, String imageUrl,
			String description, String numPages, String averageRating,
			String publicationYear, String publisher, String edition, String format) {
		this.bookId = bookId;
		this.title = title;
		this.authorName = authorName;
		this.imageUrl = imageUrl;
		this.description = description;
		this.numPages = numPages;
		this.averageRating = averageRating;
		this.publicationYear = publicationYear;
		this.publisher = publisher;
		this.edition = edition;
		this.format = format;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getDescription() {
		return description;
	}

	public String getNumPages() {
		return numPages;
	}

	public void setNumPages(String numPages) {
		this.numPages = numPages;
	}

	public String getAverageRating() {
		return averageRating;
	}

	public void setAverageRating(String averageRating) {
		this.averageRating = averageRating;
	}

	public String getPublicationYear() {
		return publicationYear;
	}

	public String getPublisher() {
		return publisher;
	}

	public String getEdition() {
		return edition;
	}

	public String getFormat() {
		return format;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public void setIsbn13(String isbn13) {
		this.isbn13 = isbn13;
	}
}
