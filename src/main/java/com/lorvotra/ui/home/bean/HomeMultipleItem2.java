/*
 * Serializable home list item; the fixed serialVersionUID keeps serialized forms compatible.
 */
package com.lorvotra.ui.home.bean;

import java.io.Serializable;

/**
 * 首页列表条目
 */
public class HomeMultipleItem2 implements Serializable {
	private static final long serialVersionUID = 1L;
}
