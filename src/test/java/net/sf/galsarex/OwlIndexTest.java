/*
 * Checks that a file which does not parse as an ontology surfaces as OwlIndexException from the
 * constructor.
 */
package net.sf.galsarex;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OwlIndexTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test(expected = OwlIndexException.class)
    public void fileThatIsNotOwlIsRefused() throws Exception {
        File not_owl = tmp.newFile("notes.txt");
        Files.writeString(not_owl.toPath(), "just some text, not an ontology\n");
        new OwlIndex(not_owl, new IndexFilter());
    }
}
