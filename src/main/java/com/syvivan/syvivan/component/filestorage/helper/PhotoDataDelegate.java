/*
 * Holds the shared state of the multi-select photo picker in one process-wide instance: the photos
 * on offer, the photos checked in the order they were picked, and, for each original path, its
 * rotation angle and the path of its rotated copy. RotatedImageCache reads and updates the angle
 * and the copy path, and canCheck caps the selection. deliverResult turns the checked originals
 * into their rotated paths, closes the picker screens and hands the list to the screen that asked
 * for photos. Only init clears this state.
 */
package com.syvivan.syvivan.component.filestorage.helper;

import androidx.fragment.app.Fragment;

import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.component.filestorage.fragment.FileStorageListFragement3;
import com.syvivan.syvivan.component.filestorage.fragment.MultiSelectPhotoGridFragment;
import com.syvivan.syvivan.component.filestorage.fragment.MultiSelectPhotoPagerFragment;
import com.syvivan.syvivan.component.filestorage.fragment.PhotoFolderListFragment;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicAddFragment;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicDetailFragment;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicEditFragment;
import com.syvivan.syvivan.component.message.fragment.MessageAddFragment;
import com.syvivan.syvivan.component.message.fragment.MessageListFragment;
import com.syvivan.syvivan.component.notice.fragment.NoticeEditFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class PhotoDataDelegate {
    
    public  static final String TAG =PhotoDataDelegate.class.getSimpleName();
    
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the same lists and maps.
     */
    private static PhotoDataDelegate instance = new PhotoDataDelegate();
    
    public final static PhotoDataDelegate getInstance(){
        return instance;
    }

    private ArrayList<String> imageList; // 传入所有图片
    private LinkedList<String> checkedList; // 选中的图片列表
    /**
     * Rotation in degrees keyed by original path; a missing entry means 0. RotatedImageCache
     * stores the running total without wrapping it (90, 180, 270, 360, ...).
     */
    private HashMap<String,Integer> degreeMap;
    /**
     * Path of the rotated copy keyed by original path; RotatedImageCache keeps it in step with
     * degreeMap.
     */
    private HashMap<String, String> rotatedMap;
    /**
     * maxCount and addedAttachmentCount start at 0, and init does not reset them.
     */
    private int maxCount;
    private int addedAttachmentCount;
    
    private PhotoDataDelegate() {
        imageList = new ArrayList<String>();
        checkedList = new LinkedList<String>();
        degreeMap = new HashMap<String, Integer>();
        rotatedMap = new HashMap<String, String>();
        init();
    }
    
    /**
     * Returns the live list, so changes made by the caller change the delegate's state.
     */
    public ArrayList<String> getImageList() {
        return imageList;
    }
    
    public LinkedList<String> getCheckedList() {
        return checkedList;
    }

    public void setAddedAttachmentCount(int addedAttachmentCount) {
        this.addedAttachmentCount = addedAttachmentCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }
    
    public int getDegree(String original) {
        if (degreeMap.containsKey(original)) {
            return degreeMap.get(original);
        }
        return 0;
    }
    
    public void setDegree(String original, int degree) {
        // A zero or negative angle removes the entry, so getDegree then reports 0 and
        // getRotated(int) falls back to the original.
        if (degree > 0) {
            degreeMap.put(original, degree);
        } else {
            degreeMap.remove(original);
        }
    }
    
    public void setRotated(String original, String rotated) {
        // A null path removes the entry, which makes getRotated(String) return the original.
        if (rotated != null) {
            rotatedMap.put(original, rotated);
        } else {
            rotatedMap.remove(original);
        }
    }
    
    /**
     * Clears photos, selection and rotations, but keeps maxCount and addedAttachmentCount.
     */
    public void init() {
        imageList.clear();
        checkedList.clear();
        degreeMap.clear();
        rotatedMap.clear();
    }
    
    public void setImageList(List<String> imageList) {
        // Copies the given paths into the existing list, so references taken from getImageList
        // stay valid; null leaves the list empty.
        this.imageList.clear();
        if (imageList != null) {
            this.imageList.addAll(imageList);
        }
    }
    
    public String getOriginal(int position) {
        // Positions at or past the end give null.
        if (position < imageList.size()) {            
            return imageList.get(position);
        }
        return null;
    }
    
    public String getRotated(int position) {
        if (position < imageList.size()) {
            String original = imageList.get(position);
            // The recorded angle decides: the rotated copy is returned only while the angle is
            // positive, and with angle 0 the original is returned.
            return getDegree(original) > 0 ? rotatedMap.get(original) : original;
        }
        return null;
    }
    
    public String getRotated(String original) {
        // Unlike the positional overload, this checks only rotatedMap and ignores the angle.
        return rotatedMap.containsKey(original) ? rotatedMap.get(original) : original;
    }

    public boolean canCheck() {
        // The room left is maxCount minus the attachments already held. With maxCount 10 and 3
        // attached, checking is allowed while fewer than 7 are checked, so at most 7 can be
        // picked.
        return maxCount - addedAttachmentCount > checkedList.size();
    }
    
    public int getCheckedIndex(String file) {
        if (checkedList.isEmpty()) return -1;
        
        // Linear search by equals; -1 means the path is not checked.
        for (int i = 0; i < checkedList.size(); i++) {
            String item = checkedList.get(i);
            if (item.equals(file)) {
                return i;
            }
        }
        return -1;
    }
    
    public void checked(String file, boolean state) {
        // Removing first and then appending keeps each path at most once and moves a re-checked
        // path to the end. With [a, b], checked(a, true) gives [b, a] and checked(a, false) gives
        // [b].
        int index = getCheckedIndex(file);
        if (index > -1) {
            checkedList.remove(index);
        }
        if (state) {
            checkedList.add(file);
        }
    }
    
    public void deliverResult(BaseFragment fragment) {
        // Results follow the selection order and use the rotated copy where one is recorded.
        ArrayList<String> result = new ArrayList<String>();
        
        if (!checkedList.isEmpty()) {
            for (String file : checkedList) {
                result.add(getRotated(file));
            }
        }
        
        // Nothing is sent or closed when the fragment is no longer attached.
        if (fragment.isAdded()) {
            MultiSelectPhotoGridFragment grid = null;
            // From the pager, the grid is the pager's target, and the pager closes first. Any
            // other fragment passed in must be the grid itself, or the cast fails.
            if (fragment instanceof MultiSelectPhotoPagerFragment) {
                grid = (MultiSelectPhotoGridFragment)fragment.getTargetFragment();
                fragment.finish();
            } else {
                grid = (MultiSelectPhotoGridFragment)fragment;
            }
            
            // Sent before the grid closes, because sendResult walks from the grid to the album
            // list to the caller through target fragments.
            sendResult(grid, result);
            
            BaseFragment folder = (BaseFragment)grid.getTargetFragment();
            grid.finish();
            // The album list is closed only if it is still attached and really is a
            // PhotoFolderListFragment.
            if (folder instanceof PhotoFolderListFragment && folder.isAdded()) {
                folder.finish();
            }
        }
    }

    private void sendResult(BaseFragment fragment, ArrayList<String> result) {
        // An empty selection notifies no one, though deliverResult still closes the picker
        // screens.
        if (result.isEmpty()) {
            return;
        }
        // The receiver sits two targets up: the grid's target is the album list, whose target is
        // the screen that opened the picker. Each known screen type has its own method, and an
        // unknown type receives nothing.
        Fragment targetFragment = fragment.getTargetFragment().getTargetFragment();
        // A file storage list also receives the application's current upload directory along with
        // the paths.
        if (targetFragment instanceof GroupTopicAddFragment) {
            ((GroupTopicAddFragment) targetFragment).showFile(result);
        } else if (targetFragment instanceof GroupTopicDetailFragment) {
            ((GroupTopicDetailFragment) targetFragment).showFile(result);
        } else if (targetFragment instanceof GroupTopicEditFragment) {
            ((GroupTopicEditFragment) targetFragment).showFile(result);
        } else if (targetFragment instanceof MessageAddFragment) {
            ((MessageAddFragment) targetFragment).showFile(result);
        } else if (targetFragment instanceof NoticeEditFragment) {
            ((NoticeEditFragment) targetFragment).showFile(result);
        } else if (targetFragment instanceof MessageListFragment) {
            ((MessageListFragment) targetFragment).showFiles(result);
        } else if (targetFragment instanceof FileStorageListFragement3) {
            ((FileStorageListFragement3) targetFragment).setUploadFileList(result, fragment.getSyvivanApplication().getFilestorageUploadCurrentDirectory());
        } else if (fragment.getSyvivanApplication() == null) {
        }
    }
    
}
