/*
 * List item whose view type is fixed to VIEW_TYPE_FOOTER.
 */
package com.melsabex.assistant.dadapter.core;

public class FooterItem extends NumberedItem {

    public FooterItem() {
        super(VIEW_TYPE_FOOTER);
    }
}
