/*
 * Command-line tool that turns the literals of an OWL file into a Sphinx xmlpipe2 data source. It
 * fills an IndexFilter from options, checks the OWL file, picks a data source name and output
 * directory, then has OwlIndex write into that directory under that name. Options apply in order,
 * so a --xmlns prefix must be defined before a --attr or --field that uses it.
 */
import java.io.File;

import net.sf.galsarex.IndexFilter;
import net.sf.galsarex.OwlIndex;
import net.sf.galsarex.OwlIndexException;
import net.sf.galsarex.OwlIndexUtil;

import org.apache.commons.io.FilenameUtils;

public class owl2sphinxds {
    /**
     * Empty means no --ds-name was given; main then derives the name from the OWL file name.
     */
    static String ds_name = "";
    static String ds_dir_name = "sphinx_xmlpipe2";
    static IndexFilter index_filter = new IndexFilter();
    
    public static void main(String[] args) {
        String schema_location = "";
        
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--owl")) {
                // A value-taking option consumes the next argument through ++i; if it is the last
                // argument, args[++i] throws ArrayIndexOutOfBoundsException.
                schema_location = args[++i];
            } else if (args[i].equals("--ds-dir")) {
                ds_dir_name = args[++i];
            } else if (args[i].equals("--ds-name")) {
                ds_name = args[++i];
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
        
        // showUsage calls System.exit(1), so neither this check nor the file check below falls
        // through to the conversion.
        if (schema_location.isEmpty()) {
            System.err.println("OWL is empty.");
            showUsage();
        }
        
        
        File owl_file = OwlIndexUtil.getFile(schema_location, null);
        if (!owl_file.exists() || !owl_file.isFile()) {
            System.err.println(owl_file.getPath() + " not found.");
            showUsage();
        }
        
        // Strips only the last extension: "foaf.owl" has extension "owl" and gives "foaf",
        // "data.tar.gz" gives "data.tar", and a name without a dot stays as is because its
        // extension is empty.
        if (ds_name.isEmpty()) {
            ds_name = owl_file.getName();
            String owl_file_ext = FilenameUtils.getExtension(ds_name);
            if (owl_file_ext != null && !owl_file_ext.isEmpty())
                ds_name = ds_name.replaceAll("\\." + owl_file_ext + "$", "");
        }
        
        File ds_dir = new File(ds_dir_name);
        // mkdir makes a single directory level; if the parent is missing it fails and the tool
        // exits with status 1.
        if (!ds_dir.isDirectory() && !ds_dir.mkdir()) {
            System.err.println("Couldn't create directory '" + ds_dir_name + "'.");
            System.exit(1);
        }
        
        try {
            OwlIndex owl_index = new OwlIndex(owl_file, index_filter);
            owl_index.owl2SphDs(ds_dir, ds_name);
        } catch (OwlIndexException e) {
            e.printStackTrace();
            System.exit(1);
        }
    }
    
    
    /**
     * Prints the current ds_dir_name as the default, so a --ds-dir parsed before the error shows
     * instead of the initial value.
     */
    private static void showUsage() {
        System.err.println("owl2sphinxds: OWL literals -> Sphinx data source (xmlpipe2) conversion");
        System.err.println("Usage:  --owl SCHEMA_LOCATION --ds-dir DIRECTORY (default=\"" + ds_dir_name + "\")");
        System.err.println("        --min-word-len LENGTH (default is 1, index everything)");
        System.err.println("        --ds-name DS_NAME (default name is determined by quoting OWL file name)");
        System.err.println("Option: --xmlns PREFIX=NAMESPACE_URI");
        System.err.println("        --attr  QUALIFIED_NAME_OR_IRI");
        System.err.println("        --field QUALIFIED_NAME_OR_IRI");
        System.err.println("        --attr-all");
        System.err.println("        --field-all (default)");
        System.exit(1);
    }

}
