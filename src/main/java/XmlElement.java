/*
 * Builds an XML tree in memory and serializes it through toString. The building methods return an
 * element so calls can be chained: child and addChild return the new child, and getParent climbs
 * back up, while the attribute and text-child methods return the element they were called on.
 * toString writes attributes, then the children recursively, or the text when there are no
 * children, or a self-closing tag when there are neither. Attribute values are escaped when they
 * are stored; text is written as given.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class XmlElement {
    private char[] name;
    private Vector children = new Vector();
    private Hashtable attributes = new Hashtable();
    private char[] text;
    private XmlElement parent;

    public XmlElement(String name) {
        this.name = name.toCharArray();
    }

    public XmlElement attribute(String key, String value) {
        // A null key or value is skipped without error, and the element is still returned for
        // chaining.
        if (key != null && value != null) {
            // Escaping runs only when one of the five special characters occurs, so "a<b" is
            // stored as "a&lt;b".
            if (value.indexOf('"') > -1 || value.indexOf('\'') > -1 || value.indexOf('&') > -1
                    || value.indexOf('<') > -1 || value.indexOf('>') > -1) {
                StringBuffer result = new StringBuffer(value.length() + 20);
                for (int i = 0; i < value.length(); i++) {
                    char c = value.charAt(i);
                    if (c == '"') {
                        result.append("&quot;");
                    } else if (c == '\'') {
                        result.append("&apos;");
                    } else if (c == '&') {
                        result.append("&amp;");
                    } else if (c == '<') {
                        result.append("&lt;");
                    } else if (c == '>') {
                        result.append("&gt;");
                    } else {
                        result.append(c);
                    }
                }
                value = result.toString();
            }
            attributes.put(key, value);
        }
        return this;
    }

    public XmlElement attribute(String key, long value) {
        return attribute(key, String.valueOf(value));
    }

    /**
     * Sets the parent link and returns the child, so later calls in a chain act on the child:
     * root.child("a").child("b") nests b inside a.
     */
    public XmlElement addChild(XmlElement element) {
        children.addElement(element);
        element.parent = this;
        return element;
    }

    public XmlElement child(String tagName) {
        return addChild(new XmlElement(tagName));
    }

    /**
     * Returns this element, not the new child, so several child texts can be chained on the same
     * parent.
     */
    public XmlElement addTextChild(String tagName, String value) {
        child(tagName).setText(value);
        return this;
    }

    public XmlElement addNumberChild(String tagName, long value) {
        child(tagName).setText(String.valueOf(value));
        return this;
    }

    public XmlElement setText(String text) {
        this.text = text.toCharArray();
        return this;
    }

    public XmlElement getParent() {
        return parent;
    }

    public int childCount() {
        return children.size();
    }

    public String toString() {
        StringBuffer result = new StringBuffer(256);
        result.append('<').append(name);
        // keys() and elements() walk the same unmodified Hashtable in the same order, so each key
        // is paired with its own value; that order follows the Hashtable, not the order of the
        // attribute calls.
        if (attributes.isEmpty() == false) {
            Enumeration keys = attributes.keys();
            Enumeration values = attributes.elements();
            while (keys.hasMoreElements()) {
                result.append(' ').append(keys.nextElement()).append('=').append('"').append(values.nextElement()).append('"');
            }
        }
        boolean isChildless = children.isEmpty();
        // An element with neither children nor text is written as "<a/>", with any attributes
        // before the slash.
        if (isChildless && text == null) {
            return result.append('/').append('>').toString();
        }
        result.append('>');
        // Children take precedence: once an element has children its text isn't written, so an
        // element with x="1" and child b holding text t gives <a x="1"><b>t</b></a>.
        if (!isChildless) {
            Enumeration iterator = children.elements();
            while (iterator.hasMoreElements()) {
                result.append(iterator.nextElement());
            }
        } else {
            result.append(text);
        }
        return result.append('<').append('/').append(name).append('>').toString();
    }

}
