/*
 * Account credentials, each starting as an empty string rather than null.
 */
package com.wellabex.weupdateyou.model;

public class UserModel {
    public String mUserName = "";
    public String mPassword = "";
    public String mSecret = "";
}
