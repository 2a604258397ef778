/*
 * Turns topic file links into user actions: mailing them, saving them through the storage picker,
 * and opening them. A list's kind is judged from its first element only, so each method expects a
 * list made entirely of files or entirely of links. Files are downloaded by FileFetcherTask or
 * MultiFileFetcherMailTask behind a progress dialog. Links go to a browser or into an email.
 * Images are recognized by the extension in their thumb id.
 */
package com.syvivan.syvivan.component.filestorage.helper;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.syvivan.syvivan.common.fragment.BaseModalFragment;
import com.syvivan.syvivan.common.job.FileFetcherTask;
import com.syvivan.syvivan.common.job.MultiFileFetcherMailTask;
import com.syvivan.syvivan.common.util.EmailUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.filestorage.fragment.CollectedTopicFileLinkListFragment2;
import com.syvivan.syvivan.component.filestorage.fragment.FileStoragePickerFragement;
import com.syvivan.syvivan.component.filestorage.fragment.FileStoragePickerFragement3;
import com.syvivan.syvivan.component.filestorage.model.TopicFileLink;
import com.syvivan.syvivan.component.filestorage.webdav.WebDAVOperation;
import com.syvivan.syvivan.component.filestorage.webdav.WebDavActionType;
import com.syvivan.syvivan.component.groups.fragment.GroupImagePagerViewFragment;
import com.syvivan.syvivan.component.mail.model.Attachment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileLinkActionHelper {

    private static String TAG = FileLinkActionHelper.class.getName();

    public static void mail(final BaseModalFragment fragment, final List<TopicFileLink> fileLinkList) {
        // Null or empty lists are ignored without notice; save and toUntypeMail open with the same
        // guard.
        if (null == fileLinkList || fileLinkList.isEmpty()) {
            return;
        }
        // Links are mailed alike on every connection; files are fetched over HTTP from their URLs.
        if (!fileLinkList.get(0).isFile()) {
            // Only the first element is checked, so a list that starts with a link goes to
            // toUntypeMail even if later items are files.
            toUntypeMail(fragment, fileLinkList);
            return;
        }
        ArrayList<Attachment> files = new ArrayList<>();
        for (TopicFileLink file : fileLinkList) {
            Attachment attachment = new Attachment();
            // The link's content id serves as the attachment URI.
            attachment.setUri(file.getContentId());
            attachment.setSize(file.getSize());
            attachment.setName(file.getFileName());
            files.add(attachment);
        }
        // No WebDAVOperation is passed to this constructor, whereas toUntypeMail builds one with
        // the storage cookie and credentials.
        MultiFileFetcherMailTask task = new MultiFileFetcherMailTask(fragment, files, new ProgressDialog(fragment.getBaseActivity()));
        // Only the first file's name is given to the task, even when several files are sent.
        task.setFileName(fileLinkList.get(0).getFileName());
        task.setProgessTitle(fragment.getLocalizedString("cm_loading"));
        task.setErrorMessage(fragment.getLocalizedString("1"));
        task.execute();
    }

    public static void save(final BaseModalFragment fragment, final List<TopicFileLink> fileLinkList) {
        if (null == fileLinkList || fileLinkList.isEmpty()) {
            return;
        }

        TopicFileLink fileLink = fileLinkList.get(0);
        // Only a list that starts with a file opens the picker; links are not saved.
        if (fileLink.isFile()) {
            FileStoragePickerFragement3 fragement3 = new FileStoragePickerFragement3();
            // The target and request code tie the picker's result to the fragment that started the
            // save.
            fragement3.setTargetFragment(fragment, CollectedTopicFileLinkListFragment2.REQUEST_CODE_PICK_FOLDER);
            fragement3.setActionType(WebDavActionType.UPLOAD);
            String fileName = "";
            for (TopicFileLink link : fileLinkList) {
                fileName += link.getFileName();
                fileName += ", ";
            }
            // Joins the names with ", " and strips the final separator: ["a.pdf", "b.jpg"] builds
            // "a.pdf, b.jpg, " and ends as "a.pdf, b.jpg". A single name is left on its own.
            if (fileName.length() > 0 && fileName.endsWith(", ")) {
                fileName = fileName.substring(0, fileName.lastIndexOf(", "));
            }

            fragement3.setFileName(fileName);
            // The picker is added under FileStoragePickerFragement.TAG rather than a tag of
            // FileStoragePickerFragement3.
            fragment.addFragment(fragement3, FileStoragePickerFragement.TAG);
        }

    }

    public static void open(final BaseModalFragment fragment, final TopicFileLink topicFileLink) {
        if (null == topicFileLink) {
            return;
        }

        if (topicFileLink.isFile()) {
            // Images open in an in-app pager that holds just this one attachment at index 0. Other
            // files are downloaded with a progress dialog.
            if (checkImageType(topicFileLink)) {
                List<Attachment> attachments = new ArrayList<>();
                Attachment attachment = new Attachment();
                attachment.setThumbId(topicFileLink.getThumbId());
                attachment.setName(topicFileLink.getName());
                attachment.setContentId(topicFileLink.getContentId());
                attachments.add(attachment);
                GroupImagePagerViewFragment groupImagePagerViewFragment = new GroupImagePagerViewFragment();
                groupImagePagerViewFragment.setInattachments(attachments);
                groupImagePagerViewFragment.setAttachmentIndex(0);
                fragment.addFragment(groupImagePagerViewFragment, GroupImagePagerViewFragment.TAG);
            } else {
                ProgressDialog progressDialog = new ProgressDialog(fragment.getBaseActivity());
                FileFetcherTask fileFetcherTask = new FileFetcherTask(fragment, topicFileLink.getContentId(), progressDialog, null);
                fileFetcherTask.setProgessTitle(fragment.getLocalizedString("cm_loading"));
                fileFetcherTask.setFileSize(topicFileLink.getSize());
                fileFetcherTask.setFileName(topicFileLink.getFileName());
                fileFetcherTask.setErrorMessage(fragment.getLocalizedString("1"));
                fileFetcherTask.setDownloadProgress(true);
                fileFetcherTask.execute();
            }
        } else if (topicFileLink.isLink()) {
            String url = topicFileLink.getLinkUrl();
            // An empty link still opens a browser, using a fixed fallback address.
            if (TextUtils.isEmpty(url)) {
                url = "http://www.";
            }

            if (!url.startsWith("http")) {
                url = "http://" + url;
            }
            // ACTION_VIEW with a web URI lets the system pick the app that opens it.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            fragment.startActivity(i);
        }
    }

    /**
     * Mails files through the storage service, or links as text. Like mail, it decides by the
     * first element, and a first element that is neither a file nor a link does nothing.
     */
    public static void toUntypeMail(final BaseModalFragment fragment, final List<TopicFileLink> fileLinkList) {
        if (null == fileLinkList || fileLinkList.isEmpty()) {
            return;
        }
        TopicFileLink fileLink = fileLinkList.get(0);
        if (fileLink.isFile()) {
            ArrayList<Attachment> fromList = new ArrayList<>();
            for (TopicFileLink topicFileLink : fileLinkList) {
                Attachment attachment = new Attachment();
                attachment.setUri(topicFileLink.getContentId());
                attachment.setSize(topicFileLink.getSize());
                attachment.setName(topicFileLink.getFileName());
                fromList.add(attachment);
            }
            Map<String, String> headers = new HashMap<>();
            // The storage session travels as an MLSTORAGE cookie built from the fragment's token.
            // The username/password credentials go into the same WebDAVOperation handed to the
            // fetch task.
            headers.put("Cookie", "MLSTORAGE=" + fragment.getDfToken());
            WebDAVOperation webDAVOperation = new WebDAVOperation(headers, fragment.getUsernamePasswordCredentials());
            ProgressDialog progressDialog = new ProgressDialog(fragment.getBaseActivity());
            MultiFileFetcherMailTask multiFileFetcherMailTask = new MultiFileFetcherMailTask(fragment, fromList, progressDialog, webDAVOperation);
            multiFileFetcherMailTask.setProgessTitle(fragment.getLocalizedString("cm_loading"));
            multiFileFetcherMailTask.setErrorMessage(fragment.getLocalizedString("1"));
            multiFileFetcherMailTask.execute();
        } else if (fileLink.isLink()) {
            String links = "";
            for (TopicFileLink link : fileLinkList) {
                links += link.getLinkUrl();
                links += " , ";
            }

            // Links are joined with " , " (a space on both sides) and the last separator is
            // stripped, so URLs u1 and u2 give "u1 , u2".
            if (links.length() > 0 && links.endsWith(" , ")) {
                links = links.substring(0, links.lastIndexOf(" , "));
            }

            EmailUtils.sendEmail(fragment, "", links, null);
        }

    }


    /**
     * 验证文件类型是否图片
     *
     * @return 是否图片
     */
    private static boolean checkImageType(TopicFileLink topicFileLink) {
        boolean checkResult = false;

        // Judges by the name after the last '/' in the thumb id, not by the file name: a thumb id
        // ending in "/t/123.png" gives "png" and passes.
        String fileName = getFilenameFromUrl(topicFileLink.getThumbId());
        String typeString = fileType(fileName);
        // Only all-lowercase or all-uppercase extensions match, so "Jpg" does not. A name without
        // a dot is compared as a whole.
        if (typeString.equals("jpg") || typeString.equals("png") || typeString.equals("tif") || typeString.equals("gif") || typeString.equals("bmp") || typeString.equals("jpeg")
                ||  typeString.equals("JPG") || typeString.equals("PNG") || typeString.equals("TIF") || typeString.equals("GIF") || typeString.equals("BMP") || typeString.equals("JPEG")) {
            checkResult = true;
        }
        return checkResult;
    }

    private static String fileType(String filePath) {
        // Splits on literal dots and returns the last piece: "a.b.jpg" gives "jpg", "file" gives
        // "file", and "" gives "".
        String[] typeArr = filePath.split("\\.");
        return typeArr[typeArr.length - 1];
    }

    private static String getFilenameFromUrl(String url) {
        // A slash at index 0 does not count, so "/x.png" is returned whole. "a/b/c.png" yields
        // "c.png", and null or empty yields "".
        if (!StringUtils.isEmpty(url) && url.lastIndexOf('/') > 0){
            return url.substring(url.lastIndexOf('/')+1);
        }else{
            return StringUtils.isEmpty(url) ? "" : url;
        }
    }
}
