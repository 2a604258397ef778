/*
 * Runs a single WebDAV action on a background thread and posts the WebDAVResult on the components
 * bus, stamped with the action type so subscribers can tell one operation's result from another's.
 * A constructor fixes the WebDAVOperation and the action. Then setDAVPathParameters and, for MOVE
 * and UPLOAD, setMoveToDirectory supply the paths; both must be called before run, because run
 * only reads the stored values. The path list is read by index for single-path actions and passed
 * whole for DELETE and MOVE. Only LIST checks whether its fragment still exists before posting. An
 * unknown action posts nothing.
 */
package com.syvivan.syvivan.component.filestorage.job;

import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseModalFragment;
import com.syvivan.syvivan.common.job.BaseBackgroundJob;
import com.syvivan.syvivan.component.filestorage.webdav.WebDAVOperation;
import com.syvivan.syvivan.component.filestorage.webdav.WebDAVResult;
import com.syvivan.syvivan.component.filestorage.webdav.WebDavActionType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.UsernamePasswordCredentials;

public class FileStorageJob extends BaseBackgroundJob {

    /**
     * Kept as a single mutable list that setDAVPathParameters clears and refills, so the last call
     * wins.
     */
    private List<String> mPathParams = new ArrayList<String>();
    private WebDAVOperation mDavOperation;
    private WebDavActionType mActionType;
    /**
     * Held weakly so that a queued or running job does not keep a closed fragment in memory.
     */
    private WeakReference<BaseModalFragment> mFragmentRef;

    /**
     * Used as the target folder by MOVE and as the destination by UPLOAD; the other actions ignore
     * it.
     */
    private String mToDirectory;

    /**
     * This constructor leaves mActionType unset, so run has no action to switch on unless one was
     * given by another route.
     */
    public FileStorageJob(WebDAVOperation operation) {
        mDavOperation = operation;
    }

    public FileStorageJob(String cookieValue, WebDavActionType actionType, UsernamePasswordCredentials credentials) {
        Map<String, String> headers = new HashMap<String, String>();
        // The session value is sent as a cookie named MLSTORAGE; for example, a value of abc
        // becomes the header Cookie: MLSTORAGE=abc.
        headers.put("Cookie", "MLSTORAGE=" + cookieValue);
        mDavOperation = new WebDAVOperation(headers, credentials);
        mActionType = actionType;
    }

    public FileStorageJob(Map<String, String> headers, WebDavActionType actionType, BaseModalFragment activity) {
        // Credentials come from the fragment at construction time, so later changes to them there
        // do not reach this job.
        mDavOperation = new WebDAVOperation(headers, activity.getUsernamePasswordCredentials());
        mActionType = actionType;
        mFragmentRef = new WeakReference<BaseModalFragment>(activity);
    }

    /**
     * Replaces any earlier paths. SEARCH reads index 0 as the folder and index 1 as the conditions,
     * RENAME reads index 0 as the source and index 1 as the target, and LIST, CREATE and UPLOAD
     * read index 0. Fewer entries throw IndexOutOfBoundsException.
     */
    public void setDAVPathParameters(String... pathParams) {
        mPathParams.clear();
        mPathParams.addAll(Arrays.asList(pathParams));
    }

    public void setMoveToDirectory(String destPath) {
        mToDirectory = destPath;
    }

    @Override
    public void run() {

        switch (mActionType) {
            case SEARCH: {
                WebDAVResult result = mDavOperation.search(mPathParams.get(0), mPathParams.get(1));
                result.setActionType(mActionType);
                EventBuses.BUS_COMPONENTS.post(result);
            }
            break;
            case LIST: {
                WebDAVResult result = mDavOperation.list(mPathParams.get(0));
                result.setActionType(mActionType);
                // When a fragment was given, the list is posted only while it is still reachable.
                if (mFragmentRef == null || mFragmentRef.get() != null) {
                    EventBuses.BUS_COMPONENTS.post(result);
                }
            }
            break;
            case CREATE: {
                WebDAVResult result = mDavOperation.create(mPathParams.get(0));
                result.setActionType(mActionType);
                EventBuses.BUS_COMPONENTS.post(result);
            }
            break;
            case DELETE: {
                // Every stored path is handed over, so one DELETE can remove several items.
                WebDAVResult result = mDavOperation.delete(mPathParams);
                result.setActionType(mActionType);
                EventBuses.BUS_COMPONENTS.post(result);
            }
            break;
            case MOVE: {
                // This is the list overload of move, which sends every stored path into
                // mToDirectory, unlike RENAME below, which uses the two-string overload.
                WebDAVResult result = mDavOperation.move(mPathParams, mToDirectory);
                result.setActionType(mActionType);
                EventBuses.BUS_COMPONENTS.post(result);
            }
            break;
            case UPLOAD: {
                // Index 0 is the local file to send and mToDirectory the remote folder it goes
                // into.
                WebDAVResult result = mDavOperation.upload(mPathParams.get(0), mToDirectory);
                result.setActionType(mActionType);
                EventBuses.BUS_COMPONENTS.post(result);
            }
            break;
            case RENAME: {
                // Reuses the two-argument move to change a name: index 0 is moved to the path in
                // index 1.
                WebDAVResult result = mDavOperation.move(mPathParams.get(0), mPathParams.get(1));
                result.setActionType(mActionType);
                EventBuses.BUS_COMPONENTS.post(result);
            }
            break;
            default:
                break;
        }
    }
}
