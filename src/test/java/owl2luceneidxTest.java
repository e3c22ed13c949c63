/*
 * End-to-end tests of owl2luceneidx: one run indexes zoo.owl and is queried with Lucene, while
 * others run the programs in child JVMs to check their exit status and error output.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.store.FSDirectory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class owl2luceneidxTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesSearchableIndex() throws Exception {
        File idx_dir = new File(tmp.getRoot(), "idx");
        // Registers the zoo prefix so --attr can name zoo:habitat; words shorter than three
        // letters are left out of field text.
        owl2luceneidx.main(new String[] {"--owl", "src/test/resources/zoo.owl", "--idx-dir", idx_dir.getPath(),
                "--xmlns", "zoo=http://example.org/zoo#", "--attr", "zoo:habitat", "--min-word-len", "3"});

        try (DirectoryReader reader = DirectoryReader.open(FSDirectory.open(idx_dir.toPath()))) {
            IndexSearcher searcher = new IndexSearcher(reader);
            // Searches the lowercased token, since the analyzer lowercased the stored label
            // "Lion".
            ScoreDoc[] hits = searcher.search(new TermQuery(new Term("label", "lion")), 10).scoreDocs;
            assertEquals(1, hits.length);
            Document lion = searcher.storedFields().document(hits[0].doc);
            assertEquals("http://example.org/zoo#lion", lion.get("iri"));
            // The stored attribute keeps the raw literal, including its & and angle brackets.
            assertEquals("Savanna & open <grassland>", lion.get("zoo:habitat"));
            assertEquals(1, searcher.count(new TermQuery(new Term("comment", "hunter"))));
            // The two-letter word in a comment must have been dropped by --min-word-len 3.
            assertEquals(0, searcher.count(new TermQuery(new Term("comment", "ox"))));
        }
    }

    /** Runs the program in a JVM of its own, since it exits; checks status 1 and returns stderr. */
    private static String runExitingOne(String program, String... args) throws Exception {
        // Starts a JVM with the same java.home and class path as the test, so the program's
        // classes resolve the same way.
        ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), program);
        builder.command().addAll(java.util.List.of(args));
        Process process = builder.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Reads all of stderr before waitFor, so a full error pipe cannot stall the child; stdout
        // is discarded for the same reason.
        String err = new String(process.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
        // The assertion message names the program and its arguments, so a failing case can be
        // identified.
        assertEquals(program + " " + String.join(" ", args), 1, process.waitFor());
        return err;
    }

    @Test
    public void mistakesShowUsageAndExitOne() throws Exception {
        // Covers no arguments, an owl file that cannot be found, an unknown option, an xmlns
        // without "=", and an attr using an undeclared prefix.
        String[][] mistakes = {{}, {"--owl", "missing.owl"}, {"--bogus"}, {"--xmlns", "zoo"},
                {"--owl", "src/test/resources/zoo.owl", "--attr", "zoo:habitat"}};
        for (String[] args : mistakes) {
            String err = runExitingOne("owl2luceneidx", args);
            assertTrue(err, err.contains("Usage:"));
        }
    }

    @Test
    public void fileThatIsNotOwlExitsOneInBothPrograms() throws Exception {
        File not_owl = tmp.newFile("notes.owl");
        Files.writeString(not_owl.toPath(), "just some text, not an ontology\n");
        String[][] runs = {{"owl2luceneidx", "--idx-dir"}, {"owl2sphinxds", "--ds-dir"}};
        for (String[] run : runs) {
            File out_dir = new File(tmp.getRoot(), run[0]);
            String err = runExitingOne(run[0], "--owl", not_owl.getPath(), run[1], out_dir.getPath());
            assertTrue(err, err.contains("OwlIndexException"));
            // list() returns null for a path that is not a directory, so this asserts the
            // directory exists and is empty.
            assertEquals(0, out_dir.list().length);
        }
    }
}
