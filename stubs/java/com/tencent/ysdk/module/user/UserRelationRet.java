/* Stand-in (stubs/) for the platform's QQ/WeChat sign-in and billing service, which cannot be had here: an answer about the user's friends. */
package com.tencent.ysdk.module.user;

import java.util.Vector;

public class UserRelationRet {
    public int flag;
    public String msg;
    public int platform;
    public Vector<PersonInfo> persons;
}
