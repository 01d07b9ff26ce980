/*
 * Tests DictViewService lookups from several sources: dictionaries stored through DictDao, the
 * message source, and province and city rows read by an interceptor. It also checks a column
 * decorator that renders a code as its name. addCardDict stores "test.card_type" with a "bank"
 * scope only if it is not already there, so any test may call it first. Unknown codes and unknown
 * class codes come back unchanged rather than as null. Scopes limit a code map to their codes and
 * keep the dictionary's own order.
 */
package steel.share.dictview;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.sql.DataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.StaticWebApplicationContext;

import steel.share.dictview.dao.DictDao;
import steel.share.regioncode.ProvinceDictViewInterceptor;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = { "classpath:steel/config/spring/applicationContext.xml" })
public class DictViewServiceTest {

	@Autowired
	private DictViewService dictViewService;

	@Autowired
	private DictDao dictDao;

	@Autowired
	private ProvinceDictViewInterceptor provinceDictViewInterceptor;

	@Autowired
	private DataSource dataSource;

	private void addCardDict() {
		// The Spring context and its store are shared across tests, so the dictionary may already
		// exist from an earlier test. Returning early avoids adding it twice.
		if (dictDao.getDict("test.card_type") != null) {
			return;
		}
		Map<String, String> cm = new LinkedHashMap<String, String>();
		cm.put("D", "Debit");
		cm.put("C", "Credit");
		cm.put("P", "Prepaid");
		Dict dict = DictViewUtil.getDictByCodeMap("test.card_type", "card types", cm);
		dict.setScopes(new TreeMap<String, DictScope>());
		DictScope bank = new DictScope();
		bank.setScopeId("bank");
		bank.setCodes(new TreeSet<String>(Arrays.asList("C", "D")));
		dict.getScopes().put("bank", bank);
		dict.optimize(true);
		dictDao.addDict(dict);
	}

	@Test
	public void codeMapsAndNamesFromStoredDictionaries() {
		addCardDict();
		assertEquals("Credit", dictViewService.getNameByCode("test.card_type", "C"));
		// an unknown code or class code gives the code back
		assertEquals("X", dictViewService.getNameByCode("test.card_type", "X"));
		assertEquals("X", dictViewService.getNameByCode("test.none", "X"));
		assertEquals("{D=Debit, C=Credit, P=Prepaid}", dictViewService.getCodeMap("test.card_type", null).toString());
		assertEquals("{D=Debit, C=Credit}", dictViewService.getCodeMap("test.card_type", "bank").toString());
		// A scope id the dictionary lacks yields an empty map, not the full one.
		assertEquals("{}", dictViewService.getCodeMap("test.card_type", "shop").toString());
		List<Object> codes = new ArrayList<Object>(Arrays.asList("P", "D"));
		// Names are joined with "," in the order the codes are given: P, then D.
		assertEquals("Prepaid,Debit", dictViewService.getNameByCodes("test.card_type", codes));
	}

	@Test
	public void anAddedDictionaryKeepsItsScopes() {
		Map<String, String> cm = new LinkedHashMap<String, String>();
		cm.put("E", "Euro");
		cm.put("Y", "Yen");
		Dict dict = DictViewUtil.getDictByCodeMap("test.currency", "currencies", cm);
		DictScope asia = new DictScope();
		asia.setScopeId("asia");
		asia.setCodes(new TreeSet<String>(Arrays.asList("Y")));
		dict.setScopes(new TreeMap<String, DictScope>(Collections.singletonMap("asia", asia)));
		// Stored without the optimize call that addCardDict makes, the scope still filters the map
		// to Y.
		dictDao.addDict(dict);
		assertEquals("{Y=Yen}", dictViewService.getCodeMap("test.currency", "asia").toString());
	}

	@Test
	public void namesFromTheMessageSource() {
		// Names under "steel.message_code" come from the message source. A key it lacks, as on the
		// next line, comes back as the code.
		assertEquals("System error.", dictViewService.getNameByCode("steel.message_code", "R.STEEL.SYS.0001"));
		assertEquals("R.STEEL.NONE", dictViewService.getNameByCode("steel.message_code", "R.STEEL.NONE"));
	}

	@Test
	public void provincesAndCitiesFromTheirTable() {
		JdbcTemplate jt = new JdbcTemplate(dataSource);
		// The rows are written straight into the tables, so the interceptor's loaded data does not
		// hold them yet.
		jt.update("insert into t_province (province_code, name) values ('31', 'Shanghai')");
		jt.update("insert into t_province (province_code, name) values ('33', 'Zhejiang')");
		jt.update("insert into t_city (province_code, city_code, name) values ('31', '3101', 'Shanghai')");
		jt.update("insert into t_city (province_code, city_code, name) values ('33', '3301', 'Hangzhou')");
		jt.update("insert into t_city (province_code, city_code, name) values ('33', '3302', 'Ningbo')");
		// the interceptor reads the table at start: read it again
		provinceDictViewInterceptor.init();
		assertEquals("Zhejiang", dictViewService.getNameByCode("steel.province_code", "33"));
		assertEquals("Ningbo", dictViewService.getNameByCode("steel.city_code", "3302"));
		assertEquals("{31=Shanghai, 33=Zhejiang}", dictViewService.getCodeMap("steel.province_code", null).toString());
		// Passing a province code as the scope limits the city map to that province's cities, so
		// only the two "33" cities appear.
		assertEquals("{3301=Hangzhou, 3302=Ningbo}", dictViewService.getCodeMap("steel.city_code", "33").toString());
		// City names come back joined in the order of the given codes.
		assertEquals("Shanghai,Hangzhou", dictViewService.getNameByCodes("steel.city_code", Arrays.asList("3101", "3301")));
	}

	@Test
	public void anUnknownCityCodeGivesTheCodeBack() {
		assertEquals("9999", dictViewService.getNameByCode("steel.city_code", "9999"));
	}

	@Test
	public void columnDecoratorShowsTheName() throws Exception {
		addCardDict();
		// Builds a minimal web setup: the service is registered as "dictViewService" in a static
		// web context, set as the root context, so the decorator can look it up by the bean name
		// it was given.
		MockServletContext sc = new MockServletContext();
		StaticWebApplicationContext wac = new StaticWebApplicationContext();
		wac.getBeanFactory().registerSingleton("dictViewService", dictViewService);
		sc.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, wac);
		// The decorator is an anonymous subclass, bound to the bean name and the "test.card_type"
		// dictionary.
		DictViewColumnDecorator decorator = new DictViewColumnDecorator("dictViewService", "test.card_type") {
		};
		MockPageContext pc = new MockPageContext(sc);
		assertEquals("Debit", decorator.decorate("D", pc, null));
		// A null value renders as the non-breaking-space entity, so an empty cell still has
		// content.
		assertEquals("&nbsp;", decorator.decorate(null, pc, null));
	}
}
