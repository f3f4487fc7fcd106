package com.brarelin.libellis.Models;

/**
 * This class represents a {@link BookOnShelve} that also holds the current page
 * and the read percentage.
 */
public class CurrentlyReadingBook extends BookOnShelve {

	/**
	 * Both values are kept as unparsed strings and stay null until set. Nothing keeps them
	 * consistent with each other.
	 */
	private String currentPage;
	private String readPercentage;

	/**
	 * @return the readPercentage
	 */
	public String getReadPercentage() {
		return readPercentage;
	}

	/**
	 * @return the currentPage
	 */
	public String getCurrentPage() {
		return currentPage;
	}

	/**
	 * @param currentPage the currentPage to set
	 */
	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}

	/**
	 * @param readPercentage the readPercentage to set
	 */
	public void setReadPercentage(String readPercentage) {
		this.readPercentage = readPercentage;
	}

}
