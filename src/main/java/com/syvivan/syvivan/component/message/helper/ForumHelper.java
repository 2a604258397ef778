/*
 * Formats attachment sizes and names and renders attachments into a LinearLayout, one inflated row
 * each. showAttachmentsOnUri splits each name with fileType and fileOriginalName, paints a
 * GradientDrawable through setBackgroundAndBorderColor and sets the label with setFileNameAndType.
 * Local paths are first tried as bitmaps, while http and https URIs are colored by extension. Each
 * row's action view carries the caller's listener, the row's position and the attachment as JSON.
 * isFileReadable checks for a viewer app by MIME type, and validateRecipient checks recipient
 * addresses in an EditText.
 */
package com.syvivan.syvivan.component.message.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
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
import java.util.regex.Matcher;

public class ForumHelper {

	private ForumHelper() {

	}

	/**
	 * Picks exp = floor(log base unit of bytes) and prints one decimal in the default locale.
	 * Example: 1536 with si false gives unit 1024, exp 1, prefix Ki and 1536/1024 = 1.5, so 1.5
	 * KiB. With si true the same value gives 1.5 KB. Any value under the unit, negatives included,
	 * comes back as plain bytes.
	 */
	public static String humanReadableByteCount(long bytes, boolean si) {
		int unit = si ? 1000 : 1024;
		if (bytes < unit)
			return bytes + " B";
		int exp = (int) (Math.log(bytes) / Math.log(unit));
		String pre = (si ? "KMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
		return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
	}

	/**
	 * Returns the text after the last dot, so archive.tar.gz gives gz. A name with no dot comes
	 * back whole.
	 */
	public static String fileType(String url) {
		String[] splitResult = url.split("\\.");
		return splitResult[splitResult.length - 1];
	}

	/**
	 * Returns the name before its last dot. A name with no dot comes back whole.
	 */
	public static String fileOriginalName(String url) {
		int dot = url.lastIndexOf('.');
		String imgUrl = (dot < 0) ? url : url.substring(0, dot);
		return imgUrl;
	}

	/**
	 * Base names over 16 characters are cut to 14, trimmed and joined to the extension on one
	 * line. Shorter names put the extension on a second line. Example: quarterly_report_2.pdf has
	 * an 18-character base, so it shows quarterly_repo... .pdf.
	 */
	public static void setFileNameAndType(Attachment attach, TextView mdriveTextView) {
		String fileType = fileType(attach.getName());
		String fileName = fileOriginalName(attach.getName());
		if (fileName.length() > 16)
			fileName = fileName.substring(0, 14).trim() + "... ." + fileType;
		else
			fileName = fileName.trim() + "\n." + fileType;

		if (fileName != null && fileType != null)
			mdriveTextView.setText(fileName);
		else
			mdriveTextView.setText(attach.getName());
	}

	/**
	 * Sets only the fill color from three 0-255 channels and installs the drawable as the view's
	 * background. Any border comes from a stroke the caller sets on the drawable before this call.
	 */
	public static void setBackgroundAndBorderColor(GradientDrawable drawable, View view, int iColor, int iColor1,
			int iColor2) {
		drawable.setColor(Color.rgb(iColor, iColor1, iColor2));
		view.setBackgroundDrawable(drawable);
	}

	/**
	 * id is the row layout and must contain the photo, label and action views looked up below.
	 * With add false, existing rows are cleared first. With add true, new rows are appended and
	 * the row index still counts from 0. A null or empty list only hides the container and leaves
	 * existing rows in place.
	 */
	public static void showAttachmentsOnUri(Context context, int id, LinearLayout attachments,
			List<Attachment> attachEntries, View.OnClickListener listener, boolean add) {
		LayoutInflater inflater = LayoutInflater.from(context);
		if (null != attachEntries && !attachEntries.isEmpty()) {
			if (!add) {
				attachments.removeAllViews();
			}

			int index = 0;

			int marginTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources()
					.getDisplayMetrics());

			for (Attachment attach : attachEntries) {
				View attachItem = inflater.inflate(id, null);
				ImageView imageView = (ImageView) attachItem.findViewById(R.id.forum_selected_attachment_img_user_photo);
				TextView mdriveTextView = (TextView) attachItem.findViewById(R.id.forum_attachent_from_mdrive);

				// The remote color choice below accepts only fully lowercase or fully uppercase
				// extensions, so Pdf gets the gray default.
				String fileType = ForumHelper.fileType(attach.getName());
				GradientDrawable drawable = new GradientDrawable();

				if (!attach.getUri().startsWith("http://") && !attach.getUri().startsWith("https://")) {
					// local file: show it as an image if it can be decoded
					Bitmap bp = BitmapFactory.decodeFile(attach.getUri());

					if (null != bp) {

						setBackgroundAndBorderColor(drawable, imageView, 255, 255, 255);
						imageView.setPadding(2, 2, 2, 2);
						// Bitmaps under 4096 on both sides are shown unchanged. Otherwise the
						// longer side is set to 4000 and the other is scaled with it.
						if (bp.getHeight() < 4096 && bp.getWidth() < 4096)
							imageView.setImageBitmap(bp);
						else {
							// Example: 6000 x 3000 becomes 4000 x 2000 (3000*4000/6000). The long
							// cast keeps the product from overflowing int. Math.max keeps a thin
							// side at 1 pixel, as for 10000 x 1, where 1*4000/10000 is 0.
							if (bp.getHeight() > bp.getWidth())
								imageView.setImageBitmap(Bitmap.createScaledBitmap(bp, Math.max(1, (int) ((long) bp.getWidth() * 4000 / bp.getHeight())), 4000, false));
							else
								imageView.setImageBitmap(Bitmap.createScaledBitmap(bp, 4000, Math.max(1, (int) ((long) bp.getHeight() * 4000 / bp.getWidth())), false));

						}
					} else {
						// A local file that does not decode gets the same white-bordered orange
						// label as remote images. The stroke is set before the fill so both end up
						// on the installed drawable.
						drawable.setStroke(2, Color.rgb(255, 255, 255));
						setBackgroundAndBorderColor(drawable, mdriveTextView, 229, 140, 0);
						setFileNameAndType(attach, mdriveTextView);
					}
				} else {
					// remote file: color the label by file type
					if (fileType.equals("xlsx") || fileType.equals("xls") || fileType.equals("XLSX")
							|| fileType.equals("XLS"))
						setBackgroundAndBorderColor(drawable, mdriveTextView, 73, 121, 46);
					else if (fileType.equals("pptx") || fileType.equals("ppt") || fileType.equals("PPTX")
							|| fileType.equals("PPT"))
						setBackgroundAndBorderColor(drawable, mdriveTextView, 230, 80, 14);
					else if (fileType.equals("pdf") || fileType.equals("PDF"))
						setBackgroundAndBorderColor(drawable, mdriveTextView, 213, 23, 23);
					else if (fileType.equals("docx") || fileType.equals("doc") || fileType.equals("DOCX")
							|| fileType.equals("DOC"))
						setBackgroundAndBorderColor(drawable, mdriveTextView, 19, 136, 219);
					else if (fileType.equals("jpg") || fileType.equals("png") || fileType.equals("tif")
							|| fileType.equals("gif") || fileType.equals("bmp") || fileType.equals("jpeg")
							|| fileType.equals("JPG") || fileType.equals("PNG") || fileType.equals("TIF")
							|| fileType.equals("GIF") || fileType.equals("BMP") || fileType.equals("JPEG")) {
						drawable.setStroke(2, Color.rgb(255, 255, 255));
						setBackgroundAndBorderColor(drawable, mdriveTextView, 229, 140, 0);
					} else
						setBackgroundAndBorderColor(drawable, mdriveTextView, 96, 96, 96);
					setFileNameAndType(attach, mdriveTextView);

				}

				// The listener is attached to the separate action view, so it must read both tags
				// from that view: the index under tag_key_attachment_index and the JSONParser form
				// of the attachment as the default tag.
				View actionView = attachItem.findViewById(R.id.mail_attachment_action);
				actionView.setOnClickListener(listener);
				actionView.setTag(R.id.tag_key_attachment_index, Integer.valueOf(index++));
				actionView.setTag(JSONParser.toJson(attach));

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.topMargin = marginTop;
				attachments.addView(attachItem, lp);
			}

			attachments.setVisibility(View.VISIBLE);
		} else {
			attachments.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns true when some installed activity accepts ACTION_VIEW for the MIME type implied by
	 * the extension. The file under /Download is never opened or checked for existence.
	 */
	public static boolean isFileReadable(Context context, String attach) {
		File mdrivefile = new File("/Download", attach);
		// With no dot, lastIndexOf is -1, so substring(0) takes the whole name as the extension.
		int i = attach.lastIndexOf('.');
		String ext = attach.substring(i + 1);

		// Lowercasing first makes PDF and pdf look up alike. An unknown extension yields no type,
		// and isEmpty turns that into false.
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());

		if (TextUtils.isEmpty(mime)) {
			return false;
		} else {
			Uri path = Uri.fromFile(mdrivefile);
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, path);
			intent.setType(mime);
			final PackageManager mgr = context.getPackageManager();
			List<ResolveInfo> list = mgr.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			return list.size() > 0;
		}

	}

	/**
	 * Returns true for a null or empty list. Otherwise it returns false if any email fails
	 * Patterns.EMAIL_ADDRESS. The loop does not stop at the first failure, so the cursor ends at
	 * the last bad recipient's end index.
	 */
	public boolean validateRecipient(EditText field, List<Recipient> emails) {

		// The space is appended on every call, including calls that return early.
		field.getText().append(' ');
		if (null == emails || emails.isEmpty())
			return true;

		boolean valid = true;
		for (Recipient recipient : emails) {

			Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(recipient.getEmail());
			if (!matcher.matches()) {
				field.requestFocus();
				field.setSelection(recipient.getEndIndex());

				valid = false;

			}
		}

		return valid;
	}
}
