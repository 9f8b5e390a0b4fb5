package tencent.tls.platform;

/**
 * Stand-in for the Tencent TLS account SDK (tencent.tls.platform), which can't be had here: why a request failed.
 */
public class TLSErrInfo {
    public final int errCode;
    public final String msg;

    public TLSErrInfo(int errCode, String msg) {
        this.errCode = errCode;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return errCode + " " + msg;
    }
}
