package tencent.tls.platform;

/**
 * Stand-in for the Tencent TLS account SDK (tencent.tls.platform), which can't be had here: the login helper
 * (TLSLoginHelper): a(identifier, password, listener) signs a registered account in with its
 * password; a(listener) issues a new captcha, a(code, listener) checks it and signs in the last
 * identifier; c(identifier) is the signature of a signed-in account, a(identifier) whether it must
 * sign in.
 */
public class g {
    public int a(final String identifier, byte[] password, final k listener) {
        final boolean right;
        synchronized (Accounts.class) {
            right = new String(password).equals(Accounts.passwords.get(identifier));
            if (right) {
                Accounts.signedIn.add(identifier);
            }
            Accounts.lastIdentifier = identifier;
        }
        Accounts.answer(new Runnable() {
            @Override
            public void run() {
                if (right) {
                    listener.a(new TLSUserInfo(identifier));
                } else {
                    listener.a(new TLSErrInfo(-1, "wrong identifier or password"));
                }
            }
        });
        return 0;
    }

    public int a(final k listener) {
        final byte[] image;
        synchronized (Accounts.class) {
            Accounts.captcha = String.valueOf(1000 + (int) (Math.random() * 9000));
            image = Accounts.captcha.getBytes();
        }
        Accounts.answer(new Runnable() {
            @Override
            public void run() {
                listener.a(image);
            }
        });
        return 0;
    }

    public int a(String code, final k listener) {
        final String identifier;
        synchronized (Accounts.class) {
            identifier = code != null && code.equals(Accounts.captcha) ? Accounts.lastIdentifier : null;
            if (identifier != null) {
                Accounts.signedIn.add(identifier);
            }
        }
        Accounts.answer(new Runnable() {
            @Override
            public void run() {
                if (identifier != null) {
                    listener.a(new TLSUserInfo(identifier));
                } else {
                    listener.a(new TLSErrInfo(-3, "wrong captcha"));
                }
            }
        });
        return 0;
    }

    public String c(String identifier) {
        synchronized (Accounts.class) {
            return Accounts.signedIn.contains(identifier) ? "sig-" + identifier : null;
        }
    }

    public boolean a(String identifier) {
        synchronized (Accounts.class) {
            return !Accounts.signedIn.contains(identifier);
        }
    }
}
