/*
 * Parses the guest-user response fields fb_id, ip_address, isdeviceid and isguestuser, keeping
 * each one as a string.
 */
package com.tortarex.crazyBaba.apilibrary.data;

import com.tortarex.crazyBaba.apilibrary.baseClass.BaseParserData;

import org.json.JSONObject;

public class GuestResponseData  extends BaseParserData {

    private String  fb_id = "" ;
    private String  ip_address = "" ;
    private String  isdeviceid = "" ;
    private String   isguestuser= "" ;

    public String getFb_id() {
        return fb_id;
    }
    public String getIp_address() {
        return ip_address;
    }
    public String getIsdeviceid() {
        return isdeviceid;
    }
    public String getIsguestuser() {
        return isguestuser;
    }

    /**
     * Each field becomes "" when its key is missing or null; isguestuser and isdeviceid stay
     * whatever text the server sent and are not turned into booleans.
     */
    public void  parseData(JSONObject jsonObject){
        fb_id = getJsonString(jsonObject,"fb_id");
        ip_address = getJsonString(jsonObject,"ip_address");
        isdeviceid = getJsonString(jsonObject,"isdeviceid");
        isguestuser = getJsonString(jsonObject,"isguestuser");
    }
}
