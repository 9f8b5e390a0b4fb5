package tencent.tls.platform;

/**
 * Stand-in for the Tencent TLS account SDK (tencent.tls.platform), which can't be had here: the account helper
 * (TLSAccountHelper): a(identifier, password, listener) registers a string account, once per
 * identifier.
 */
public class b_2 {
    public int a(final String identifier, String password, final r listener) {
        final boolean fresh;
        synchronized (Accounts.class) {
            fresh = !Accounts.passwords.containsKey(identifier);
            if (fresh) {
                Accounts.passwords.put(identifier, password);
            }
        }
        Accounts.answer(new Runnable() {
            @Override
            public void run() {
                if (fresh) {
                    listener.a(new TLSUserInfo(identifier));
                } else {
                    listener.a(new TLSErrInfo(-2, "account exists"));
                }
            }
        });
        return 0;
    }
}
