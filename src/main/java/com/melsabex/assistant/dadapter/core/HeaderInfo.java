package com.melsabex.assistant.dadapter.core;

public class HeaderInfo {
    private String title;
    private int sectionId;

    @Override
    public boolean equals(Object obj) {
        // Two infos are equal only when sectionIds and titles match (both null counts as a match).
        if (obj != null && (obj instanceof HeaderInfo)) {
            HeaderInfo info = (HeaderInfo) obj;
            if (this.sectionId == info.sectionId
                    && (this.title == null ? info.title == null : this.title.equals(info.title))) {
                return true;
            }
            return false;
        }

        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return sectionId + (title == null ? "" : title).hashCode();
    }
}
