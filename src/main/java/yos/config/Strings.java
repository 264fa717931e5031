/*
 * Holds the app's user-visible texts, server addresses and match strings as mutable public static
 * fields, read by the socket and version-check threads.
 */
package yos.config;

public final class Strings {
    public static String errorMessage = "Aplikasi error!!";
    public static String connectingMessage = "Disambungkan ...";
    public static String gatewayUrl = "socket://gateway.mig33.com:9119";
    public static String connectedMessage = "Masuk ngga ea ...";
    public static String loginSentMessage = "Masuk ngga ea ...";
    public static String replyStatusMessage = "Masuk euy ...";
    public static String fieldTag = "fld";
    public static String bosFailedMessage = "Gagal BoS!!";
    public static String bosSuccessMessage = "Sukses BoS..!!";
    /**
     * Followed by the user's lower-cased nick when packets are searched for a vote against them.
     */
    public static String kickVotePrefix = "A vote to kick ";
    public static String kickerLoserMessage = "Kicker loser...";
    public static String systemSender = "SYSTEM";
    public static String updateUrl = "http://updates.example/mig33/migauto.txt";

    public Strings() {
    }
}
