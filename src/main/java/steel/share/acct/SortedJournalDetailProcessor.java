/*
 * Calls the callback for every detail of a journal, grouped under the account number, or the
 * ledger id when the account number is null. Groups are visited with keys in descending order, and
 * details sharing a key keep their original order.
 */
package steel.share.acct;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SortedJournalDetailProcessor {
	private static class JournalDetailItem {
		private JournalDetail detail;
		private int lineNum;
	}
	
	public static void process(Journal journal, 
			SortedJournalDetailCallback callback) {
		// Reversed natural order, so key "B" is visited before key "A".
		Map<String, List<JournalDetailItem>> sortedDetails = new TreeMap<String, List<JournalDetailItem>>(new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				return o2.compareTo(o1);
			}});
		for (int lineNum = 0; lineNum < journal.getDetails().size(); ++lineNum) {
			JournalDetailItem item = new JournalDetailItem();
			item.detail = journal.getDetails().get(lineNum);
			item.lineNum = lineNum;
			String key;
			if (item.detail.getAccountNo() == null) {
				key = item.detail.getLedgerId();
			} else {
				key = item.detail.getAccountNo();
			}
			List<JournalDetailItem> items = sortedDetails.get(key);
			if (items == null) {
				items = new ArrayList<JournalDetailItem>();
				sortedDetails.put(key, items);
			}
			items.add(item);
		}
		int currentIndex = 0;
		for (Map.Entry<String, List<JournalDetailItem>> entry : sortedDetails.entrySet()) {
			List<JournalDetailItem> items = entry.getValue();
			for (JournalDetailItem item : items) {
				callback.process(journal, currentIndex++, item.detail);
			}
		}
	}
}
