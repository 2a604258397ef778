/*
 * Hands out theme-dependent colors: each accessor picks a dark-theme or light-theme resource from
 * the static mDarkTheme flag, which getInstance and the constructor copy from AllThemes.darkTheme.
 * Text-color methods return resolved color values and the selector methods ColorStateLists, while
 * the divider and background methods return resource ids that callers still have to resolve. A
 * theme change is seen only after the next getInstance or constructor call refreshes the flag.
 */
package com.syvivan.syvivan.common.manager;

import android.content.Context;
import android.content.res.ColorStateList;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.model.AllThemes;

public class ColorManager {
	
	static String TAG="ColorManager";
	/**
	 * Guards the lazy creation and the flag refresh so concurrent getInstance calls build only one
	 * instance.
	 */
	private static final Object LOCK = new Object[0];
	private static ColorManager sTextColorMgr;
	Context mContext;
	/**
	 * Static and public, so one flag is shared by every instance and can be read from anywhere.
	 */
	public static boolean mDarkTheme;

	public static final ColorManager getInstance(Context context) {
		synchronized(LOCK) {
			// The first context is kept for the singleton's life; contexts passed later only
			// trigger the flag refresh.
			if(sTextColorMgr == null) {
				sTextColorMgr = new ColorManager(context);
			}
			// Runs on every call, not only the first, inside the lock.
			mDarkTheme = AllThemes.darkTheme;
			return sTextColorMgr;
		}
	}


	/**
	 * Public, so extra instances can be made; each one also overwrites the shared static flag.
	 */
	public ColorManager(Context context){
		mContext=context;
		mDarkTheme = AllThemes.darkTheme;
	}
	
	/**
	 * Unlike most accessors here, the two themes differ in hue: yellow when dark, red when light.
	 */
	public int getStarTextColor(){
		return mDarkTheme?mContext.getResources().getColor(R.color.darktheme_textcolor_yellow_level2)
				:mContext.getResources().getColor(R.color.textcolor_red_level1);
	}
	
	public int getTextColor_red_Level2_yellow_Level2(){
		return mDarkTheme?mContext.getResources().getColor(R.color.darktheme_textcolor_yellow_level2)
				:mContext.getResources().getColor(R.color.textcolor_red_level2);
	}

	public int getTextColor_blue_Level2_2(){
		return mDarkTheme?mContext.getResources().getColor(R.color.darktheme_textcolor_blue_level2)
				:mContext.getResources().getColor(R.color.textcolor_blue_level2);
	}
	
	/**
	 * Same dark color as getTextColor_blue_Level2_2; only the light theme uses the hashtag blue.
	 */
	public int getTextColor_hashblue_Level2_2(){
		return mDarkTheme?mContext.getResources().getColor(R.color.darktheme_textcolor_blue_level2)
				:mContext.getResources().getColor(R.color.textcolor_blue_hashtag);
	}
	
	/**
	 * In the TextColor_LevelX_Y names, X is the light-theme black level and Y the dark-theme white
	 * level; e.g. Level1_3 gives textcolor_black_level1 or darktheme_textcolor_white_level3.
	 */
	public int getTextColor_Level1_1(){
		return mDarkTheme?mContext.getResources().getColor(R.color.darktheme_textcolor_white_level1)
				:mContext.getResources().getColor(R.color.textcolor_black_level1);
	}
	
	public int getTextColor_Level1_2(){
		return mDarkTheme?mContext.getResources().getColor(R.color.darktheme_textcolor_white_level2)
				:mContext.getResources().getColor(R.color.textcolor_black_level1);
	}
	
	public int getTextColor_Level1_3(){
		return mDarkTheme?mContext.getResources().getColor(R.color.darktheme_textcolor_white_level3)
				:mContext.getResources().getColor(R.color.textcolor_black_level1);
	}
	
	public int getTextColor_Level1_4(){
		return mDarkTheme?mContext.getResources().getColor(R.color.darktheme_textcolor_white_level4)
				:mContext.getResources().getColor(R.color.textcolor_black_level1);
	}
	
	public int getTextColor_Level1_5(){
		return mDarkTheme?mContext.getResources().getColor(R.color.darktheme_textcolor_white_level5)
				:mContext.getResources().getColor(R.color.textcolor_black_level1);
	}
	
	public int getTextColor_Level1_6(){
		return mDarkTheme?mContext.getResources().getColor(R.color.darktheme_textcolor_white_level6)
				:mContext.getResources().getColor(R.color.textcolor_black_level1);
	}
	
	/**
	 * Level2_Y methods share textcolor_black_level2 in the light theme and differ only in the dark
	 * white level.
	 */
	public int getTextColor_Level2_1(){
		return mDarkTheme?mContext.getResources().getColor(R.color.darktheme_textcolor_white_level1)
				:mContext.getResources().getColor(R.color.textcolor_black_level2);
	}

	public int getTextColor_Level2_2(){
		return mDarkTheme?mContext.getResources().getColor(R.color.darktheme_textcolor_white_level2)
				:mContext.getResources().getColor(R.color.textcolor_black_level2);
	}
	
	public int getTextColor_Level2_3(){
		return mDarkTheme?mContext.getResources().getColor(R.color.darktheme_textcolor_white_level3)
				:mContext.getResources().getColor(R.color.textcolor_black_level2);
	}
	
	public int getTextColor_Level2_4(){
		return mDarkTheme?mContext.getResources().getColor(R.color.darktheme_textcolor_white_level4)
				:mContext.getResources().getColor(R.color.textcolor_black_level2);
	}
	
	public int getTextColor_Level2_5(){
		return mDarkTheme?mContext.getResources().getColor(R.color.darktheme_textcolor_white_level5)
				:mContext.getResources().getColor(R.color.textcolor_black_level2);
	}
	
	/**
	 * Only dark levels 4 and 6 are offered for light level 3.
	 */
	public int getTextColor_Level3_4(){
		return mDarkTheme?mContext.getResources().getColor(R.color.darktheme_textcolor_white_level4)
				:mContext.getResources().getColor(R.color.textcolor_black_level3);
	}
	
	public int getTextColor_Level3_6(){
		return mDarkTheme?mContext.getResources().getColor(R.color.darktheme_textcolor_white_level6)
				:mContext.getResources().getColor(R.color.textcolor_black_level3);
	}

	public int getTextColor_Level4_4(){
		return mDarkTheme?mContext.getResources().getColor(R.color.darktheme_textcolor_white_level4)
				:mContext.getResources().getColor(R.color.textcolor_black_level4);
	}
	
	public int getTextColor_Level4_6(){
		return mDarkTheme?mContext.getResources().getColor(R.color.darktheme_textcolor_white_level6)
				:mContext.getResources().getColor(R.color.textcolor_black_level4);
	}
	
	public int getTextColor_Level474747_6(){
		return mDarkTheme?mContext.getResources().getColor(R.color.darktheme_textcolor_white_level6)
				:mContext.getResources().getColor(R.color.textcolor_black_474747);
	}

	/**
	 * Pairs light black level 4 with the dark yellow used by getStarTextColor.
	 */
	public int getTextColor_Level4_Yellow_Level2(){
		return mDarkTheme?mContext.getResources().getColor(R.color.darktheme_textcolor_yellow_level2)
				:mContext.getResources().getColor(R.color.textcolor_black_level4);
	}
	
	
	/**
	 * The white_ methods name the light-theme white level first; e.g. white_Level1_3 is
	 * textcolor_white_level1 when light and dark white level 3 when dark.
	 */
	public int getTextColor_white_Level1_3(){
		return mDarkTheme?mContext.getResources().getColor(R.color.darktheme_textcolor_white_level3)
				:mContext.getResources().getColor(R.color.textcolor_white_level1);
	}
	
	public int getTextColor_white_Level2_1(){
		return mDarkTheme?mContext.getResources().getColor(R.color.darktheme_textcolor_white_level1)
				:mContext.getResources().getColor(R.color.textcolor_white_level2);
	}
	
	/**
	 * Unlike the other white_ accessors, dark mode here yields a black resource, not a white one.
	 */
	public int getTextColor_white_Level2_black_Level1(){
		return mDarkTheme?mContext.getResources().getColor(R.color.darktheme_textcolor_black_level1)
				:mContext.getResources().getColor(R.color.textcolor_white_level2);
	}
	
	public int getTextColor_gray_Level1_1(){
		return mDarkTheme?mContext.getResources().getColor(R.color.darktheme_textcolor_gray_level1)
				:mContext.getResources().getColor(R.color.textcolor_gray_level1);
	}
	
	/**
	 * The gray_Level1_4 and _6 variants use dark-theme white levels rather than a dark gray.
	 */
	public int getTextColor_gray_Level1_4(){
		return mDarkTheme?mContext.getResources().getColor(R.color.darktheme_textcolor_white_level4)
				:mContext.getResources().getColor(R.color.textcolor_gray_level1);
	}
	
	public int getTextColor_gray_Level1_6(){
		return mDarkTheme?mContext.getResources().getColor(R.color.darktheme_textcolor_white_level6)
				:mContext.getResources().getColor(R.color.textcolor_gray_level1);
	}
	/**
	 * Dark mode uses a separate cancel gray; light mode shares textcolor_gray_level1 with the
	 * other gray_Level1 methods.
	 */
	public int getTextColor_gray_Level1_cancel(){
		return mDarkTheme?mContext.getResources().getColor(R.color.darktheme_textcolor_gray_cancel)
				:mContext.getResources().getColor(R.color.textcolor_gray_level1);
	}
	
	public int getTextColor_gray_Level2_1(){
		return mDarkTheme?mContext.getResources().getColor(R.color.darktheme_textcolor_gray_level1)
				:mContext.getResources().getColor(R.color.textcolor_gray_level2);
	}
	
	public int getTextColor_gray_Level2_2(){
		return mDarkTheme?mContext.getResources().getColor(R.color.darktheme_textcolor_gray_level2)
				:mContext.getResources().getColor(R.color.textcolor_gray_level2);
	}

	/**
	 * Selector resources resolve per view state, so these return ColorStateLists that change with
	 * states such as pressed or selected, not single colors.
	 */
	public ColorStateList getLeftNavigationPodTitleTextColor() {
		return mDarkTheme?mContext.getResources().getColorStateList(R.color.darktheme_textview_selector_slied_menu_left_pad)
			:mContext.getResources().getColorStateList(R.color.textview_selector_slied_menu_left_pad);
	}
	
	public ColorStateList getLeftNavigationSelectedPodTitleTextColor() {
		return mDarkTheme?mContext.getResources().getColorStateList(R.color.darktheme_textview_selector_slied_menu_left_pad_4)
				:mContext.getResources().getColorStateList(R.color.textview_selector_slied_menu_left_pad_4);
	}
	
	public ColorStateList getLeftNavigationArchivePodTitleTextColor() {
		return mDarkTheme?mContext.getResources().getColorStateList(R.color.darktheme_textview_selector_slied_menu_left_pad_3)
				:mContext.getResources().getColorStateList(R.color.textview_selector_slied_menu_left_pad_3);
	}
	//Divider
	public int  getDivider_Level1_1(){
		// Returns a resource id, not a color: pass it where a resource is expected or resolve it
		// through getResources().getColor first.
		return mDarkTheme?R.color.darktheme_divider_level1:R.color.divider_level1;
	}
	
	public int  getDivider_Level2_2(){
		return mDarkTheme?R.color.darktheme_divider_level2:R.color.divider_level2;
	}
	
	public int  getDivider_Level3_3(){
		return mDarkTheme?R.color.darktheme_divider_level3:R.color.divider_level3;
	}
	public int  getDivider_Level4_4(){
		return mDarkTheme?R.color.darktheme_divider_level4:R.color.divider_level4;
	}
	
    /**
     * Light level 5 shares dark divider level 4 with getDivider_Level4_4.
     */
    public int  getDivider_Level5_4(){
        return mDarkTheme?R.color.darktheme_divider_level4:R.color.divider_level5;
    }
	
	//Background
	public int  getBackground_Level1_2(){
		// Background accessors work like the divider ones: resource ids, light level first and
		// dark level second in the name, e.g. Level1_2 gives background_level1 or
		// darktheme_background_level2.
		return mDarkTheme?R.color.darktheme_background_level2:R.color.background_level1;
	}
	
	public int  getBackground_Level1_3(){
		return mDarkTheme?R.color.darktheme_background_level3:R.color.background_level1;
	}
	
	public int  getBackground_Level2_1(){
		return mDarkTheme?R.color.darktheme_background_level1:R.color.background_level2;
	}
	
	public int  getBackground_Level2_4(){
		return mDarkTheme?R.color.darktheme_background_level4:R.color.background_level2;
	}
	
	/**
	 * Uses background_default_level1 in light mode but the same dark level 2 as
	 * getBackground_Level1_2.
	 */
	public int  getBackground_default_Level1_2(){
		return mDarkTheme?R.color.darktheme_background_level2:R.color.background_default_level1;
	}

	public int  getBackground_Level3_3(){
		return mDarkTheme?R.color.darktheme_background_level3:R.color.background_level3;
	}
	public int  getBackground_Level3_4(){
		return mDarkTheme?R.color.darktheme_background_level4:R.color.background_level3;
	}
	
	/**
	 * Light level 3 pairs with three dark levels across Level3_3, Level3_4 and Level3_6, so pick
	 * by the dark shade wanted.
	 */
	public int  getBackground_Level3_6(){
		return mDarkTheme?R.color.darktheme_background_level6:R.color.background_level3;
	}
	
}
