/*
 * Serializable home section. show_type selects which member fills it: the banners, the icon
 * entries, one showcase or the game list, shown under its name and short name.
 */
package com.lorvotra.ui.home.bean;

import java.io.Serializable;
import java.util.List;

public class HomelistBean2 implements Serializable{
	private static final long serialVersionUID = 1L;

	public int show_type; // 0 BannerActivity ，1 HomeLiteGift ，2 hotgame， 3 showcase
	public String show_name;
	public String short_name;

	public List<HomeBannerBean2> 			 banner;
	public List<HomeActivitiecBean> icons;
	public ShowcaseBean 			 showcase;
	public List<HomeBiglistBean2>	 game;
}
