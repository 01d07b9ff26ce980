/*
 * Posting of one request or a list of requests.
 */
package steel.share.acct;

import java.util.List;

public interface BookKeepingService {
	long posting(PostingRequest postingRequest);

	List<Long> posting(List<PostingRequest> postingRequest);
}
