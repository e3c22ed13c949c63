package net.sf.galsarex;

/**
 * Wraps whatever stops an OWL file from being loaded or its index from being written.
 */
public class OwlIndexException extends Exception {
    private static final long serialVersionUID = 1L;

    public OwlIndexException(String message, Throwable cause) {
        super(message, cause);
    }
}
