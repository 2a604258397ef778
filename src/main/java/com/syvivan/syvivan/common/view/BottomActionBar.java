/*
 * Horizontal bar of buttons built from an activity's Menu and shown at the bottom of the screen.
 * attachToActivity adds the bar, once, into the app_fragment_bottom layout inside the activity's
 * DrawerLayout, then turns each visible menu item into an image button or a text button. Each
 * button uses its menu item's id, and one shared listener routes every click to the activity's
 * onOptionsItemSelected. invalidateActionBar rebuilds the buttons without attaching again. The
 * one- and two-item cases use an empty weighted spacer to place the buttons.
 */
package com.syvivan.syvivan.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.util.LoggingUtils;

/**
 * 하단에 있는 액션 버튼들을 여기서 만듭니다.
 */
public class BottomActionBar extends LinearLayout {

    /**
     * Title color for unchecked items (semi-transparent white); COLOR_SELECTED below is used for
     * checked items.
     */
    private static final int COLOR_UNSELECTED = Color.parseColor("#80FFFFFF");
    private static final int COLOR_SELECTED = Color.parseColor("#FFFFFF");

    /**
     * Replaced on every attach or rebuild so clicks reach the latest activity and menu.
     */
    private OnBottomAcionBarClickListener mListener;

    /**
     * Set only by setUp, which only the single-argument constructor calls; in the other
     * constructors it stays 0.
     */
    private int mMinButtonWidth;

    private static class OnBottomAcionBarClickListener implements View.OnClickListener {
        BaseActivity activity;
        Menu menu;

        public OnBottomAcionBarClickListener(BaseActivity activity, Menu menu) {
            this.activity = activity;
            this.menu = menu;
        }

        @Override
        public void onClick(View v) {
            // When the clicked id is not in the menu, a temporary item with that id is added so
            // the activity receives a real MenuItem, then removed again. Existing items are passed
            // as they are.
            if (menu.findItem(v.getId()) == null) {
                menu.add(0, v.getId(), 0, "");
                activity.onOptionsItemSelected(menu.findItem(v.getId()));
                menu.removeItem(v.getId());
            } else {
                activity.onOptionsItemSelected(menu.findItem(v.getId()));
            }
        }
    }

    public BottomActionBar(Context context) {
        super(context);

        setUp(context);
    }


    public BottomActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClickable(true);
    }

    private void setUp(Context context) {
        // 버튼 최소 너비는 52dp.
        mMinButtonWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, context.getResources().getDisplayMetrics());

        setPadding(0, 0, 0, 0);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        setVisibility(View.VISIBLE);
        setBackgroundResource(R.drawable.ic_bg_bottom);
    }

    /**
     * 이미 붙어있는지 체크.
     */
    public boolean isAttached(Activity activity) {
        // The bar sets its own id to action_bar_custom_bottom when it attaches, so finding that id
        // in the activity means it has already been added.
        return activity.findViewById(R.id.action_bar_custom_bottom) != null;
    }


    /**
     * 높이 업데이트 하기.
     */
    public void updateHeight() {
        // The cast assumes the parent is a RelativeLayout, which is true when attachToActivity
        // added the bar. Before it has a parent, the params are null and nothing changes.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        if (params != null) {
            params.height = getActonBarHeight();
            setLayoutParams(params);
        }
    }

    public int getActonBarHeight() {
        final Resources resources = getResources();
        // The dimension resource in pixels, rounded to the nearest whole pixel.
        int height = Math.round(resources.getDimension(R.dimen.action_bar_height));
        return height;
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * Menu 객체로부터 ActionBar 버튼들을 만들어 냅니다.
     */
    public synchronized void attachToActivity(final BaseActivity activity, final Menu menu) {
        LoggingUtils.error(getClass().getName(), "size of menu : "+menu.size());
        mListener = new OnBottomAcionBarClickListener(activity, menu);

        // Old buttons are removed first, so an empty menu leaves an empty bar that is hidden if it
        // was attached.
        removeAllViews();
        if (menu.size() == 0) {
            if (isAttached(activity)) {
                hide();
            }
            return;
        }
        show();

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // This id is what later isAttached checks find.
        setId(R.id.action_bar_custom_bottom);
        Log.e("bottom", "action_bar_custom_bottom");
        ViewGroup view = (ViewGroup) activity.findViewById(android.R.id.content);



        final View baseView = view.getChildAt(0);
        // The bar is placed only when the content root's first child is a DrawerLayout. Its first
        // child is treated as a RelativeLayout that must hold app_fragment_bottom. Otherwise no
        // buttons are built.
        if (baseView instanceof DrawerLayout) {





            View myLinear = ((DrawerLayout) baseView).getChildAt(0);
            RelativeLayout fragmentView = (RelativeLayout) myLinear;


            final RelativeLayout baseViewLayout =  (RelativeLayout) fragmentView.findViewById(R.id.app_fragment_bottom);

            // 안붙어있을 때에만 붙인다.
            if (!isAttached(activity)) {
                final Resources resources = getResources();
                int height = Math.round(resources.getDimension(R.dimen.action_bar_height));
                // Added at full width with a height taken from action_bar_height.
                baseViewLayout.addView(this, new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        height
                ));
            }



            inflateMenuIntoActionBar(activity, menu);
        }
    }

    /**
     * 엑션바를 다시 만든다.
     */
    public void invalidateActionBar(BaseActivity activity, Menu menu) {
        mListener = new OnBottomAcionBarClickListener(activity, menu);


        removeAllViews();
        inflateMenuIntoActionBar(activity, menu);
    }

    private View getPlaceHolderView() {
        View v = new View(getContext());
        v.setLayoutParams(newLayoutParamsWithWeight(1));
        return v;
    }

    private LayoutParams newLayoutParamsWithWeight(int weight) {
        LayoutParams llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llp.weight = 1;
        return llp;
    }

    /**
     * Draws the drawable into a new 90x90 ARGB_8888 bitmap, stretched to fill it. This changes the
     * bounds of the drawable passed in.
     */
    public static Bitmap getBitmap(Drawable drawabel) {
        int width = 90;
        int height = 90;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawabel.setBounds(0, 0, width, height);
        drawabel.draw(canvas);
        return bitmap;
    }

    @SuppressWarnings("deprecation")
    private void inflateMenuIntoActionBar(BaseActivity activity, Menu menu) {
        // Counts hidden items too, so a titled but invisible item still selects the text layout
        // for the rest.
        final boolean hasText = hasTextMenu(menu);
        // count is the full menu size, including hidden items, and it decides the layout.
        final int count = menu.size();
        int maxWidthOfButton = 0;


        for (int i = 0; i < count; i++) {
            final MenuItem item = menu.getItem(i);
            Log.e("item ","item :"+item.getItemId());
            Log.e("item ","item :"+item.isVisible());
            Log.e("item ","--------------------");

            if (!item.isVisible()) {
                continue;
            }

            View button;
            // Items with no title become image buttons that show their icon and take activated and
            // enabled from the item's checked and enabled state; titled items become text buttons.
            if (TextUtils.isEmpty(item.getTitle())) {
                ImageButton b = new ImageButton(getContext());
                b.setImageDrawable(item.getIcon());
                b.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                b.setActivated(item.isChecked());
                b.setEnabled(item.isEnabled());
                button = b;
            }
            else {
                FontButton b =  new FontButton(getContext());
                // The item title is the localization key and also the fallback text.
                String title= activity.getLocalizedString(item.getTitle().toString(),item.getTitle().toString());
                b.setTextColor(item.isChecked()? COLOR_SELECTED : COLOR_UNSELECTED );
                b.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                b.setSingleLine(true);
                b.setEllipsize(TextUtils.TruncateAt.END);
                b.setText(title);
                button = b;
                int width = (int)b.getTextSize() * 7;
                maxWidthOfButton = Math.max(maxWidthOfButton, width);
            }

            button.setBackgroundResource(R.drawable.shape_transparent);
            button.setId(item.getItemId());
            button.setOnClickListener(mListener);

            button.setMinimumWidth(mMinButtonWidth);
            // With one item, a weighted spacer pushes the button to the far end. With two, a
            // spacer sits between them so they end up at opposite ends. If item 0 is hidden, item
            // 1 still gets a spacer before it. With three or more, each button gets weight 1 and
            // they share the width equally.
            if (count == 1) {
                addView(getPlaceHolderView());
                addView(button);
            } else if (count == 2) {
                if (i == 0) {
                    addView(button);
                }

                if (i == 1) {
                    addView(getPlaceHolderView());
                    addView(button);
                }
            } else if(hasText){
                if (button instanceof TextView)
                    ((TextView) button).setGravity(Gravity.CENTER);
                addView(button, newLayoutParamsWithWeight(1));
            }
            else {
                addView(button, newLayoutParamsWithWeight(1));
            }
        }
    }

    /**
     * 버튼들의 너비를 주어진 값으로 맞춘다.
     */
    void resizeButtons(int maxWidth) {
        Log.e("max width","max width of button :"+maxWidth);
        // A width of zero or less leaves all children unchanged; otherwise only Button and
        // ImageButton children are given the width, and spacers are left alone.
        if (maxWidth <= 0) return;
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child instanceof Button || child instanceof ImageButton) {
                ((LinearLayout.LayoutParams)child.getLayoutParams()).width = maxWidth;
            }
        }
    }

    /**
     * 글자가 포함된 메뉴 항목이 있는지 확인한다.
     */
    boolean hasTextMenu(Menu menu) {
        // Checks every item, visible or not, and returns true at the first with a non-empty title.
        final int count = menu.size();
        for (int i = 0; i < count; i++) {
            final MenuItem item = menu.getItem(i);
            if (!TextUtils.isEmpty(item.getTitle())) {
                return true;
            }
        }

        return false;
    }
}
