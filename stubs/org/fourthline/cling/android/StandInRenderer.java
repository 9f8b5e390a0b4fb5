/*
 * Keeps the playing position as a base offset plus, while PLAYING, the time since startedAt. play
 * and seek reset startedAt and stop clears the offset. So a seek to 00:01:30 followed by five
 * seconds of play gives a getRelTime of 00:01:35. Every method is synchronized on the device.
 */
package org.fourthline.cling.android;

import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UDADeviceType;
import org.fourthline.cling.model.types.UDAServiceType;
import org.fourthline.cling.support.model.TransportState;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: a media renderer on the
 * network. It answers the AVTransport actions from its own state: SetAVTransportURI fetches the
 * whole resource over HTTP (failing unless it answers 200) and keeps its size, Play and Stop set
 * the state, Seek moves the position, and the position runs with the clock while playing.
 */
public class StandInRenderer extends RemoteDevice {
    private String uri;
    private long fetchedBytes;
    private TransportState state = TransportState.NO_MEDIA_PRESENT;
    private long position;
    private long startedAt;

    public StandInRenderer(String friendlyName) {
        super(new UDADeviceType("MediaRenderer"), friendlyName);
        addService(new Service(new UDAServiceType("AVTransport"), this));
        addService(new Service(new UDAServiceType("RenderingControl"), this));
    }

    public synchronized void setUri(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try {
            if (connection.getResponseCode() != 200) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            long count = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = connection.getInputStream()) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    count += n;
                }
            }
            fetchedBytes = count;
            uri = url;
            state = TransportState.STOPPED;
            position = 0;
        } finally {
            connection.disconnect();
        }
    }

    public synchronized void play() throws IOException {
        if (uri == null) {
            throw new IOException("No media");
        }
        if (state != TransportState.PLAYING) {
            startedAt = System.currentTimeMillis();
            state = TransportState.PLAYING;
        }
    }

    public synchronized void stop() {
        position = 0;
        state = uri == null ? TransportState.NO_MEDIA_PRESENT : TransportState.STOPPED;
    }

    public synchronized void seek(String relTime) {
        String[] parts = relTime.split(":");
        position = 1000L * (Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60 + Long.parseLong(parts[2]));
        startedAt = System.currentTimeMillis();
    }

    public synchronized TransportState getState() {
        return state;
    }

    public synchronized String getRelTime() {
        long seconds = (position + (state == TransportState.PLAYING ? System.currentTimeMillis() - startedAt : 0)) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    public synchronized String getUri() {
        return uri;
    }

    public synchronized long getFetchedBytes() {
        return fetchedBytes;
    }
}
