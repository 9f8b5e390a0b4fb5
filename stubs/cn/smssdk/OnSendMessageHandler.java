package cn.smssdk;

/**
 * Stand-in for the SMS verification SDK (cn.smssdk), which can't be had here: asked before a
 * code is sent; true cancels the sending.
 */
public interface OnSendMessageHandler {
    boolean onSendMessage(String country, String phone);
}
