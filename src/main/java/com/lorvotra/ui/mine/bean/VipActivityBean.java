/*
 * Serializable holder of three public strings with no behaviour or checks.
 */
package com.lorvotra.ui.mine.bean;

import java.io.Serializable;

public class VipActivityBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String title;
    public String pic;
    public String url;
}
