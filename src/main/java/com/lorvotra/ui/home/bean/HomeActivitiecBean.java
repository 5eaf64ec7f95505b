package com.lorvotra.ui.home.bean;

import java.io.Serializable;

/**
 * One icon entry; type is kept as a string, so compare it with "0" or "1", not ints.
 */
public class HomeActivitiecBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String name;  //显示名
	public String pic;   //图片
	public String type;  // 0 h5 1 游戏id
	public String url;   //h5 地址
	public String gid;
}
