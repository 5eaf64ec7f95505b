/*
 * Serializable home box entry: link, picture, game id, type, count, sort order and a visibility
 * flag that starts false.
 */
package com.lorvotra.ui.home.bean;

import java.io.Serializable;

public class BoxBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String url;
    public String pic;
    public String gid;
    public String type;
    public int    num;
    public int    order; //排序
    public boolean is_show = false;
}
