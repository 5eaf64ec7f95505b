/*
 * Lets a list item report its view type through getItemType.
 */
package com.lorvotra.ui.home.interfaces;

public interface MultiItemEntity {
    int getItemType();
}
