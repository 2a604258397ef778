/*
 * Hands the widget host a new list provider, built on the application context, for each factory
 * request.
 */
package com.syvivan.syvivan.component.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class SyvivanWorkspaceWidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new SyvivanWorkspaceWidgetListProvider(this.getApplicationContext(), intent);
    }
}
