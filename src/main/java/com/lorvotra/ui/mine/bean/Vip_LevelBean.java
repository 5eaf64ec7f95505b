/*
 * Serializable holder of one title string and four int fields that default to zero.
 */
package com.lorvotra.ui.mine.bean;

import java.io.Serializable;

public class Vip_LevelBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String title;
    public int pic;
    public int memey;
    public int phone_pic;
    public int max_score;
}
