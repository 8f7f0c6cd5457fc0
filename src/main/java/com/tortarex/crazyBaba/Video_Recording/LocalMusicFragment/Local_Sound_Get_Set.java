/*
 * One device music track read from the media store, with its list-selection flag and album art
 * URI.
 */
package com.tortarex.crazyBaba.Video_Recording.LocalMusicFragment;

import android.net.Uri;

public class Local_Sound_Get_Set {

    public long soundId;
    public long soundDurationInMilli, AlBumId;
    public String soundTITLE,soundDATA,soundDURATION,sound_ARTIST,soundDISPLAY_NAME;
    public boolean isSelect = false;
    public Uri uri;
}
