/*
 * Supplies one page per attachment for a swipeable image viewer. Each page loads its image with
 * Glide from the URL that the fragment's getHeaderTokenUrl builds from the attachment's content
 * id, shows a spinner until the load succeeds or fails, and uses a stub drawable as placeholder
 * and error image. Tapping an image toggles the top and bottom bars of the owning fragment, which
 * must therefore be a GroupImagePagerViewFragment or the tap throws. The page view itself is the
 * object the pager tracks, and no pager state is saved or restored.
 */
package com.syvivan.syvivan.component.groups.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.component.groups.fragment.GroupImagePagerViewFragment;
import com.syvivan.syvivan.component.groups.helper.TouchImageView;
import com.syvivan.syvivan.component.mail.model.Attachment;

import java.util.List;

public class ImageViewPagerAdapter extends PagerAdapter {

    private static String TAG = ImageViewPagerAdapter.class.getCanonicalName();
    Context context;
    BaseFragment mBaseF;

    /**
     * Held as given; getCount reads its current size on every call.
     */
    private List<Attachment> inattachments;
    private LayoutInflater inflater;

    public ImageViewPagerAdapter(Context context, BaseFragment mBaseF, List<Attachment> attachments) {
        inflater = LayoutInflater.from(context);
        this.inattachments = attachments;
        this.context = context;
        this.mBaseF = mBaseF;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view returned by instantiateItem, so removing it undoes the
        // addView made there.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return inattachments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        // Inflated with the container as parent but not attached, so the layout's parameters
        // apply; addView below attaches it.
        View imageLayout = inflater.inflate(R.layout.fragment_image_pager_item, view, false);
        RelativeLayout rl = (RelativeLayout) imageLayout.findViewById(R.id.bg);
        if (AllThemes.darkTheme) {
            rl.setBackgroundResource(R.color.darktheme_background_level3);
        }
        // The layout's image view must be a TouchImageView, or this cast throws
        // ClassCastException.
        ImageView imageView = (TouchImageView) imageLayout.findViewById(R.id.image);
        final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
        Attachment attachment = inattachments.get(position);

        spinner.setVisibility(View.VISIBLE);
        String imgUrl = attachment.getContentId();
        // Local file URIs are percent-decoded first, so an escape such as %20 becomes a space
        // before the URL is built.
        if (imgUrl.contains("file://")) {
            imgUrl = Uri.decode(imgUrl);
        }

        // Both listener methods return false, so Glide still places the loaded image or the error
        // stub into the view; the listener only hides the spinner.
        Glide.with(context)
                .load(mBaseF.getHeaderTokenUrl(imgUrl))
                .apply(new RequestOptions()
                        .placeholder(R.drawable.stub_image)
                        .error(R.drawable.stub_image)
                )
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        spinner.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        spinner.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If both bars are visible both are hidden; if either is hidden both are shown, so
                // a mixed state ends with both visible.
                if (((GroupImagePagerViewFragment) mBaseF).topLay.getVisibility() == View.VISIBLE && ((GroupImagePagerViewFragment) mBaseF).bottomLay.getVisibility() == View.VISIBLE) {

                    ((GroupImagePagerViewFragment) mBaseF).topLay.setVisibility(View.GONE);
                    ((GroupImagePagerViewFragment) mBaseF).bottomLay.setVisibility(View.GONE);

                } else {
                    ((GroupImagePagerViewFragment) mBaseF).topLay.setVisibility(View.VISIBLE);
                    ((GroupImagePagerViewFragment) mBaseF).bottomLay.setVisibility(View.VISIBLE);

                }
            }
        });

        // Added at index 0 of the container; the returned view is the key later passed to
        // destroyItem and isViewFromObject.
        view.addView(imageLayout, 0);
        return imageLayout;
    }

    private static String getFilenameFromUrl(String t) {
        String imageFileName;
        if (t.lastIndexOf('/') > 0) {
            imageFileName = t.substring(t.lastIndexOf('/') + 1);
        } else {
            imageFileName = t;
        }
        return imageFileName;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A view matches only its own page object, since instantiateItem returns the inflated view
        // itself.
        return view.equals(object);
    }

    /**
     * Empty, and saveState returns null, so nothing about the pages survives a saved instance
     * state.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
