/*
 * Holds the view ids for the fixed footer buttons and the slider menus, kept as parallel arrays so
 * that index i in each group names the button, its icon and its label for slot i.
 */
package com.quavavia.devices.android.ui.dto.footer;

import com.quavavia.devices.android.R;

public class FooterConstants {
	
	/**
	 * Matches the length of the three footer arrays and the three footer slider arrays; indexing
	 * them at or above it throws ArrayIndexOutOfBoundsException.
	 */
	public static final int MAX_FOOTER_SIZE=3;
	/**
	 * Matches the nine ids in each app slider array; slot 1 uses btn1, btn_icon1 and
	 * btn_icon_text1, through slot 9.
	 */
	public static final int MAX_SLIDER_SIZE=9;

	public static final int[] footerRArray = new int[]{R.id.footer_button1,R.id.footer_button2,R.id.footer_button3};
	public static final int[] footerIconArray = new int[]{R.id.footer_icon1,R.id.footer_icon2,R.id.footer_icon3};
	public static final int[] footerIconTextArray = new int[]{R.id.footer_icon_text1,R.id.footer_icon_text2,R.id.footer_icon_text3};

	/**
	 * Three more slots, separate from the footer buttons above, with the same button, icon, text
	 * order.
	 */
	public static final int[] footerSliderRArray = new int[]{R.id.footer_slider_menu_btn1,R.id.footer_slider_menu_btn2,R.id.footer_slider_menu_btn3};
	public static final int[] footerSliderIconArray = new int[]{R.id.footer_slider_menu_btn_icon1,R.id.footer_slider_menu_btn_icon2,R.id.footer_slider_menu_btn_icon3};
	public static final int[] footerSliderIconTextArray = new int[]{R.id.footer_slider_menu_btn_icon_text1,R.id.footer_slider_menu_btn_icon_text2,R.id.footer_slider_menu_btn_icon_text3};
	
	public static final int[] sliderRArray = 
			new int[]{R.id.app_slider_menu_btn1,R.id.app_slider_menu_btn2,R.id.app_slider_menu_btn3,R.id.app_slider_menu_btn4,R.id.app_slider_menu_btn5,R.id.app_slider_menu_btn6,R.id.app_slider_menu_btn7,R.id.app_slider_menu_btn8,R.id.app_slider_menu_btn9};
	public static final int[] sliderIconArray = 
			new int[]{R.id.app_slider_menu_btn_icon1,R.id.app_slider_menu_btn_icon2,R.id.app_slider_menu_btn_icon3,R.id.app_slider_menu_btn_icon4,R.id.app_slider_menu_btn_icon5,R.id.app_slider_menu_btn_icon6,R.id.app_slider_menu_btn_icon7,R.id.app_slider_menu_btn_icon8,R.id.app_slider_menu_btn_icon9};
	public static final int[] sliderIconTextArray = 
			new int[]{R.id.app_slider_menu_btn_icon_text1,R.id.app_slider_menu_btn_icon_text2,R.id.app_slider_menu_btn_icon_text3,R.id.app_slider_menu_btn_icon_text4,R.id.app_slider_menu_btn_icon_text5,R.id.app_slider_menu_btn_icon_text6,R.id.app_slider_menu_btn_icon_text7,R.id.app_slider_menu_btn_icon_text8,R.id.app_slider_menu_btn_icon_text9};
	
}
