/*
 * Serializable showcase block: a target (game id or H5 link, chosen by type), a display picture, a
 * prompt text and its game list.
 */
package com.lorvotra.ui.home.bean;

import java.io.Serializable;
import java.util.List;

public class ShowcaseBean implements Serializable{
	private static final long serialVersionUID = 1L;

	public String gid;
	public String type; //0 H5 , 1游戏
	public String url;
	public String showcase_pic; //展示图
	public String msg; //提示语
	public List<ShowcaseGameBean> game;  //展示游戏列表
}
