/*
 * Plain holder for one sound section's name, image and id.
 */
package com.tortarex.crazyBaba.Video_Recording.AddSoundFragments;

public class discover_sound_add_get_set {
    public String section_name;
    public String section_image;
    public String section_id;
    public discover_sound_add_get_set() {
    }
}
