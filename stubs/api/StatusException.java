// Stand-in: an outside SDK's API exception under a renamed package: carries a status code.
package api;

public class StatusException extends Exception {
    public final Status status;

    public StatusException(Status status) {
        super("Status code " + status.code);
        this.status = status;
    }

    public static class Status {
        public final int code;

        public Status(int code) {
            this.code = code;
        }
    }
}
