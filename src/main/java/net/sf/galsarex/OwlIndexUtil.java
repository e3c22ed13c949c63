package net.sf.galsarex;

import java.io.File;
import java.net.URI;

public class OwlIndexUtil {

    /**
     * Location is a path or a file: URL. A relative path is resolved against base_dir unless that
     * is null.
     */
    public static File getFile(String location, File base_dir) {
        if (location.startsWith("file:")) {
            URI location_uri = URI.create(location);
            location = location_uri.isOpaque() ? location_uri.getSchemeSpecificPart() : location_uri.getPath();
        }
        File file = new File(location);
        if (base_dir != null && !file.isAbsolute())
            file = new File(base_dir, location);
        return file;
    }
}
