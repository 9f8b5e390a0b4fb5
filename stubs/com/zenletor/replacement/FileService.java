package com.zenletor.replacement;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import fi.iki.elonen.NanoHTTPD;

/**
 * Replacement for the download server of the player core (AppConfig's core library URL), on
 * loopback: GET /{name} answers the file of that name in its folder, or 404.
 */
public class FileService extends NanoHTTPD {

    private final File folder;

    public FileService(File folder) {
        super("127.0.0.1", 0);
        this.folder = folder;
    }

    /**
     * The URL of a file of the folder.
     */
    public String getUrl(String name) {
        return "http://127.0.0.1:" + getListeningPort() + "/" + name;
    }

    @Override
    public Response serve(IHTTPSession session) {
        File file = new File(folder, new File(session.getUri()).getName());
        try {
            if (file.isFile()) {
                return newFixedLengthResponse(Response.Status.OK, "application/octet-stream", new FileInputStream(file), file.length());
            }
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", e.toString());
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "No " + file.getName());
    }
}
