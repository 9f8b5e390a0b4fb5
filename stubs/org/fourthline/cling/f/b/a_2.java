package org.fourthline.cling.f.b;

import org.fourthline.cling.f.c.b_2;
import org.fourthline.cling.f.c.h;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: the DIDL-Lite writer
 * (DIDLParser): a(content) is the document's XML.
 */
public class a_2 {

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public String a(b_2 content) throws Exception {
        StringBuilder xml = new StringBuilder("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
                + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\""
                + " xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">");
        for (org.fourthline.cling.f.c.b.b_2 item : content.getItems()) {
            xml.append("<item id=\"").append(escape(item.id)).append("\" parentID=\"").append(escape(item.parentId))
                    .append("\" restricted=\"1\"><dc:title>").append(escape(item.title)).append("</dc:title><dc:creator>")
                    .append(escape(item.creator)).append("</dc:creator><upnp:class>object.item.videoItem</upnp:class>");
            for (h res : item.resources) {
                xml.append("<res protocolInfo=\"").append(escape(b_2.protocolInfo(res))).append("\">")
                        .append(escape(b_2.resourceValue(res))).append("</res>");
            }
            xml.append("</item>");
        }
        return xml.append("</DIDL-Lite>").toString();
    }
}
