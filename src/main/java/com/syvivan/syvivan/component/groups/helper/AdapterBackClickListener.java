package com.syvivan.syvivan.component.groups.helper;

/**
 * Listener notified of back clicks coming from an adapter.
 */
public interface AdapterBackClickListener {

    /**
     * Receives the title the adapter passes along with the back click.
     */
    void onBackClick(String title);
}
