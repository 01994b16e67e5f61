package F_Al;

/** One HTTP call of an api made by app.net.ApiBuilder. */
public interface F_ff_2<T> {
    /** Sends the call; the callback hears the answer or the failure. */
    void F_ft(F_fu_2<T> callback);
}
