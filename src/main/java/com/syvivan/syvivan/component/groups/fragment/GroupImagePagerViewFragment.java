/*
 * Shows a group's image attachments in a swipeable full-screen pager and lets the user share the
 * image on screen. The caller sets the attachment list and start index before the view is built;
 * onCreateView feeds them to the pager, and each page change updates the "n/total" title and
 * currentIndex. The share button downloads the current attachment in DownloadImageTask to a
 * temporary folder on external storage, then opens a chooser of other apps. When the share
 * activity returns RESULT_OK, onActivityResult deletes the file recorded in mFileName.
 */
package com.syvivan.syvivan.component.groups.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.component.groups.adapter.ImageViewPagerAdapter;
import com.syvivan.syvivan.component.mail.model.Attachment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GroupImagePagerViewFragment extends BaseFragment{
		
	public LinearLayout topLay;
	public LinearLayout bottomLay;
	public static final String TAG = GroupImagePagerViewFragment.class.getName();
	private List<Attachment> inattachments;
	/**
	 * Index of the page the pager opens on; currentIndex then follows the user's swipes and picks
	 * the attachment to share.
	 */
	private int attachmentIndex = -1;
	private int currentIndex = -1;
	
	public int getCurrentIndex() {
		return currentIndex;
	}
	
	public void setCurrentIndex(int currentIndex){
		this.currentIndex = currentIndex;
	}
	
	public int getAttachmentIndex() {
		return attachmentIndex;
	}

	/**
	 * -1 opens the first page. currentIndex starts at the page that is opened.
	 */
	public void setAttachmentIndex(int attachmentIndex) {
		if(attachmentIndex != -1){
			this.attachmentIndex = attachmentIndex;
		}else{
			this.attachmentIndex = 0;
		}
		setCurrentIndex(this.attachmentIndex);
	}
	
	public List<Attachment> getInattachments() {
		return inattachments;
	}

	public void setInattachments(List<Attachment> inattachments) {
		this.inattachments = inattachments;
	}
	
	private Tracker mTracker;	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SyvivanApplicaiton application= getSyvivanApplication();
		mTracker = application.getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
		mTracker.setScreenName("GroupImagePagerViewFragment");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		getBaseActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
	}
	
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
	 * Needs inattachments and attachmentIndex set beforehand; both the adapter and the title count
	 * read them here.
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_image_pager_view, container, false);
		topLay =(LinearLayout) view.findViewById(R.id.action_bar_lay);
		bottomLay = (LinearLayout)view.findViewById(R.id.image_viewpager_bottom_lay);
		bottomLay.setBackgroundResource(getColorManager().getBackground_Level1_3());
		ViewPager pager = (ViewPager) view.findViewById(R.id.image_pager_view);
		pager.setAdapter(new ImageViewPagerAdapter(getBaseActivity(), this, inattachments));
		pager.setCurrentItem(getAttachmentIndex());		
		log("alex: " + getInattachments().toString()); 
		
		// Title is one-based: attachmentIndex 2 with five attachments gives "3/5".
		String imageCount = (attachmentIndex + 1) + "/" + inattachments.size();
		TextView barTitle = (TextView) view.findViewById(R.id.action_bar_title);
		updateActionBarTitle(barTitle, imageCount, imageCount);	
		LinearLayout bottomDivider = (LinearLayout) view.findViewById(R.id.image_viewpager_bottom_line);
		bottomDivider.setBackgroundResource(getColorManager().getDivider_Level3_3());
		
		RelativeLayout layout = 	(RelativeLayout) view.findViewById(R.id.layout_title_bar);
		if(layout != null)
			layout.setBackgroundResource(getColorManager().getBackground_Level1_3());	
		
		ImageButton action_close = (ImageButton) view.findViewById(R.id.action_close);
		if(action_close != null)
            action_close.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_cancel : R.drawable.button_selector_cancel);
			
		View vBottom = view.findViewById(R.id.layout_title_bar_bottom_view);
		if(vBottom != null)
			vBottom.setBackgroundResource(getColorManager().getDivider_Level3_3());	
		
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){		
			@Override
			public void onPageScrollStateChanged(int position) {}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}			
			@Override
			public void onPageSelected(int index) {
				String imageCount = (index + 1) + "/" + inattachments.size();
				updateActionBarTitle(imageCount, imageCount);
				setCurrentIndex(index);
			}			
		});		
		
		return view;
    }

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so the fragment gets bus events only
        // while its view exists.
        EventBuses.BUS_COMPONENTS.register(this);
        super.onActivityCreated(savedInstanceState);
        // The share button's clicks go through onMenuClickListener and reach onControlClick below.
        ImageButton imageview = (ImageButton)getView().findViewById(R.id.image_viewpager_share);
        imageview.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_photo_down : R.drawable.button_selector_photo_down);
        imageview.setOnClickListener(onMenuClickListener);
    }
	
	@Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }
	
	@Override
    public void onDestroyView() {
		if(getBaseActivity() != null)
			getBaseActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        EventBuses.BUS_COMPONENTS.unregister(this);
        super.onDestroyView();
    }
	
	static final int IMAGE_SHARE_REQUEST_CODE = 123;
	private String mFileName;
	/**
	 * Canonical paths resolve ".." and symbolic links, so a name such as "../x" yields a path
	 * outside the folder and returns false; the added separator keeps a sibling folder sharing the
	 * prefix, like "share_temp2", from matching. An IOException also counts as outside.
	 */
	private static boolean isInsideFolder(File dir, File file) {
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	private static String getFilenameFromUrl(String url){
		int startIndex = url.lastIndexOf('/');
		if(startIndex > 0){
			return url.substring(startIndex+1, url.length());
		}else{
			return url;
		}
	}
	
	/**
	 * When both bars are hidden, the first back press only shows them again and consumes the
	 * event; otherwise false lets the default back handling run.
	 */
	@Override
	public boolean onBackPressed() {
		if(topLay.getVisibility() == View.GONE && bottomLay.getVisibility() == View.GONE ){
			topLay.setVisibility(View.VISIBLE);
			bottomLay.setVisibility(View.VISIBLE);
			return true;
		}
        return false;
    }
	
	@Override
    public void onControlClick(View view) {
		
        // Share passes the current attachment's content id as the download URL and its name as the
        // file name.
        final int id = view.getId();
        switch (id) {
        case R.id.image_viewpager_share:
        	
        	if(inattachments.get(currentIndex) != null){
        		mFileName = "";

				new DownloadImageTask().execute(new String[] {
						inattachments.get(currentIndex).getContentId(),
						inattachments.get(currentIndex).getName() });
			}
			break;			
		default:
			super.onControlClick(view);
		}
	}
	
	// Downloads the attachment to shared storage and then offers it to other apps
	public class DownloadImageTask extends AsyncTask<String, Void, Void>{

		final String SAVE_FOLDER = "/Syvivan/share_temp/";
		private boolean check = false;
		private String fileName;
		
		@Override
		protected Void doInBackground(String... strings) {

			String dirPath = Environment.getExternalStorageDirectory().toString()
					+ SAVE_FOLDER;
			File dirs = new File(dirPath);
			if (!dirs.exists()) {
				dirs.mkdirs();
			}
			Date d = new Date();
			fileName = String.valueOf(new SimpleDateFormat("yyyyMMdd_HHmmss",
					Locale.KOREA).format(d));

			// strings[0] is the download URL and strings[1] the file base name, as passed from
			// onControlClick.
			String downloadURL = strings[0];
			fileName = strings[1];
			// The attachment name becomes the file name: "photo" becomes
			// ".../Syvivan/share_temp/photo.jpg".
			File file = new File(dirPath + "/" + fileName + ".jpg");
			// A name that resolves outside the share folder ends the task with check false, so no
			// chooser opens.
			if (!isInsideFolder(dirs, file)) {
				check = false;
				return null;
			}
			
			// An existing file of the same name is reused without downloading again.
			if (file.exists()) {
				check = true;
			} else {			
				
				String savePath = dirPath + "/" + fileName + ".jpg";			
				try {
					URL url = new URL(downloadURL);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					// The session token goes in the "t" request header.
					conn.addRequestProperty("t", getToken());
					conn.connect();
					InputStream inputStream = conn.getInputStream();
					int bufferSize = 1024;
					int len = 0;
					byte[] buffer = new byte[bufferSize];
					File Imagedir = new File(savePath);
					FileOutputStream os = new FileOutputStream(Imagedir);
					// Copies in 1024-byte chunks until read reports end of stream.
					while ((len = inputStream.read(buffer)) > 0) {
						os.write(buffer, 0, len);
					}
					os.close();
					conn.disconnect();
					inputStream.close();
					check = true;
				} catch (Exception e) {
					e.printStackTrace();
					// A download that broke off leaves no partial file for the check above to reuse.
					new File(savePath).delete();
					check = false;
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The viewer may have been left while the download ran; then nothing is offered.
			if (check && isAdded()) {
				// Recorded so onActivityResult can delete this file once sharing succeeds.
				mFileName = Environment.getExternalStorageDirectory().toString() +"/Syvivan/share_temp/" +"/"+ fileName + ".jpg";
				String file = fileName + ".jpg";
				Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory().toString()
						+ "/Syvivan/share_temp/", file));
				List<Intent> targetedShareIntents = new ArrayList<Intent>();
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("image/jpg");
				// One explicit intent is built per app that accepts an image send, excluding this
				// app's own package, each carrying the file Uri and this package name under
				// "SendApp".
				for (ResolveInfo resInfo : getBaseActivity().getPackageManager()
						.queryIntentActivities(share, 0)) 
				{
					  // skip this app itself
					  String packageName = resInfo.activityInfo.packageName;
					  if(!packageName.equalsIgnoreCase(getBaseActivity().getPackageName()))
					  {
					   Intent targetedShare = new Intent(Intent.ACTION_SEND);
					   targetedShare.setType("image/jpg");
					   targetedShare.putExtra(Intent.EXTRA_STREAM, uri);
					   targetedShare.putExtra("SendApp", getBaseActivity().getPackageName());
					   targetedShare.setPackage(packageName); 
					   targetedShareIntents.add(targetedShare);
					  }
				}
				// The chooser wraps the first target and lists all targets as initial intents;
				// with no targets nothing opens.
				if (!targetedShareIntents.isEmpty()) {
					Intent chooserIntent = Intent.createChooser(
							targetedShareIntents.get(0), "Choose");
					chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
							targetedShareIntents.toArray(new Parcelable[] {}));
					startActivityForResult(chooserIntent, IMAGE_SHARE_REQUEST_CODE);
				}				
			}
		}
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                break;

            default:
                return;
        }

        if (requestCode == IMAGE_SHARE_REQUEST_CODE) {
        	File file = new File(mFileName);
			if(file.exists()){
				file.delete();
			}
        	mFileName = "";
        } 
    }
}
