/*
 * Plain holder of a hashtag id and name; the adapters here show the name through getHashtag_name.
 */
package com.tortarex.crazyBaba.Video_Recording;

public class HashtagData {

    int id;
    String hashtag_name;

    public String getHashtag_name ()
    {
        return hashtag_name;
    }

    public void setHashtag_name ( String hashtag_name )
    {
        this.hashtag_name = hashtag_name;
    }
}
