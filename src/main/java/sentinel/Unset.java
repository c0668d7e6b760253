package sentinel;

/**
 * The one marker for a value that was never set; compared by reference.
 */
public final class Unset {

    public static final Unset INSTANCE = new Unset();

    private Unset() {
    }
}
