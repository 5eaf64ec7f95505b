/*
 * Serializable record of eight strings; vip_Allfragment receives a list of these through its
 * arguments and hands it to its adapter.
 */
package com.lorvotra.ui.mine.bean;

import java.io.Serializable;

public class VipPointDetailBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String id;
    public String user_id;
    public String description;
    public String title;
    public String time;
    public String model;
    public String score;
    public String type;
}
