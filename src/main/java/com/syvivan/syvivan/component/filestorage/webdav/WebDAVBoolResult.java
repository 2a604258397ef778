package com.syvivan.syvivan.component.filestorage.webdav;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * this class may help to indicate the status of relative operations.<br>
 * ({@link WebDAVOperation#create(String)},
 * {@link WebDAVOperation#delete(String)},
 * {@link WebDAVOperation#move(String, String)})
 * 
 * 
 */
public class WebDAVBoolResult extends WebDAVResult {
	private LinkedList<Boolean> booleanResults;

	public WebDAVBoolResult() {
		booleanResults = new LinkedList<>();
	}

	/**
	 * update boolean result
	 * 
	 * @param index
	 *            LinkedList index
	 * @param newValue
	 *            new value
	 */
	public void updateResult(int index, Boolean newValue) {
		// newValue must be non-null and index within 0..size()-1, otherwise LinkedList throws.
		booleanResults.set(index, newValue.booleanValue());
	}

	/**
	 * simulating <b>add</b> method in LinkedList
	 * 
	 * @see java.util.LinkedList#add(Object)
	 * @param result
	 *            new added result
	 */
	public void putResult(Boolean result) {
		// Results keep insertion order, so index i matches the i-th path handed to a bulk call.
		this.booleanResults.add(result.booleanValue());
	}

	/**
	 * With no results put, this is true. The status code and action type are not consulted, unlike
	 * in WebDAVResult.
	 */
	@Override
	public boolean isOK() {
		return this.isAllOkay();
	}

	/**
	 * tell whether multi operations have done well
	 * 
	 *
	 */
	public boolean isAllOkay() {
		boolean result = true;
		for (Boolean boolResult : this.booleanResults)
			if (!boolResult) {
				result = false;
				break;
			}
		return result;
	}

	/**
	 * 
	 * @return list of boolean results
	 */
	public List<Boolean> getResults() {
		// Returns a copy, so changes to the returned list do not reach this result.
		return new ArrayList<Boolean>(this.booleanResults);
	}

	public int size() {
		return this.booleanResults.size();
	}

	@Override
	public String toString() {
		return "WebDAVBoolResult [booleanResults=" + booleanResults + "]";
	}

}
