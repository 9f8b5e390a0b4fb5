package org.ixrotor.android.kit.ps.server;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URLDecoder;

import org.ixrotor.android.kit.playback.MediaUtils;
import org.ixrotor.android.kit.playback.PlaybackManager;
import org.ixrotor.android.kit.playback.ServerControl;

public class VideoServer extends a.a.a.a_2 implements ServerControl {

    private Context context;
    public VideoServer() {
        super(9418);
    }

    public VideoServer(String hostname, int port) {
        super(hostname, port);
    }

    private m serveDescriptor(String mime, FileDescriptor fd) {
        FileInputStream fis = new FileInputStream(fd);
        return a(a.a.a.a_2.m.c_2.OK, mime, fis);
    }

    private m serveFile(String mime, String path, long total) {
        m res;
        try {
            FileInputStream fis = new FileInputStream(path);
            res = a(a.a.a.a_2.m.c_2.OK, mime, fis, total);
        } catch (FileNotFoundException e) {
            MediaUtils.log(e.getMessage());
            res = b("Error");
        }

        return res;
    }

    @Override
    public m a(k session) {
        String content = (String) session.d().get("content");
        FileDescriptor fd = null;
        a.a.a.a_2.m response;
        //优先处理content uri
        if (!TextUtils.isEmpty(content)) {
            Uri uri = Uri.parse(content);
            try {
                fd = context.getContentResolver().openFileDescriptor(uri, "r").getFileDescriptor();
            } catch (FileNotFoundException e) {
                MediaUtils.log(e.getMessage());
            }
            if (fd != null) {
                response = serveDescriptor("video/*", fd);
                return response;
            }
        } else {
            String path = session.f();
            path = URLDecoder.decode(path);
            System.out.println("path=" + path);
            if (!TextUtils.isEmpty(path) && path.startsWith("/")) {
                File file = new File(path);
                if (file.exists() && file.canRead() && file.length() > 0) {
                    response = serveFile("video/*", path, file.length());
                    return response;
                }
            }
        }
        response = b("<html><body><h1>Error</h1>\n</body></html>\n");
        return response;
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public String getRootUrl() {
        String root = null;
        if (c() != null) {
            root = ("http://" + c() + ":" + getPort());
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
