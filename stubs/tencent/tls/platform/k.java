package tencent.tls.platform;

/**
 * Stand-in for the Tencent TLS account SDK (tencent.tls.platform), which can't be had here: the listener of a password
 * login (a(user) signed in, a(image) a new captcha image, a(image, error) a captcha is needed,
 * a(error) failed, b(error) timed out).
 */
public interface k {
    void a(TLSUserInfo userInfo);

    void a(byte[] captchaImage);

    void a(byte[] captchaImage, TLSErrInfo errInfo);

    void a(TLSErrInfo errInfo);

    void b(TLSErrInfo errInfo);
}
