/*
 * Serializable holder with no logic of its own; almost every field is a string, so callers parse
 * any number or date themselves.
 */
package com.lorvotra.ui.mine.bean;

import java.io.Serializable;

public class VipGiftBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String id;
    public String start_time;
    public String end_time;
    public String type;
    public String gift_name;
    public String gift_code;
    public String content;
    public String is_vip;
    public String received;
    public String no_receive;
    public String game_id;
    public String banner;
    public String vip_pic;
    public String icon;
    /**
     * One of the two plain int fields, so it reads zero until something sets it.
     */
    public int last_percent;
    public String counts;
    public int status;
    public String instructions;
}
