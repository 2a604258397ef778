package com.syvivan.syvivan.component.pdf.model;

/**
 * Reading progress of one PDF: its title, the pages read and the page count.
 */
public class PDFProgress {
    private String title;
    private int view;
    private int total;

    public String getTitle() {
        return title;
    }

    public int getView() {
        return view;
    }

    public int getTotal() {
        return total;
    }
}
