/*
 * Holds only the text of one menu entry, fixed at construction.
 */
package com.zenlavex.homemate.view.popup;

/**
 * SelectMenuPopup的一个菜单项
 */
public class SelectMenu {
    public final String title;

    public SelectMenu(String title) {
        this.title = title;
    }
}
