/*
 * Serializable holder of four public string fields, read and written directly with no accessors.
 */
package com.lorvotra.ui.mine.bean;

import java.io.Serializable;

public class GameRoleBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String role_name;
    public String level;
    public String server_name;
    public String last_time;

}
