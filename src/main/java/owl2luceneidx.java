/*
 * Command-line tool that fills an IndexFilter from options, checks the OWL file and output
 * directory, then has OwlIndex write a Lucene index of that file into the directory. Options are
 * applied in the order given, so --xmlns must come before any prefixed --attr or --field that uses
 * it, and --attr-all and --attr override each other by position.
 */
import java.io.File;

import net.sf.galsarex.IndexFilter;
import net.sf.galsarex.OwlIndex;
import net.sf.galsarex.OwlIndexException;
import net.sf.galsarex.OwlIndexUtil;

public class owl2luceneidx {
    /**
     * Static so showUsage prints the directory as set so far, which is the default only if
     * --idx-dir has not been parsed yet.
     */
    static String idx_dir_name = "lucene_index";
    static IndexFilter index_filter = new IndexFilter();
    
    public static void main(String[] args) {
        String schema_location = "";
        
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--owl")) {
                // Options that take a value read it with ++i, so the loop skips that value; such
                // an option given last throws ArrayIndexOutOfBoundsException.
                schema_location = args[++i];
            } else if (args[i].equals("--idx-dir")) {
                idx_dir_name = args[++i];
            } else if (args[i].equals("--xmlns")) {
                if (!index_filter.addXmlNs(args[++i]))
                    showUsage();
            } else if (args[i].equals("--attr")) {
                if (!index_filter.addAttr(args[++i]))
                    showUsage();
            } else if (args[i].equals("--field")) {
                if (!index_filter.addField(args[++i]))
                    showUsage();
            } else if (args[i].equals("--attr-all")) {
                index_filter.setAttrAll();
            } else if (args[i].equals("--field-all")) {
                index_filter.setFieldAll();
            } else if (args[i].equals("--min-word-len")) {
                index_filter.setMinWordLen(args[++i]);
            } else
            {
                System.err.println("Illegal option: " + args[i] + ".");
                showUsage();
            }
        }
        
        // showUsage ends the process with status 1, so every rejected option or failed check stops
        // the run at that point.
        if (schema_location.isEmpty()) {
            System.err.println("OWL is empty.");
            showUsage();
        }
        
        
        File owl_file = OwlIndexUtil.getFile(schema_location, null);
        if (!owl_file.exists() || !owl_file.isFile()) {
            System.err.println(owl_file.getPath() + " not found.");
            showUsage();
        }
        
        File idx_dir = new File(idx_dir_name);
        // mkdir creates only the last path element, so a directory whose parent is missing fails
        // with exit status 1.
        if (!idx_dir.isDirectory() && !idx_dir.mkdir()) {
            System.err.println("Couldn't create directory '" + idx_dir_name + "'.");
            System.exit(1);
        }
        
        try {
            OwlIndex owl_index = new OwlIndex(owl_file, index_filter);
            owl_index.owl2LucIdx(idx_dir);
        } catch (OwlIndexException e) {
            e.printStackTrace();
            System.exit(1);
        }
    }
    
    
    private static void showUsage() {
        System.err.println("owl2luceneidx: OWL literals -> Lucene full-text indexing");
        System.err.println("Usage:  --owl SCHEMA_LOCATION --idx-dir DIRECTORY (default=\"" + idx_dir_name + "\")");
        System.err.println("        --min-word-len LENGTH (default is 1, index everything)");
        System.err.println("Option: --xmlns PREFIX=NAMESPACE_URI");
        System.err.println("        --attr  QUALIFIED_NAME_OR_IRI");
        System.err.println("        --field QUALIFIED_NAME_OR_IRI");
        System.err.println("        --attr-all");
        System.err.println("        --field-all (default)");
        System.exit(1);
    }

}
