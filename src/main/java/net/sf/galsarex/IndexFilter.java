/*
 * Holds the command-line choices of which OWL IRIs count as attributes and which as fields, plus
 * the shortest word length to keep. addXmlNs fills the prefix map that addAttr and addField use to
 * expand qualified names, so it must run before them. getAttrQName later reads the reverse map to
 * shorten IRIs again. Each false return means the input was rejected and a message or stack trace
 * was already printed.
 */
package net.sf.galsarex;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;

import org.semanticweb.owlapi.model.IRI;

public class IndexFilter {
    /**
     * Keys of the prefix map and values of the reverse map keep their trailing colon. Redefining a
     * prefix replaces its URI here, but the old URI keeps its entry in the reverse map.
     */
    HashMap<String,String> ns_prefix_uri = null;
    HashMap<String,String> ns_uri_prefix = null;
    
    /**
     * After setAttrAll, attrs is null, which differs from the empty set a new filter starts with;
     * fields is never set to null in this class.
     */
    public HashSet<IRI> attrs = null;
    public HashSet<IRI> fields = null;

	public int min_word_len = 1;

    
    public IndexFilter(){
        ns_prefix_uri = new HashMap<String,String>();
        ns_uri_prefix = new HashMap<String,String>();
        attrs = new HashSet<IRI>();
        fields = new HashSet<IRI>();
    }
    
    
    public boolean addXmlNs (String xmlns) {
        String[] _xmlns = xmlns.split("=");
        if(_xmlns.length != 2) {
            System.err.println("Illegal xmlns option: " + xmlns + ".");
            return false;
        }
    
        // Validate the namespace URI
        try {
            new URL(_xmlns[1]);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        }
        
        ns_prefix_uri.put(_xmlns[0] + ":", _xmlns[1]);
        ns_uri_prefix.put(_xmlns[1], _xmlns[0] + ":");
        return true;
    }
    
    public boolean addAttr (String attr) {
        URL attr_uri = null;
        
        try {
            attr_uri = new URL(attr);
        } catch (MalformedURLException e) {
            if (!attr.contains(":")){
                e.printStackTrace();
                return false;
            } 
            
            String prefix = attr.substring(0, attr.indexOf(":") + 1);
            if (ns_prefix_uri.containsKey(prefix)) {
                attr = ns_prefix_uri.get(prefix) + attr.substring(attr.indexOf(":") + 1);
                return addAttr(IRI.create(attr));
            } else {
                System.err.println("No namespace URI defined for prefix: " + prefix + ".");
                return false;
            }
        }
        
        return addAttr(IRI.create(attr_uri));
    }
    
    
    /**
     * Recreates the set if setAttrAll nulled it, so an --attr after --attr-all leaves only the
     * listed attributes.
     */
    private boolean addAttr (IRI attr) {
        if (attrs != null)
            return attrs.add(attr);
        else {
            attrs = new HashSet<IRI>();
            return attrs.add(attr);
        }
    }
        
    
    public boolean addField (String field) {
        try {
            new URL(field);
        } catch (MalformedURLException e) {
            if (!field.contains(":")){
                e.printStackTrace();
                return false;
            }
                
            
            String prefix = field.substring(0, field.indexOf(":") + 1);
            if (ns_prefix_uri.containsKey(prefix)) {
                field = ns_prefix_uri.get(prefix) + field.substring(field.indexOf(":") + 1);
                return addField(IRI.create(field));
            } else {
                System.err.println("No namespace URI defined for prefix: " + prefix + ".");
                return false;
            }
        }
        
        return addField(IRI.create(field));
    }
    
    
    private boolean addField (IRI field) {
        return fields.add(field);
    }
    

    public void setAttrAll () {
    	if (attrs != null) {
    		attrs.clear();
    		attrs = null;
    	}
    }

    
    /**
     * Unlike setAttrAll, this leaves an empty, non-null set, the same state a new filter has.
     */
    public void setFieldAll () {
        fields.clear();
    }
	

    /**
     * Non-numeric text makes Integer.valueOf throw NumberFormatException; values below 1, such as
     * "0", become 1.
     */
    public void setMinWordLen (String min_word_len) {
        this.min_word_len = Integer.valueOf(min_word_len);
        if (this.min_word_len < 1) {
        	System.err.println("Minumum word length is less than 1. Set to the default value.");
        	this.min_word_len = 1;
        }
    }
    
    
    /**
     * Looks the IRI's namespace up in the reverse map, so the IRI above becomes "dc:title"; an
     * unmapped namespace yields only the short form.
     */
    public String getAttrQName (IRI attr) {
        String attr_ns = attr.getNamespace();
        if (ns_uri_prefix.containsKey(attr_ns))
            return ns_uri_prefix.get(attr_ns) + attr.getShortForm();
        else
            return attr.getShortForm();
    }

}
