package org.fourthline.cling.c.c;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: a UPnP response
 * (UpnpResponse): its status code and message.
 */
public class j {
    public final int statusCode;
    public final String statusMessage;

    public j(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    @Override
    public String toString() {
        return statusCode + " " + statusMessage;
    }
}
