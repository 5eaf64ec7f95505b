/*
 * Serializable record of six public strings; MyGiftFgm builds a list of these from a JSON array
 * with fastjson, matching keys to field names.
 */
package com.lorvotra.ui.mine.bean;

import java.io.Serializable;

public class MyGiftlistBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String start_time;
    public String icon;
    public String game_name;
    public String draw_time;
    public String code;
    public String gift_name;
}
