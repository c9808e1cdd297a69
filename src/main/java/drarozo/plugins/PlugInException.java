package drarozo.plugins;

/**
 * Generic exception used by the plugin code. The plugins
 * code throws this exception to indicate errors in the
 * Plug-In-handling itself.
 */
public final class PlugInException extends Exception {

    /**
     * Creates a new PlugInException.
     */
    public PlugInException() {
        super();
    }

    /**
     * Creates a new PlugInException that includes a description
     * of the exception.
     *
     * @param s the description of the exception.
     */
    public PlugInException(final String s) {
        super(s);
    }

    /**
     * Creates a new PlugInException that includes a description
     * of the exception.
     *
     * @param message the description of the exception.
     * @param cause   the fatal exception cause.
     */
    public PlugInException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
