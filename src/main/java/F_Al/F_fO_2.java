package F_Al;

/** The HTTP answer of a call. */
public final class F_fO_2<T> {
    private final int code;
    private final T body;

    public F_fO_2(int code, T body) {
        this.code = code;
        this.body = body;
    }

    /** True for an HTTP 2xx answer. */
    public boolean F_fu() {
        return code >= 200 && code < 300;
    }

    /** The body read from JSON; null when unsuccessful or empty. */
    public T F_fr() {
        return body;
    }

    public int code() {
        return code;
    }
}
