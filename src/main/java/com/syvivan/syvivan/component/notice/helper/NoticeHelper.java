/*
 * Static helpers for showing notice attachments: they format byte counts, split a file name into
 * base and extension, and build one inflated row per attachment inside a container.
 * showAttachmentsOnUri drives the work. A local path is decoded as a bitmap, rotated and
 * downscaled, and an orange extension label is shown if decoding fails. An http or https URI gets
 * a background colour chosen from its extension, with the label text set through
 * setFileNameAndType. Each row's action view carries the attachment's index and JSON form as tags
 * for the shared click listener. isFileReadable asks the package manager whether any activity
 * handles the MIME type implied by a file name.
 */
package com.syvivan.syvivan.component.notice.helper;

import android.app.camera.CropImage;
import android.app.camera.Util;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.mail.model.Recipient;

import java.io.File;
import java.util.List;

public class NoticeHelper {
	/**
	 * The exponent is the integer part of log base unit of bytes, and it picks the prefix letter.
	 * For example, 1536 bytes with si false gives unit 1024 and exp 1, so the prefix is "Ki" and
	 * the result is "1.5 KiB". With si true it gives "1.5 KB". Values below the unit come back as
	 * plain bytes, such as "999 B". String.format uses the default locale, so the decimal
	 * separator can vary.
	 */
	public static String humanReadableByteCount(long bytes, boolean si) {
		int unit = si ? 1000 : 1024;
		if (bytes < unit)
			return bytes + " B";
		int exp = (int) (Math.log(bytes) / Math.log(unit));
		String pre = ("KMGTPE").charAt(exp - 1) + (si ? "" : "i");
		return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
	}

	/**
	 * Returns the text after the last dot, so "archive.tar.gz" gives "gz". A name with no dot
	 * comes back whole.
	 */
	public static String fileType(String name) {
		String[] value = name.split("\\.");
		return value[value.length - 1];
	}

	/**
	 * Strips only the last extension, so "archive.tar.gz" gives "archive.tar". A name with no dot
	 * is returned unchanged.
	 */
	public static String fileOriginalName(String name) {
		int dot = name.lastIndexOf('.');
		String value2 = (dot < 0) ? name : name.substring(0, dot);
		return value2;
	}

	/**
	 * A base name longer than 16 characters is cut to its first 14 and joined to the extension on
	 * one line. For example, "quarterly_report_final.pdf" becomes "quarterly_repo... .pdf". A
	 * shorter base name puts ".ext" on a second line.
	 */
	public static void setFileNameAndType(Attachment attachment, TextView attachmentExtension) {
		String fileType = fileType(attachment.getName());
		String fileName = fileOriginalName(attachment.getName());
		String fileNameAfterChanged = null;
		if (fileName.length() > 16) {
			fileNameAfterChanged = fileName.substring(0, 14).trim() + "... " + "." + fileType;
		} else {
			fileNameAfterChanged = fileName.trim() + "\n" + "." + fileType;
		}
		if ((fileNameAfterChanged != null) && (fileType != null)) {
			attachmentExtension.setText(fileNameAfterChanged);
		} else {
			attachmentExtension.setText(attachment.getName());
		}

	}

	// Returns whether every recipient is valid; the cursor is moved to each invalid one.
	public boolean validateRecipient(EditText editText, List<Recipient> recipients) {
		// A trailing space is appended to the field on every call, even when the list is null or
		// empty.
		editText.getText().append(' ');
		if ((recipients == null) || recipients.isEmpty()) {
			return true;
		}
		boolean valid = true;
		for (Recipient r : recipients) {
			if (!Patterns.EMAIL_ADDRESS.matcher(r.getEmail()).matches()) {
				editText.requestFocus();
				// Each later invalid recipient overwrites the selection, so the cursor ends at the
				// end index of the last invalid one.
				editText.setSelection(r.getEndIndex());
				valid = false;
			}
		}
		return valid;

	}

	/**
	 * Only the fill colour is set here. Callers that want a border call setStroke on the drawable
	 * first, as the image-type branches do.
	 */
	public static void setBackgroundAndBorderColor(GradientDrawable drawable, View view, int R, int G, int B) {
		drawable.setColor(Color.rgb(R, G, B));
		view.setBackgroundDrawable(drawable);
	}

	public static void showAttachmentsOnUri(Context context, int layoutResId, LinearLayout container, List<Attachment> attachments, View.OnClickListener listener, boolean isListView) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// A null or empty list hides the container and leaves any existing child rows in place.
		if ((attachments == null) || attachments.isEmpty()) {
			container.setVisibility(View.GONE);
			return;
		}

		// In list mode, earlier rows are kept and the new rows are appended after them. Otherwise
		// the container is rebuilt from scratch.
		if (!isListView) {
			container.removeAllViews();
		}
		// 15 dp is converted to pixels for each row's top margin, so a density of 2.0 gives 30 px.
		int px_dip = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());

		int i = 0;
		for (Attachment attachment : attachments) {
			View view = inflater.inflate(layoutResId, null);
			ImageView attachmentImage = (ImageView) view.findViewById(R.id.forum_selected_attachment_img_user_photo);
			TextView attachmentExtension = (TextView) view.findViewById(R.id.forum_attachent_from_mdrive);
			String fileType = fileType(attachment.getName());

			// A fresh drawable per row keeps one row's colour and stroke from carrying over to the
			// next.
			GradientDrawable drawable = new GradientDrawable();

			// Any URI that is not http or https is treated as a local file path for decoding.
			if (!attachment.getUri().startsWith("http://") && !attachment.getUri().startsWith("https://")) {

				Bitmap bitmap = BitmapFactory.decodeFile(attachment.getUri());
				int rotate = CropImage.rotationForImage(context, Uri.fromFile(new File(attachment.getUri())));
				if (rotate != 0) {
					bitmap = Util.rotateImage(bitmap, rotate);
				}
				if (bitmap != null) {
					setBackgroundAndBorderColor(drawable, attachmentImage, 255, 255, 255);
					attachmentImage.setPadding(2, 2, 2, 2);
					// If either side reaches 4096 px, the image is scaled so its longer side is
					// 4000 px and the aspect ratio is kept. For example, 3000 wide by 6000 high
					// gives 3000*4000/6000 = 2000, so the result is 2000x4000. The long arithmetic
					// avoids int overflow, and Math.max keeps at least 1 px.
					if ((bitmap.getHeight() >= 4096) || (bitmap.getWidth() >= 4096)) {
						if (bitmap.getHeight() > bitmap.getWidth()) {
							attachmentImage.setImageBitmap(Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) ((long) bitmap.getWidth() * 4000 / bitmap.getHeight())), 4000, false));

						} else {
							attachmentImage.setImageBitmap(Bitmap.createScaledBitmap(bitmap, 4000, Math.max(1, (int) ((long) bitmap.getHeight() * 4000 / bitmap.getWidth())), false));
						}
					} else {
						attachmentImage.setImageBitmap(bitmap);
					}
				} else {
					// When decoding yields no bitmap, the row falls back to the same
					// white-bordered orange label used for remote image types.
					drawable.setStroke(2, Color.rgb(255, 255, 255));
					setBackgroundAndBorderColor(drawable, attachmentExtension, 229, 140, 0);
					setFileNameAndType(attachment, attachmentExtension);
				}

			} else {
				// Extensions match only all-lowercase or all-uppercase spellings, so a mixed-case
				// one such as "Pdf" falls through to the grey default.
				if (fileType.equals("xlsx") || fileType.equals("xls") || fileType.equals("XLSX") || fileType.equals("XLS")) {
					setBackgroundAndBorderColor(drawable, attachmentExtension, 73, 121, 46);

				} else if (fileType.equals("pptx") || fileType.equals("ppt") || fileType.equals("PPTX") || fileType.equals("PPT")) {
					setBackgroundAndBorderColor(drawable, attachmentExtension, 230, 80, 14);
				} else if (fileType.equals("pdf") || fileType.equals("PDF")) {
					setBackgroundAndBorderColor(drawable, attachmentExtension, 213, 23, 23);
				} else if (fileType.equals("docx") || fileType.equals("doc") || fileType.equals("DOCX") || fileType.equals("DOC")) {
					setBackgroundAndBorderColor(drawable, attachmentExtension, 19, 136, 219);
				} else if (fileType.equals("jpg") || fileType.equals("png") || fileType.equals("tif") || fileType.equals("gif") || fileType.equals("bmp") || fileType.equals("jpeg") || fileType.equals("JPG")
						|| fileType.equals("PNG") || fileType.equals("TIF") || fileType.equals("GIF") || fileType.equals("BMP") || fileType.equals("JPEG")) {
					drawable.setStroke(2, Color.rgb(255, 255, 255));
					setBackgroundAndBorderColor(drawable, attachmentExtension, 229, 140, 0);
				} else {
					setBackgroundAndBorderColor(drawable, attachmentExtension, 96, 96, 96);
				}
				NoticeHelper.setFileNameAndType(attachment, attachmentExtension);

			}
			View action = view.findViewById(R.id.mail_attachment_action);
			action.setOnClickListener(listener);
			// The index counts every attachment, so it matches the attachment's position in the
			// passed list.
			action.setTag(R.id.tag_key_attachment_index, i);
			// The unkeyed tag holds the attachment as JSON. It is stored separately from the keyed
			// index tag.
			action.setTag(JSONParser.toJson(attachment));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.topMargin = px_dip;
			container.addView(view, params);
			i++;
		}
		container.setVisibility(View.VISIBLE);
	}

	/**
	 * The extension is the text after the last dot, lowercased, and a name with no dot is used
	 * whole. The result depends on whether the MIME map knows the extension and whether some
	 * activity resolves the view intent. The file's existence is never checked.
	 */
	public static boolean isFileReadable(Context c, String thirdFile) {
		File file = new File("/Download", thirdFile);

		String extension = thirdFile.substring(thirdFile.lastIndexOf(".") + 1);
		String type = null;
		MimeTypeMap mime = MimeTypeMap.getSingleton();
		type = mime.getMimeTypeFromExtension(extension.toLowerCase());
		if (TextUtils.isEmpty(type)) {
			return false;
		}

		Uri path = Uri.fromFile(file);
		Intent intent = new Intent(Intent.ACTION_VIEW, path);
		intent.setType(type);
		if (c.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() <= 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * No instances can be created from outside the class.
	 */
	private NoticeHelper() {
	}

}
