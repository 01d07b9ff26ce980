/*
 * Plain bean for one row, with an id, name, status code and decimal amount. samples() supplies the
 * two fixed rows.
 */
package steel.web;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

/** Row bean of the test web app's grid and form pages (metadata in steel/web/web-test-metadata.xml). */
public class WebItem {
	private Long id;
	private String name;
	private String status;
	private BigDecimal amount;

	public WebItem() {
	}

	public WebItem(Long id, String name, String status, BigDecimal amount) {
		this.id = id;
		this.name = name;
		this.status = status;
		this.amount = amount;
	}

	/**
	 * The second row puts markup in its name and leaves its amount null, covering escaping and the
	 * empty-value path. Arrays.asList returns a fixed-size list, so add or remove on it throws.
	 */
	public static List<WebItem> samples() {
		return Arrays.asList(new WebItem(7L, "apple", "N", new BigDecimal("1234.5")),
				new WebItem(8L, "<pear>", "D", null));
	}

	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public BigDecimal getAmount() { return amount; }
	public void setAmount(BigDecimal amount) { this.amount = amount; }
}
