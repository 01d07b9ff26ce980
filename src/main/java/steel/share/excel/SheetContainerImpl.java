/*
 * Parses XML sheet definitions into Sheet objects and caches them in a ConcurrentHashMap keyed by
 * resource id. Both loaders check the cache first and reuse an entry only when its stored
 * timestamp matches the source's current one. Otherwise they parse the source again and replace
 * the entry. The root element supplies the sheet-level attributes, and each child element becomes
 * one Column in document order.
 */
package steel.share.excel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.core.io.Resource;
import org.xml.sax.InputSource;

import steel.spring.ext.ResourceLoadUtil;
import steel.util.StringUtil;
import steel.xml.SimpleXMLParser;
import steel.xml.TreeNode;

public class SheetContainerImpl implements SheetContainer {
    /**
     * Two threads that miss the cache at the same time both parse, and the later put replaces the
     * earlier entry.
     */
    private ConcurrentHashMap<String, Sheet> sheets = new ConcurrentHashMap<String, Sheet>();

    /**
     * Reads the root element's attributes into the Sheet, passing 12 as the fallback width. Each
     * child's attributes fill one Column, with false as the fallback for summary. An attribute
     * that is absent leaves its column field null, and getMetaData treats that as no override.
     */
    private Sheet loadSheetImpl(InputStream in) throws Exception {
        Sheet sheet = new Sheet();
        SimpleXMLParser sxp = new SimpleXMLParser();


        InputSource src = new InputSource(in);

        TreeNode node = sxp.parse(src);

        sheet = new Sheet();
        sheet.setBeanClass((String) node.getAttributes().get("beanClass"));
        sheet.setWidth(StringUtil.asInt((String) node.getAttributes().get(
                "width"), 12));
        sheet.setTitle(StringUtil.parseToString((String) node.getAttributes().get("title")));
        // dataSource is set only when present, so otherwise the Sheet keeps its own default.
        if (node.getAttributes().get("dataSource") != null) {
            sheet.setDataSource((String) node.getAttributes().get("dataSource"));
        }

        // The order of the child elements fixes the column order in the generated workbook.
        for (TreeNode n : node.getChildren()) {
            Column column = new Column();

            column
                    .setClassCode(((String) n.getAttributes().get(
                            "classCode")));
            column.setDisplayPattern((String) n.getAttributes().get(
                    "displayPattern"));
            column
                    .setMetaData((String) n.getAttributes().get(
                            "metaData"));
            column.setProperty((String) n.getAttributes().get(
                    "property"));
            column.setSummary(StringUtil.asBool((String) n.getAttributes().get("summary"), false));
            column.setTitle((String) n.getAttributes().get(
                    "title"));

            column.setDataFormat((String) n.getAttributes().get("dataFormat"));

            sheet.addColumn(column);

        }
        return sheet;
    }

    /**
     * Keys the cache by file path and compares the file's lastModified, so editing the file on
     * disk forces a re-parse on the next call.
     */
    @Override
    public Sheet loadSheet(URI uri) {
        File file = new File(uri);

        String resId = file.getPath();

        Sheet sheet = sheets.get(resId);
        if (sheet != null && sheet.getLastModified() == file.lastModified()) {
            return sheet;
        }

        // The stream is closed in finally, and a failure to close it is ignored. Parse errors are
        // rethrown as RuntimeException.
        InputStream in = null;
        try {
            in = new FileInputStream(file);

            sheet = loadSheetImpl(in);
            sheet.setLastModified(file.lastModified());
            sheets.put(resId, sheet);
            return sheet;
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * A classpath id is keyed by the id string with timestamp 0, so once cached it is never parsed
     * again. Any other id is resolved to a file and keyed by its path, so it reloads when the file
     * changes. A resource that is not file-backed makes getFile throw, and that surfaces as a
     * RuntimeException.
     */
    @Override
    public Sheet loadSheet(String sheetResId) {
        InputStream in = null;
        try {
            Resource res = ResourceLoadUtil.loadResource(sheetResId);
            String resId;
            long lastModified;
            if (sheetResId.startsWith("classpath:")) {
                resId = sheetResId;
                lastModified = 0;
            } else {
                resId = res.getFile().getPath();
                lastModified = res.getFile().lastModified();
            }

            // The cache is checked before the stream is opened, so a hit does not read the
            // resource's content.
            Sheet sheet = sheets.get(resId);
            if (sheet != null && sheet.getLastModified() == lastModified) {
                return sheet;
            }

            in = res.getInputStream();
            sheet = loadSheetImpl(in);
            sheet.setLastModified(lastModified);
            sheets.put(resId, sheet);
            return sheet;
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
        }
    }
}
