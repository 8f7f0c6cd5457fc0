/*
 * Holds one share target; its three values are fixed in the constructor and only read back through
 * the getters, so a grid can bind the label and icon and branch on getId.
 */
package com.tortarex.crazyBaba.VideoAction;

/**
 * One fixed share target of the share grid: an id that selects the action, a label and an icon.
 */
public class MyListData {
    private int id;
    private String name;
    private int img;

    public MyListData(int id, String name, int img) {
        this.id = id;
        this.name = name;
        this.img = img;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Drawable resource id of the icon.
     */
    public int getImg() {
        return img;
    }
}
