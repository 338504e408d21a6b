/*
 * Error codes for configuration operations, where each constant carries a fixed numeric code plus
 * a mutable message and counter. Enum constants are single shared instances, so those fields and
 * the static last-error slot act as global state: what any caller sets through a constant is what
 * every other holder of it reads.
 */
package configtool.controller;

public enum ConfigError {

    EOK(0),
    ECONFIGFILEIO(-1),
    ECONFIGPUSH(-2),
    ECONFIGGET(-3),
    ECONFIGPASSWORD(-4);
    private int m_error;
    /**
     * Static, so one last-error value is shared by all constants, and GetLastError returns it
     * whichever constant it is called on; for example, after SetError(ECONFIGPUSH),
     * EOK.GetLastError() yields ECONFIGPUSH.
     */
    private static ConfigError m_errcode = EOK;
    private String m_sExp;
    /**
     * Belongs to the constant itself, so increments from separate operations that use the same
     * constant add up until setErrCnt resets the count.
     */
    private int m_errCnt;

    ConfigError(int v) {
        m_error = v;
        m_sExp = "";
        m_errCnt = 0;
    }

    public void IncErrCnt() {
        m_errCnt++;
    }

    public int getErrCnt() {
        return m_errCnt;
    }

    public void setErrCnt(int val) {
        m_errCnt = val;
    }

    public void SetExp(String s) {
        m_sExp = s;
    }

    public String GetLastExp() {
        return m_sExp;
    }

    public int GetError() {
        return m_error;
    }

    public static void SetError(ConfigError code) {
        m_errcode = code;
    }

    public ConfigError GetLastError() {
        return m_errcode;
    }

    public String GetLastErrorString() {
        String sS = "";
        // Looks at the shared last error rather than this constant to pick the message.
        switch (m_errcode) {
            case ECONFIGFILEIO:
                sS = "Config IO error";
                break;
            case ECONFIGGET:
                sS = "Config GET error";
                break;
            case ECONFIGPUSH:
                sS = "Config PUSH error";
                break;
            case EOK:
                sS = "No error";
                break;
        }
        return sS;
    }
}
