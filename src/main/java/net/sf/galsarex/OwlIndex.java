/*
 * Loads an OWL ontology and gathers the literal values of annotation assertions and data property
 * assertions, grouped by subject IRI and then by property name. An IndexFilter decides which
 * properties feed searchable word text (doc_fields) and which keep their raw text (doc_attrs).
 * Once the constructor has filled both maps, owl2LucIdx writes them as one Lucene document per IRI
 * and owl2SphDs writes them as a Sphinx xmlpipe2 file. Both writers walk the same sorted union of
 * IRIs, so they emit documents in the same order.
 */
package net.sf.galsarex;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StoredField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.store.FSDirectory;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.AxiomType;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLLiteral;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;

/**
 * The literals of an OWL file, one document per subject IRI, as the IndexFilter selects them.
 */
public class OwlIndex {
    /**
     * Matches runs of Unicode letters and digits, so any punctuation or space splits words:
     * "Savanna & open <grassland>" yields Savanna, open and grassland.
     */
    static final Pattern WORD = Pattern.compile("[\\p{L}\\p{N}]+");

    /**
     * Set once by the constructor before any addLiteral call, which reads its fields, attrs,
     * min_word_len and getAttrQName.
     */
    IndexFilter index_filter = null;

    /**
     * Subject IRI -> name -> words, and the same for attributes, ordered by IRI so that numbering
     * is stable.
     */
    TreeMap<String,TreeMap<String,String>> doc_fields = new TreeMap<String,TreeMap<String,String>>();
    /**
     * Holds each literal's full text. Repeated values of one name are joined with a single space
     * and never trimmed.
     */
    TreeMap<String,TreeMap<String,String>> doc_attrs = new TreeMap<String,TreeMap<String,String>>();

    /**
     * Only OWLOntologyCreationException is wrapped here; the maps are filled in two passes,
     * annotations first, then data properties.
     */
    public OwlIndex(File owl_file, IndexFilter index_filter) throws OwlIndexException {
        this.index_filter = index_filter;
        OWLOntology ontology;
        try {
            ontology = OWLManager.createOWLOntologyManager().loadOntologyFromOntologyDocument(owl_file);
        } catch (OWLOntologyCreationException e) {
            throw new OwlIndexException("Couldn't load OWL file '" + owl_file.getPath() + "'.", e);
        }

        // Skips annotations on anonymous subjects and annotations whose value is an IRI or an
        // anonymous individual rather than a literal.
        ontology.axioms(AxiomType.ANNOTATION_ASSERTION).forEach(axiom -> {
            if (axiom.getSubject().isIRI() && axiom.getValue().isLiteral())
                addLiteral(axiom.getSubject().asIRI().get(), axiom.getProperty().getIRI(),
                        axiom.getValue().asLiteral().get());
        });
        // Only named individuals become documents; assertions on anonymous individuals are
        // dropped.
        ontology.axioms(AxiomType.DATA_PROPERTY_ASSERTION).forEach(axiom -> {
            if (axiom.getSubject().isNamed())
                addLiteral(axiom.getSubject().asOWLNamedIndividual().getIRI(),
                        axiom.getProperty().asOWLDataProperty().getIRI(), axiom.getObject());
        });
    }

    /**
     * The property's qualified name is the key in both maps, so two properties that share a name
     * are merged into one entry.
     */
    private void addLiteral(IRI subject, IRI property, OWLLiteral literal) {
        String name = index_filter.getAttrQName(property);
        // An empty fields set means every property is a field.
        if (index_filter.fields.isEmpty() || index_filter.fields.contains(property)) {
            StringBuilder words = new StringBuilder();
            Matcher word = WORD.matcher(literal.getLiteral());
            // Drops words shorter than min_word_len. With min 3, "A big ox hunts" becomes " big
            // hunts", and the leading space is trimmed at the merge.
            while (word.find())
                if (word.group().length() >= index_filter.min_word_len)
                    words.append(' ').append(word.group());
            // merge joins a repeated property's words with a space; the trim stops an empty value
            // from leaving a stray space at either end.
            doc_fields.computeIfAbsent(subject.toString(), iri -> new TreeMap<String,String>())
                    .merge(name, words.toString().trim(), (a, b) -> (a + " " + b).trim());
        }
        // A null attrs admits every property and an empty set admits none. This check is
        // independent of the field check, so one property can land in both maps.
        if (index_filter.attrs == null || index_filter.attrs.contains(property))
            doc_attrs.computeIfAbsent(subject.toString(), iri -> new TreeMap<String,String>())
                    .merge(name, literal.getLiteral(), (a, b) -> a + " " + b);
    }

    /**
     * A subject that appears only as an attribute or only as a field still gets a document;
     * TreeSet keeps the order sorted and free of duplicates.
     */
    private TreeSet<String> getIris() {
        TreeSet<String> iris = new TreeSet<String>(doc_fields.keySet());
        iris.addAll(doc_attrs.keySet());
        return iris;
    }

    /**
     * A missing IRI yields a fresh empty map, so the loops below simply add nothing for that side.
     */
    private static TreeMap<String,String> get(TreeMap<String,TreeMap<String,String>> docs, String iri) {
        return docs.getOrDefault(iri, new TreeMap<String,String>());
    }

    /**
     * Replaces any index in idx_dir.
     */
    public void owl2LucIdx(File idx_dir) throws OwlIndexException {
        // CREATE wipes whatever index already exists in the directory; StandardAnalyzer tokenizes
        // and lowercases the TextField values, so "Lion" is found as "lion".
        IndexWriterConfig config = new IndexWriterConfig(new StandardAnalyzer())
                .setOpenMode(IndexWriterConfig.OpenMode.CREATE);
        // Resources close in reverse order, so the writer commits and closes before its directory
        // does.
        try (FSDirectory directory = FSDirectory.open(idx_dir.toPath());
                IndexWriter writer = new IndexWriter(directory, config)) {
            for (String iri : getIris()) {
                Document doc = new Document();
                // StringField stays untokenized, so a query for the exact IRI finds the document
                // and the stored value can be read back.
                doc.add(new StringField("iri", iri, Field.Store.YES));
                for (Map.Entry<String,String> field : get(doc_fields, iri).entrySet())
                    doc.add(new TextField(field.getKey(), field.getValue(), Field.Store.NO));
                for (Map.Entry<String,String> attr : get(doc_attrs, iri).entrySet())
                    doc.add(new StoredField(attr.getKey(), attr.getValue()));
                writer.addDocument(doc);
            }
        } catch (IOException e) {
            throw new OwlIndexException("Couldn't write Lucene index in '" + idx_dir.getPath() + "'.", e);
        }
    }

    /**
     * Writes ds_dir/ds_name.xml. A name that is both a field and an attribute holds the
     * attribute's text, which Sphinx indexes as the field too.
     */
    public void owl2SphDs(File ds_dir, String ds_name) throws OwlIndexException {
        File ds_file = new File(ds_dir, ds_name + ".xml");
        // The schema must list every name that occurs in any document, so names are gathered
        // across all subjects first.
        TreeSet<String> field_names = new TreeSet<String>();
        TreeSet<String> attr_names = new TreeSet<String>();
        doc_fields.values().forEach(fields -> field_names.addAll(fields.keySet()));
        doc_attrs.values().forEach(attrs -> attr_names.addAll(attrs.keySet()));

        try (BufferedWriter out = Files.newBufferedWriter(ds_file.toPath())) {
            out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<sphinx:docset>\n<sphinx:schema>\n");
            // A name that is both a field and an attribute is declared once, as a field carrying
            // attr="string".
            for (String name : field_names)
                out.write("<sphinx:field name=\"" + escape(name) + "\""
                        + (attr_names.contains(name) ? " attr=\"string\"/>\n" : "/>\n"));
            // Removes such shared names so they are not declared a second time as separate attrs;
            // iri is always declared as one.
            attr_names.removeAll(field_names);
            attr_names.add("iri");
            for (String name : attr_names)
                out.write("<sphinx:attr name=\"" + escape(name) + "\" type=\"string\"/>\n");
            out.write("</sphinx:schema>\n");

            // Ids start at 1 and follow sorted IRI order, so the same input gives the same
            // numbering on every run.
            int id = 0;
            for (String iri : getIris()) {
                out.write("<sphinx:document id=\"" + ++id + "\">\n");
                // A copy, because putAll and put below would otherwise change doc_fields;
                // attribute text overwrites field words of the same name, and iri is put last.
                TreeMap<String,String> texts = new TreeMap<String,String>(get(doc_fields, iri));
                texts.putAll(get(doc_attrs, iri));
                texts.put("iri", iri);
                for (Map.Entry<String,String> text : texts.entrySet())
                    out.write("<" + text.getKey() + ">" + escape(text.getValue()) + "</" + text.getKey() + ">\n");
                out.write("</sphinx:document>\n");
            }
            out.write("</sphinx:docset>\n");
        } catch (IOException e) {
            throw new OwlIndexException("Couldn't write Sphinx data source '" + ds_file.getPath() + "'.", e);
        }
    }

    /**
     * Replaces & first so the entities added afterwards are not escaped again: "Savanna & open
     * <grassland>" becomes "Savanna &amp; open &lt;grassland&gt;".
     */
    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
