// Stand-in: an analytics log bridge of an outside SDK under a renamed package: host.zzaA() gives the logger.
package analytics;

public class LogBridge {
    public final Host host = new Host();

    public static class Host {
        private final Logger logger = new Logger();

        public Logger zzaA() {
            return logger;
        }
    }
}
