package cn.smssdk;

/**
 * Stand-in for the SMS verification SDK (cn.smssdk), which can't be had here: gets the outcome of
 * each request, with the event, the result and the data (a Throwable on failure).
 */
public class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
