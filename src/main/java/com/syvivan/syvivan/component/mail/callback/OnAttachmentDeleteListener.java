/*
 * Click handler for an attachment's delete button. It reads the attachment's position from the
 * button tag, moves that attachment from the local list to the removed list and removes the child
 * view at the same position. It then renumbers the remaining buttons' tags, so child i of the
 * parent keeps matching list entry i. When a resample-task map is given, the pending task for that
 * attachment, keyed by name, is cancelled. When the fragment is a GroupTopicAddFragment, it is
 * told before and after the removal, and every fragment's image upload order is decremented.
 */
package com.syvivan.syvivan.component.mail.callback;

import android.view.View;
import android.view.ViewGroup;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.media.ResampleAsyncTask2;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicAddFragment;
import com.syvivan.syvivan.component.mail.model.Attachment;

import java.util.List;
import java.util.Map;

/**
 * Callback for delete attachments. Will remove local contents only without any requests.
 */
public class OnAttachmentDeleteListener implements View.OnClickListener {
    /**
     * Both lists belong to the caller and are changed in place, so the caller sees each deletion.
     */
    final List<Attachment> mLocalAttachments;
    final List<Attachment> mLocalRemovedAttachments;
    final ViewGroup mAttachmentParent;
    private View mAttachmentActionBar;
    /**
     * Keyed by attachment name; stays null with the four-argument constructor, so no task is
     * cancelled.
     */
    Map<String, ResampleAsyncTask2> resampleAsyncTasks;
    /**
     * Set only when the given fragment is a GroupTopicAddFragment; when it is null, both
     * notifications are skipped.
     */
    GroupTopicAddFragment fragment;

    BaseFragment mContext;

	public OnAttachmentDeleteListener(
            ViewGroup attachmentParent,
            List<Attachment> localAttachments,
            List<Attachment> localRemovedAttachments,
            BaseFragment fragment) {
        mAttachmentParent = attachmentParent;
        mLocalAttachments = localAttachments;
        mLocalRemovedAttachments = localRemovedAttachments;
        mContext = fragment;
        if (fragment instanceof GroupTopicAddFragment) {
            this.fragment = (GroupTopicAddFragment)fragment;
        }
    }

    public OnAttachmentDeleteListener(ViewGroup attachmentParent, List<Attachment> localAttachments,
                                      List<Attachment> localRemovedAttachments, Map<String, ResampleAsyncTask2> resampleAsyncTasks, BaseFragment fragment) {
        mAttachmentParent = attachmentParent;
        mLocalAttachments = localAttachments;
        mLocalRemovedAttachments = localRemovedAttachments;
        mContext = fragment;
        this.resampleAsyncTasks = resampleAsyncTasks;
        if (fragment instanceof GroupTopicAddFragment) {
            this.fragment = (GroupTopicAddFragment)fragment;
        }
	}

	@Override
    public void onClick(View button) {
        // The tag must hold an Integer index below the list size; reorderIndexOfView keeps it
        // current after each deletion.
        int index = (int) button.getTag(R.id.tag_key_attachment_index);
        View attachmentView = (View) button.getParent();
        if (fragment != null) {
            // Called while the attachment is still in the list and its view is still shown.
            fragment.delAttachment(mLocalAttachments.get(index));
        }
        if (resampleAsyncTasks != null) {
            ResampleAsyncTask2 resampleAsyncTask = resampleAsyncTasks.get(mLocalAttachments.get(index).getName());
            if (resampleAsyncTask != null) {
                // Cancels with interruption, then drops the map entry so the name no longer points
                // to the task.
                resampleAsyncTask.cancel(true);
                resampleAsyncTasks.remove(mLocalAttachments.get(index).getName());
            }
        }
        // The attachment is copied to the removed list before removal; remove(index) takes an int,
        // so it removes by position, not by object.
        mLocalRemovedAttachments.add(mLocalAttachments.get(index));
        mLocalAttachments.remove(index);
        mAttachmentParent.removeViewAt(index);

        // Hides the container once its last attachment view is gone.
        if (mAttachmentParent.getChildCount() == 0) {
            mAttachmentParent.setVisibility(View.GONE);
        }
        // Later children shift down one place: deleting index 1 of 3 moves the old index 2 to
        // position 1, and its tag is rewritten to 1.
        reorderIndexOfView(mAttachmentParent, mLocalAttachments);

        // The counter is decremented only while positive, so it never drops below zero.
        if (mContext.getImageUploadOrder() > 0) {
            mContext.setImageUploadOrder(mContext.getImageUploadOrder() - 1);
        }
        if (fragment != null)
            fragment.onControlClick(mAttachmentParent);
    }

    /**
     * Reset the mapping between attachment and delete button after a removal.
     */
    private void reorderIndexOfView(ViewGroup attachmentParent, List<Attachment> attachments) {
        // The loop bound comes from the list, so the parent must have at least as many children as
        // the list has entries.
        int childCount = attachments.size();

        for (int i = 0; i < childCount; i++) {
            attachmentParent.getChildAt(i).findViewById(R.id.mail_attachment_action).setTag(R.id.tag_key_attachment_index, i);
        }
    }

    public void setAttachmentActionBar(View attachmentActionBar) {
        this.mAttachmentActionBar = attachmentActionBar;
    }

}
