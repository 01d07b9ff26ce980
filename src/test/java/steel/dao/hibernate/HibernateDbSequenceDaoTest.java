/*
 * Creates a database sequence straight through JDBC on the context's data source. It then reads
 * that sequence through the dbSequenceDao bean, checking that each nextValue call hands out the
 * next number in turn.
 */
package steel.dao.hibernate;

import static org.junit.Assert.assertEquals;

import javax.sql.DataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import steel.dao.DbSequenceDao;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = { "classpath:steel/config/spring/applicationContext.xml" })
public class HibernateDbSequenceDaoTest {

	@Autowired
	@Qualifier("dbSequenceDao")
	private DbSequenceDao dbSequenceDao;

	@Autowired
	private DataSource dataSource;

	@Test
	public void nextValueAdvancesTheSequence() {
		// The sequence starts at 5, so the first nextValue gives 5 and the second gives 6.
		new JdbcTemplate(dataSource).execute("create sequence id_meta_test start with 5");
		assertEquals(5L, dbSequenceDao.nextValue("id_meta_test"));
		assertEquals(6L, dbSequenceDao.nextValue("id_meta_test"));
	}
}
