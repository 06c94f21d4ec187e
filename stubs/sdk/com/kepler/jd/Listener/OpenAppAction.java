// Stand-in for JD Kepler SDK's OpenAppAction (not served here): the status of opening a JD page.
package com.kepler.jd.Listener;

public interface OpenAppAction {
    /** Opening has started. */
    int OpenAppAction_start = 1;
    /** The JD app took the page. */
    int OpenAppAction_result_APP = 0;
    /** No JD app on the device: the caller shows the page itself. */
    int OpenAppAction_result_NoJDAPP = 3;

    void onStatus(int status, String url);
}
