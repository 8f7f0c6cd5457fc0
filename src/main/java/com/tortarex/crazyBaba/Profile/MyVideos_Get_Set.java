/*
 * Serializable record of five public string fields, with no behaviour.
 */
package com.tortarex.crazyBaba.Profile;

import java.io.Serializable;

public class MyVideos_Get_Set implements Serializable {

    public String created, fb_id, video_url, gif, thum;

}
