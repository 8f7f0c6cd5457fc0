package com.tortarex.crazyBaba.Comments;

import java.util.ArrayList;

/**
 * One comment or reply. sub_comments holds the replies of a top-level comment.
 */
public class Comment_Get_Set {

    public String fb_id, comment_id, first_name, last_name, profile_pic, verified, video_id,
            comments, created, parent_id, total_likes, like;

    public ArrayList<Comment_Get_Set> sub_comments = new ArrayList<>();
}
