/*
 * Holds one discover section: its id, name, view and image strings, plus the section's videos.
 * discoverAsync in Discover_F fills the fields from the API response, and DiscoverHeader_Adapter
 * reads the name, the id and the first video. title and discription are kept alongside them with
 * their own accessors.
 */
package com.tortarex.crazyBaba.Discover;

import com.tortarex.crazyBaba.Home.Home_Get_Set;

import java.util.ArrayList;

public class Discover_Get_Set {
    private String discoverId;
    private String discoverName;
    private  String discoverView;
    private String discoverImage;
    private  String title;
    private  String discription;
    /**
     * The section's videos. Discover_F only stores non-empty lists, and the header adapter reads
     * element 0.
     */
    private ArrayList<Home_Get_Set> arrayList;

    public String getDiscoverId() {
        return discoverId;
    }

    public void setDiscoverId(String discoverId) {
        this.discoverId = discoverId;
    }

    public String getDiscoverName() {
        return discoverName;
    }

    public String getDiscoverView() {
        return discoverView;
    }

    public void setDiscoverName(String discoverName) {
        this.discoverName = discoverName;
    }

    public void setDiscoverView(String discoverView) {
        this.discoverView = discoverView;
    }

    public String getDiscoverImage() {
        return discoverImage;
    }

    public void setDiscoverImage(String discoverImage) {
        this.discoverImage = discoverImage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDiscription() {
        return discription;
    }

    public void setDiscription(String discription) {
        this.discription = discription;
    }

    public ArrayList<Home_Get_Set> getArrayList() {
        // Returns the stored list itself, so changes made through it show in this object.
        return arrayList;
    }

    public void setArrayList(ArrayList<Home_Get_Set> arrayList) {
        this.arrayList = arrayList;
    }
}
