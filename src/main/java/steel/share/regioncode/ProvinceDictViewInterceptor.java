/*
 * Serves the province and city code dictionaries from an in-memory map of Province entities keyed
 * by province code. init fills the map once after injection, and every lookup reads only that map.
 * Results therefore reflect what init loaded or what setProvinces supplied, not the database at
 * call time. getCodeMap, getScopeIds and getNameByCode treat any class code other than the
 * province code as the city code.
 */
package steel.share.regioncode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

import steel.share.dictview.CodeMapHierarchy;
import steel.share.dictview.Dict;
import steel.share.dictview.DictViewInterceptor;
import steel.share.dictview.DictViewUtil;
import steel.share.regioncode.dao.ProvinceDao;

public class ProvinceDictViewInterceptor implements DictViewInterceptor {
	private ProvinceDao provinceDao;
	/**
	 * Backed by a TreeMap, so iterating over the provinces follows province-code order.
	 */
	private Map<String, Province> provinces = Collections
			.synchronizedMap(new TreeMap<String, Province>());

	/**
	 * The container calls this after setProvinceDao has injected the DAO; if a province code
	 * repeats in the loaded list, only the later Province is kept.
	 */
	@PostConstruct
	public void init() {
		List<Province> list = provinceDao.getAll();
		for (Iterator<Province> it = list.iterator(); it.hasNext();) {
			Province province = it.next();
			provinces.put(province.getProvinceCode(), province);
		}
	}

	/**
	 * Hands out the live map, so changes a caller makes affect every later lookup.
	 */
	public Map<String, Province> getProvinces() {
		return provinces;
	}

	/**
	 * Get a code map. For city codes, if the scopeId is not null, the code map
	 * will contain the cities of the referenced province.
	 */
	@Override
	public Map<String, String> getCodeMap(String classCode, String scopeId,
			boolean includeQuickCode) {
		// Province codes: builds a fresh sorted map from code to name on each call, without
		// consulting scopeId.
		if (classCode.equals("steel.province_code")) {
			Map<String, String> codeMap = new TreeMap<String, String>();
			for (Iterator<Province> it = provinces.values().iterator(); it
					.hasNext();) {
				Province province = it.next();
				codeMap.put(province.getProvinceCode(), province.getName());
			}
			return codeMap;
		} else { // classCode.equals("steel.city_code")
			// Any other class code is served as city codes; with no scopeId the cities of all
			// provinces are merged, and a city code found in two provinces keeps the name from the
			// higher province code, since putAll overwrites in code order.
			Map<String, String> codeMap = new TreeMap<String, String>();
			if (scopeId == null) {
				for (Iterator<Province> it = provinces.values().iterator(); it
						.hasNext();) {
					Province province = it.next();
					codeMap.putAll(province.getCitys());
				}
			} else {
				// An unknown scopeId raises an error instead of returning an empty map.
				Province province = provinces.get(scopeId);
				if (province == null)
					throw new RuntimeException("Not found the classCode=["
							+ classCode + "], scopeId=[" + scopeId + "].");
				codeMap.putAll(province.getCitys());
			}
			return codeMap;
		}
	}

	@Override
	public Set<String> getScopeIds(String classCode) {
		// Province codes form one flat list reported under a single scope, while city codes get
		// one scope per cached province code.
		Set<String> scopeIds = new TreeSet<String>();
		if (classCode.equals("steel.province_code")) {
			scopeIds.add("");
			return scopeIds;
		} else { // classCode.equals("steel.city_code")
			scopeIds.addAll(provinces.keySet());
			return scopeIds;
		}
	}

	/**
	 * Produces one CodeMapHierarchy per city, tagged with its province code as scope id and
	 * ordered by province code.
	 */
	private List<CodeMapHierarchy> getCodeMapHierarchy() {
		List<CodeMapHierarchy> cmhs = new ArrayList<CodeMapHierarchy>();
		for (Iterator<Province> it1 = provinces.values().iterator(); it1
				.hasNext();) {
			Province province = it1.next();
			for (Iterator<Map.Entry<String, String>> it2 = province.getCitys()
					.entrySet().iterator(); it2.hasNext();) {
				CodeMapHierarchy cmh = new CodeMapHierarchy();
				Map.Entry<String, String> entry = it2.next();
				cmh.setCode(entry.getKey());
				cmh.setName(entry.getValue());
				cmh.setScopeId(province.getProvinceCode());
				cmhs.add(cmh);
			}
		}
		return cmhs;
	}

	@Override
	public List<Dict> getDicts(String classCodePattern) {
		// Each class code is matched separately, so a pattern can yield zero, one or both dicts.
		List<Dict> dicts = new ArrayList<Dict>();
		if (DictViewUtil.matchClassCodePattern(classCodePattern,
				"steel.province_code"))
			dicts.add(DictViewUtil.getDictByCodeMap("steel.province_code",
					"省份代码", getCodeMap("steel.province_code", null, false)));
		if (DictViewUtil.matchClassCodePattern(classCodePattern,
				"steel.city_code"))
			dicts.add(DictViewUtil.getDictByCodeMapHierarchy(
					"steel.city_code", "城市代码", getCodeMapHierarchy()));
		return dicts;
	}

	/**
	 * Looks up a province name for province codes; otherwise looks up the
	 * code among the cities of all provinces.
	 */
	@Override
	public String getNameByCode(String classCode, String code,
			boolean includeQuickCode) {
		// An unknown province code throws, while an unknown city code returns null.
		if (classCode.equals("steel.province_code")) {
			Province province = provinces.get(code);
			if (province == null)
				throw new RuntimeException("Not found the codeMap, "
						+ "classCode=[" + classCode + "], code=[" + code + "].");
			return province.getName();
		} else {
			// Rebuilds the merged city map of all provinces on every call, so the city's province
			// plays no part.
			Map<String, String> codeMap = getCodeMap(classCode, null,
					includeQuickCode);
			return codeMap.get(code);
		}
	}

	@Override
	public boolean isIntercepted(String classCode) {
		// Only these two class codes are claimed; the other methods rely on receiving one of them.
		if (classCode.equals("steel.province_code"))
			return true;
		if (classCode.equals("steel.city_code"))
			return true;
		return false;
	}

	public ProvinceDao getProvinceDao() {
		return provinceDao;
	}

	@Autowired
	public void setProvinceDao(@Qualifier("provinceDao") ProvinceDao provinceDao) {
		this.provinceDao = provinceDao;
	}

	/**
	 * Replaces the cache wholesale; lookups then read the supplied map, which must be keyed by
	 * province code.
	 */
	public void setProvinces(Map<String, Province> provinces) {
		this.provinces = provinces;
	}
}
