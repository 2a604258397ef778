/*
 * Collects the DAVFile entries of a listing in the order they are added, on top of the status kept
 * by WebDAVResult. getResults returns a new ArrayList copy, so callers can change it without
 * touching the stored list.
 */
package com.syvivan.syvivan.component.filestorage.webdav;

import com.syvivan.syvivan.component.filestorage.model.DAVFile;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class WebDAVStringResult extends WebDAVResult {
    private LinkedList<DAVFile> stringResults;

    public WebDAVStringResult() {
        stringResults = new LinkedList<>();
    }

    public void updateResult(int index, DAVFile newValue) {
        stringResults.set(index, newValue);
    }

    public void putResult(DAVFile result) {
        this.stringResults.add(result);
    }

    public List<DAVFile> getResults() {
        return new ArrayList<>(this.stringResults);
    }

    public int size() {
        return this.stringResults.size();
    }

    @Override
    public String toString() {
        return "WebDAVStringResult [stringResults=" + stringResults + "]";
    }

}
