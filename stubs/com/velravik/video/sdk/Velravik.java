/* Stand-in for the outside camera SDK's entry point: the session of the last token login, null before. */
package com.velravik.video.sdk;

import com.velravik.video.sdk.platform.entity.Session;

public class Velravik {
    public static Session getSession() {
        return Session.getSession();
    }
}
