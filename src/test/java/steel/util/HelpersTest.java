/*
 * Checks the smaller helpers by example: collection slicing, splitting, conversion and filtering;
 * number defaults and date conversion; counters that wrap, fail or restart each day; password
 * rules; masked log strings; JSON-backed tunnel data; reading a name from a client certificate
 * chain; and the macro containers and formatter. Most tests are self-contained. The certificate
 * test registers the Bouncy Castle provider for the whole JVM, builds a CA and a client
 * certificate, and hands the chain over through a dynamic proxy implementing HttpServletRequest.
 * Card and Person are fixtures for the log masking and JSON binding tests.
 */
package steel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.security.auth.x500.X500Principal;
import javax.servlet.http.HttpServletRequest;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.Test;

/**
 * The small helpers: collections, numbers, dates, sequences, passwords, masked logs, JSON tunnel
 * data, client certificates and the macro containers.
 */
public class HelpersTest {

    @Test
    @SuppressWarnings("unchecked")
    public void collectionsSplitConvertAndFilter() {
        // A null collection counts as size zero instead of throwing.
        assertEquals(0, CollectionUtil.size(null));
        LinkedHashSet<String> set = new LinkedHashSet<String>(Arrays.asList("a", "b", "c"));
        // Positions follow iteration order, here the insertion order of the LinkedHashSet; index 3
        // of a three-element set is past the end and returns the given default.
        assertEquals("c", CollectionUtil.getElement(set, 2));
        assertEquals("z", CollectionUtil.getElement(set, 3, "z"));
        // getElements takes a start index and a count clipped at the end: from index 1, up to 5 of
        // three elements leaves b and c, and the result has the source's class.
        Collection<String> sub = CollectionUtil.getElements(set, 1, 5);
        assertEquals(LinkedHashSet.class, sub.getClass());
        assertEquals("[b, c]", sub.toString());

        LinkedList<Integer> nums = new LinkedList<Integer>(Arrays.asList(1, 2, 3, 4, 5, 6, 7));
        // Pieces have the given size, in order, with the remainder last: seven items by three give
        // sizes 3, 3 and 1, each piece of the source's class.
        Collection<Integer>[] parts = CollectionUtil.split(nums, 3);
        assertEquals("[[1, 2, 3], [4, 5, 6], [7]]", Arrays.toString(parts));
        assertEquals(LinkedList.class, parts[2].getClass());

        // Each element goes through the Convertor, and order is kept.
        Collection<String> texts = CollectionUtil.convert(nums, new Convertor<Integer, String>() {
            public String convert(Integer i) {
                return "#" + i;
            }
        });
        assertEquals("[#1, #2, #3, #4, #5, #6, #7]", texts.toString());

        Matcher<Integer> even = new Matcher<Integer>() {
            public boolean matches(Integer i) {
                return i % 2 == 0;
            }
        };
        Matcher<Integer> big = new Matcher<Integer>() {
            public boolean matches(Integer i) {
                return i > 5;
            }
        };
        // matchAll keeps elements passing every matcher, so only 6 is both even and over 5;
        // matchAny keeps those passing at least one, so 2, 4 and 6 for evenness and 7 for size.
        assertEquals("[6]", CollectionUtil.matchAll(nums, even, big).toString());
        assertEquals("[2, 4, 6, 7]", CollectionUtil.matchAny(nums, even, big).toString());
        // match on an empty collection gives null.
        assertNull(CollectionUtil.match(new LinkedList<Integer>(), even));
    }

    @Test
    public void numbersAndDatesDefaultAndConvert() throws Exception {
        // The one-argument form turns null into that type's zero; the two-argument form gives its
        // default only when the value is null.
        assertEquals(Integer.valueOf(0), NumberUtil.defaultNumber((Integer) null));
        assertEquals(BigDecimal.ZERO, NumberUtil.defaultNumber((BigDecimal) null));
        assertEquals(BigInteger.ZERO, NumberUtil.defaultNumber((BigInteger) null));
        assertEquals(Long.valueOf(9), NumberUtil.defaultNumber((Long) null, 9L));
        assertEquals(Long.valueOf(5), NumberUtil.defaultNumber(5L, 9L));

        // Text is read as year-month-day: a leap day is accepted, blank text gives null, and a
        // day/month/year layout must fail with a RuntimeException.
        java.sql.Date d = DateConvertor.convertToSqlDate("2020-02-29");
        assertEquals("2020-02-29", d.toString());
        assertEquals(d.getTime(), DateConvertor.convertToUtilDate("2020-02-29").getTime());
        assertNull(DateConvertor.convertToSqlDate(" "));
        Date now = new Date();
        // The round trip through java.sql.Date keeps the full millisecond time, not just the day.
        assertEquals(now.getTime(), DateConvertor.convertToUtilDate(DateConvertor.convertToSqlDate(now)).getTime());
        try {
            DateConvertor.convertToUtilDate("29/02/2020");
            fail();
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void sequencesWrapFailAndRestartDaily() throws Exception {
        // With these arguments the counter hands out 2 and 3, wraps to 1 and goes on to 2;
        // currentValue repeats the last value handed out, and after reset the next value is the
        // start, 2, again.
        Sequence s = new Sequence(1, 3, 1, 2, true);
        assertEquals("2 3 1 2", s.nextValue() + " " + s.nextValue() + " " + s.nextValue() + " " + s.nextValue());
        assertEquals(2, s.currentValue());
        s.reset();
        assertEquals(2, s.nextValue());

        // Counting down from 3 without wrapping gives 3, 2 and 1; a fourth call goes past the
        // bound and must throw.
        Sequence down = new Sequence(1, 3, -1, 3, false);
        assertEquals(3, down.nextValue());
        down.nextValue();
        down.nextValue();
        try {
            down.nextValue();
            fail();
        } catch (RuntimeException expected) {
        }

        DailySequence daily = new DailySequence();
        daily.nextValue();
        assertEquals(2, daily.nextValue());
        // initDate is private, so reflection moves it back one day, 24 × 3600 × 1000 ms, to make
        // the counter see a new day without waiting; the next value restarts at 1 and becomes the
        // current one.
        Field initDate = DailySequence.class.getDeclaredField("initDate");
        initDate.setAccessible(true);
        initDate.set(daily, new Date(System.currentTimeMillis() - 24L * 3600 * 1000));
        assertEquals(1, daily.nextValue());
        assertEquals(1, daily.currentValue());
    }

    @Test
    public void passwordsNeedLengthDigitLetterAndSymbol() {
        // A valid password needs enough length plus a digit, a letter and a symbol: the third
        // lacks a symbol, the fourth a letter, the fifth is too short, and null gives false
        // instead of throwing; the second passes with no ASCII symbol, so its non-ASCII characters
        // count toward the symbol rule.
        assertTrue(PassWordUtil.validate("abc123!@"));
        assertTrue(PassWordUtil.validate("密码abc12345"));
        assertFalse(PassWordUtil.validate("abc12345"));
        assertFalse(PassWordUtil.validate("12345678!"));
        assertFalse(PassWordUtil.validate("ab1!"));
        assertFalse(PassWordUtil.validate(null));
    }

    /**
     * Private fields with no getters, so the bean form of buildLogStr has to read the fields
     * themselves to show both values.
     */
    public static class Card {
        private String cardNo = "6222021234567890123";
        private String owner = "Tom";
    }

    @Test
    public void logStringsMaskChosenKeys() {
        // A LinkedHashMap keeps insertion order, which the expected strings rely on.
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("cardNo", "6222021234567890123");
        m.put("phone", "13800138000");
        m.put("name", "Tom");
        // Keys in the first array are masked whole, one star per character, eleven for eleven
        // digits; keys in the second keep the first six and last four characters and star the
        // rest, nine stars for 19 characters.
        String[] all = { "phone" };
        String[] sixFour = { "cardNo" };
        assertEquals("cardNo=6222021234567890123,phone=13800138000,name=Tom", LogUtil.buildLogStr(m));
        assertEquals("cardNo=622202*********0123,phone=***********,name=Tom", LogUtil.buildLogStr(m, all, sixFour));
        // For a bean the pairs appear in brackets inside a longer string, so only containment is
        // checked.
        String bean = LogUtil.buildLogStr(new Card(), null, sixFour);
        assertTrue(bean, bean.contains("[cardNo=622202*********0123,owner=Tom]"));
        // The text, 8 characters, is shorter than head plus tail, 6 + 4, so it comes back
        // unmasked.
        assertEquals("12345678", LogUtil.genHideStr("12345678", 6, 4));
    }

    /**
     * A JavaBean with getters and setters, used as the target type for JSON binding.
     */
    public static class Person {
        private String name;
        private int age;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }
    }

    @Test
    public void jsonTunnelDataGivesABeanAfterAPlainRead() {
        // The untyped read comes first: a typed read of the same key afterwards must still bind to
        // a Person.
        TunnelData td = new JsonTunnelDataImpl("{\"user\":{\"name\":\"A\",\"age\":3}}");
        td.getData("user");
        assertEquals("A", ((Person) td.getData("user", Person.class)).getName());
    }

    @Test
    public void collectionsOfFixedSizeListsSplit() {
        // The earlier test shows results taking the source's class; Arrays.asList returns a
        // fixed-size list of a private class, so these calls check that such a source still slices
        // and splits to the right contents.
        List<Integer> fixed = Arrays.asList(1, 2, 3);
        assertEquals("[2, 3]", CollectionUtil.getElements(fixed, 1, 2).toString());
        assertEquals("[[1, 2], [3]]", Arrays.toString(CollectionUtil.split(fixed, 2)));
    }

    @Test
    public void jsonTunnelDataGivesBeansListsAndValues() {
        TunnelData td = new JsonTunnelDataImpl(
                "{\"user\":{\"name\":\"A\",\"age\":3},\"items\":[{\"name\":\"x\",\"age\":1},{\"name\":\"y\",\"age\":2}],\"n\":5}");
        // Passing a class binds an object to that type, and a JSON array binds each element,
        // giving a List of Person.
        Person user = (Person) td.getData("user", Person.class);
        assertEquals("A", user.getName());
        assertEquals(3, user.getAge());
        List<?> items = (List<?>) td.getData("items", Person.class);
        assertEquals("y", ((Person) items.get(1)).getName());
        // A whole JSON number reads back as an Integer, and setData returns the value it replaced.
        assertEquals(5, td.getData("n"));
        assertEquals(5, td.setData("n", 6));
        assertEquals(6, td.getData("n"));
        // After removal the key reads as null and is gone from the serialized text, where the
        // remaining keys keep their order.
        td.removeData("user");
        assertNull(td.getData("user"));
        assertEquals("{\"items\":[{\"name\":\"x\",\"age\":1},{\"name\":\"y\",\"age\":2}],\"n\":6}", td.getTunnelData());
        // A null source serializes as an empty JSON object.
        assertEquals("{}", new JsonTunnelDataImpl(null).getTunnelData());
    }

    /**
     * Builds a certificate valid from one minute ago to one hour ahead, signed with the issuer's
     * private key through the provider named BC, which must already be registered.
     */
    private static X509Certificate cert(String subject, PublicKey key, String issuer, PrivateKey signer, long serial)
            throws Exception {
        X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
        gen.setSerialNumber(BigInteger.valueOf(serial));
        gen.setIssuerDN(new X500Principal(issuer));
        gen.setSubjectDN(new X500Principal(subject));
        gen.setNotBefore(new Date(System.currentTimeMillis() - 60000));
        gen.setNotAfter(new Date(System.currentTimeMillis() + 3600000));
        gen.setPublicKey(key);
        gen.setSignatureAlgorithm("SHA256WithRSAEncryption");
        return gen.generate(signer, "BC");
    }

    /**
     * The proxy answers only isSecure and the standard client-certificate attribute; every other
     * call, including other attributes, returns null.
     */
    private static HttpServletRequest request(final boolean secure, final Object chain) {
        return (HttpServletRequest) Proxy.newProxyInstance(HelpersTest.class.getClassLoader(),
                new Class<?>[] { HttpServletRequest.class }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("isSecure")) {
                            return secure;
                        }
                        if (method.getName().equals("getAttribute")
                                && "javax.servlet.request.X509Certificate".equals(args[0])) {
                            return chain;
                        }
                        return null;
                    }
                });
    }

    @Test
    public void certDnFromClientCertificateChain() throws Exception {
        // The provider has to be registered before cert can sign with BC.
        Security.addProvider(new BouncyCastleProvider());
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(1024);
        KeyPair ca = kpg.generateKeyPair();
        KeyPair client = kpg.generateKeyPair();
        String caDn = "CN=Steel Test CA, O=Steel, C=CN";
        // The CA certificate is self-signed, issuer equal to subject; the client certificate is
        // signed by the CA key with serial 77.
        X509Certificate caCert = cert(caDn, ca.getPublic(), caDn, ca.getPrivate(), 1);
        X509Certificate clientCert = cert("CN=merchant01, OU=Pay, O=Steel, C=CN", client.getPublic(), caDn, ca.getPrivate(), 77);
        // Client certificate first, then its issuer, the order the servlet attribute holds.
        X509Certificate[] chain = { clientCert, caCert };

        // Matching on the issuer's common name returns only the client's common name plus its
        // serial and validity; another CA name, a request that is not secure, or no chain each
        // give null.
        CertificateResult r = CertUtils.getDN(request(true, chain), "Steel Test CA");
        assertEquals("merchant01", r.getDn());
        assertEquals(BigInteger.valueOf(77), r.getSerialNumber());
        assertEquals(clientCert.getNotAfter(), r.getNotAfter());
        assertEquals(clientCert.getNotBefore(), r.getNotBefore());
        assertNull(CertUtils.getDN(request(true, chain), "Other CA"));
        assertNull(CertUtils.getDN(request(false, chain), "Steel Test CA"));
        assertNull(CertUtils.getDN(request(true, null), "Steel Test CA"));
    }

    @Test
    public void macroContainersAndFormatter() {
        // An unknown property name gives null, which the interpreter writes as the text null.
        Properties props = new Properties();
        props.setProperty("table", "t_order");
        assertEquals("select * from t_order where x = null",
                MacroVariableInterpreter.interpret("select * from ${table} where x = ${none}", "${", "}",
                        new PropertyMacroVariableContainer(props)));

        // Slash paths walk nested maps: user/name reads the name entry of the user map, and a
        // missing last step gives null.
        Map<String, Object> bean = new HashMap<String, Object>();
        Map<String, Object> user = new HashMap<String, Object>();
        user.put("name", "Tom");
        bean.put("user", user);
        bean.put("total", 12);
        assertEquals("Tom: 12, null", MacroVariableInterpreter.interpret("${user/name}: ${total}, ${user/none}", "${", "}",
                new JxpathMacroVariableContainer(bean)));

        // A date takes a date pattern and a number a number pattern, so 12 pads to 0012; null
        // passes through as null.
        MacroVariableFormatter f = new DefaultMacroVariableFormatter();
        assertEquals("2020", f.format("yyyy", DateConvertor.convertToUtilDate("2020-05-06")));
        assertEquals("0012", f.format("0000", 12));
        assertNull(f.format("0000", null));
    }
}
