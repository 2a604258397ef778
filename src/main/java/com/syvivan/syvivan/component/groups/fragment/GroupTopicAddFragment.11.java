package com.syvivan.syvivan.component.groups.fragment;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.manager.SoundPoolManager;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.model.PermissionPayload;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.filestorage.fragment.PhotoFolderListFragment;
import com.syvivan.syvivan.component.groups.adapter.GroupTopicHashTagAdapter;
import com.syvivan.syvivan.component.groups.model.CategoryStatus;
import com.syvivan.syvivan.component.groups.model.CategoryStatusResponse;
import com.syvivan.syvivan.component.groups.model.Comment;
import com.syvivan.syvivan.component.groups.model.GroupAutoSaveFileList;
import com.syvivan.syvivan.component.groups.model.GroupAutoSaveFileResponse;
import com.syvivan.syvivan.component.groups.model.HashTagResponse;
import com.syvivan.syvivan.component.groups.model.LinkComResponse;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.groups.model.TopicAutoSaveAddResponse;
import com.syvivan.syvivan.component.groups.model.TopicDetailResponse;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.mail.model.Recipient;
import com.syvivan.syvivan.component.people.model.PeopleGroup;
import com.syvivan.syvivan.component.settings.model.LocationResponse;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class GroupTopicAddFragment extends BaseFragment
{


	public static final String TAG;

	/**
	 * Static, so every instance of this fragment shares it.
	 */
	private static List<Recipient> mTaggedList;

	private boolean isAll = false;
	private boolean isPublic = false;

	private int mBoardId;
	private Topic mTopic;
	private Comment mComment;

	public ImageButton mSaveBtn;

	private LinearLayout mAttachmentsParent;
	private LinearLayout mailAttachmentsParent;

	private ArrayList<String> linkDatas;

	private String locationInfo = "N";

	private List<Attachment> mAttachments = new ArrayList<>();
	private ArrayList<GroupAutoSaveFileList> mUploadAttchList = new ArrayList<>();
	private ArrayList<GroupAutoSaveFileList> mUploadingAttchList = new ArrayList<>();
	private ArrayList<Attachment> mStartUploadAttchList = new ArrayList<>();

	private boolean mAutoSaveFinish = false;
	private boolean isAttachFinished = true;

	ListView mHashTagList;

	private EditText mTopicMessageInput;

	private boolean isPickGallery;
	private boolean isPickLocal;
	private boolean isPickVideo;

	boolean mDisabledInput;
	boolean oneSideFinish;
	boolean oneSideFinishGoHome;

	private int startTopicId = -1;
	boolean isBackOwner = false;
	PeopleGroup currentGroup = new PeopleGroup();
	private boolean isDetailMode = false;
	private boolean isShareMode = false;
	public Fragment BaseFragment = new Fragment();
	private List<CategoryStatus> mCategoryStatus = new ArrayList<>();
	private boolean isShareLocationEnable = false;

	private GroupTopicDetailFragment.BackListener2 listener = null;
	private GroupLinkedTopicDetailFragment.BackListener3 listener2 = null;
	private GrouTopicPushDetailFragment.BackListener4 listener3 = null;

	private ArrayList<String> AddEmoticonList = new ArrayList<>();

	ImageButton locationButton;


	private String privateStatus;


	private boolean isSimpleCommentAddDetail = false;

	boolean isAutoSaveRun = false;

	EditText mHashTagEdit;
	GroupTopicHashTagAdapter adapter;
	/**
	 * Dispatches on the config type. The loading bar is dismissed for every event.
	 */
	public void onEventMainThread(EventBuses.EventConfig event) {
		dismissLoadingBar();
		switch (event.getConfigType()) {
			// hashtag search result
			case 4217:
				GroupTopicAddFragment.this.log("hashtag  " + event.toString());
				HashTagResponse hashTagResponse = JSONParser.parse(event.getResponse(), HashTagResponse.class);
				if (hashTagResponse != null) {
					GroupTopicAddFragment.this.log("hashtag respose:  " + hashTagResponse.getHashtagList().size());
					adapter = new GroupTopicHashTagAdapter(getActivity(),GroupTopicAddFragment.this, hashTagResponse.getHashtagList(), mHashTagEdit.getText().toString());
					mHashTagList.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
				break;

			// location sharing setting
			case 4189:

				GroupTopicAddFragment.this.log("location  " + event.toString());

				LocationResponse validation6 = JSONParser.parse(event.getResponse(), LocationResponse.class);

				if (validation6 != null)
				{
					locationInfo = validation6.getLocationInfo();

					// The button stays visible when locationInfo is "Y" and the inbound key flag
					// is not "true". In every other case it shows only in memo mode with
					// locationInfo "Y", so "N" always hides it.
					if("true".equals(getHasInBoundApiKey()) || !locationInfo.equals("Y"))
					{
						if(isMemoMode() && locationInfo.equals("Y"))
						{
							locationButton.setVisibility(View.VISIBLE);
						}else {
							locationButton.setVisibility(View.GONE);
						}

					}
					else
					{
						locationButton.setVisibility(View.VISIBLE);
					}
				}


				break;

			// topic auto save
			case 4245:
				dismissLoadingBar();
				GroupTopicAddFragment.this.log(">>>>>>>>>>>>>BUS_CONFIG_ADD_TOPIC_AUTO_SAVE<<<<<<<<<<<<<<  " + event.toString());

				TopicAutoSaveAddResponse validation = JSONParser.parse(event.getResponse(), TopicAutoSaveAddResponse.class);

				// A response without a redirect id leaves every flag as it was.
				if(validation  == null || StringUtils.isEmpty(validation.getRedirectId())){

					return;

				}else {

					setTopicRedirectId(validation.getRedirectId());

					isAutoSaveRun = false;
					// mAutoSaveFinish means the user asked to leave. The draft is saved first,
					// then the screen closes and a draft notice is posted.
					if(mAutoSaveFinish){

						oneSideFinish = true;
						mDisabledInput = false;

						EventBuses.BUS_COMPONENTS.post(MessageBoardAction.TopicDraft);
						finish();

					}

				}



				break;



			// task status list for comments
			case 4216 :

				CategoryStatusResponse validation2 = JSONParser.parse(event.getResponse(), CategoryStatusResponse.class);

				mCategoryStatus = validation2.getStatusList();

				groupTaskStatusCommentAdd();

				break;




			// comment auto save
			case 4247:
				dismissLoadingBar();
				GroupTopicAddFragment.this.log(">>>>>>>>>>>>>BUS_CONFIG_ADD_COMMENT_AUTO_SAVE<<<<<<<<<<<<<<  " + event.toString());
				validation = JSONParser.parse(event.getResponse(), TopicAutoSaveAddResponse.class);

				if(validation  == null || StringUtils.isEmpty(validation.getRedirectId()))
				{
					return;
				}
				else
				{
				    setCommentRedirectId(validation.getRedirectId());

					isAutoSaveRun = false;

					if(mAutoSaveFinish)
					{
						oneSideFinish = true;
						mDisabledInput = false;

						EventBuses.BUS_COMPONENTS.post(MessageBoardAction.TopicDraft);
						finish();

					}

				}


				break;


			// private status of the board
			case 4249:
				privateStatus = event.getResponse();
				setPrivateLayout();

				if (privateStatus != null && privateStatus.equalsIgnoreCase("Y")) {
					moveToTagPicker(com.syvivan.syvivan.R.id.talk_write_bottom_tag_people);
					keyboardIsOff();
				}

				break;


			// topic or comment posted
			case 4116:
				dismissLoadingBar();
				BaseResponse resultObj = JSONParser.parse(event.getResponse(), BaseResponse.class);


				// The tagged list is static and shared by every instance. It is cleared after
				// posting so tags do not carry over into the next compose screen.
				mTaggedList.clear();


				if(isFabMode()){

					Topic callTopic = new Topic();
					// The redirect id must be numeric, because parseInt throws on anything else.
					callTopic.setId(Integer.parseInt(resultObj.getRedirectId()));

					GroupTopicDetailFragment groupTopicDetailFragment = new GroupTopicDetailFragment();
					groupTopicDetailFragment.setTopic(callTopic, true);
					groupTopicDetailFragment.setHomeFrom(true);
					groupTopicDetailFragment.setStartTopicId(startTopicId);

					addFragment(groupTopicDetailFragment,GroupTopicDetailFragment.TAG);
				}else {
					EventBuses.EventConfig eventConfig = new EventBuses.EventConfig();

					// Only a new topic reports its redirect id to listeners of 4402. Every other
					// mode sends an empty response.
					if(getMode()== MessageBoardAction.TopicAdd){
						eventConfig.setResponse("" + resultObj.getRedirectId());
					}else {
						eventConfig.setResponse("");
					}

					eventConfig.setConfigType(4402);
					EventBuses.BUS_COMPONENTS.post(eventConfig);

					oneSideFinish = true;
					mDisabledInput = false;

					mAutoSaveFinish = true;
					isAutoSaveRun = false;

					if (isSimpleCommentAddDetail){
						SoundPoolManager.getInstance(getContext()).playDefaultRingTone();
					}

					finish();

					if (isShareMode && isDetailMode){
						((GroupTopicListFragment)getBaseFragment()).openDetail(mTopic, false);
					}
				}

				// Only the first non-null back listener is called, and only when a topic id is
				// set.
				if(!StringUtils.isEmpty(mTopicId)&&listener!=null){
					listener.onBackClick();
					return;
				}
				if(!StringUtils.isEmpty(mTopicId)&&listener2!=null){
					listener2.onBackClick();
					return;
				}
				if(!StringUtils.isEmpty(mTopicId)&&listener3!=null){
					listener3.onBackClick();
				}


				break;

			// posting failed
			case 4386:
				// After a failure the save button stays disabled and the duplicate-submit guards
				// are reset, so nothing is sent twice.
				mSaveBtn.setEnabled(false);
				mAutoSaveFinish = false;
			    isAutoSaveRun = false;

				setDuplicateRunChk(false);
				setDuplicatePostChk(false);

				oneSideFinish = true;

				// The response code is also used as the localized message key below. "60" sends
				// the user home unless isBackOwner is set, and "49" always does. Any other code
				// only marks the screen to close on one side.
				if("60".equalsIgnoreCase(event.getResponse())){

					if(!isBackOwner)
					oneSideFinishGoHome  = true;

				}else if("49".equalsIgnoreCase(event.getResponse())){
					oneSideFinishGoHome  = true;
				}


				showAlertInformDialog(getLocalizedString(""+event.getResponse()));

				break;

			// link preview
			case 4452:

				LinkComResponse linkComResponse = JSONParser.parse(event.getResponse(), LinkComResponse.class);

				// Entries are positional. Index 0 is the url, 1 the image, 2 the title, then the
				// update date when a topic or comment is set, and the domain last.
				linkDatas = new ArrayList<>();
				linkDatas.add(linkComResponse.getUrl());
				linkDatas.add(linkComResponse.getLinkImage());
				linkDatas.add(linkComResponse.getLinkTitle());
				if(mTopic !=null){
					linkDatas.add(mTopic.getUpdateDate());
				}else if(mComment != null){
					linkDatas.add(mComment.getUpdateDate());
				}

				String domain = "";
				try {
					URL newUrl = new URL(linkComResponse.getUrl());
					domain =
							newUrl.getAuthority();
				} catch (MalformedURLException e) {
				}

				linkDatas.add(domain);

				try {
					// The preview is shown only when the entries at positions 0, 2 and 3 are
					// non-empty. A null entry throws here and is caught below, so no preview is
					// shown.
					if(linkDatas.get(0).equals("") || linkDatas.get(2).equals("") || linkDatas.get(3).equals("")) {
					}else{
						mailAttachmentsParent.setVisibility(View.VISIBLE);
						showLinkAttachment(getApplicationContext(), com.syvivan.syvivan.R.layout.viewlet_group_link_frame_dismissable_topic_add, mailAttachmentsParent, linkDatas);
					}
				}catch (Exception e){
					e.printStackTrace();

				}
				break;
		}
	}

	public void onEventMainThread(TopicDetailResponse event){

		MessageBoardAction response = event.getAction();

		if (response == MessageBoardAction.DeleteComment){
			oneSideFinish = true;

			// Added emoticons are dropped before the screen closes.
			if(AddEmoticonList != null && AddEmoticonList.size() > 0)
				AddEmoticonList.clear();

			finish();
		}else if(response == MessageBoardAction.LoadTopicDetail){
			// Other instances also receive this event. It is handled only when this fragment is on
			// top.
			if (!getBaseActivity().peekTopFragment().equalsIgnoreCase(TAG)){
				return;
			}

			dismissLoadingBar();

			mTopic = event.getItem();

			mTopicMessageInput.setVisibility(View.VISIBLE);

			if(!StringUtils.isEmpty(mTopic.getLocation())){
				isShareLocationEnable = true;
			}
			checkShareLocation();

			// An id of "0" is filled in from the loaded topic. Any other id is kept.
			if (currentGroup != null && currentGroup.getId().equals("0")){
				currentGroup.setId(event.getBoardId());
				currentGroup.setTopicId(String.valueOf(mTopic.getId()));
			}

			loadTopicFromList(mTopic);

		}else{
			dismissLoadingBar();
			if (mTaggedList != null && mTaggedList.size() > 0)
				mTaggedList.clear();

			finish();
		}
	}

	public void onEventMainThread(GroupAutoSaveFileResponse response) {

		// This pass reads the view tag stored under key 111. The passes below read the plain view
		// tag.
		for(GroupAutoSaveFileList item : mUploadAttchList) {

			for (int i = 0; i < mAttachmentsParent.getChildCount(); i++) {

				View child = mAttachmentsParent.getChildAt(i);

				if (child != null) {
					String tag = (String) child.getTag(111);

					if (StringUtils.isEmpty(tag))
						continue;

					if (tag.equals(item.getName())) {


						ProgressBar proggress = child.findViewById(com.syvivan.syvivan.R.id.forum_attachent_from_prog);
						if (proggress != null) {
							proggress.setVisibility(View.GONE);
						}
					}
				}
			}

		}

		if(response.getFileList()!= null){



			for( GroupAutoSaveFileList item : response.getFileList()) {

				for (int i = 0; i < mAttachmentsParent.getChildCount(); i++) {

					View child = mAttachmentsParent.getChildAt(i);

					String tag = (String) child.getTag();

					if (StringUtils.isEmpty(tag))
						continue;

					if (tag.equals(item.getName())) {

						ProgressBar proggress = child.findViewById(com.syvivan.syvivan.R.id.forum_attachent_from_prog);
						if (proggress != null) {
							proggress.setVisibility(View.GONE);

							// skip files that are already in the uploaded list
							boolean isSkip =false;
							// File names act as identity here. A name already in the uploaded list
							// is not added or replaced a second time.
							for(GroupAutoSaveFileList item2 : mUploadAttchList){

								if(item2.getName().equals(item.getName())){

									isSkip = true;

								}

							}

							if(!isSkip) {
								mUploadAttchList.add(item);

								if (response.isStorage()) {
									int checkIndex = -1;

									for (int k = 0 ;k  < mAttachments.size() ; k++ ) {

										final Attachment attachment = mAttachments.get(k);

										if ( attachment.getName().equals(item.getName())) {

											checkIndex = k;
											break;
										}
									}

									// A stored file's entry is replaced at the same index, so
									// updateAttachImage updates the matching view.
									if (checkIndex != -1) {
										Attachment fileAttachment = new Attachment();
										fileAttachment.setId(item.getId());
										fileAttachment.setUri(response.getFId());
										fileAttachment.setName(item.getName());
										fileAttachment.setContentId(item.getAttachment());
										fileAttachment.setThumbId("" + response.getThumbId());
										fileAttachment.setSize(response.getSize());
										fileAttachment.setFid(response.getFId());


										// replace with the stored file
										mAttachments.remove(checkIndex);
										mAttachments.add(checkIndex, fileAttachment);

										updateAttachImage(checkIndex, fileAttachment);
									}
								}

							}

							// the upload is done, drop it from the in-progress list
							int removeIndex = 0;
							for (GroupAutoSaveFileList removeItem : mUploadingAttchList){
								if (item.getName().equals(removeItem.getName())){
									mUploadingAttchList.remove(removeIndex);

									break;
								}
								removeIndex++;
							}
						}
					}
				}

			}
		}

		if(response.getFailedList()!= null){

			Log.e(TAG, " *** response.getFailedList().size() : " +  response.getFailedList().size());
			Log.e(TAG, " *** response.getFailedList() : " +  response.getFailedList() );

			for(GroupAutoSaveFileList failed : response.getFailedList()){

				Log.e(TAG, " *** mAttachmentsParent.getChildCount() : " +   mAttachmentsParent.getChildCount());

				for (int i = 0; i < mAttachmentsParent.getChildCount(); i++) {
					View failView = mAttachmentsParent.getChildAt(i);

					final String tag = (String) failView.getTag();

					Log.e(TAG, " *** StringUtils.isEmpty(tag) : " +   StringUtils.isEmpty(tag));
					Log.e(TAG, " *** tag.equals(failed.getName() : " + tag.equals(failed.getName()));
					Log.e(TAG, " *** !StringUtils.isEmpty(tag) && tag.equals(failed.getName()) : " + (!StringUtils.isEmpty(tag) && tag.equals(failed.getName()) ) );

					if (!StringUtils.isEmpty(tag) && tag.equals(failed.getName())) {

						ImageButton closeBtn = (ImageButton) failView.findViewById(com.syvivan.syvivan.R.id.mail_attachment_action);

						if (closeBtn != null) {

							// The close button's own handler removes the view. The lists are then
							// purged by file name so the failed file is not picked up by the
							// upload loop below.
							closeBtn.callOnClick();

							mUploadAttchList.remove(failed);

							Log.e(TAG, " *** mAttachments.size() : " + mAttachments.size());

							for(int k=0;k<mAttachments.size();k++){

								if(mAttachments.get(k).getName().equals(failed.getName())) {
									mAttachments.remove(k);

									break;
								}
							}

							Log.e(TAG, " *** mStartUploadAttchList.size() : " + mStartUploadAttchList.size());

							for(int k=0;k<mStartUploadAttchList.size();k++){

								if(mStartUploadAttchList.get(k).getName().equals(failed.getName())) {
									mStartUploadAttchList.remove(k);
									break;
								}
							}

							Log.e(TAG, " *** mUploadingAttchList.size() : " + mUploadingAttchList.size());

							for (GroupAutoSaveFileList uploadingRemoveItem : mUploadingAttchList) {

								if (failed.getName().equals(uploadingRemoveItem.getName())){

									// The loop breaks straight after removal, so iteration never
									// continues over the changed list.
									mUploadingAttchList.remove(uploadingRemoveItem);
									break;

								}
							}
						}
					}

				}

			}



		}


		// Attachments upload one at a time. The first one that is neither uploaded nor in progress
		// is marked as uploading and sent, and the break stops the loop there. The next upload
		// starts when that upload's response comes back through this handler.
		for (Attachment item2 : mAttachments){
			boolean checkNeed = true;

			for (GroupAutoSaveFileList item3 : mUploadAttchList){

				if(item2.getName().equals(item3.getName())){
					checkNeed = false;
				}
			}

			for (GroupAutoSaveFileList item3 : mUploadingAttchList) {
				if (item2.getName().equals(item3.getName())){
					checkNeed = false;
				}
			}

			if(checkNeed){

				GroupAutoSaveFileList listItem = new GroupAutoSaveFileList();
				listItem.setName(item2.getName());
				listItem.setAttachment(item2.getUri());
				mUploadingAttchList.add(listItem);
				addAttachment(String.valueOf(mBoardId), item2);

				break;

			}
		}


		// Saving is allowed again only when every attachment view has a matching uploaded entry
		// and nothing is still uploading. For example, 3 views need 3 uploaded entries and 0 in
		// progress.
		if(mUploadAttchList.size() == mAttachmentsParent.getChildCount()&& mUploadingAttchList.size() == 0 ){

			mSaveBtn.setEnabled(true);
			isAttachFinished = true;
		}
	}

	public void onEventMainThread(MessageBoardAction event){


		// Events that arrive while the activity is finishing are ignored.
		if(isFinishActivity()) {

			return;
		}

		dismissLoadingBar();

		// Add results and errors reset the duplicate guards so the user can submit again. An error
		// also clears the auto-save flags.
		if(event == MessageBoardAction.AddTopic){

			setDuplicateRunChk(false);
			setDuplicatePostChk(false);
			bottomView();

		}else if (event == MessageBoardAction.AddComment){
			setDuplicateRunChk(false);
			setDuplicatePostChk(false);
			bottomView();
		}else if(event == MessageBoardAction.AddError){

			mAutoSaveFinish = false;
			isAutoSaveRun = false;
			setDuplicateRunChk(false);
			setDuplicatePostChk(false);
			bottomView();

		}else if (event == MessageBoardAction.DeleteAttachment){

		}else if (event == MessageBoardAction.DeleteComment){
			oneSideFinish = true;
			finish();
		}else if (event == MessageBoardAction.DeleteTopic || event == MessageBoardAction.EnableTopic || event == MessageBoardAction.RecoverTopic){
			oneSideFinish = true;
			finish();
		}

	}

	/**
	 * Permission results are broadcast to every fragment, so only payloads tagged for this
	 * fragment are handled.
	 */
	public synchronized void onEventMainThread(PermissionPayload event){
		if (!event.getFragmentTAG().equalsIgnoreCase(TAG))
			return;

		switch (event.getPermissionType()){



			case MICROPHONE:
				if (event.getPermissionResult() == PackageManager.PERMISSION_GRANTED){
					setVoiceMode(true);
				}

				break;
			case CAMERA:
				if (event.getPermissionResult() == PackageManager.PERMISSION_GRANTED){
					if (isPickVideo){
						takeVideo();
						setVideoAlbum(true);
					}

					if (isPickGallery){
						takePhoto();
						setVideoAlbum(false);
					}

					isPickGallery = false;
					isPickVideo = false;
				}

				break;
			case STORAGE:
				if (event.getPermissionResult() == PackageManager.PERMISSION_GRANTED){
					if (isPickVideo){
						takeVideoAlbum();
						setVideoAlbum(true);
					}

					if (isPickGallery){

						PhotoFolderListFragment addFragment = new PhotoFolderListFragment();
						// The folder list returns its selection to this fragment through the
						// target fragment.
						addFragment.setTargetFragment(this, 0);

						addFragment(addFragment, PhotoFolderListFragment.TAG);
						setVideoAlbum(false);


					}

					if (isPickLocal){
						takeLocal();
					}

				}

				// The pick flags are cleared whether or not permission was granted, so a later
				// grant does not replay an old request.
				isPickGallery = false;
				isPickVideo = false;
				isPickLocal = false;
				break;

			case LOCATION:

				if (event.getPermissionResult() == PackageManager.PERMISSION_GRANTED)
				{

					// On grant, the location click that asked for the permission runs again.
					onControlClick(locationButton);
				}


				break;
		}

	}


	private String mTopicId;

	public void setIsAll(boolean val)
	{
		this.isAll = val;
	}

	public void setIsPublic(boolean val)
	{
		this.isPublic = val;
	}

}
