package steel.share.dictview.dao;

import java.util.List;

import steel.share.dictview.Dict;

/**
 * Persistence operations for Dict records, keyed by class code.
 */
public abstract interface DictDao
{
  public abstract List<Dict> getDicts();

  public abstract Dict getDict(String classCode);

  public abstract void addDict(Dict dict);

  public abstract void deleteDict(Dict dict);

  public abstract void updateDict(Dict dict);

  public abstract List<Dict> getDictByClassCodePattern(String classCodePattern);
}
