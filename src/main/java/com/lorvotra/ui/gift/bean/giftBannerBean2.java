package com.lorvotra.ui.gift.bean;

import java.io.Serializable;

/**
 *    desc   : 礼包的Bean
 */
public class giftBannerBean2 implements Serializable {  //礼包json实体类
    /**
     * Fixed so that serialized data from earlier builds can still be read.
     */
    private static final long serialVersionUID = 1L;

    public String content; //礼包内容描述

    public String banner; //banner图片

    public String id; //礼包ID

    public String start_time;  //开始时间

    public String end_time; //结束时间

    public String type;  //领取类型

    /**
     * Counts are sent as strings, not numbers.
     */
    public String counts;  //总礼包数

    public String received; //已领取数

    public String no_receive; //未领取数

    public String gift_code; //礼包code码

    public String icon; //礼包icon

    public String game_id; //游戏ID

    public int last_percent; //剩余占比?

    public String instructions; //使用说明

    public String gift_name; //礼包名称

    /**
     * Only a value of 1 is treated as received. Any other value lets the user claim the gift.
     */
    public int status; //礼包领取状态 0-未领取 1-已领取

    public String game_name; //游戏名称

    public String short_name; //游戏简称
}
