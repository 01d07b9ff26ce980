/*
 * A Writer decorator that prefixes each output line with indentCount units of indentation, where
 * each unit is a tab or a run of spaces. write scans for '\n' and emits the indent before the
 * first character of each line. newLineFlag remembers when a chunk ended exactly on a newline, so
 * the next write indents first. Callers change depth with indent, indentIn and indentOut between
 * writes.
 */
package steel.util;

import java.io.IOException;
import java.io.Writer;

/**
 * <p>
 *  支持缩进的Writer
 * </p>
 * 对写入的每一行，按照当前设置的缩进位数缩进
 * 
 */
public class IndentWriter extends Writer {
    public static final int DEFAULT_INDENT_SIZE = 4;
    private Writer out;
    /**
     * This is a count of units. Zero or negative values write no indentation because the loop does
     * not run.
     */
    private int indentCount = 0;
    /**
     * Holds one unit made of spaces. The two-argument constructor leaves it unset in tab mode.
     */
    private char[] indentSpaces;
    /**
     * Starts true so the very first write is indented.
     */
    private boolean newLineFlag = true;
    private boolean useTab = false;
    
    public IndentWriter(Writer out) {
        this.out = out;
        indentSpaces = new char[DEFAULT_INDENT_SIZE];
        for (int i = 0; i < indentSpaces.length; i++) {
            indentSpaces[i] = ' ';
        }
    }
    
    public IndentWriter(Writer out, boolean useTab) {
        this.out = out;
        this.useTab = useTab;
        if (!this.useTab) {
        	indentSpaces = new char[DEFAULT_INDENT_SIZE];
            for (int i = 0; i < indentSpaces.length; i++) {
                indentSpaces[i] = ' ';
            }
        }
    }

    /**
     * Delegates to the two-argument constructor for the unit setup, then sets the starting depth.
     */
    public IndentWriter(Writer out, int indentCount, boolean useTab) {
    	this(out,useTab);
        this.indentCount = indentCount;
    }
    
    /**
     * Only spaces are used here because useTab stays false.
     */
    public IndentWriter(Writer out, int indentCount, int indentSize) {
        this.out = out;
        this.indentCount = indentCount;
        
        indentSpaces = new char[indentSize];
        for (int i = 0; i < indentSpaces.length; i++) {
            indentSpaces[i] = ' ';
        }
    }
    
    /**
     * For example, depth 2 with a unit size of 4 writes 8 spaces; in tab mode it writes 2 tabs.
     */
    private void writeIndent() throws IOException {
        for (int i = 0; i < indentCount; ++i) {
            if(!useTab)
            	out.write(indentSpaces);
            else
            	out.write('\t');
        }
    }
    
    /**
     * Writer's other write methods route through this one, so strings and single characters are
     * indented too.
     */
    @Override
    public void write(char[] buf, int off, int len) throws IOException {
        // Even a zero-length write emits the pending indent and clears the flag.
        if (newLineFlag) {
            writeIndent();
            newLineFlag = false;
        }
        
        int last = 0;
        for (int i = 0; i < len; i++) {
            // Each newline is written together with the text before it, and then the indent for
            // the next line. For example, "a\nb" at depth 1 with 4 spaces becomes "    a\n    b".
            if (buf[i + off] == '\n') {
                out.write(buf, (off + last), i + 1 - last);
                last = i + 1;
                // A chunk ending in '\n' defers the indent to the next write, so no trailing
                // spaces are left after the final line.
                if (i == len - 1) {
                    newLineFlag = true;
                    return;
                } else {
                    writeIndent();
                }
            }
        }
        
        // Writes whatever follows the last newline, or the whole chunk if it contained none.
        out.write(buf, off + last, len - last);
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    @Override
    public void close() throws IOException {
        out.close();
    }
    
    /**
     * <pre>
     * 调整缩进
     * @param count         正数表示增加缩进，负数表示减少缩进
     * @throws IOException
     * </pre>
     */
    public void indent(int count) throws IOException {
        // There is no clamp, and the change takes effect at the next line start, not on a line
        // already begun.
        indentCount += count;
    }
    
    public void indentIn() throws IOException {
        indent(1);
    }
    
    public void indentOut() throws IOException {
        indent(-1);
    }

    public int getIndentCount() {
        return indentCount;
    }
    
    public void setIndentCount(int indentCount) {
        this.indentCount = indentCount;
    }

    public int getIndentSize() {
        return indentSpaces.length;
    }
    
    /**
     * Rebuilds the unit from spaces; tab mode ignores it.
     */
    public void setIndentSize(int indentSize) {
        indentSpaces = new char[indentSize];
        for (int i = 0; i < indentSpaces.length; i++) {
            indentSpaces[i] = ' ';
        }
    }
    
    public Writer getOut() {
        return out;
    }
    
    public void setOut(Writer out) {
        this.out = out;
    }
}
