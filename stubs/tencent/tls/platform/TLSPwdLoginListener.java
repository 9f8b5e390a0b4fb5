package tencent.tls.platform;

/**
 * Stand-in for the Tencent TLS account SDK (tencent.tls.platform), which can't be had here: the listener of a password
 * login.
 */
public interface TLSPwdLoginListener {
    void OnPwdLoginSuccess(TLSUserInfo userInfo);

    void OnPwdLoginReaskImgcodeSuccess(byte[] captchaImage);

    void OnPwdLoginNeedImgcode(byte[] captchaImage, TLSErrInfo errInfo);

    void OnPwdLoginFail(TLSErrInfo errInfo);

    void OnPwdLoginTimeout(TLSErrInfo errInfo);
}
