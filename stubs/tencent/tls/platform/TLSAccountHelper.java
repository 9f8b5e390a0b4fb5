package tencent.tls.platform;

/**
 * Stand-in for the Tencent TLS account SDK (tencent.tls.platform), which can't be had here: the account helper
 * TLSStrAccReg(identifier, password, listener) registers a string account, once per identifier.
 */
public class TLSAccountHelper {
    public int TLSStrAccReg(final String identifier, String password, final TLSStrAccRegListener listener) {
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
                    listener.OnStrAccRegSuccess(new TLSUserInfo(identifier));
                } else {
                    listener.OnStrAccRegFail(new TLSErrInfo(-2, "account exists"));
                }
            }
        });
        return 0;
    }
}
