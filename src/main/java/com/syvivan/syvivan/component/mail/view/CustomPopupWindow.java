/*
 * Shows a list of strings in a popup anchored to a view and reports taps on the list to one
 * listener. The constructor builds the PopupWindow and its list once. show measures the list and
 * opens the popup below or above the anchor, and hide dismisses it; mIsShown records which of the
 * two ran last. setListContents replaces the items without rebuilding the window.
 */
package com.syvivan.syvivan.component.mail.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.syvivan.syvivan.R;

public class CustomPopupWindow {

    /**
     * Dismisses and reopens against the last anchor so the position is worked out again for the
     * new screen size; show must have been called before, since mTargetView is used as the anchor.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        hide();
        show(mTargetView);
    }

    /**
     * Receives the popup itself with the tapped row's position and id, so one listener can serve
     * several popups.
     */
    public interface OnPopupItemClickListener {
        void onItemClick(CustomPopupWindow source, int pos, long id);
    }

    private OnPopupItemClickListener mItemClickListener;
    
    /**
     * Bridges the ListView's click callback to the popup listener and does nothing while no
     * listener is set.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(CustomPopupWindow.this, position, id);
            }
        }
    };
    
	/**
	 * Last anchor passed to show, reused when the configuration changes.
	 */
	private View mTargetView;
    private String[] mContents;
    
    private LayoutInflater mInflater;
    private PopupWindow mWindow;
    private Context mContext;
    
    private ListView mListView;
    private ViewGroup mRootView;
    private WindowManager mWinManager;

    private boolean mIsShown;
    
    public CustomPopupWindow(Context context, String[] contents) {
    	this.mContext = context;
    	mInflater = LayoutInflater.from(context);
        mContents = contents;
        mWindow = new PopupWindow(context);
        // ACTION_OUTSIDE arrives because the window is set outside-touchable; consuming it closes
        // the popup and keeps mIsShown in step, while other touches pass through.
        mWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    hide();
                    return true;
                }
                return false;
            }
        });

        mWinManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        setContentView(R.layout.attachment_options_popup);
        mIsShown = false;
    }
    
    private void setContentView(int layoutId) {
        // Color 0 is fully transparent, so only the inflated layout's own background is drawn.
        ColorDrawable dw = new ColorDrawable(0);
        ColorDrawable div = new ColorDrawable(Color.parseColor("#9E9E9E"));
        mRootView = (ViewGroup) mInflater.inflate(layoutId, null);
        
        // Wrap-content params let the root report its natural size when show measures it.
        WindowManager.LayoutParams param = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRootView.setLayoutParams(param);

        mListView = (ListView) mRootView.findViewById(R.id.attachment_options_list);
        mListView.setDivider(div);
        mListView.setDividerHeight(1);
        mListView.setAdapter(new ArrayAdapter<String>(mContext,
                R.layout.dropdown_attachment_item, mContents));
        mListView.setOnItemClickListener(onItemClickListener);

        mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setTouchable(true);
        mWindow.setFocusable(true);
        mWindow.setOutsideTouchable(true);
        mWindow.setContentView(mRootView);
        mWindow.setBackgroundDrawable(dw);
    }

    /**
     * A new adapter is set each time, so the list reflects the array passed at this moment.
     */
    public void setListContents(String[] listContents) {
    	mContents = listContents;
        mListView.setAdapter(new ArrayAdapter<String>(mContext,
                R.layout.dropdown_attachment_item, mContents));
    }
    
    public void setOnItemClickListener(OnPopupItemClickListener lst) {
        mItemClickListener = lst;
    }
    
    /**
     * Clears the flag as well as dismissing, so isShown reports false after any hide, including
     * one from an outside touch.
     */
    public void hide() {
    	mWindow.dismiss();
    	mIsShown = false;
    }
    
    public void show(View view) {
    	mTargetView = view;
        int[] location = new int[2];

        view.getLocationOnScreen(location);

        Rect anchorRect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1]
                + view.getHeight());

        // The root is measured with no limits so its full height is known before it is attached;
        // that height sets the upward offset.
        mRootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        int rootWidth = mRootView.getMeasuredWidth();
        int rootHeight = mRootView.getMeasuredHeight();

        int winWidth = mWinManager.getDefaultDisplay().getWidth();
        int winHeight = mWinManager.getDefaultDisplay().getHeight();
        
        int xPos;
        if (anchorRect.left > winWidth/2) { // if beyond the half of screen
        	xPos = anchorRect.left - (rootWidth - view.getWidth());
        } else {
        	xPos = anchorRect.left;
        }
        
        int yPos;
        // Anchors whose top lies in the lowest third open upward: with a measured height of 300,
        // yPos is 500 and the popup is shifted 495 pixels up from its usual place below the
        // anchor.
        if (anchorRect.top > winHeight*2/3) { // if beyond the 2/3
        	yPos = rootHeight + 200;
        	mWindow.showAsDropDown(view, -90, -(yPos-5));
        } else { // bottom
        	// Otherwise it drops 5 pixels below the anchor; both branches shift it 90 pixels to
        	// the left.
        	mWindow.showAsDropDown(view, -90, 5);
        }
        
        mIsShown = true;
    }

	public boolean isShown() {
		return mIsShown;
	}
}
