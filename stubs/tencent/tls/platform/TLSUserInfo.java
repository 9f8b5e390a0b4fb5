package tencent.tls.platform;

/**
 * Stand-in for the Tencent TLS account SDK (tencent.tls.platform), which can't be had here: a signed-in account; a is
 * its identifier.
 */
public class TLSUserInfo {
    public String a;

    public TLSUserInfo(String identifier) {
        a = identifier;
    }

    @Override
    public String toString() {
        return a;
    }
}
