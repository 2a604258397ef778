/*
 * Fetches a web page off the UI thread with Jsoup and builds a link preview: a four-entry list
 * holding the page URL, image URL, title and host authority, plus a decoded Bitmap when the image
 * loads. doInBackground prefers Open Graph meta tags and falls back to the page title, an img tag
 * or a shortcut icon, probing candidate images over the network. onPostExecute then either hands
 * the link to a MessageListFragment to send, or fills the preview views it was given. Which of
 * these runs depends on which constructor set the fields. datas is filled in the background and
 * read by index on the UI thread, so a list passed in must start empty.
 */
package com.syvivan.syvivan.common.parser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseModalFragment;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicAddFragment;
import com.syvivan.syvivan.component.message.fragment.MessageListFragment;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HTMLParser extends AsyncTask<String, Void, ArrayList<String>> {

    /**
     * Written in doInBackground and read by onPostExecute and getBitmap; it stays null unless the
     * image decodes with a width of at least 10.
     */
    Bitmap bitmap = null;
    Document doc;
    AnimationDrawable anim;
    Context context;
    BaseModalFragment fragment;

    TextView tvError;
    TextView tvTitle;
    TextView tvUrl;
    ImageView imageView;
    ProgressBar indicator;
    RelativeLayout relativeLayout6;
    Button nextButton;
    String urlReal = "", urlImage = "", urlTitle = "", urlAuthority = "", urlSiteName = ""; //urlReal-original url , urlImage - real image Url, urlTitle - real title Url, urlAuthority - host
    /**
     * Layout after doInBackground: index 0 is the requested URL, 1 the image URL, 2 the title and
     * 3 the authority. Both the success and failure paths append all four entries.
     */
    ArrayList<String> datas;
    LinearLayout mLinkAttachmentsParent;
    View mAttachementLinkFrame;


    MessageListFragment messageListFragment;
    String sendMessage;

    /**
     * Message mode: no views are set, so onPostExecute only patches datas and calls
     * sendMessageLink with sendMessage.
     */
    public HTMLParser(MessageListFragment messageListFragment, ArrayList<String> datas, String sendMessage)
    {
        this.datas = datas;
        this.messageListFragment = messageListFragment;
        this.sendMessage = sendMessage;
    }

    /**
     * Attachment mode: onPreExecute adds mAttachementLinkFrame to mLinkAttachmentsParent, and
     * onPostExecute fills the preview views because the frame is non-null.
     */
    public HTMLParser(BaseModalFragment fragment, ArrayList<String> datas, ImageView imageView, TextView tvTitle, TextView tvUrl, TextView tvError, ProgressBar indicator, LinearLayout mLinkAttachmentsParent, View mAttachementLinkFrame) {
        this.datas = datas;
        this.fragment = fragment;
        this.imageView = imageView;
        this.tvTitle = tvTitle;
        this.tvUrl = tvUrl;
        this.tvError = tvError;
        this.indicator = indicator;
        this.mLinkAttachmentsParent = mLinkAttachmentsParent;
        this.mAttachementLinkFrame = mAttachementLinkFrame;
    }


    /**
     * Preview mode of the link dialog: onPostExecute shows the preview and enables Next.
     */
    public HTMLParser(BaseModalFragment fragment, ImageView imageView, TextView tvTitle, TextView tvUrl, TextView tvError, ProgressBar indicator, RelativeLayout relativeLayout6, Button nextButton) {
        datas = new ArrayList<>();
        this.fragment = fragment;
        this.imageView = imageView;
        this.tvTitle = tvTitle;
        this.tvUrl = tvUrl;
        this.tvError = tvError;
        this.indicator = indicator;
        this.relativeLayout6 = relativeLayout6;
        this.nextButton = nextButton;
    }

    /**
     * With both mAttachementLinkFrame and nextButton left null, onPostExecute only hides the
     * indicator in this mode.
     */
    public HTMLParser(BaseModalFragment fragment, ImageView imageView, TextView tvTitle, TextView tvUrl, TextView tvError, ProgressBar indicator, AnimationDrawable anim, RelativeLayout relativeLayout6) {
        datas = new ArrayList<>();
        this.fragment = fragment;
        this.imageView = imageView;
        this.tvTitle = tvTitle;
        this.tvUrl = tvUrl;
        this.tvError = tvError;
        this.indicator = indicator;
        this.anim = anim;
        this.relativeLayout6 = relativeLayout6;
    }


    /**
     * Returns null before the task finishes, or when no image decoded.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Runs on the UI thread before the fetch. The GroupTopicAddFragment save button stays
        // disabled until onPostExecute enables it again.
        if(mLinkAttachmentsParent!=null)
            mLinkAttachmentsParent.addView(mAttachementLinkFrame);
        if(indicator!=null)
            indicator.setVisibility(View.VISIBLE);
        if(fragment instanceof GroupTopicAddFragment){
            ((GroupTopicAddFragment)fragment).setEnableSaveBtn(false);
        }
    }

    @Override
    protected ArrayList<String> doInBackground(String... params) {
        // Recorded before the fetch so that the IOException path can still report the URL at index
        // 0, and so that getTitleOfUrl can use it as its last fallback.
        urlReal = params[0];
        try {

            // Blocking request sent with a fixed desktop browser user agent. HTTP error statuses
            // surface as IOException and reach the catch below.
            doc = Jsoup.connect(params[0]).userAgent("Mozilla/5.0 (Windows; U; Windows NT 6.1; en-US) AppleWebKit/534.7 (KHTML, like Gecko) Chrome/7.0.517.44 Safari/534.7").get();

            // Matches every meta tag whose property starts with "og:". If a property repeats, the
            // last value wins. og:url is skipped, so index 0 stays the requested URL.
            Elements links = doc.select("meta[property^=og:]");
            if(links!=null && links.size()>0) {
                for (int i = 0; i < links.size(); i++) {
                    Element link = links.get(i);
                    String property = link.attr("property");
                    if ("og:url".equals(property)) {
                        continue;
                    } else if ("og:image".equals(property)) {
                        urlImage = link.attr("content");
                    } else if ("og:site_name".equals(property)) {
                        urlSiteName = link.attr("content");
                    } else if ("og:title".equals(property)) {
                        urlTitle = link.attr("content");
                    }
                }
                // Title fallback order is og:title, then og:site_name, then getTitleOfUrl. For
                // example, a page with only og:site_name "News" gets the title "News".
                if(StringUtils.isEmpty(urlTitle)&&!StringUtils.isEmpty(urlSiteName)) {
                    urlTitle = urlSiteName;
                }
                if(StringUtils.isEmpty(urlTitle)) {
                    urlTitle = getTitleOfUrl(doc);
                }
                if(StringUtils.isEmpty(urlImage)) {
                    urlImage = getImageOfUrl(doc);
                }
            }
            else{
                // With no og: tags at all, both helpers run their full fallback chains.
                urlTitle = getTitleOfUrl(doc);
                urlImage = getImageOfUrl(doc);
            }

            urlAuthority = getAuthority(params[0]);

            // Downloads and fully decodes the chosen image a second time; getImageOfUrl only read
            // its bounds.
            bitmap = imageBitmapAvailable(urlImage);

            // An image URL is kept if it decoded, or if its text contains "http", "jpg", "jpeg" or
            // "png". For example, "/logo.svg" with no bitmap is cleared to "".
            if(bitmap==null && !urlImage.contains("http") && !urlImage.toLowerCase().contains("jpg")&& !urlImage.toLowerCase().contains("jpeg")&& !urlImage.toLowerCase().contains("png")){
                urlImage = "";
            }

            datas.add(urlReal);
            datas.add(urlImage);
            datas.add(urlTitle);
            datas.add(urlAuthority);

            Log.d("url ", " is found"+ urlTitle + " : "+urlImage+" : "+urlAuthority);

        } catch (IOException e) {
            // On any IOException the three fetched fields are reset to "" but the URL is kept, so
            // the four-entry layout holds.
            Log.d("url ", " is not found");
            urlImage = "";
            urlTitle ="";
            urlAuthority ="";

            datas.add(urlReal);
            datas.add(urlImage);
            datas.add(urlTitle);
            datas.add(urlAuthority);
        }


        if ( datas.get(0).contains("m.") && (datas.get(2).equals("") || datas.get(3).equals("")) )  {
            datas.set(2, datas.get(0));
            datas.set(3, datas.get(0));
        }



        return datas;
    }

    /**
     * Elements.attr reads the first matching tag's content, and "" when none matches. The chain is
     * og:title, then the document's title element, then urlReal.
     */
    private String getTitleOfUrl(Document document) {
        String result = "";
        Elements element = document.select("meta[property=og:title]");

        if(element != null) {
            result = element.attr("content");
            if(result.equals("")) {
                result = document.title();
            }
        }

        if(result.equals(""))
            result = urlReal;
        return result;
    }

    /**
     * Tries three sources in order, probing each non-empty candidate with
     * ServerImageBitmapAvailable and moving on only if the probe fails: og:image, then the first
     * img tag, then shortcut icons. A candidate that fails its probe is still returned if it is
     * non-empty, so the result is not always a verified image.
     */
    private String getImageOfUrl(Document document) {
        String mediaUrl = "";
        Boolean bImageUrlValid = false;

        Elements element = document.select("meta[property=og:image]");

        if(element != null) {
            mediaUrl = element.attr("content");
            Log.d("meta datas", "case : " + mediaUrl);

            if(!StringUtils.isEmpty(mediaUrl)) {
                bImageUrlValid = ServerImageBitmapAvailable(mediaUrl);
            }
        }

        if(!bImageUrlValid){
            mediaUrl = getOneDevThreeImage();

            if(!StringUtils.isEmpty(mediaUrl)) {
                bImageUrlValid = ServerImageBitmapAvailable(mediaUrl);
            }
        }

        if(!bImageUrlValid) {
            Log.d("shortcut icon", "case");
            Elements elementsLink = document.select("link[href]");

            for (Element link : elementsLink) {
                // matches() needs the whole rel value to equal "shortcut icon", so rel="icon" is
                // skipped. The loop visits every link, so a later icon overwrites an earlier one
                // even after a valid probe.
                if (link.attr("rel").matches("shortcut icon")) { // rel="shortcut icon"
                    mediaUrl  = link.attr("abs:href").toString();

                    if(!StringUtils.isEmpty(mediaUrl)) {
                        bImageUrlValid = ServerImageBitmapAvailable(mediaUrl);
                    }

                }
                else {
                    Log.d("no any shortcut icon: ", "urlImage is null");
                }
            }
        }

        if(bImageUrlValid == false && StringUtils.isEmpty(mediaUrl))
            return "";

        return mediaUrl;
    }

    // Picks an image referenced by an <img> tag, resolving relative paths against the page URL
    private String getOneDevThreeImage() {
        ArrayList arraydatas = new ArrayList<>();
        // The regex is searched anywhere in src, case-insensitively, so "a.png?x=1" matches too.
        // absUrl resolves each src against the page URL and returns "" when it cannot.
        Elements imgs  = doc.select("img[src~=(?i)\\.(png|jpe?g|gif|ico)]");

        for(Element el : imgs){
            arraydatas.add(el.absUrl("src"));
        }

        int shift = 0;

        String mediaUrl = "";
        // arraydatas gets one entry per matched img, so any match selects the first image.
        if(!arraydatas.isEmpty() && imgs.size() > 0) {
            shift = 0;
            mediaUrl  = (String) arraydatas.get(0);
        }
        else if(imgs.size() != 0){
            shift = arraydatas.size() / 3;
            mediaUrl  = (String) arraydatas.get(shift);
        }

        Log.d("size: " ,"size: " + imgs.size());
        Log.d("rem: " ,"rem: " + shift);

        if(!StringUtils.isEmpty(mediaUrl)){
            if(!mediaUrl.startsWith("http")){
                if(mediaUrl.startsWith("./")){
                    mediaUrl = urlReal + mediaUrl.substring(2, ((String) arraydatas.get(shift)).length());
                }
                else {
                    if(mediaUrl.startsWith(".")){
                        mediaUrl = urlReal + mediaUrl.substring(1, ((String) arraydatas.get(shift)).length());
                    }
                    else {
                        mediaUrl = urlReal + mediaUrl;
                    }
                }
            }
        }
        else{
            mediaUrl = "";
        }

        if(!StringUtils.isEmpty(mediaUrl))
            return mediaUrl;
        else
            return "";
    }

    /**
     * Opens a network stream, so it must run off the main thread. inJustDecodeBounds reads only
     * the image header, and a height above 5 pixels counts as valid. A malformed URL throws
     * MalformedURLException, an IOException, so it returns false.
     */
    public static boolean ServerImageBitmapAvailable(String strImageUrl)
    {
        boolean bisValid = false;
        final int minHeight = 5;
        if(!StringUtils.isEmpty(strImageUrl)) {
            try {
                URL url = new URL(strImageUrl);
                InputStream in = url.openStream();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                options.inJustDecodeBounds = true;

                BitmapFactory.decodeStream(in, null, options);

                if (options.outHeight > minHeight)
                    bisValid = true;
                in.close();
            } catch (IOException e) {

            }
        }
        return bisValid;
    }

    /**
     * Decodes the full image and keeps it only if it is at least 10 pixels wide. Null or empty
     * URLs and any IO failure return null, and the finally block closes the stream after decoding.
     */
    private Bitmap imageBitmapAvailable(String imageUrl)
    {
        Bitmap bitmapImage = null;
        if(imageUrl != null && !imageUrl.equals("")) {
            try {
                InputStream in = new URL(imageUrl).openStream();
                Bitmap bitmap;
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
                if (bitmap != null && bitmap.getWidth()  >= 10) {
                    Log.d("Bitmap ", " is not null");
                    bitmapImage = bitmap;
                }
            } catch (MalformedURLException e) {
            } catch (IOException e) {
            }
        }

        return bitmapImage;
    }

    private String  getAuthority(String url){
        String getAuthority = "";
        try {
            URL realUrl = new URL(url);
            getAuthority = realUrl.getAuthority();
        } catch (MalformedURLException e) {

        }
        return getAuthority;
    }

    @Override
    protected void onPostExecute(ArrayList<String> strings) {
        super.onPostExecute(strings);
        Logger.d(strings);

        if(fragment instanceof GroupTopicAddFragment){
            ((GroupTopicAddFragment)fragment).setEnableSaveBtn(true);
        }
        if(messageListFragment!=null)
        {

            if (datas.get(1).equals("") && datas.get(2).equals("") && datas.get(3).equals("")) {

                String untidata= strings.get(0);

                datas.set(2, untidata);
                untidata = untidata.toLowerCase().replace("http://", "")
                        .replace("https://", "")
                        .replace("www.", "");

                datas.set(3, untidata);
            }
            messageListFragment.sendMessageLink(sendMessage);
        }
        else{
            // The attachment-frame and the link dialog's constructors show the preview; the other
            // preview constructor just hides the indicator.
            if(mAttachementLinkFrame==null && nextButton==null){
                // indicator must be non-null in this mode.
                indicator.setVisibility(View.GONE);

            }else{
                // With nothing fetched, datas is rewritten with a localized "Untitled" title and
                // the URL as authority, so later reads of the list see these values, and the stock
                // and_link drawable is shown.
                if (datas.get(1).equals("") && datas.get(2).equals("") && datas.get(3).equals("")) {
                    indicator.setVisibility(View.GONE);
                    tvError.setVisibility(View.GONE);
                    tvTitle.setVisibility(View.VISIBLE);
                    datas.set(2, fragment.getLocalizedString("txt_untitled_link", "Untitled"));
                    datas.set(3, datas.get(0));
                    tvTitle.setText(fragment.getLocalizedString("txt_untitled_link", "Untitled"));

                    tvUrl.setVisibility(View.VISIBLE);
                    String erroruntidata= strings.get(0);
                    erroruntidata = erroruntidata.toLowerCase().replace("http://", "")
                            .replace("https://", "")
                            .replace("www.", "");
                    tvUrl.setText(erroruntidata);


                    imageView.setImageResource(R.drawable.and_link);
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    // Image precedence: the decoded bitmap, then an asynchronous Glide load of the
                    // image URL, then the and_link placeholder.
                    if(bitmap != null) {
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageBitmap(bitmap);
                    }
                    else {
                        if(!StringUtils.isEmpty(datas.get(1))) {
                            // Binds the request to the application lifecycle rather than the
                            // fragment's. The view becomes visible only when the image is ready,
                            // after this method has returned.
                            Glide.with(fragment.getApplicationContext())
                                    .load(datas.get(1))
                                    .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {

                                    imageView.setImageDrawable(resource);
                                    imageView.setVisibility(View.VISIBLE);


                                }
                            });
                        }
                        else {
                            imageView.setImageResource(R.drawable.and_link);
                            imageView.setVisibility(View.VISIBLE);
                        }
                    }
                    if(strings != null) {

                        tvTitle.setGravity(Gravity.LEFT);
                        tvTitle.setVisibility(View.VISIBLE);

                        //url display
                        tvUrl.setVisibility(View.VISIBLE);

                        // Shows entries 2 and 3 as set in doInBackground, including the "m."
                        // fallback.
                        tvTitle.setText(strings.get(2));

                        tvUrl.setText(strings.get(3));

                        tvError.setVisibility(View.GONE);
                        indicator.setVisibility(View.GONE);
                    }

                }
                // Next is enabled in both the untitled and the fetched cases.
                if(nextButton!=null)
                    nextButton.setEnabled(true);
            }
        }
    }
}
