// Stand-in for vivo push SDK's UPSNotificationMessage (not served here): a clicked notification.
package com.vivo.push.model;

public class UPSNotificationMessage {

    private String skipContent;

    public String getSkipContent() {
        return skipContent;
    }

    public void setSkipContent(String skipContent) {
        this.skipContent = skipContent;
    }
}
