/*
 * Loads an attachment's thumbnail off the UI thread and then, on the UI thread, either shows it in
 * the image view or styles the file-name label as a fallback through MessageBoardDetailAdapterTwo
 * helpers.
 */
package com.syvivan.syvivan.common.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.groups.adapter.MessageBoardDetailAdapterTwo;
import com.syvivan.syvivan.component.mail.model.Attachment;

import java.io.InputStream;
import java.net.URL;

public class AttachmentThumImgManager extends AsyncTask<Object, Void, Bitmap> {
	private ImageView mFileImage;
	private TextView mFilename;
	private String mUrl="";
	private Attachment mAttachment;

	public AttachmentThumImgManager(ImageView fileImage, TextView fileName,final Attachment attachment){
		mFileImage = fileImage;
		mFilename = fileName;
        mAttachment = attachment;
        // The thumbnail id is used as the download URL, so the attachment must not be null.
        mUrl=attachment.getThumbId();
	}

	@Override
	protected Bitmap doInBackground(Object... params) {
		String mThumUrl = StringUtils.isUrlSpacebarParser(mUrl);
		Bitmap mBitmap = null;
		try {
			InputStream ins = new URL(mThumUrl).openStream();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 2 decodes at half width and height, a quarter of the pixels.
			options.inSampleSize = 2;
			mBitmap = BitmapFactory.decodeStream(ins, null, options);
			ins.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mBitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		GradientDrawable drawable = new GradientDrawable();
		if (null == result) {
			MessageBoardDetailAdapterTwo.setBackgroundAndBorderColor(drawable,mFilename,229,140,0);
			MessageBoardDetailAdapterTwo.setFileNameAndType(mAttachment,mFilename);
		} else {
			MessageBoardDetailAdapterTwo.setBackgroundAlpha(mFilename, "");
			mFileImage.setImageBitmap(result);
		}
	}
}
