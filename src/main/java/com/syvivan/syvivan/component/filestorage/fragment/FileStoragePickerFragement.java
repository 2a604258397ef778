/*
 * Extends the file storage list so the user can pick a destination folder, pick files as
 * attachments, or choose where to move items. Button taps go through onControlClick and row taps
 * through onItemClick, while event-bus handlers react to permission results, refresh requests and
 * delivered attachments. The shared state is mActionType (MOVE, UPLOAD or UPLOADFINISH), several
 * picker-mode flags, and the "SendFilePayLoad" preference, which holds the local file path to
 * upload. Results go to the target fragment, and the target request code chooses how each save is
 * handed over. A move must record its source directory before list runs, so that list can disable
 * Save while the user is still in that directory.
 */
package com.syvivan.syvivan.component.filestorage.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.Constants;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.Const;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.FileFetcherTask;
import com.syvivan.syvivan.common.job.FileUploaderTask;
import com.syvivan.syvivan.common.model.PermissionPayload;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.view.SlideItemView;
import com.syvivan.syvivan.component.filestorage.job.FileStorageUrlFileSaveJob;
import com.syvivan.syvivan.component.filestorage.model.DAVFile;
import com.syvivan.syvivan.component.filestorage.webdav.WebDAVOperation;
import com.syvivan.syvivan.component.filestorage.webdav.WebDavActionType;
import com.syvivan.syvivan.component.groups.fragment.GroupLinkedTopicDetailFragment;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicAddFragment;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicDetailFragment;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicEditFragment;
import com.syvivan.syvivan.component.home.fragment.StationHomeFragment;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.message.fragment.MessageAddFragment;
import com.syvivan.syvivan.component.message.fragment.MessageListFragment;
import com.syvivan.syvivan.component.notice.fragment.NoticeDetailFragment;
import com.syvivan.syvivan.component.notice.fragment.NoticeEditFragment;
import com.syvivan.syvivan.component.notification.NotificationPayload;
import com.syvivan.syvivan.component.splash.activity.FileSendActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Web Storage Picker Fragment
 * 
 *
 */
public class FileStoragePickerFragement extends FileStorageListFragement
{

    /**
     * Used as the fragment tag when asking for permissions; the PermissionPayload handler compares
     * results against it, ignoring case, and drops results meant for other fragments.
     */
    public static final String TAG = FileStoragePickerFragement.class.getName();

    /**
     * Cap on attachments, checked against the checked items plus getAddedAttachmentCount().
     * Example: with 3 already added, checking a third file gives 6, which is over 5, so that check
     * is undone; a second file gives exactly 5 and is allowed.
     */
    private final int ATTACHMENT_MAX_LIMIT = 5;
    
    /**
     * Directory a move began in; list disables Save while the current directory equals it,
     * ignoring case.
     */
    private String moveFromDirectory;
    
    /**
     * Source URL copied by save(); the REQUEST_CODE_PICK_FOLDER branch and save both skip the copy
     * when this is null or empty.
     */
    private String fileUrl ;
    
    /**
     * When set, a MOVE save hands the target list fragment a one-element list holding this file
     * instead of null.
     */
    private DAVFile moveDAVFile;
    
    /**
     * Starts empty so onActivityCreated can call toString and getFileExtension on it when no
     * payload was stored; otherwise it takes the payload's link file path.
     */
    private String fileName ="";

    public String getMoveFromDirectory()
    {
        return moveFromDirectory;
    }

    public void setMoveFromDirectory( String moveFromDirectory )
    {
        this.moveFromDirectory = moveFromDirectory;
    }

    /**
     * Starts in picker down mode, where hasAuthority returns false and plain file taps are
     * ignored; an UPLOAD save or a refresh event clears the mode.
     */
    public FileStoragePickerFragement()
    {
        super();
        setPickerDownMode(true);
    }
    
    public String getFileUrl()
    {
        return fileUrl;
    }

    public void setFileUrl( String fileUrl )
    {
        this.fileUrl = fileUrl;
    }
    
    public  String getFileName()
    {
        return fileName;
    }

    public  void setFileName( String fileName )
    {
        this.fileName = fileName;
    }
    
    public DAVFile getMoveDAVFile()
    {
        return moveDAVFile;
    }

    public void setMoveDAVFile( DAVFile moveDAVFile )
    {
        this.moveDAVFile = moveDAVFile;
    }

    /**
     * Runs after the parent has listed url. Only in edit or move mode does it touch Save: it is
     * disabled in the source directory and enabled everywhere else. A null source directory never
     * matches, so Save stays enabled.
     */
    @Override
    public void list( String url )
    {
        super.list( url );
        if ( getAdapter().isEditMode() || getActionType() == WebDavActionType.MOVE )
        {
            if ( getCurrentDirectory().equalsIgnoreCase( getMoveFromDirectory() ) )
            {
                mBtnSave.setEnabled( false );
            }
            else
            {
                mBtnSave.setEnabled( true );
            }
        }
    }
    
    /**
     * Sends one screen view, named after this class, to the app tracker each time the fragment is
     * created.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tracker t = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
	    t.setScreenName("FileStoragePickerFragement");
	    t.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	/**
	 * Paired with onStop so Google Analytics sees the hosting activity start and stop while this
	 * fragment is visible.
	 */
	@Override
	public void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());
	}

    /**
     * A stored payload that fails to parse clears the activity's notification payload and opens
     * the home fragment, returning before any views are bound. A payload that parses sets the file
     * name from its link file path.
     */
    @Override
    public void onActivityCreated( Bundle savedInstanceState )
    {
        super.onActivityCreated( savedInstanceState );
        
        String notificationPayloadString = getPreferenceManager().read( "SendFilePayLoad", null );
        
        if (!StringUtils.isEmpty(notificationPayloadString)) {
        	NotificationPayload notificationPayload = JSONParser.parse(notificationPayloadString, NotificationPayload.class);
        	if (notificationPayload == null) {
        		getBaseActivity().clearNotificationPayload();
        		StationHomeFragment homeFragment = new StationHomeFragment();
    	    	homeFragment.setShouldCloseMenuAfterCreate( true );
    	        homeFragment.setFullyLoaded( false );
    	        addFragment( homeFragment, StationHomeFragment.TAG );
        		return;
        	}
        	setFileName(notificationPayload.getLinkFilePath());
        }
        
        // The attachment target row shows the single file being sent, so it is hidden when picking
        // attachments or choosing a move destination.
        target = ( RelativeLayout )getView().findViewById( R.id.target_attachment );
        if (isAttachmentPickerMode() || mActionType == WebDavActionType.MOVE) {
        	target.setVisibility( View.GONE );
		} else {
			target.setVisibility( View.VISIBLE );
		}
        if (mActionType == WebDavActionType.UPLOAD) {
        	setNotUploadMode(true);
		}
        docType = (ImageView)getView().findViewById( R.id.file_type );
        docName = (TextView)getView().findViewById( R.id.file_storage_file_name );

        docName.setText( getFileName() );

        // getFileExtension only returns keys present in sFileTypeMapping, so this lookup always
        // finds an icon. Example: "Report.PDF" gives "pdf" and the PDF icon; "notes.md" gives ""
        // and the default icon.
        String ext = getFileExtension( getFileName().toString() );
        docType.setImageResource( sFileTypeMapping.get( ext ) );
        
    }
    
    /**
     * Runs the parent's update, then forces save mode; outside attachment picking the Save button
     * uses the second save drawable.
     */
    public void updateActionBar() {
    	super.updateActionBar();
		setSaveMode();
		if (!isAttachmentPickerMode()) {
        	mBtnSave.setImageResource(R.drawable.button_selector_save2);
        }
    }
    
    
    
    /**
     * Needs target, which is bound in onActivityCreated.
     */
    public void hideAttachmentTarget() {
		target.setVisibility( View.GONE );
	}
    
    /**
     * Lowercases the name, and a null name counts as empty. A trailing slash returns "/" for
     * folders, a name with no dot returns "", and otherwise the text after the last dot is kept
     * unless it is not a mapped key, in which case it becomes "". Example: "a.tar.gz" gives "gz",
     * which is unmapped, so ""; "Music/" gives "/".
     */
    public final static String getFileExtension( String f ) 
    {
        String ext = "";
        if (f == null) {
            f = "";
        }
        String fname = f.toLowerCase();

        if (fname.endsWith("/"))
            return "/";

        int i = fname.lastIndexOf(".");
        if (i < 0)
            return "";
        else
            ext = fname.substring(i + 1);
        if (sFileTypeMapping == null)
            return ext;
        // 如果扩展名为未定义则使用默认图标
        if (!sFileTypeMapping.containsKey(ext)) {
            ext = "";
        }
        return ext;
    }

    /**
     * Removes both send-file preferences so a later picker cannot pick up this payload or the
     * "SendFileMine" flag. It also leaves the component bus before the view goes away.
     */
    @Override
    public void onDestroyView()
    {
        getPreferenceManager().remove( "SendFilePayLoad" );
        getPreferenceManager().remove( "SendFileMine" );

        EventBuses.BUS_COMPONENTS.unregister(this);
        super.onDestroyView();

    }
    
    /**
     * When picking attachments, or when returning after an UPLOAD save set mFromPicker, the bar
     * shows Cancel; otherwise it shows Save.
     */
    public void onFragmentResume() {
    	super.onFragmentResume();
    	if ( isAttachmentPickerMode() )
    	{
    		log("picker onFragmentResume1");
    		setCancelMode();
    	}
    	else
    	{
    		log("picker onFragmentResume2"+ mFromPicker);
    		if ( mFromPicker )
    		{
    			setCancelMode();
    		}
    		else
    		{
    			setSaveMode();
    		}
    	}
    }

    /**
     * Hides Save after a notice detail save so the same folder cannot be submitted twice from this
     * screen.
     */
    private void changeViewMode()
    {
        mBtnSave.setVisibility( View.GONE );
    }

    /**
     * Shows an information dialog whose button closes this fragment through listentoFinishing.
     */
    private void showAlert(String msg) {

    	getBaseActivity().showAlertInformDialog( msg,listentoFinishing, true );

    }

    DialogInterface.OnClickListener listentoFinishing = new DialogInterface.OnClickListener()
    {

        @Override
        public void onClick( DialogInterface dialog, int which )
        {
            finish();
        }
    };

    @Override
    public void onControlClick( View v )
    {
        int id = v.getId();
        switch ( id )
        {
            // Records the source directory and the checked paths and items before listing the
            // storage root; list relies on the source directory being set to disable Save there.
            case R.id.file_storage_action_move:

                setPickerMoveMode(true);
                setActionType( WebDavActionType.MOVE );
                setMoveFromDirectory( getCurrentDirectory() );
                setFilesToMove( getAdapter().getCheckedFilePath() );
                setMovecheckedFiles( getAdapter().getCheckedItems() );
                list( getFileStorageRootUrl() );
                break;

            // In edit mode Cancel only leaves edit mode; otherwise it closes the picker.
            case R.id.action_cancel:
                if ( getEditDode() )
                {
                    editModecancel();
                }
                else
                {
                	setShouldFinish(true);
                	finish();
                }
                break;

            case R.id.action_save:
                // Converts each checked file into an Attachment, using its storage path as the
                // URI. Only a GroupTopicAddFragment target receives the list; with any other
                // target the picker still leaves edit mode and closes.
                if ( isAttachmentPickerMode() && getAdapter().isEditMode() )
                {
                    ArrayList<Attachment> attachments = new ArrayList<Attachment>();
                    for ( DAVFile av : mAdapter.getCheckedItems() )
                    {
                        Attachment a = new Attachment();
                        a.setName( av.getFilename() );
                        a.setUri( av.getPath() );
                        a.setSize( av.getFileSize() );
                        attachments.add( a );
                    }
                    if ( getTargetFragment() instanceof GroupTopicAddFragment )
                    {
                        ( (GroupTopicAddFragment) getTargetFragment() ).addFileStorageFiles( attachments );
                    }
                    mAdapter.setEditMode( false );
                    setShouldFinish(true);
                    finish();
                    break;
                }
                // When the target is a list fragment, it performs the move into the current
                // directory and the picker closes. Otherwise this fragment moves its own checked
                // files, and a move started from the move button returns to UPLOAD type.
                if ( WebDavActionType.MOVE == mActionType )
                {
                    if ( getTargetFragment() instanceof FileStorageListFragement)
                    {
                        FileStorageListFragement fileStorageListFragement = ((FileStorageListFragement) getTargetFragment());
                        if ( moveDAVFile != null )
                        {
                            List<DAVFile> files = new ArrayList<DAVFile>();
                            files.add( 0, moveDAVFile );
                            fileStorageListFragement.move( getCurrentDirectory(), files );
                            
                        }
                        else
                        {
                            fileStorageListFragement.move( getCurrentDirectory(), null );
                        }
                        setShouldFinish(true);
                        finish();
                    }
                    else
                    {
                        move( getCurrentDirectory(), getMovecheckedFiles() );
                        if ( isPickerMoveMode() )
                        {
                            setActionType( WebDavActionType.UPLOAD );
                            setPickerMoveMode(false);
                        }
                    }
                }
                else if ( WebDavActionType.UPLOAD == mActionType )
                {
                	// Closes any open swipe row, leaves down mode and sets mFromPicker so
                	// onFragmentResume shows Cancel. Switching to UPLOADFINISH means another Save
                	// tap skips this branch.
                	if (getMFileLisView().hasItemViewOpen()) {
                		getMFileLisView().closeAnimation();
                	}
                	setPickerDownMode(false);
                    setMFromPicker(true);
                    mActionType = WebDavActionType.UPLOADFINISH;
                    // dispatch by the request code the target fragment started the picker with
                    switch ( getTargetRequestCode() )
                    {
                        // A plain folder pick copies fileUrl into the current directory, but only
                        // when a URL was provided.
                        case Constants.REQUEST_CODE_PICK_FOLDER:
                            if ( fileUrl != null && fileUrl.length() > 0 )
                            {
                                save( getCurrentDirectory() );
                            }
                            break;
                        // With modeFileUpload set, the local file from the payload is uploaded
                        // here. Otherwise the linked or plain topic detail target saves the link
                        // into the current directory.
                        case GroupTopicDetailFragment.REQUEST_CODE_PICK_FOLDER:
                            if ( getBaseActivity().modeFileUpload )
                            {
                                uploadFile( getCurrentDirectory() );
                            }
                            else if ( getTargetFragment() instanceof GroupLinkedTopicDetailFragment )
                            {
                                ( (GroupLinkedTopicDetailFragment) getTargetFragment() ).save( getCurrentDirectory() );
                            }
                            else
                            {
                                ( (GroupTopicDetailFragment) getTargetFragment() ).save( getCurrentDirectory() );
                            }

                            break;
                        // Same split as above: upload the payload file, or let the message list
                        // target save into the current directory.
                        case MessageListFragment.REQUEST_CODE_PICK_FOLDER:
                            if ( getBaseActivity().modeFileUpload )
                            {
                                uploadFile( getCurrentDirectory() );
                            }
                            else
                            {
                                ( (MessageListFragment) getTargetFragment() ).save( getCurrentDirectory() );
                            }

                            break;
                        // A notice detail save also hides Save through changeViewMode; the upload
                        // path leaves Save visible.
                        case NoticeDetailFragment.REQUEST_CODE_PICK_FOLDER:
                            if ( getBaseActivity().modeFileUpload )
                            {
                                uploadFile( getCurrentDirectory() );
                            }
                            else
                            {
                                ( (NoticeDetailFragment) getTargetFragment() ).save( getCurrentDirectory() );
                                changeViewMode();
                            }
                            break;

                        // Cancel mode is set before the upload or save, so the bar changes
                        // whatever path follows.
                        case CollectedTopicFileLinkListFragment2.REQUEST_CODE_PICK_FOLDER:
                            setCancelMode();
                            if ( getBaseActivity().modeFileUpload )
                            {
                                uploadFile( getCurrentDirectory() );
                            }
                            else
                            {
                                ( (CollectedTopicFileLinkListFragment2) getTargetFragment() ).save( getCurrentDirectory() );
                            }
                            break;
                        default:
                            break;
                    }

                    // Cleared after every UPLOAD dispatch so a later picker session does not
                    // upload the payload file again.
                    getBaseActivity().modeFileUpload = false;
                }
                break;
            default:
                super.onControlClick( v );
                break;
        }

    }

    /**
     * Only delegates to the parent.
     */
    public void onPrepareOptionsMenu( Menu menu )
    {
        super.onPrepareOptionsMenu( menu );
    }

    @Override
    public void onItemClick( AdapterView<?> parent, SlideItemView view, int position, long id )
    {

        // The tapped row's DAVFile drives every branch below.
        DAVFile davFile = ( (DAVFile) parent.getAdapter().getItem( position ) );

        // In multi-select attachment mode a tap never navigates; folders are ignored and files
        // toggle their checkbox.
        if ( isAttachmentPickerMode() && mAdapter.isEditMode() )
        {
            if ( !davFile.isFolder() )
            {
                CheckBox checkBox = (CheckBox) view.findViewById( R.id.file_check );
                checkBox.toggle();
                // The count is read after the toggle, so only a tap that checks the box can go
                // over the limit; unchecking is never blocked.
                if(this.ATTACHMENT_MAX_LIMIT < getAdapter().getCheckedItems().size()+getAddedAttachmentCount() && checkBox.isChecked()) {
                	checkBox.setChecked(false);
                	showAlertInformDialog(getLocalizedString("txt_photo_upload_limit"));
                	return;
                }
                // Save stays disabled until at least one file is checked.
                if( mAdapter.getCheckedItems().isEmpty() ) {
                	mBtnSave.setEnabled( false );
                } else {
                	mBtnSave.setEnabled( true );
                }
            }
            return;
        }
        else if ( isAttachmentPickerMode() && !davFile.isFolder() )
        {
            // request code used when a file is picked for sending
            if( getTargetRequestCode() == Const.REQUEST_CODE_FILE_PICKER_FILE_STORAGE) {
            	// With a notification payload present, the file's name, path and size go to
            	// FileSendActivity, and the current activity finishes.
            	if (getBaseActivity().getNotificationPayload() != null) {
            		Intent intent = new Intent(getBaseActivity(), FileSendActivity.class);
                	intent.putExtra("FileName", davFile.getFilename());
                	intent.putExtra("FilePath", davFile.getPath());
                	intent.putExtra("FileSize", davFile.getFileSize());
            		startActivity(intent);
                	getBaseActivity().finish();
            	} else {
            		// Looks in the external cache for a copy named by the lowercased file name. A
            		// non-empty copy is attached straight away, with its local path as the URI.
            		File cacheDir = getApplicationContext().getExternalCacheDir();
                    File file= new File (cacheDir , davFile.getFilename().toLowerCase( ) );

                    if ( file.exists( )&& file.length()>0)
                    {
                    	Attachment attch = new Attachment();
                        attch.setName( davFile.getFilename() );
                        attch.setUri( file.getPath() );
                        attch.setSize( davFile.getFileSize() );
                        // Delivered to the first matching target type only; the picker closes even
                        // when no branch matches.
                        if ( getTargetFragment() instanceof GroupTopicDetailFragment )
                        {
                            ( (GroupTopicDetailFragment) getTargetFragment() ).addFileStorageFile( attch );
                        }
                        else if ( getTargetFragment() instanceof GroupTopicAddFragment )
                        {
                            ( (GroupTopicAddFragment) getTargetFragment() ).addFileStorageFile( attch );
                        }
                        else if ( getTargetFragment() instanceof GroupTopicEditFragment )
                        {
                            ( (GroupTopicEditFragment) getTargetFragment() ).addFileStorageFile( attch );
                        }
                        else if ( getTargetFragment() instanceof NoticeEditFragment )
                        {
                            ( (NoticeEditFragment) getTargetFragment() ).addFileStorageFile( attch );
                        }
                        else if ( getTargetFragment() instanceof MessageAddFragment )
                        {
                            ( (MessageAddFragment) getTargetFragment() ).addFileStorageFile( attch );
                        }
                        else if ( getTargetFragment() instanceof MessageListFragment )
                        {
                            ( (MessageListFragment) getTargetFragment() ).addFileStorageFile( attch,false );
                        }
                        setShouldFinish(true);
                        finish();
                    } else {
                        Attachment attch = new Attachment();
                        attch.setName( davFile.getFilename() );
                        attch.setUri( davFile.getPath() );
                        attch.setSize( davFile.getFileSize() );
                        // Replaces the Cookie entry on the shared mCookie map with the current
                        // storage token before the fetch request is built.
                        mCookie.put("Cookie", "MLSTORAGE=" +getDfToken());
                        WebDAVOperation davOperation = new WebDAVOperation( mCookie,getUsernamePasswordCredentials());
                        ProgressDialog progressDialog = new ProgressDialog( getBaseActivity() );
                        // With no cached copy, the file is fetched asynchronously with a progress
                        // dialog, and this fragment is passed to the task.
                        final FileFetcherTask fileFetcherTask = new FileFetcherTask( this, davFile.getPath(), progressDialog,
                                davOperation );
                        fileFetcherTask.setProgessTitle( getLocalizedString( "cm_loading" ) );
                        fileFetcherTask.setFileSize( attch.getSize() );
                        fileFetcherTask.setFileName( attch.getName() );
                        fileFetcherTask.setUploadPicMode( true );
                        fileFetcherTask.setErrorMessage( getLocalizedString( "1" ) );
                        fileFetcherTask.execute();
                    }
            	}
            	return;
            }
            
        } else if (!davFile.isFolder()) {
			//当前模式为单选文件, 并获取到了有效的单个文件
        	if(isPickerDownMode() || isPickerMoveMode()){
        		return;
        	}

		}
        
        super.onItemClick( parent, view, position, id );
    }

    /**
     * Kept as a field so the upload dialog is still referenced after uploadFile returns.
     */
    ProgressDialog progressDialog=null;
    /**
     * Sets isPickFile before the permission check so that a storage grant arriving later through
     * the PermissionPayload handler retries the upload into the current directory. The payload is
     * read again from preferences: its path gives the file's size and name, and its content type
     * is sent with the upload to currFileUrl, carrying the storage token cookie.
     */
    protected void uploadFile(String currFileUrl) 
    {
        log( "uploadFile curr "+currFileUrl );
        
        isPickFile = true;
        
        if (!getBaseActivity().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, TAG)) {
        	return;
        }
        
      NotificationPayload notificationPayloadString =  JSONParser.parse(getPreferenceManager().read( "SendFilePayLoad", null ),NotificationPayload.class);
      
        java.io.File orginalFile = new java.io.File(notificationPayloadString.getLinkFilePath()) ;
        Map<String, String> header = new HashMap<String, String>();
        header.put("Cookie", "MLSTORAGE=" + getDfToken());
        log("uploadFile Token attached");
        
        progressDialog = new ProgressDialog( getBaseActivity() );
        WebDAVOperation davOperation = new WebDAVOperation( header, getUsernamePasswordCredentials() );
      
        log("uploadFile path "+notificationPayloadString.getLinkFilePath());
        final FileUploaderTask uploaderTask = new FileUploaderTask( this,notificationPayloadString.getLinkFilePath(), currFileUrl, progressDialog, davOperation );
        uploaderTask.setProgessTitle( getLocalizedString( "cm_loading" ) );
        uploaderTask.setFileSize( orginalFile.length() );
        uploaderTask.setFileName( orginalFile.getName() );
        uploaderTask.setContentType( notificationPayloadString.getContentType() );
        uploaderTask.setErrorMessage( getLocalizedString( "1" ) );
        uploaderTask.setContext( getBaseActivity() );
        uploaderTask.execute();

      log("uploaderTask execute "+notificationPayloadString.getLinkFilePath());
        log("uploaderTask to "+currFileUrl);
    }

    /**
     * Only in file-upload mode does it act. If the "SendFileMine" preference is true it returns
     * false and leaves the back press to others; otherwise it finishes the activity and consumes
     * the press. Outside that mode it always returns false.
     */
    @Override
    public boolean onBackPressed()
    {
        if ( getBaseActivity().modeFileUpload )
        {
            if ( getPreferenceManager().read( "SendFileMine", false ) )
            {
                return false;
            }
            else
            {
                getBaseActivity().finish();
                return true;
            }

        }
        else
        {
            return false;
        }
    }
    
    @Override
    public void onEventMainThread(PermissionPayload pp) 
    {
    	// Results tagged for another fragment are ignored.
    	if (!pp.getFragmentTAG().equalsIgnoreCase(TAG)) {
    		return;
    	}
    	switch (pp.getPermissionType()) {
		case STORAGE:
			// An upload starts only when a storage grant arrives while one was pending; the
			// pending flag is cleared whatever the result.
			if (pp.getPermissionResult() == PackageManager.PERMISSION_GRANTED && isPickFile) {
				uploadFile(getCurrentDirectory());
			}
			isPickFile = false;
			break;
		default:
			break;
		}
    }
    
    /**
     * In down mode no row passes the authority check; other modes defer to the parent.
     */
    @Override
    public boolean hasAuthority( AdapterView<?> parent, SlideItemView view, int position, long id )
    {
        if ( isPickerDownMode() )
        {
            return false;
        }
        return super.hasAuthority( parent, view, position, id );
    }

    public WebDavActionType getActionType()
    {
        return mActionType;
    }

    public void setActionType( WebDavActionType actionType )
    {
        this.mActionType = actionType;
    }

    /**
     * Shows the loading bar first in every case. The job that copies fileUrl into link, with the
     * storage token cookie, starts only when fileUrl is non-empty and link is neither null nor
     * empty.
     */
    public void save(String link) 
    {        
        showLoadingBar();

        if ( !StringUtils.isEmpty( fileUrl ) && link != null)
        {
            if( TextUtils.isEmpty( link ) )
            {
                return;
            }
            
            Map<String, String> requestProperty = new HashMap<String, String>();
            requestProperty.put("Cookie", "MLSTORAGE=" + getDfToken());
            
            FileStorageUrlFileSaveJob fileFetcherTask = new FileStorageUrlFileSaveJob( fileUrl,link, new WebDAVOperation(
            		requestProperty, getUsernamePasswordCredentials()), this );
            fileFetcherTask.execute();
            log( "save   fetcherTask.execute ()" );
        }
    }
    
    /**
     * True while an upload waits for the storage permission result.
     */
    private boolean isPickFile = false;
    
    /**
     * Bound in onActivityCreated and hidden by hideAttachmentTarget.
     */
    RelativeLayout target;
    private ImageView docType;
    private TextView docName;
    
    /**
     * Maps lowercased extensions to icons; "/" marks folders and "" is the default icon for
     * anything unmapped.
     */
    private static Map<String, Integer> sFileTypeMapping = new HashMap<String, Integer>();
    static
    {
        // initialize file type mapping
        sFileTypeMapping.put("doc", R.drawable.ic_docx);
        sFileTypeMapping.put("docx", R.drawable.ic_docx);

        sFileTypeMapping.put("xls", R.drawable.ic_xlsx);
        sFileTypeMapping.put("xlsx", R.drawable.ic_xlsx);

        sFileTypeMapping.put("ppt", R.drawable.ic_pptx);
        sFileTypeMapping.put("pptx", R.drawable.ic_pptx);

        sFileTypeMapping.put("pdf", R.drawable.ic_pdf);

        sFileTypeMapping.put("txt", R.drawable.ic_etc);

        sFileTypeMapping.put("mp3", R.drawable.ic_music);
        sFileTypeMapping.put("raw", R.drawable.ic_music);

        sFileTypeMapping.put("ogg", R.drawable.ic_music);
        sFileTypeMapping.put("3gp", R.drawable.ic_music);
        sFileTypeMapping.put("wav", R.drawable.ic_music);
        sFileTypeMapping.put("wma", R.drawable.ic_music);

        sFileTypeMapping.put("3gp ", R.drawable.ic_video);
        sFileTypeMapping.put("flv", R.drawable.ic_video);
        sFileTypeMapping.put("mp4", R.drawable.ic_video);
        sFileTypeMapping.put("ogv", R.drawable.ic_video);
        sFileTypeMapping.put("ogx", R.drawable.ic_video);
        sFileTypeMapping.put("rmv", R.drawable.ic_video);
        sFileTypeMapping.put("rmvb", R.drawable.ic_video);
        sFileTypeMapping.put("wmx", R.drawable.ic_video);

        sFileTypeMapping.put("png", R.drawable.fs_image);
        sFileTypeMapping.put("jpg", R.drawable.fs_image);
        sFileTypeMapping.put("jpeg", R.drawable.fs_image);
        sFileTypeMapping.put("gif", R.drawable.fs_image);
        sFileTypeMapping.put("tiff", R.drawable.fs_image);

        sFileTypeMapping.put("zip", R.drawable.ic_zip);

        sFileTypeMapping.put("m4a", R.drawable.ic_voice);

        sFileTypeMapping.put("/", R.drawable.fs_folder);
        sFileTypeMapping.put("", R.drawable.ic_etc);
    }

    /**
     * A refresh leaves down mode, switches to view mode, hides the target row and lists the
     * current directory again.
     */
    public synchronized void onEventMainThread(EventBuses.EventConfig cv) {    	
    	// refresh request for picking pictures from file storage
    	if(cv.getConfigType() == EventBuses.EventConfig.BUS_CONFIG_FILESTORAGE_REFRESH){
    		setPickerDownMode(false);
    		setPickerViewMode(true);
			hideAttachmentTarget();
			list( getCurrentDirectory() );
		}
    }
    
    /**
     * Null attachments are ignored. Any other attachment goes to the first matching target type,
     * and the picker closes even when none matches.
     */
    public void onEventMainThread(Attachment attch) {
    	if (attch == null) return;
    	
    	if ( getTargetFragment() instanceof GroupTopicDetailFragment )
        {
            ( (GroupTopicDetailFragment) getTargetFragment() ).addFileStorageFile( attch );
        }
        else if ( getTargetFragment() instanceof GroupTopicAddFragment )
        {
            ( (GroupTopicAddFragment) getTargetFragment() ).addFileStorageFile( attch );
        }
        else if ( getTargetFragment() instanceof GroupTopicEditFragment )
        {
            ( (GroupTopicEditFragment) getTargetFragment() ).addFileStorageFile( attch );
        }
        else if ( getTargetFragment() instanceof NoticeEditFragment )
        {
            ( (NoticeEditFragment) getTargetFragment() ).addFileStorageFile( attch );
        }
        else if ( getTargetFragment() instanceof MessageAddFragment )
        {
            ( (MessageAddFragment) getTargetFragment() ).addFileStorageFile( attch );
        }
        else if ( getTargetFragment() instanceof MessageListFragment )
        {
            ( (MessageListFragment) getTargetFragment() ).addFileStorageFile( attch,false );
        }
        setShouldFinish(true);
        finish();
    }
    
    /**
     * Consumes every long click, so rows get no long-press action here.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, SlideItemView view, int position, long id) {
        return true;
    }

    /**
     * Returns false, telling the base class not to dismiss its loading indicator when this
     * fragment is destroyed.
     */
    @Override
    public boolean shouldDismissLoadingOnDestroy() {
        return false;
    }
}
