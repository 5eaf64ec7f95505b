package com.lorvotra.ui.home.bean;

import com.lorvotra.utils.download.Downloader;

import java.io.Serializable;

/**
 * Serializable with a fixed UID. A non-null downloader is written along with the bean, so its
 * class must be Serializable too.
 */
public class ShowcaseGameBean implements Serializable{
	private static final long serialVersionUID = 1L;

	public String showcase_game_pic; //展示图
	public String showcase_id; //showcase id (游戏id)

	public int id;
	public String icon; //游戏图标
	public int platform;
	public String game_pkg;
	public String game_name;
	public String game_type;
	public String size;
	public String slogan;  //游戏类型
	public String player;
	public String[] pic; //图片
	public String score;      //评分
	public String video;      //游戏视频
	public String video_pic; //游戏预览图
	public String content; //游戏概述
	public String url;  //h5链接

	public String short_name; //marqee显示名
	public String package_name; //包名，检查游戏是否安装需要
	/**
	 * Starts null; only set when a download is attached.
	 */
	public Downloader downloader=null;
	public String banner; //游戏轮播图

	public String   min_origin_id; //小程序原始id
	public String   min_path; //小程序路径

	public String[] label; //标签
}
