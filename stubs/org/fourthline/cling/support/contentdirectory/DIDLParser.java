package org.fourthline.cling.support.contentdirectory;

import org.fourthline.cling.support.model.DIDLContent;
import org.fourthline.cling.support.model.Res;
import org.fourthline.cling.support.model.item.VideoItem;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: the DIDL-Lite writer:
 * generate(content) is the document's XML.
 */
public class DIDLParser {

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Writes only id, parentID, title, creator and res, with restricted and class fixed, while
     * Cling's generate writes each item's own class and properties.
     */
    public String generate(DIDLContent content) throws Exception {
        StringBuilder xml = new StringBuilder("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
                + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\""
                + " xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">");
        for (VideoItem item : content.getItems()) {
            xml.append("<item id=\"").append(escape(item.id)).append("\" parentID=\"").append(escape(item.parentId))
                    .append("\" restricted=\"1\"><dc:title>").append(escape(item.title)).append("</dc:title><dc:creator>")
                    .append(escape(item.creator)).append("</dc:creator><upnp:class>object.item.videoItem</upnp:class>");
            for (Res res : item.resources) {
                xml.append("<res protocolInfo=\"").append(escape(DIDLContent.protocolInfo(res))).append("\">")
                        .append(escape(DIDLContent.resourceValue(res))).append("</res>");
            }
            xml.append("</item>");
        }
        return xml.append("</DIDL-Lite>").toString();
    }
}
