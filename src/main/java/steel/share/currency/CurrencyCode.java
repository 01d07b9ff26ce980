/*
 * Hibernate entity for one row of t_cur: a currency code as primary key, with its name, symbol,
 * decimal precision and sort number. The mapping annotations sit on the getters, so Hibernate
 * reads and writes the values through the getter and setter pairs. The class is not lazily
 * proxied, and its rows are kept in the second-level cache with nonstrict read-write use.
 */
package steel.share.currency;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Proxy;

/**
 * 交易币种组件
 * 
 */
@Entity
@Proxy(lazy = false)
@Table(name = "t_cur")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
public class CurrencyCode {

  /**
   * Code constants in the same form as cur. VIRTUAL's value is "VTL", not its name.
   */
  public static final String CNY = "CNY";
  public static final String USD = "USD";
  public static final String JPY = "JPY";
  public static final String EUR = "EUR";
  public static final String CHF = "CHF";
  public static final String CAD = "CAD";
  public static final String AUD = "AUD";
  public static final String HKD = "HKD";
  public static final String GBP = "GBP";
  public static final String DKK = "DKK";
  public static final String SEK = "SEK";
  public static final String SGD = "SGD";
  public static final String TWD = "TWD";
  public static final String VIRTUAL = "VTL";

  /**
   * 货币码
   */
  private String cur;

  /**
   * 货币名称
   */
  private String name;

  /**
   * 货币符号
   */
  private String abbrName;

  /**
   * 精度
   */
  private int scale;

  /**
   * 排序号
   */
  private Integer orderNum;

  @Id
  @Column(name = "cur")
  public String getCur() {
    return cur;
  }

  @Column(name = "name")
  public String getName() {
    return name;
  }

  /**
   * scale is a primitive int, so a null column value cannot be loaded into it. orderNum is an
   * Integer and may be null.
   */
  @Column(name = "scale")
  public int getScale() {
    return scale;
  }

  @Column(name = "abbr_name")
  public String getAbbrName() {
    return abbrName;
  }

  /**
   * JPA映射
   */
  @Column(name = "ord_num")
  public Integer getOrderNum() {
    return orderNum;
  }

  public void setCur(String cur) {
    this.cur = cur;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setScale(int scale) {
    this.scale = scale;
  }

  public void setAbbrName(String abbrName) {
    this.abbrName = abbrName;
  }

  public void setOrderNum(Integer orderNum) {
    this.orderNum = orderNum;
  }
}
