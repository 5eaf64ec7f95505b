/*
 * Serializable news article that NewsFgm fills by parsing the server's JSON array.
 */
package com.lorvotra.ui.main.bean;

import java.io.Serializable;

public class NewsBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String id;
    public String title;
    public String time;
    public String pic;
    public String url;
    public String content;
}
