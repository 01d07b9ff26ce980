/*
 * Declares storage operations for Dict entries keyed by class code, plus a lookup by class-code
 * pattern.
 */
package steel.share.dictview.dao;

import java.util.List;

import steel.share.dictview.Dict;

public interface DictDao
{
  public List<Dict> getDicts();

  public Dict getDict(String classCode);

  public void addDict(Dict dict);

  public void deleteDict(Dict dict);

  public void updateDict(Dict dict);

  public List<Dict> getDictByClassCodePattern(String classCodePattern);
}
