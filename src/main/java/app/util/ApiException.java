package app.util;

/** A failed server call or upload; code is the server's error code where one was sent. */
public class ApiException extends Exception {

    public String code;
    public String errorMessage;

    public ApiException(String message) {
        super(message);
        this.errorMessage = message;
    }

    public ApiException(String code, String message) {
        this(message);
        this.code = code;
    }
}
