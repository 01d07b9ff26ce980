/*
 * Declares the two ways a journal is posted: in real time, or in a batch.
 */
package steel.share.acct;

public interface PostingService
{
    public void posting(Journal journal);

    /**
     * 批量记账成功后，若存在总账账户，将总账分录重写生成新分录，新分录的状态为0；原分录状态设置为2，不再参与批量记账流程。
     */
    public void batchPosting(Journal journal);

}
