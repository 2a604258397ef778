/*
 * Supplies a single-page ViewPager with a grid of attachment actions for a topic detail screen:
 * storage, camera, photo, video, voice and payment. It works with either of two detail fragment
 * types and takes the localized labels and one shared click listener from whichever fragment it
 * was given. notifyDataSetChanged chooses the grid width from the current orientation. Because
 * getItemPosition always answers POSITION_NONE, the pager then rebuilds the page with the new
 * column count.
 */
package com.syvivan.syvivan.component.groups.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicDetailFragment;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicDetailFragment2;

public class TopicDetailBottomMenuAdapter extends PagerAdapter {
	
	  // Declare Variables
	  Context context;
	  LayoutInflater inflater;
	  GridLayout menuGridLayout;
	  /**
	   * Column count used when the page is created; it is 3 until notifyDataSetChanged sees a
	   * landscape configuration and sets it to 6.
	   */
	  int columCnt = 3;
	  /**
	   * Live page views by position, added in instantiateItem and removed in destroyItem.
	   */
	  SparseArray<View> views = new SparseArray<View> ();
	  GroupTopicDetailFragment mFragment;
	  GroupTopicDetailFragment2 mFragment2;
	  
	  /**
	   * Exactly one of mFragment and mFragment2 is set, depending on which constructor runs; the
	   * other stays null.
	   */
	  public TopicDetailBottomMenuAdapter(Context context, GroupTopicDetailFragment2 fragment) {
		  this.context = context;
		  this.mFragment2 = fragment;
	  }
	  
	  public TopicDetailBottomMenuAdapter(Context context, GroupTopicDetailFragment fragment) {
		  this.context = context;
		  this.mFragment = fragment;
	  }
	  /**
	   * POSITION_NONE marks every page as stale, so each notifyDataSetChanged destroys the page
	   * and creates it again.
	   */
	  @Override
	  public int getItemPosition(Object object) {
	   return POSITION_NONE;
	  }
			
	  @Override
	  public Object instantiateItem(ViewGroup container, int position)
	  {
		  // Declare Variables
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View xmlView = inflater.inflate(R.layout.viewlet_message_topicmenu_item, container,
					false);
			menuGridLayout=(GridLayout) xmlView.findViewById(R.id.talk_write_bottom_layout);
			menuGridLayout.setColumnCount(columCnt);
			
			LinearLayout gallary = (LinearLayout) xmlView.findViewById(R.id.talk_write_bottom_gallery_photo);
			LinearLayout takevideo = (LinearLayout) xmlView.findViewById(R.id.talk_write_bottom_take_video);
			LinearLayout camera = (LinearLayout) xmlView.findViewById(R.id.talk_write_bottom_camera);
			LinearLayout attach = (LinearLayout) xmlView.findViewById(R.id.talk_write_bottom_attach);
			LinearLayout voice = (LinearLayout) xmlView.findViewById(R.id.talk_write_bottom_voice);
			LinearLayout payment = (LinearLayout) xmlView.findViewById(R.id.talk_write_bottom_payment);

			// Each action layout must hold its label TextView as its second child; a view of
			// another type in that slot fails the cast.
			TextView attachBottomMenuTextView = (TextView)attach.getChildAt(1);
			TextView cameraBottomMenuTextView = (TextView)camera.getChildAt(1);
			TextView galleryBottomMenuTextView = (TextView)gallary.getChildAt(1);
			TextView videoBottomMenuTextView = (TextView)takevideo.getChildAt(1);
			TextView paymentBottomMenuTextView = (TextView)payment.getChildAt(1);
			TextView voiceBottomMenuTextView = (TextView)voice.getChildAt(1);

			// The adapter holds whichever detail fragment built it; the other one is null.
			BaseFragment fragment = mFragment != null ? mFragment : mFragment2;
			View.OnClickListener bottomClickListener = mFragment != null ? mFragment.bottomClickListener : mFragment2.bottomClickListener;
			attachBottomMenuTextView.setText(fragment.getLocalizedString("txt_storage"));
			cameraBottomMenuTextView.setText(fragment.getLocalizedString("txt_camera"));
			galleryBottomMenuTextView.setText(fragment.getLocalizedString("pf_photo"));
			videoBottomMenuTextView.setText(fragment.getLocalizedString("txt_video"));
			voiceBottomMenuTextView.setText(fragment.getLocalizedString("txt_voice_record"));
			// getChildAt returns null when the payment layout has no second child, so its label is
			// set only when one exists.
			if (paymentBottomMenuTextView != null) {
				paymentBottomMenuTextView.setText(fragment.getLocalizedString("txt_payment"));
			}
			
			// Payment gets no click listener. The other five share the fragment's listener, which
			// receives the tapped view.
			gallary.setOnClickListener(bottomClickListener);
			takevideo.setOnClickListener(bottomClickListener);
			camera.setOnClickListener(bottomClickListener);
			attach.setOnClickListener(bottomClickListener);
			voice.setOnClickListener(bottomClickListener);
			
			// With a single page, this branch runs on every build: it shows the five media actions
			// and hides payment.
			if(position==0){
				gallary.setVisibility(View.VISIBLE);
				takevideo.setVisibility(View.VISIBLE);
				camera.setVisibility(View.VISIBLE);
				attach.setVisibility(View.VISIBLE);
				voice.setVisibility(View.VISIBLE);
				payment.setVisibility(View.GONE);
			}
			
			((ViewPager) container).addView(xmlView);
			views.put(position, xmlView);
			return xmlView;
	  }
	  
	  /**
	   * Reads the orientation from whichever fragment is set: landscape gives 6 columns and
	   * anything else gives 3. The call to super then makes the pager rebuild the page.
	   */
	  @Override
	  public void notifyDataSetChanged(){
		  Configuration config = (mFragment != null ? mFragment : mFragment2).getResources().getConfiguration();
		 
		  if (config.orientation ==Configuration.ORIENTATION_LANDSCAPE ) {
			  columCnt = 6 ;
		  }
		  else
		  {
			  columCnt = 3 ;
		  }
		 super.notifyDataSetChanged();
		}
	  
	  
	  /**
	   * Only one page ever exists.
	   */
	  @Override
	  public int getCount() {
	   return 1;
	  }

	  @Override
	  public boolean isViewFromObject(View view, Object object) {
	   return view == object;
	  }

	  @Override
	  public void destroyItem(ViewGroup container, int position, Object object) {
	    View view = (View) object;                 
	    ((ViewPager) container).removeView(view);
	    views.remove(position);
	  }
	  
	}
