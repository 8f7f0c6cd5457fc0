/*
 * Plain holder of public string fields for one user search result.
 */
package com.tortarex.crazyBaba.Search;

public class Users_Model {
 public    String first_name,signup_type,last_name,profile_pic,username,gender,fb_id,videos;

}
