/*
 * Runs owl2sphinxds on zoo.owl with every property as an attribute, then parses the xmlpipe2
 * output to check its schema and one document.
 */
import static org.junit.Assert.*;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class owl2sphinxdsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesXmlpipe2NamedAfterOwlFile() throws Exception {
        File ds_dir = new File(tmp.getRoot(), "ds");
        // --attr-all turns every property into an attribute, so every field name is also declared
        // with attr="string".
        owl2sphinxds.main(new String[] {"--owl", "src/test/resources/zoo.owl", "--ds-dir", ds_dir.getPath(), "--attr-all"});

        Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(ds_dir, "zoo.xml"));
        NodeList fields = xml.getElementsByTagName("sphinx:field");
        assertEquals(3, fields.getLength());
        assertEquals("comment", ((Element) fields.item(0)).getAttribute("name"));
        assertEquals("string", ((Element) fields.item(0)).getAttribute("attr"));
        NodeList attrs = xml.getElementsByTagName("sphinx:attr");
        // Only iri remains as a separate attr, because every other attribute name is also a field
        // and is declared there.
        assertEquals(1, attrs.getLength());
        assertEquals("iri", ((Element) attrs.item(0)).getAttribute("name"));

        NodeList docs = xml.getElementsByTagName("sphinx:document");
        assertEquals(4, docs.getLength());
        // Documents follow sorted IRI order, so lion is the second one and gets id 2.
        Element lion = (Element) docs.item(1);
        assertEquals("2", lion.getAttribute("id"));
        assertEquals("http://example.org/zoo#lion", lion.getElementsByTagName("iri").item(0).getTextContent());
        assertEquals("Lion", lion.getElementsByTagName("label").item(0).getTextContent());
        // The XML parser turns the escaped entities back into the raw literal.
        assertEquals("Savanna & open <grassland>", lion.getElementsByTagName("habitat").item(0).getTextContent());
    }
}
