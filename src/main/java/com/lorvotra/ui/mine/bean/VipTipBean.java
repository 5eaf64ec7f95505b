/*
 * Serializable holder of strings, a string list and an int status, plus a selection flag.
 */
package com.lorvotra.ui.mine.bean;

import java.io.Serializable;
import java.util.List;

public class VipTipBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String type;
    public String slogan;
    public String title;
    public String icon;
    public List<String> content;
    public int vip_status;
    /**
     * Each new instance starts unselected; nothing in this class changes the flag.
     */
    public boolean isSelected = false;

}
