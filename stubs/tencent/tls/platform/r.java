package tencent.tls.platform;

/**
 * Stand-in for the Tencent TLS account SDK (tencent.tls.platform), which can't be had here: the listener of a string
 * account registration (a(user) registered, a(error) failed, b(error) timed out).
 */
public interface r {
    void a(TLSUserInfo userInfo);

    void a(TLSErrInfo errInfo);

    void b(TLSErrInfo errInfo);
}
