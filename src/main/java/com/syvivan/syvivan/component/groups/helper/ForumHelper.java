/*
 * Utility routines that show a list of attachments as rows inflated into a LinearLayout, along
 * with filename splitting, size formatting, a viewer lookup and an e-mail check for recipients.
 * showAttachmentsOnUri drives the flow: for each attachment it either picks a coloured extension
 * badge for an http(s) URI or decodes a local file into a thumbnail, falling back to a badge when
 * decoding fails. It then wires the row's action view to the caller's listener, tagging it with
 * the row index and the attachment's JSON. fileType, fileOriginalName and setFileNameAndType build
 * the badge label, and setBackgroundAndBorderColor paints it; the class keeps no state.
 */
package com.syvivan.syvivan.component.groups.helper;

import android.app.camera.CropImage;
import android.app.camera.Util;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.widget.TextView;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.mail.model.Recipient;

import java.io.File;
import java.util.List;

public class ForumHelper {


	/**
	 * The exponent is the integer part of log base unit of bytes, and it picks the prefix letter.
	 * For example, 1536 bytes with si false gives unit 1024, exp 1 and prefix "Ki", so the result
	 * is "1.5 KiB"; with si true, 1500 gives "1.5 KB".
	 */
	public static String humanReadableByteCount(long bytes, boolean si) {
		int unit = si ? 1000 : 1024;
		if (bytes < unit) return bytes + " B";
		int exp = (int) (Math.log(bytes) / Math.log(unit));
		String pre = ("KMGTPE").charAt(exp-1) + (si ? "" : "i");
		return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
	}

	/**
	 * Splits on every dot and returns the last piece: "report.final.pdf" gives "pdf", while a name
	 * with no dot comes back whole.
	 */
	public static String fileType(String fileName) {
		String[] splits = fileName.split("\\.");
		return splits[splits.length - 1];
	}

	/**
	 * Concatenates every piece except the last, without the dots between them: "report.final.pdf"
	 * gives "reportfinal", and a name with no dot gives "".
	 */
	public static String fileOriginalName(String fileName) {
		String[] splits = fileName.split("\\.");
		String fileOriginalName = "";
		for (int i=0;i<splits.length-1;i++)  {
			fileOriginalName += splits[i];
		}
		return fileOriginalName;
	}

	/**
	 * Only the fill colour is set here; any border comes from a stroke the caller has already put
	 * on the shape.
	 */
	public static void setBackgroundAndBorderColor(GradientDrawable shape, View view, int r, int g, int b) {
		shape.setColor(Color.rgb(r, g, b));
		view.setBackgroundDrawable(shape);//set background color to included view icon

	}

	public static void setFileNameAndType(Attachment att,TextView viewFile) {
		String fileType = fileType(att.getName());
		String fileOriginalName = fileOriginalName(att.getName());
		String fileNameAndType;
		// A base name longer than 16 characters is cut to its first 14. For example,
		// "quarterly_report_2020.pdf" is shown as "quarterly_repo... .pdf", while "notes.txt" is
		// shown as "notes" and ".txt" on two lines.
		if (fileOriginalName.length() > 16) {
			fileNameAndType = fileOriginalName.substring(0, 14).trim()+"... ."+fileType;
		}else {
			fileNameAndType = fileOriginalName.trim()+("\n.")+fileType;
		}
		if(fileNameAndType != null && fileType != null) {
			viewFile.setText(fileNameAndType);
		}else{
			viewFile.setText(att.getName());
		}
	}

	/**
	 * Each inflated layoutId must contain the photo ImageView, the file TextView and the
	 * mail_attachment_action view looked up below. With addThumb true, the new rows are appended
	 * after the existing ones instead of replacing them.
	 */
	public static void showAttachmentsOnUri(Context context, int layoutId, LinearLayout viewGroupAttachemntAdd, List<Attachment> attachmentsList, View.OnClickListener  OnClickListener,boolean addThumb){
		LayoutInflater inflater = LayoutInflater.from(context);

		if (attachmentsList != null && !attachmentsList.isEmpty()) {
			if (!addThumb) {// if we are not adding new files in attachments
				viewGroupAttachemntAdd.removeAllViews();
			}

			DisplayMetrics dm = context.getResources().getDisplayMetrics();

			// retrieve margin top in dp
			int margin = (int) TypedValue
					.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, dm);
			int index = 0;
			for (Attachment att :  attachmentsList) {

				View includedLayout = inflater.inflate(layoutId, null);
				ImageView image = (ImageView)  includedLayout.findViewById(R.id.forum_selected_attachment_img_user_photo);
				TextView viewFile = (TextView)includedLayout.findViewById(R.id.forum_attachent_from_mdrive);
				String fileName = att.getName();
				String fileType = fileType(fileName);

				GradientDrawable shape = new GradientDrawable();

				if (att.getUri().startsWith("http://") || att.getUri().startsWith("https://")) {
					// Remote attachment: show a badge coloured by file type

					if (fileType.equals("xlsx") || fileType.equals("xls") || fileType.equals("XLSX") || fileType.equals("XLS")) {
						// Extensions match only when written all in lowercase or all in uppercase,
						// so a mixed-case one such as "Pdf" falls through to the grey badge.
						setBackgroundAndBorderColor(shape,viewFile,73,121,46);//green
						setFileNameAndType(att, viewFile);
					}else if (fileType.equals("pptx") || fileType.equals("ppt") || fileType.equals("PPTX") || fileType.equals("PPT")) {
						setBackgroundAndBorderColor(shape,viewFile,230,80,14);//orange
						setFileNameAndType(att, viewFile);
					}else if (fileType.equals("pdf") || fileType.equals("PDF")) {
						setBackgroundAndBorderColor(shape,viewFile,213,23,23);//red
						setFileNameAndType(att, viewFile);
					}else if (fileType.equals("docx") || fileType.equals("doc") || fileType.equals("DOCX") || fileType.equals("DOC")) {
						setBackgroundAndBorderColor(shape, viewFile, 19, 136, 219);//dark blue
						setFileNameAndType(att, viewFile);
					}else if (fileType.equals("jpg") || fileType.equals("png") || fileType.equals("tif") || fileType.equals("gif")|| fileType.equals("bmp") || fileType.equals("jpeg")
							|| fileType.equals("JPG") || fileType.equals("PNG") || fileType.equals("TIF") || fileType.equals("GIF")|| fileType.equals("BMP") || fileType.equals("JPEG")) {
						// The white 2px stroke has to be set before the shape is installed as a
						// background, so image badges get a border.
						shape.setStroke(2, Color.rgb(255, 255, 255));
						setBackgroundAndBorderColor(shape,viewFile,229,140,0);//yellow
						setFileNameAndType(att, viewFile);
					}else {
						setBackgroundAndBorderColor(shape, viewFile, 96, 96, 96);//grey
						setFileNameAndType(att, viewFile);
					}

				}else {
					try{
						// BitmapFactory.decodeFile returns null for a file it cannot decode, which
						// sends the row to the yellow badge below.
						Bitmap bitmap = BitmapFactory.decodeFile(att.getUri());
					    int rotation = CropImage.rotationForImage(context, Uri.fromFile(new File(att.getUri())));
					    if (rotation != 0) {
					      bitmap = Util.rotateImage(bitmap, rotation);
					    }
						if (bitmap != null) {

							setBackgroundAndBorderColor(shape, image, 255, 255, 255);//background white
							image.setPadding(2,2,2,2);//frame width white color
							// Bitmaps 4096 px or larger on either side are rescaled so the longer
							// side is 4000; the other side keeps the aspect ratio.
							if(bitmap.getHeight() < 4096 && bitmap.getWidth() < 4096){
								image.setImageBitmap(bitmap);
							}else{

								if(bitmap.getHeight() > bitmap.getWidth()){
									// The long cast keeps width * 4000 from overflowing int. For
									// example, a 6000x8000 bitmap becomes 3000x4000, and Math.max
									// keeps a very thin side at 1px or more.
									image.setImageBitmap(Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) ((long) bitmap.getWidth() * 4000 / bitmap.getHeight())), 4000, false));
								}else{
									image.setImageBitmap(Bitmap.createScaledBitmap(bitmap, 4000, Math.max(1, (int) ((long) bitmap.getHeight() * 4000 / bitmap.getWidth())), false));
								}
							}
						}else{
							shape.setStroke(2, Color.rgb(255, 255, 255));
							setBackgroundAndBorderColor(shape,viewFile,229,140,0);//yellow
							setFileNameAndType(att, viewFile);
						}
					}
					catch(Exception e){
						e.getLocalizedMessage();
						// An exception anywhere in decoding, rotating or scaling leaves the row
						// with the yellow badge and its name label instead of a thumbnail.
						shape.setStroke(2, Color.rgb(255, 255, 255));
						setBackgroundAndBorderColor(shape,viewFile,229,140,0);//yellow
						setFileNameAndType(att, viewFile);
					}
				}
				/*
				 *
				 * Aggiunta di listener sul pulsante
				 *
				 * ---------------------------- START ---------------------------
				 */
				View mailAttachmentActionDelete = includedLayout.findViewById(R.id.mail_attachment_action);

				mailAttachmentActionDelete.setOnClickListener(OnClickListener);
				// The index counts from 0 within this call's list, even when rows are appended
				// with addThumb. The untagged setTag holds the attachment's JSON, so the listener
				// can identify which row was clicked.
				mailAttachmentActionDelete.setTag(R.id.tag_key_attachment_index,index);
				mailAttachmentActionDelete.setTag(JSONParser.toJson(att));
				/*
				 * ---------------------------- END -----------------------------
				 */

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.topMargin = margin;
				viewGroupAttachemntAdd.addView(includedLayout, params);
				index++;
			}
			viewGroupAttachemntAdd.setVisibility(View.VISIBLE);
		} else {
			// A null or empty list only hides the container; rows left over from an earlier call
			// are kept.
			viewGroupAttachemntAdd.setVisibility(View.GONE);
		}
	}

	public static boolean  isFileReadable(Context context,String fileString) {
		// Everything after the last dot is taken as the extension, and a name with no dot is used
		// whole. The result is true only when the MIME type is known and at least one activity
		// accepts ACTION_VIEW for that type.
		File file = new File("/Download", fileString);
		int index = fileString.lastIndexOf('.');
		String ext = fileString.substring(index + 1);
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
		if (TextUtils.isEmpty(mimeType)) {
			return false;
		}else {
			Uri uri = Uri.fromFile(file);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// setType clears the data Uri that the constructor set, so the query matches on the
			// MIME type alone.
			intent.setType(mimeType);
			PackageManager packageManager = context.getPackageManager();
			List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			boolean isIntentSafe = list.size() > 0;
			if (!isIntentSafe) {
				return false;
			}

		}

		return true;
	}


	public boolean validateRecipient(EditText editText, List<Recipient> recipients) {
		Editable text = editText.getText();

		// The space is appended before the checks, so the field changes even when there are no
		// recipients.
		text.append(' ');

		if (recipients == null || recipients.isEmpty()) {
			return true;
		}

		boolean isValid = true;

		// Every recipient with an invalid address moves focus and the cursor to its end index, so
		// the cursor ends at the last invalid one. The method returns false if any address fails.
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

	private ForumHelper(){

	}


}
