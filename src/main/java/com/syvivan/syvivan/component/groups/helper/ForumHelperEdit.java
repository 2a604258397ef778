/*
 * Attachment rendering like ForumHelper's, extended so that remote images appear as thumbnails. A
 * thumbnail comes from a non-empty copy in the external cache dir, resized to width 147; otherwise
 * it is loaded asynchronously with Glide while the row's progress bar is shown. The file type is
 * taken from the last path segment of the URI rather than from the attachment name, and the name
 * helpers return "" for null or empty input. Local files go through BitmapUtils, with rotation
 * applied before display; any failure falls back to a yellow badge showing the name label.
 */
package com.syvivan.syvivan.component.groups.helper;

import android.app.camera.CropImage;
import android.app.camera.Util;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.BitmapUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.mail.model.Recipient;

import java.io.File;
import java.util.List;

public class ForumHelperEdit {


	/**
	 * The exponent is the integer part of log base unit of bytes: 2,500,000 with si true gives exp
	 * 2, prefix "M" and "2.5 MB"; with si false, 2048 gives "2.0 KiB".
	 */
	public static String humanReadableByteCount(long bytes, boolean si) {
		int unit = si ? 1000 : 1024;
		if (bytes < unit) return bytes + " B";
		int exp = (int) (Math.log(bytes) / Math.log(unit));
		String pre = ("KMGTPE").charAt(exp-1) + (si ? "" : "i");
		return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
	}

	/**
	 * A null or empty name yields "". Otherwise the text after the last dot is returned, or the
	 * whole name when there is no dot.
	 */
	public static String fileType(String fileName) {
		String fileType = "";
		if (fileName != null && !"".equals(fileName)) {
			String[] splits = fileName.split("\\.");
			fileType = splits[splits.length - 1];
		}
		return fileType;
	}

	/**
	 * All pieces except the last are joined without the dots: "a.b.jpg" gives "ab", and a name
	 * with no dot gives "".
	 */
	public static String fileOriginalName(String fileName) {
		String fileOriginalName = "";
		if (fileName != null && !"".equals(fileName)) {
			String[] splits = fileName.split("\\.");
			for (int i = 0; i < splits.length - 1; i++) {
				fileOriginalName += splits[i];
			}
		}
		return fileOriginalName;
	}

	public static void setFileNameAndType(Attachment att, TextView viewFile) {
		String fileType = fileType(att.getName());
		String fileOriginalName = fileOriginalName(att.getName());
		String fileNameAndType;
		// For example, "holiday_pictures_beach.jpg" has a 22-character base, so it shows
		// "holiday_pictur... .jpg"; shorter bases show the name and ".ext" on two lines.
		if (fileOriginalName.length() > 16) {
			fileNameAndType = fileOriginalName.substring(0, 14).trim() + "... ." + fileType;
		} else {
			fileNameAndType = fileOriginalName.trim() + ("\n.") + fileType;
		}
		if (fileNameAndType != null && fileType != null) {
			viewFile.setText(fileNameAndType);
		} else {
			viewFile.setText(att.getName());
		}
	}

	private static String getFilenameFromUrl(String imageUrl) {
		String baseUrl = imageUrl;
		if (!StringUtils.isEmpty(imageUrl)) {
			if (imageUrl.lastIndexOf('/') > 0) baseUrl = imageUrl.substring(imageUrl.lastIndexOf('/') + 1);
		} else {
			baseUrl = "";
		}
		return baseUrl;
	}

	/**
	 * The view is cast to TextView, so any other view type throws ClassCastException. Clearing the
	 * background removes a badge shape set earlier.
	 */
	public static void setBackgroundAlpha(View view, String text) {
		TextView tv = (TextView) view;
		tv.setText(text);
		tv.setBackgroundDrawable(null);
	}

	/**
	 * Sets only the fill colour and installs the shape; a border appears only if the caller set a
	 * stroke on the shape first.
	 */
	public static void setBackgroundAndBorderColor(GradientDrawable shape, View view, int r, int g, int b) {
		shape.setColor(Color.rgb(r, g, b));
		view.setBackgroundDrawable(shape);// set background color to included view icon

	}

	public static void showAttachmentsOnUri(Context context, int layoutId, LinearLayout viewGroupAttachemntAdd, List<Attachment> attachmentsList,
			View.OnClickListener OnClickListener, boolean addThumb) {
		LayoutInflater inflater = LayoutInflater.from(context);
		int index;
		View mailAttachmentActionDelete;
		LinearLayout.LayoutParams params;

		// Each inflated row must contain the photo ImageView, the file TextView, the progress bar
		// and the mail_attachment_action view. With addThumb true, rows are appended to what is
		// already shown.
		if (attachmentsList != null && !attachmentsList.isEmpty()) {
			if (!addThumb) {// if we are not adding new files in attachments
				viewGroupAttachemntAdd.removeAllViews();
			}

			DisplayMetrics dm = context.getResources().getDisplayMetrics();

			// retrieve margin top in dp
			int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, dm);
			index = 0;
			for (final Attachment att : attachmentsList) {

				View includedLayout = inflater.inflate(layoutId, null);
				// These locals are final because the Glide callbacks below capture them and run
				// after this loop iteration has ended.
				final ImageView image = (ImageView) includedLayout.findViewById(R.id.forum_selected_attachment_img_user_photo);
				final TextView viewFile = (TextView) includedLayout.findViewById(R.id.forum_attachent_from_mdrive);
				final ProgressBar progressBar = (ProgressBar) includedLayout.findViewById(R.id.forum_attachent_from_prog);
				progressBar.setVisibility(View.GONE);

				// The extension comes from the URI's last segment, while the badge label later
				// comes from att.getName(); only all-lowercase or all-uppercase extensions match
				// the branches below.
				String fileType = fileType(getFilenameFromUrl(att.getUri()));

				final GradientDrawable shape = new GradientDrawable();

				if (att.getUri().startsWith("http://") || att.getUri().startsWith("https://")) {
					// Remote attachment: show a badge coloured by file type, or a thumbnail for images

					if (fileType.equals("xlsx") || fileType.equals("xls") || fileType.equals("XLSX") || fileType.equals("XLS")) {
						setBackgroundAndBorderColor(shape, viewFile, 73, 121, 46);// green
						setFileNameAndType(att, viewFile);
					} else if (fileType.equals("pptx") || fileType.equals("ppt") || fileType.equals("PPTX") || fileType.equals("PPT")) {
						setBackgroundAndBorderColor(shape, viewFile, 230, 80, 14);// orange
						setFileNameAndType(att, viewFile);
					} else if (fileType.equals("pdf") || fileType.equals("PDF")) {
						setBackgroundAndBorderColor(shape, viewFile, 213, 23, 23);// red
						setFileNameAndType(att, viewFile);
					} else if (fileType.equals("docx") || fileType.equals("doc") || fileType.equals("DOCX") || fileType.equals("DOC")) {
						setBackgroundAndBorderColor(shape, viewFile, 19, 136, 219);// darkblue
						setFileNameAndType(att, viewFile);
					} else if (fileType.equals("jpg") || fileType.equals("png") || fileType.equals("tif") || fileType.equals("gif") || fileType.equals("bmp") || fileType.equals("jpeg") || fileType.equals("JPG") || fileType.equals("PNG") || fileType.equals("TIF") || fileType.equals("GIF") || fileType.equals("BMP") || fileType.equals("JPEG")) {

						// use the cached copy if present, otherwise load it remotely
						File cachefile = new File(context.getExternalCacheDir(), att.getName().toLowerCase());
						if (cachefile.exists() && cachefile.length() > 0) {
							String path = BitmapUtils.getResizedFileByWidth(context, cachefile.getPath(), 147);
							if (path == null) {
								setBackgroundAndBorderColor(shape, viewFile, 229, 140, 0);// yellow
								setFileNameAndType(att, viewFile);
							} else {
								// Passing null first makes the ImageView load again even when the
								// resized path equals the Uri it already holds.
								image.setImageURI(null);
								image.setImageURI(Uri.parse(path));
							}
						} else {
							// Glide calls back on the UI thread after the row has been added. The
							// progress bar is shown on start and hidden on success, failure or
							// clear, and a failure swaps the thumbnail for the yellow badge.
							Glide.with(context).load(att.getUri()).into(new SimpleTarget<Drawable>() {
								@Override
								public void onLoadStarted(Drawable placeholder) {
									super.onLoadStarted(placeholder);
									progressBar.setVisibility(View.VISIBLE);
								}

								@Override
								public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
									progressBar.setVisibility(View.GONE);
									image.setImageDrawable(resource);
								}

								@Override
								public void onLoadFailed(Drawable errorDrawable) {
									super.onLoadFailed(errorDrawable);
									setBackgroundAndBorderColor(shape, viewFile, 229, 140, 0);// yellow
									setFileNameAndType(att, viewFile);
									progressBar.setVisibility(View.GONE);
								}

								@Override
								public void onLoadCleared(Drawable placeholder) {
									super.onLoadCleared(placeholder);
									progressBar.setVisibility(View.GONE);
								}
							});
						}
					} else {
						setBackgroundAndBorderColor(shape, viewFile, 96, 96, 96);// grey
						setFileNameAndType(att, viewFile);
						progressBar.setVisibility(View.GONE);
					}

				} else {
					try {
						// The bitmap is BitmapUtils.resizeImageByWidth's result for width 1000 and
						// is then rotated by the angle CropImage reports for the file.
						Bitmap bitmap = BitmapUtils.resizeImageByWidth(att.getUri(), 1000);
						int rotation = CropImage.rotationForImage(context, Uri.fromFile(new File(att.getUri())));
						if (rotation != 0) {
							bitmap = Util.rotateImage(bitmap, rotation);
						}
						if (bitmap != null) {
							// The white fill and the 2px padding form a frame around the
							// thumbnail.
							setBackgroundAndBorderColor(shape, image, 255, 255, 255);// background white
							image.setPadding(2, 2, 2, 2);// frame width white color
							if (bitmap.getHeight() < 4096 && bitmap.getWidth() < 4096) {
								image.setImageBitmap(bitmap);
							} else {
								image.setImageBitmap(bitmap);
							}

						} else {
							shape.setStroke(2, Color.rgb(255, 255, 255));
							setBackgroundAndBorderColor(shape, viewFile, 229, 140, 0);// yellow
							setFileNameAndType(att, viewFile);
						}
					} catch (Exception e) {
						e.getLocalizedMessage();
						// Any exception while loading or rotating leaves the row with the yellow
						// badge and its name label.
						shape.setStroke(2, Color.rgb(255, 255, 255));
						setBackgroundAndBorderColor(shape, viewFile, 229, 140, 0);// yellow
						setFileNameAndType(att, viewFile);
					}
				}

				/*
				 *
				 * Aggiunta di listener sul pulsante
				 *
				 * ---------------------------- START ---------------------------
				 */
				mailAttachmentActionDelete = includedLayout.findViewById(R.id.mail_attachment_action);

				mailAttachmentActionDelete.setOnClickListener(OnClickListener);
				// The index restarts at 0 in each call, even when appending. The untagged setTag
				// carries the attachment JSON for the shared click listener.
				mailAttachmentActionDelete.setTag(R.id.tag_key_attachment_index, index);
				mailAttachmentActionDelete.setTag(JSONParser.toJson(att));
				/*
				 * ---------------------------- END -----------------------------
				 */

				params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.topMargin = margin;
				viewGroupAttachemntAdd.addView(includedLayout, params);
				index++;
			}
			viewGroupAttachemntAdd.setVisibility(View.VISIBLE);
		} else {
			// A null or empty list hides the container without removing rows added earlier.
			viewGroupAttachemntAdd.setVisibility(View.GONE);
		}
	}

	public static boolean isFileReadable(Context context, String fileString) {
		boolean isIntentSafe;
		// The extension is whatever follows the last dot, or the whole string if there is no dot.
		// setType then clears the file Uri, so only the MIME type decides whether a viewer
		// activity is found.
		File file = new File("/Download", fileString);
		int index = fileString.lastIndexOf('.');
		String ext = fileString.substring(index + 1);
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
		if (TextUtils.isEmpty(mimeType)) {
			return false;
		} else {
			Uri uri = Uri.fromFile(file);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setType(mimeType);
			PackageManager packageManager = context.getPackageManager();
			List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			isIntentSafe = list.size() > 0;
			if (!isIntentSafe) {
				return false;
			}

		}
		return true;
	}

	public boolean validateRecipient(EditText editText, List<Recipient> recipients) {
		Editable text = editText.getText();

		// The space is appended first, so the text changes even when the list is null or empty.
		text.append(' ');

		if (recipients == null || recipients.isEmpty()) {
			return true;
		}

		boolean isValid = true;

		// Each invalid address takes focus and moves the cursor to its end index, so the last
		// invalid one wins. The method returns false if any address fails Patterns.EMAIL_ADDRESS.
		for (Recipient recipient : recipients) {
			if (Patterns.EMAIL_ADDRESS.matcher(recipient.getEmail()).matches()) {
				continue;
			}

			editText.requestFocus();

			editText.setSelection(recipient.getEndIndex());

			isValid = false;
		}

		return isValid;
	}

	private ForumHelperEdit() {

	}

}
