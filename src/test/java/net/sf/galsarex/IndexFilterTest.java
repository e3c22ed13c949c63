/*
 * Unit tests for IndexFilter: prefix expansion, rejected input, switching between all and chosen
 * attributes, the word-length floor, and qualified names.
 */
package net.sf.galsarex;

import static org.junit.Assert.*;

import java.util.Set;

import org.junit.Test;
import org.semanticweb.owlapi.model.IRI;

public class IndexFilterTest {
    static final String ZOO = "http://example.org/zoo#";

    /**
     * A prefix declared with addXmlNs expands in both addAttr and addField.
     */
    @Test
    public void prefixExpandsInAttrAndField() {
        IndexFilter index_filter = new IndexFilter();
        assertTrue(index_filter.addXmlNs("zoo=" + ZOO));
        assertTrue(index_filter.addAttr("zoo:habitat"));
        assertTrue(index_filter.addField("zoo:name"));
        assertEquals(Set.of(IRI.create(ZOO + "habitat")), index_filter.attrs);
        assertEquals(Set.of(IRI.create(ZOO + "name")), index_filter.fields);
    }

    /**
     * Each method returns false instead of throwing: an undeclared prefix, an xmlns without "=",
     * or a namespace that is not a URL.
     */
    @Test
    public void unknownPrefixAndBadXmlnsAreRefused() {
        IndexFilter index_filter = new IndexFilter();
        assertFalse(index_filter.addAttr("zoo:habitat"));
        assertFalse(index_filter.addField("zoo:habitat"));
        assertFalse(index_filter.addXmlNs("zoo"));
        assertFalse(index_filter.addXmlNs("zoo=not a url"));
    }

    /**
     * After setAttrAll, attrs is null; a later addAttr starts a fresh set rather than restoring
     * the earlier one.
     */
    @Test
    public void attrAfterAttrAllStartsNewSet() {
        IndexFilter index_filter = new IndexFilter();
        index_filter.addAttr(ZOO + "habitat");
        index_filter.setAttrAll();
        assertNull(index_filter.attrs);
        index_filter.addAttr(ZOO + "name");
        assertEquals(Set.of(IRI.create(ZOO + "name")), index_filter.attrs);
    }

    /**
     * Values below one are raised to one.
     */
    @Test
    public void minWordLenBelowOneBecomesOne() {
        IndexFilter index_filter = new IndexFilter();
        index_filter.setMinWordLen("0");
        assertEquals(1, index_filter.min_word_len);
    }

    /**
     * Without a registered prefix, the name falls back to the local part, here label.
     */
    @Test
    public void qnameUsesRegisteredPrefixElseShortForm() {
        IndexFilter index_filter = new IndexFilter();
        index_filter.addXmlNs("zoo=" + ZOO);
        assertEquals("zoo:habitat", index_filter.getAttrQName(IRI.create(ZOO + "habitat")));
        assertEquals("label", index_filter.getAttrQName(IRI.create("http://www.w3.org/2000/01/rdf-schema#label")));
    }
}
