/*
 * Serves local videos to renderers over HTTP through NanoHTTPD, on port 9418 unless another port
 * is given. A source must first be registered with share(). serve() then answers a request with a
 * content query parameter by opening that content uri through the Context set by init(), and any
 * other request by reading the decoded request path as an absolute file path. Requests for
 * unshared, missing, unreadable or empty sources get a small HTML error page. connect() and
 * release() start and stop the listener.
 */
package org.ixrotor.android.kit.ps.server;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.ixrotor.android.kit.playback.MediaUtils;
import org.ixrotor.android.kit.playback.PlaybackManager;
import org.ixrotor.android.kit.playback.ServerControl;

import fi.iki.elonen.NanoHTTPD;

public class VideoServer extends NanoHTTPD implements ServerControl {

    private Context context;
    // The file paths and content uris handed to a renderer, the only ones served.
    private final Set<String> shared = Collections.synchronizedSet(new HashSet<String>());
    /**
     * NanoHTTPD's port-only constructor leaves the hostname null, so getRootUrl returns null for a
     * server built here.
     */
    public VideoServer() {
        super(9418);
    }

    public VideoServer(String hostname, int port) {
        super(hostname, port);
    }

    /**
     * Sent chunked because a descriptor gives no length.
     */
    private Response serveDescriptor(String mime, FileDescriptor fd) {
        FileInputStream fis = new FileInputStream(fd);
        return newChunkedResponse(Response.Status.OK, mime, fis);
    }

    /**
     * total becomes the Content-Length; a file that cannot be opened yields a 200 text reply
     * reading Error instead of an exception.
     */
    private Response serveFile(String mime, String path, long total) {
        Response res;
        try {
            FileInputStream fis = new FileInputStream(path);
            res = newFixedLengthResponse(Response.Status.OK, mime, fis, total);
        } catch (FileNotFoundException e) {
            MediaUtils.log(e.getMessage());
            res = newFixedLengthResponse("Error");
        }

        return res;
    }

    @Override
    public Response serve(IHTTPSession session) {
        String content = session.getParms().get("content");
        FileDescriptor fd = null;
        Response response;
        //优先处理content uri
        if (!TextUtils.isEmpty(content)) {
            Uri uri = Uri.parse(content);
            try {
                // The raw parameter string must match what was shared exactly; an unshared uri is
                // never opened and falls through to the error page.
                if (shared.contains(content))
                    fd = context.getContentResolver().openFileDescriptor(uri, "r").getFileDescriptor();
            } catch (FileNotFoundException e) {
                MediaUtils.log(e.getMessage());
            }
            if (fd != null) {
                response = serveDescriptor("video/*", fd);
                return response;
            }
        } else {
            // NanoHTTPD has already decoded the path.
            String path = session.getUri();
            System.out.println("path=" + path);
            // The path comparison is exact, so sharing '/storage/v.mp4' means only GET
            // /storage/v.mp4 is served; a zero-length file is treated as not found.
            if (!TextUtils.isEmpty(path) && path.startsWith("/") && shared.contains(path)) {
                File file = new File(path);
                if (file.exists() && file.canRead() && file.length() > 0) {
                    response = serveFile("video/*", path, file.length());
                    return response;
                }
            }
        }
        response = newFixedLengthResponse("<html><body><h1>Error</h1>\n</body></html>\n");
        return response;
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void share(String source) {
        shared.add(source);
    }

    @Override
    public boolean isReady() {
        return isAlive();
    }

    @Override
    public void connect(int timeout) throws IOException {
        start(timeout);
    }

    @Override
    public void release() {
        stop();
    }

    @Override
    public String getRootUrl() {
        String root = null;
        if (getHostname() != null) {
            root = ("http://" + getHostname() + ":" + getPort());
        }
        return root;
    }

    public int getPort() {
        return 9418;
    }

    @Override
    public PlaybackManager.ServerType getServerType() {
        return PlaybackManager.ServerType.NanoHTTPD;
    }
}
