/*
 * TreeNode builds a mutable element tree and writes it out as XML text. Each node has a name, an
 * optional text body, an attribute map and a child list created only when first needed, and a
 * parent link. A node built with a parent adds itself to that parent's children. Serialization
 * recurses through writeXMLStringImpl, which writes through the inner CommonWriter. The formatted
 * variants wrap the target in an IndentWriter so children go on new lines and indentation rises
 * and falls around each child; the plain variants turn those newline and indent calls into no-ops.
 */
package steel.xml;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import steel.util.IndentWriter;

public class TreeNode
{

    // =========================================================================
    // Fields
    // =========================================================================

    protected Map<String, String> attributes = null;
    /**
     * A null body and an empty body give the same output: nothing between the start tag and the
     * children.
     */
    protected String body = null;
    /**
     * Stays null until addChild, addChildren, getChildren or findChildren creates it, so readers
     * must check for null or go through getChildren.
     */
    protected List<TreeNode> children = null;
    protected String name = null;
    /**
     * Set only by the constructor.
     */
    protected TreeNode parent = null;

    // =========================================================================
    // Constructors
    // =========================================================================

    public TreeNode(String name)
    {
        this(name, null);
    }

    public TreeNode(String name, TreeNode parent)
    {
        this.name = name;
        this.parent = parent;
        if (this.parent != null)
        {
            // Each construction with a parent appends to that parent's list, so the parent sees
            // children in creation order.
            this.parent.addChild(this);
        }
    }

    // =========================================================================
    // Accessor Methods
    // =========================================================================

    public void addAttribute(String name, String value)
    {
        if (this.attributes == null)
        {
            this.attributes = new HashMap<String, String>();
        }
        // An existing value under the same name is replaced, so a node never has duplicate
        // attribute names.
        this.attributes.put(name, value);
    }

    public void addAttributes(Map<String, String> attrs)
    {
        if (this.attributes == null)
        {
            this.attributes = new HashMap<String, String>();
        }
        this.attributes.putAll(attrs);
    }

    public void addChild(TreeNode node)
    {
        if (this.children == null)
        {
            this.children = new ArrayList<TreeNode>();
        }
        // Duplicates are not checked: adding the same node twice lists it twice and serializes it
        // twice.
        this.children.add(node);
    }

    public void addChildren(Collection<TreeNode> nodelist)
    {
        if (this.children == null)
        {
            this.children = new ArrayList<TreeNode>();
        }
        this.children.addAll(nodelist);
    }

    public String findAttribute(String name)
    {
        if (this.attributes == null)
        {
            return null;
        }
        return this.attributes.get(name);
    }

    /**
     * Creates the map if needed so callers and writeXMLStringImpl can iterate without a null
     * check. The map returned is the node's own, so changes to it change the output.
     */
    public Map<String, String> getAttributes()
    {
        if (this.attributes == null)
        {
            this.attributes = new HashMap<String, String>();
        }
        return this.attributes;
    }

    /**
     * Returns a single child element that has the specified name.
     * 
     * @param name
     *            the name of the child.
     * @return the child element, or null if no such element exists.
     */
    public TreeNode findChild(String name)
    {
        if (children == null)
        {
            return null;
        }
        // Returns the first match in insertion order; a null name throws NullPointerException from
        // name.equals.
        Iterator<TreeNode> items = children.iterator();
        while (items.hasNext())
        {
            TreeNode item = items.next();
            if (name.equals(item.getName()))
            {
                return item;
            }
        }
        return null;
    }
    
    /**
     * Returns a list of all children.
     * 
     * @return a list of all children.
     */
    public List<TreeNode> getChildren()
    {
        if (children == null)
        {
            children = new ArrayList<TreeNode>();  
        }
        return children;
    }

    /**
     * Returns a list of child elements that have the specified name.
     * 
     * @param name
     *            the element name to match
     * @return a List of child elements.
     */
    public List<TreeNode> findChildren(String name)
    {
        if (this.children == null)
        {
            children = new ArrayList<TreeNode>();
        }
        // The result is a new list, so changing it does not change this node's children.
        List<TreeNode> results = new ArrayList<TreeNode>();
        Iterator<TreeNode> items = children.iterator();
        while (items.hasNext())
        {
            TreeNode item = items.next();
            if (name.equals(item.getName()))
            {
                results.add(item);
            }
        }
        return results;
    }

    public String getBody()
    {
        return this.body;
    }

    public String getName()
    {
        return this.name;
    }

    public void removeAttribute(String name)
    {
        if (this.attributes != null)
        {
            this.attributes.remove(name);
        }
    }

    public void removeNode(TreeNode node)
    {
        if (this.children != null)
        {
            // List.remove removes only the first entry equal to the node; TreeNode keeps Object
            // equality, so this means the same instance.
            this.children.remove(node);
        }
    }

    public void setBody(String body)
    {
        this.body = body;
    }

    @Override
    public String toString()
    {
        return toXMLString();
    }

    public String toXMLString()
    {
        StringWriter out = new StringWriter();
        CommonWriter cout = new CommonWriter(out, false);
        try
        {
            // StringWriter never throws IOException, so the empty catch only satisfies the checked
            // signature.
            writeXMLStringImpl(cout, this);
        } 
        catch (IOException e) { }
        return out.toString();
    }

    public String toFormattedXMLString()
    {
        StringWriter out = new StringWriter();
        // Formatting needs an IndentWriter here because CommonWriter casts its writer to one when
        // the format flag is set.
        CommonWriter cout = new CommonWriter(new IndentWriter(out), true);
        try
        {
            writeXMLStringImpl(cout, this);
        } 
        catch (IOException e) { }
        return out.toString();
    }

    public void writeXMLString(Writer out) throws IOException
    {
        // With the format flag false, CommonWriter skips every newline and indent call, so the
        // IndentWriter only passes text through.
        CommonWriter cout = new CommonWriter(new IndentWriter(out), false);
        writeXMLStringImpl(cout, this);
    }

    public void writeFormattedXMLString(Writer out) throws IOException
    {
        // formatted output needs an IndentWriter for indentation
        CommonWriter cout = new CommonWriter(new IndentWriter(out), true);
        writeXMLStringImpl(cout, this);
    }

    public void writeFormattedXMLString(IndentWriter out) throws IOException
    {
        CommonWriter cout = new CommonWriter(out, true);
        writeXMLStringImpl(cout, this);
    }

    // =========================================================================
    // Other Methods
    // =========================================================================

    private void writeXMLStringImpl(CommonWriter out, TreeNode node) throws IOException
    {
        // Every element gets an explicit end tag, never a self-closing one. Example: node "a" with
        // attribute x="1<2", body "hi" and no children gives <a x="1&lt;2">hi</a>, and a bare node
        // "a" gives <a></a>.
        out.write('<');
        out.write(node.getName());

        String name, value;
        
        // Attributes come from a HashMap, so their order in the output is unspecified and may
        // differ from insertion order.
        Iterator<String> names = node.getAttributes().keySet().iterator();
        while (names.hasNext())
        {
            out.write(' ');

            name = names.next();  // get attribute name
            out.write(name);
            out.write("=\"");
            value = node.findAttribute(name);
            // Attribute values and the body are written with &, <, > and " as entities.
            out.write(escape(value));
            out.write("\"");
        }

        // terminate the start tag
        out.write('>');

        String body = node.getBody();
        if ( ((body != null) && (body.length() > 0)) )
        {
            // Body text comes before any child elements, so mixed content always has all text
            // first.
            out.write(escape(body));
        }

        // handle child nodes
        TreeNode child;
        Iterator<TreeNode> children = node.getChildren().iterator();
        // The newline after the start tag is written only when there are children, so a leaf keeps
        // its body and end tag on one line.
        if (children.hasNext())
        {
            out.newLine();
        }

        while (children.hasNext())
        {
            child = children.next();

            out.indentIn();
            writeXMLStringImpl(out, child);
            out.indentOut();
            // In formatted mode each child is followed by a newline, so the parent's end tag
            // starts on its own line.
            out.newLine();
        }
        out.write("</");
        out.write(node.getName());
        out.write('>');
    }

    private static String escape(String text)
    {
        // "&" is replaced first so the ampersands added by the later replacements are not escaped
        // again. Example: "a<b&c" becomes "a&lt;b&amp;c". Single quotes stay as they are because
        // attribute values are written in double quotes.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public void setName(String name)
    {
        this.name = name;
    }

    // //////////////////////////////////////////////////////////////////////
    // Inner Class
    // //////////////////////////////////////////////////////////////////////

    private class CommonWriter
    {

        private Writer out;
        /**
         * This is the same object as out, cast to IndentWriter, and is set only in formatted mode,
         * so only the indent methods use it.
         */
        private IndentWriter iout;
        private boolean formatFlag = false;

        public CommonWriter(Writer out, boolean formatFlag)
        {
            this.out = out;
            this.formatFlag = formatFlag;
            if (formatFlag)
            {
                // A non-IndentWriter passed with formatFlag true throws ClassCastException here;
                // all formatted callers in TreeNode pass an IndentWriter.
                iout = (IndentWriter) out;
            }

        }

        public void write(String str) throws IOException
        {
            out.write(str);
        }

        public void write(int c) throws IOException
        {
            out.write(c);
        }

        public void newLine() throws IOException
        {
            if (!formatFlag)
            {
                return;
            }
            // The newline goes to out, which in formatted mode is the IndentWriter itself.
            out.write('\n');
        }

        public void indentIn() throws IOException
        {
            if (!formatFlag)
            {
                return;
            }
            iout.indentIn();
        }

        public void indentOut() throws IOException
        {
            if (!formatFlag)
            {
                return;
            }
            iout.indentOut();
        }

    }

}
