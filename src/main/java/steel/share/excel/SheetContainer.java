/*
 * Contract for loading a parsed sheet definition by resource id or by file URI.
 */
package steel.share.excel;

import java.net.URI;

public interface SheetContainer {
    Sheet loadSheet(String sheetResId);

    Sheet loadSheet(URI uri);
}
