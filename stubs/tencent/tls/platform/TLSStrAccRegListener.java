package tencent.tls.platform;

/**
 * Stand-in for the Tencent TLS account SDK (tencent.tls.platform), which can't be had here: the listener of a string
 * account registration.
 */
public interface TLSStrAccRegListener {
    void OnStrAccRegSuccess(TLSUserInfo userInfo);

    void OnStrAccRegFail(TLSErrInfo errInfo);

    void OnStrAccRegTimeout(TLSErrInfo errInfo);
}
