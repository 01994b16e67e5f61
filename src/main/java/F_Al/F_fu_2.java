package F_Al;

/** Hears how one call ended. */
public interface F_fu_2<T> {
    /** The call failed: no connection, or the answer could not be read. */
    void F_ff(F_ff_2<T> call, Throwable t);

    /** An HTTP answer arrived, successful or not. */
    void F_fr(F_ff_2<T> call, F_fO_2<T> response);
}
