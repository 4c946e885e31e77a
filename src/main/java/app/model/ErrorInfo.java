/*
 * Carries an error code and message set by callers. The getters turn null into "", and isEmpty is
 * true only when both fields are null or empty.
 */
package app.model;

import android.text.TextUtils;

public class ErrorInfo {

    public String code;
    public String message;

    public String getCode() {
        return code == null ? "" : code;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(message) && TextUtils.isEmpty(code);
    }
}
