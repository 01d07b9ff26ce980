/*
 * Converts between objects and XML with JAXB, and turns XML text into nested maps. xmlConvert and
 * unmarshal encode the text to bytes and parse it through createSafeSource, whose SAX reader loads
 * no external entities or external DTDs. marshal and unmarshal return null on failure, while
 * xmlConvert and marshallObject throw. convertXmlToMap parses with a static SimpleXMLParser and
 * flattens the tree through convertNodesToMap; the array variants split the text by a node name
 * first and convert each piece separately.
 */
package steel.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.apache.commons.lang.StringUtils;
import org.springframework.util.Assert;
import org.xml.sax.InputSource;

import steel.xml.SimpleXMLParser;
import steel.xml.TreeNode;
import steel.xml.XMLBuilder;

public class XmlConvertor {
    public static final String DEFAULT_ENCODING = "UTF-8";
    /**
     * This one parser instance is reused by every convertXmlToMap call.
     */
    private static SimpleXMLParser xmlParser = new SimpleXMLParser();
    
    @SuppressWarnings("unchecked")
    public static <T> T xmlConvert(Class<T> clazz, String xml) throws JAXBException{
        Assert.notNull(xml, "XML is null");
        // The JAXB context is built from the package of clazz, so JAXB must be able to find that
        // package's classes (an ObjectFactory or jaxb.index); for a class in the default package
        // lastIndexOf returns -1 and substring throws.
        String path = clazz.getName();
        path = path.substring(0, path.lastIndexOf("."));
        JAXBContext jc = JAXBContext.newInstance(path);
        Unmarshaller u = jc.createUnmarshaller();      
        // Encodes with the platform default charset; the overload below takes an explicit one.
        InputStream is = new ByteArrayInputStream(xml.getBytes());
        return (T) u.unmarshal(createSafeSource(is));
    }
    
    public static <T> T xmlConvert(Class<T> clazz, String xml,String charset) throws JAXBException,UnsupportedEncodingException{
        Assert.notNull(xml, "XML is null");
        String path = clazz.getName();
        path = path.substring(0, path.lastIndexOf("."));
        JAXBContext jc = JAXBContext.newInstance(path);
        Unmarshaller u = jc.createUnmarshaller();      
        InputStream is = new ByteArrayInputStream(xml.getBytes(charset));
        @SuppressWarnings("unchecked")
        T obj = (T)u.unmarshal(createSafeSource(is));
        return obj;
    }
	
	public static String marshallObject(Object obj,String charset) throws JAXBException,UnsupportedEncodingException{
		JAXBContext ctx = JAXBContext.newInstance(obj.getClass());
		Marshaller marshaller = ctx.createMarshaller();
		// The same charset is declared in the output and used to decode the bytes, so the returned
		// text matches its declaration.
		marshaller.setProperty(Marshaller.JAXB_ENCODING, charset);
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
        marshaller.marshal(obj,bao);
        return new String(bao.toByteArray(),charset);
	}
	public static String marshallObject(Object obj) throws JAXBException,UnsupportedEncodingException{
		return marshallObject(obj,DEFAULT_ENCODING);
	}
	
	/**
	 * 将对象转化成xml字符串
	 * @param obj
	 * @return
	 */
	public static String marshal(Object obj) {
	    return marshal(obj , null , null);
	}
	
	/**
	 * 将对象转化成xml字符串
	 * @param obj
	 * @param charset
	 * @return
	 */
	public static String marshal(Object obj ,String charset) {
	    return marshal(obj , charset , null);
	}
	
	 /**
     * 将对象转化成xml字符串
     * 
     * @param obj
     * @param charset
     * @param props
     * @return
     */
	public static String marshal(Object obj , String charset , Map<String , Object> props) {
	    if(obj == null){
	        return null;
	    }
	    try{
    	    // The context is built from the runtime class of obj, not from a package as in
    	    // xmlConvert.
    	    JAXBContext ctx = JAXBContext.newInstance(obj.getClass());
    		Marshaller marshaller = ctx.createMarshaller();
    		if(charset != null) {
    		    marshaller.setProperty(Marshaller.JAXB_ENCODING, charset);
    		}
    		
    		if(MapUtil.isNotEmpty(props)) {
    	        // Each entry goes to Marshaller.setProperty; an unsupported name throws, and this
    	        // method then returns null.
    	        for(String propName:props.keySet()) {
    	            marshaller.setProperty(propName , props.get(propName));
    	        }
    		}	
    		
    		ByteArrayOutputStream bao = new ByteArrayOutputStream();
            marshaller.marshal(obj,bao);
            // With no charset, the marshaller writes UTF-8, so the bytes are decoded as UTF-8.
            return charset == null?bao.toString(DEFAULT_ENCODING):bao.toString(charset);
	    }catch(Exception e){
	        // Exceptions are printed and swallowed; callers see null, the same result as for a
	        // null obj.
	        e.printStackTrace();
	        return null;
	    }
	}
	
	/**
	 * xml字符串转化成对象
	 * @param clazz
	 * @param xml
	 * @return
	 */
	public static <T> T unmarshal(Class<T> clazz , String xml ) {
	    return unmarshal(clazz , xml , null , null);
	}
	
	/**
	 * 
	 * @param clazz
	 * @param xml
	 * @param charset
	 * @return
	 */
	public static <T> T unmarshal(Class<T> clazz , String xml ,String charset) {
	    return unmarshal(clazz , xml , charset , null);
	}
	
	/**
	 * 
	 * @param clazz
	 * @param xml
	 * @param charset
	 * @param props
	 * @return
	 */
	public static <T> T unmarshal(Class<T> clazz , String xml ,String charset, Map<String , Object> props) {
	    // A null clazz or xml returns null without parsing, and so does any failure while parsing.
	    if(clazz == null || xml == null){
	        return null;
	    }
	    
	    try{
            JAXBContext ctx = JAXBContext.newInstance(clazz);
            Unmarshaller unmarshaller = ctx.createUnmarshaller();
            
            if(MapUtil.isNotEmpty(props)) {
                for(String propName:props.keySet()) {
                    unmarshaller.setProperty(propName , props.get(propName));
                }
            }   
            
            // Without a charset the bytes use the platform default encoding.
            byte[] bytes = charset == null ? xml.getBytes() : xml.getBytes(charset) ;
            return (T)unmarshaller.unmarshal(createSafeSource(new ByteArrayInputStream(bytes)));
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
	}
	
	/**
	 * 构建不解析外部实体的XML输入源
	 * @param is
	 * @return
	 */
	private static SAXSource createSafeSource(InputStream is) throws JAXBException {
	    try {
	        // A new factory is made for each call; setFeature throws if the parser does not
	        // support a feature, and that surfaces as a JAXBException.
	        SAXParserFactory spf = SAXParserFactory.newInstance();
	        // Namespace awareness lets JAXB match elements that carry namespaces.
	        spf.setNamespaceAware(true);
	        spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	        return new SAXSource(spf.newSAXParser().getXMLReader(), new InputSource(is));
	    } catch (Exception e) {
	        throw new JAXBException(e);
	    }
	}
	
	
    /**
     * 把xml字符串转换成Map
     *
     * @param xml
     * @param encoding
     * @return
     */
    public static Map<String , Object> convertXmlToMap(String xml , String encoding) {
        // Blank input yields an immutable empty map.
        if (StringUtils.isBlank(xml)) {
            return Collections.emptyMap();
        }

        InputStream is = null;
        try {
            xml = xml.trim();

            // (?s) lets the dot match newlines. Text starting with "<?" or "<!" is parsed as a
            // complete document. Any other text is wrapped by XMLBuilder in a node named root, so
            // it may hold several top-level elements.
            boolean needRootNode = !xml.matches("(?s)^<[?!].*$");
            if (needRootNode) {
                xml = new XMLBuilder(false).appendNode("root", xml).toString();
            }

            is = new ByteArrayInputStream(xml.getBytes(StringUtils.defaultString(encoding,
                                                                                 DEFAULT_ENCODING)));
            // The bytes above use UTF-8 when encoding is null.
            TreeNode parentNode = xmlParser.parse(new InputSource(is));

            List<TreeNode> nodes = null;
            if (needRootNode) {
                // For wrapped text only the added root's children are converted, so the wrapper
                // never appears as a key.
                nodes = parentNode.getChildren();
            } else {
                nodes = Arrays.asList(parentNode);
            }

            return convertNodesToMap(nodes);
        } catch (Exception ex) {
            // Failures are rethrown unchecked, unlike marshal and unmarshal, which return null.
            throw new RuntimeException(ex);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ex) {
                    // Do nothing.
                }
            }
        }
    }

    /**
     * <p>分割xml字符串后，对子字符串解析</p>.
     *
     * @param xml XML文本.
     * @param encoding 编码.
     * @param nodeName 需要分割的节点名.
     * @return Map数组形式的解析结果
     */
    public static Map<String , Object>[] convertXmlToMap(String xml , String encoding , String nodeName) {
        return convertXmlToMap(xml, encoding, nodeName, true);
    }
    
    /**
     * <p>分割xml字符串后，对选定的节点之间的字符串解析</p>.
     *
     * @param xml XML文本.
     * @param encoding 编码.
     * @param nodeName 需要分割的节点名.
     * @return Map数组形式的解析结果
     */
    public static Map<String , Object>[] convertXmlToMapBetween(String xml , String encoding , String nodeName) {
        return convertXmlToMap(xml, encoding, nodeName, false);
    }

    /**
     * 组装解析结果
     *
     * @param nodes the nodes
     * @return Map形式的解析结果
     */
    private static Map<String , Object> convertNodesToMap(List<TreeNode> nodes) {
        // A LinkedHashMap keeps sibling order; siblings with the same name overwrite each other,
        // so for two b nodes with bodies 1 and 2 only b=2 remains.
        Map<String , Object> map = new LinkedHashMap<String , Object>();
        if (CollectionUtil.isNotEmpty(nodes)) {
            for (TreeNode tn : nodes) {
                // A node with children becomes a nested map and its own body is dropped; a leaf
                // maps to its body.
                if (CollectionUtil.isNotEmpty(tn.getChildren())) {
                    map.put(tn.getName(), convertNodesToMap(tn.getChildren()));
                } else {
                    map.put(tn.getName(), tn.getBody());
                }
            }
        }

        return map;
    }
    
    /**
     * <p>分割xml字符串后，分别对其解析</p>.
     *
     * @param xml XML文本.
     * @param encoding 编码.
     * @param nodeName 需要分割的节点名.
     * @param isNodeIncluded 是否包括节点标签.
     */
    private static Map<String , Object>[] convertXmlToMap(String xml , String encoding , String nodeName ,
                                                              boolean isNodeIncluded) {
        // isNodeIncluded, set by the two public wrappers, decides whether each piece keeps the
        // nodeName tags.
        String[] subXMLs = StringUtil.subXML(xml, nodeName, isNodeIncluded);
        if (ArrayUtil.isEmpty(subXMLs)) {
            // No pieces give a zero-length array rather than null.
            return new Map[0]; // return no data of map array.
        }

        Map[] maps = new Map[subXMLs.length];
        for (int i = 0; i < subXMLs.length; i++) {
            // Each piece goes through the full single-text conversion, including the root
            // wrapping.
            maps[i] = convertXmlToMap(subXMLs[i], encoding);
        }

        return maps;
    }
}
