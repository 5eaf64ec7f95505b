/*
 * Serializable home banner item holding an id, target link, picture, type and game id.
 */
package com.lorvotra.ui.home.bean;

import java.io.Serializable;

public class HomeBannerBean2 implements Serializable{
	private static final long serialVersionUID = 1L;

	public String id;
	public String url;
	public String pic;
	public String type; //0h5, 1游戏

	public String gid;
}
