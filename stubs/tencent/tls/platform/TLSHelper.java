package tencent.tls.platform;

/**
 * Stand-in for the Tencent TLS account SDK (tencent.tls.platform), which can't be had here: the login helper:
 * TLSPwdLogin(identifier, password, listener) signs a registered account in with its password;
 * TLSPwdLoginReaskImgcode(listener) issues a new captcha, TLSPwdLoginVerifyImgcode(code, listener)
 * checks it and signs in the last identifier; getUserSig(identifier) is the signature of a
 * signed-in account, needLogin(identifier) whether it must sign in.
 */
public class TLSHelper {
    public int TLSPwdLogin(final String identifier, byte[] password, final TLSPwdLoginListener listener) {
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
                    listener.OnPwdLoginSuccess(new TLSUserInfo(identifier));
                } else {
                    listener.OnPwdLoginFail(new TLSErrInfo(-1, "wrong identifier or password"));
                }
            }
        });
        return 0;
    }

    public int TLSPwdLoginReaskImgcode(final TLSPwdLoginListener listener) {
        final byte[] image;
        synchronized (Accounts.class) {
            Accounts.captcha = String.valueOf(1000 + (int) (Math.random() * 9000));
            image = Accounts.captcha.getBytes();
        }
        Accounts.answer(new Runnable() {
            @Override
            public void run() {
                listener.OnPwdLoginReaskImgcodeSuccess(image);
            }
        });
        return 0;
    }

    public int TLSPwdLoginVerifyImgcode(String code, final TLSPwdLoginListener listener) {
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
                    listener.OnPwdLoginSuccess(new TLSUserInfo(identifier));
                } else {
                    listener.OnPwdLoginFail(new TLSErrInfo(-3, "wrong captcha"));
                }
            }
        });
        return 0;
    }

    public String getUserSig(String identifier) {
        synchronized (Accounts.class) {
            return Accounts.signedIn.contains(identifier) ? "sig-" + identifier : null;
        }
    }

    public boolean needLogin(String identifier) {
        synchronized (Accounts.class) {
            return !Accounts.signedIn.contains(identifier);
        }
    }
}
