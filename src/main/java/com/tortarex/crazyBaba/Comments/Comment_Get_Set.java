/*
 * Holds one comment or reply as public fields. like and total_likes are strings that the like
 * handler parses and rewrites in place.
 */
package com.tortarex.crazyBaba.Comments;

import java.util.ArrayList;

/**
 * One comment or reply. sub_comments holds the replies of a top-level comment.
 */
public class Comment_Get_Set {

    public String fb_id, comment_id, first_name, last_name, profile_pic, video_id, comments,
            created, parent_id;

    // A reply posted in this session has not been liked yet.
    public String verified = "0", total_likes = "0", like = "0";

    public ArrayList<Comment_Get_Set> sub_comments = new ArrayList<>();
}
