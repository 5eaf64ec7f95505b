/*
 * Serializable holder for one game shown beside its gifts: display text, images, package and
 * launch identifiers, and a numeric platform and id, with no behaviour of its own.
 */
package com.lorvotra.ui.gift.bean;

import java.io.Serializable;

public class GiftGameItemlistBean implements Serializable {  //礼包json实体类
    private static final long serialVersionUID = 1L;

    public String icon;  //游戏图标

    public String url;

    public String gift_pic;//游戏礼包icon

    public String game_pkg;

    public String min_origin_id;

    public String min_path;

    public int platform;  //平台

    public int id; //游戏id

    public String slogan; //广告词

    public String game_name; //游戏名

    public String short_name; //游戏简称

    public String package_name; //游戏包名


}
