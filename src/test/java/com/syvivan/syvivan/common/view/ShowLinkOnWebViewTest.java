package com.syvivan.syvivan.common.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.syvivan.syvivan.AppHost;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.component.settings.fragment.SettingsHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** The in-app browser: a link the page offers as a download is handed to the app that views it. */
@RunWith(RobolectricTestRunner.class)
public class ShowLinkOnWebViewTest {
    /** Signs in and opens the in-app browser on the page; returns its web view. */
    private static WebView open(String page) throws Exception {
        SettingsHost.signIn();
        ShowLinkOnWebView browser = Robolectric.buildActivity(ShowLinkOnWebView.class,
                new Intent(RuntimeEnvironment.getApplication(), ShowLinkOnWebView.class).putExtra("url", page)).setup().get();
        return browser.findViewById(R.id.show_urllink_on_webview);
    }

    @Test
    public void downloadFromThePageOpensTheFileInAViewer() throws Exception {
        String page = AppHost.server().baseUrl() + "/docs/";
        WebView web = open(page);
        // the page's link to a file: the WebView hands it to its download listener
        shadowOf(web).getDownloadListener().onDownloadStart(page + "report.pdf", "agent",
                "attachment; filename=\"report.pdf\"", "application/pdf", 120);
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(page + "report.pdf", viewer.getDataString());
    }

    @Test
    public void aPageWithAnUntrustedCertificateIsNotLoadedWhenTheDialogIsAnswered() throws Exception {
        String page = AppHost.server().baseUrl() + "/docs/";
        WebView web = open(page);
        final List<String> answers = new ArrayList<>();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        };
        // the site's certificate is not trusted (self-signed or expired): the WebView asks its client, which shows a dialog
        shadowOf(web).getWebViewClient().onReceivedSslError(web, handler, null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(web.getContext().getMainLooper()).idle();
        assertEquals("[cancel]", answers.toString());
    }
}
