package com.syvivan.syvivan.common.util;

import android.content.Intent;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.syvivan.syvivan.common.fragment.BaseModalFragment;
import com.syvivan.syvivan.common.view.ShowLinkOnWebView;

/**
 * Opens tapped http and https links of a message in the app's own web view screen; other links
 * (mail, phone) keep the default handling.
 */
public class CustomLinkMovementMethod extends LinkMovementMethod {
    private final BaseModalFragment mFragment;

    public CustomLinkMovementMethod(BaseModalFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Only the finger lift is intercepted, so the down event still reaches the default
        // handling. Without an attached activity no Intent can be built, so the default handling
        // is used instead.
        if (event.getAction() == MotionEvent.ACTION_UP && mFragment != null && mFragment.getActivity() != null) {
            // Touch coordinates are relative to the view, so the padding is subtracted and the
            // scroll is added to get layout coordinates. For example, x=120 with 16 px of left
            // padding and no scroll gives 104.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            if (layout != null) {
                int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
                URLSpan[] spans = buffer.getSpans(offset, offset, URLSpan.class);
                if (spans.length > 0) {
                    // When spans overlap at this offset, only the first one returned is used.
                    String url = spans[0].getURL();
                    if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                        Intent intent = new Intent(mFragment.getActivity(), ShowLinkOnWebView.class);
                        intent.putExtra("url", url);
                        mFragment.startActivity(intent);
                        return true;
                    }
                }
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
