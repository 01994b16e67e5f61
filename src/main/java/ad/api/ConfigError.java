/*
 * Pairs an error code with a message; both fields are public, so getCode returns whatever was last
 * assigned to code.
 */
package ad.api;

/**
 * AdManagerImp reports code 2 for network failures and code 4 for unusable responses.
 */
public class ConfigError {
    public int code;
    public String message;

    public ConfigError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }
}
