package org.fourthline.cling.model.message;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: a UPnP response: its
 * status code and message.
 */
public class UpnpResponse {
    public final int statusCode;
    public final String statusMessage;

    public UpnpResponse(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    @Override
    public String toString() {
        return statusCode + " " + statusMessage;
    }
}
