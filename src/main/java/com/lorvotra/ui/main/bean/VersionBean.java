/*
 * Serializable version entry that gameVersionAdapter shows in its list rows.
 */
package com.lorvotra.ui.main.bean;

import java.io.Serializable;

public class VersionBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String version;
    public String title;
    public String time;
    public String content;
}
