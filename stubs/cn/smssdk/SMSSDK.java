package cn.smssdk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the SMS verification SDK (cn.smssdk), which can't be had here. No message is sent:
 * getVerificationCode issues a 4-digit code for the phone (which getIssuedCode reads back) and
 * reports the event; submitVerificationCode succeeds only for the code issued to that phone. The
 * handlers hear of each event on a thread of the SDK's own, as the real one reports them.
 */
public class SMSSDK {
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<EventHandler>();
    private static final Map<String, String> issued = new HashMap<String, String>();

    public static void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    private static void report(final int event, final int result, final Object data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (EventHandler handler : handlers) {
                    handler.afterEvent(event, result, data);
                }
            }
        }, "smssdk").start();
    }

    public static void getVerificationCode(String country, String phone, OnSendMessageHandler listener) {
        if (listener != null && listener.onSendMessage(country, phone)) {
            return;
        }
        String code = String.format("%04d", new Random().nextInt(10000));
        synchronized (issued) {
            issued.put(country + "-" + phone, code);
        }
        report(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        String expected;
        synchronized (issued) {
            expected = issued.get(country + "-" + phone);
        }
        if (expected != null && expected.equals(code)) {
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("country", country);
            data.put("phone", phone);
            report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
        } else {
            report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable("{\"status\":468,\"detail\":\"wrong verification code\"}"));
        }
    }

    /**
     * The code last issued for the phone, as the SMS would have carried it.
     */
    public static String getIssuedCode(String country, String phone) {
        synchronized (issued) {
            return issued.get(country + "-" + phone);
        }
    }
}
